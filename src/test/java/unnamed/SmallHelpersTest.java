/*
 * Covers several small helpers in one class: frame batching in FrameAccumulator and ids from
 * IdGenerator, rectangle ordering by RectOrderComparator, and a group of Android-facing helpers
 * for activity lifecycle watching, animation updates, back-callback registration, submenu opening
 * and the TaskExecutor singleton. Each test builds its objects by hand and reads their public
 * fields.
 */
package unnamed;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.window.*;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
  /**
   * The single data byte equals the time, so the bytes of a batch show which samples it took.
   */
  static FrameBuffer sample(int time, int flags) {
    var f = new FrameBuffer(0);
    f.timeUs = time;
    f.flags = flags;
    f.data = ByteBuffer.wrap(new byte[]{(byte) time});
    return f;
  }

  // tryAppend batches to maxCount; ids
  @Test
  public void batchesAndIds() {
    var b = new FrameAccumulator(0);
    b.maxCount = 2;
    // Two samples fill maxCount 2, so the third is refused.
    assertTrue(b.tryAppend(sample(1, 1)) && b.tryAppend(sample(2, 0)) && !b.tryAppend(sample(3, 0)));
    // timeUs keeps the first sample's time and lastTimestamp the latest; flags reads 1 after the
    // first sample's 1 and the second's 0; data holds both bytes in order, index 1 being the
    // second sample's byte.
    assertEquals("1 2 1 2", b.timeUs + " " + b.lastTimestamp + " " + b.flags + " " + b.data.get(1));
    b.clear();
    // A sample with the top bit (1 << 31) set in its flags is accepted but ends the batch: the
    // next append is refused while still below maxCount.
    assertTrue(b.tryAppend(sample(4, 1 << 31)) && !b.tryAppend(sample(5, 0)));
    var ids = new IdGenerator(3, 10, 5);
    // Checking before any id has been generated throws.
    assertThrows(IllegalStateException.class, ids::checkGenerated);
    ids.generateNewId();
    ids.generateNewId();
    assertEquals("3/15", ids.currentId);
  }

  static String order(int... r) {
    // Each rectangle takes four of the eight numbers, and the four results (vertical and
    // horizontal, a against b and then b against a) are joined into one string, so mirrored signs
    // show that both orders agree.
    RectProvider a = o -> o.set(r[0], r[1], r[2], r[3]), b = o -> o.set(r[4], r[5], r[6], r[7]);
    RectOrderComparator v = new RectOrderComparator(UiStyler.STYLE_1, false), h = new RectOrderComparator(UiStyler.STYLE_1, true);
    return "" + v.compare(a, b) + h.compare(a, b) + v.compare(b, a) + h.compare(b, a);
  }

  // RectOrderComparator incl. ties
  @Test
  public void rectOrder() {
    assertEquals("11-1-1", order(9, 1, 9, 5, 0, 0, 0, 5));
    assertEquals("-111-1", order(1, 0, 9, 9, 2, 0, 0, 0));
    assertEquals("-1-111", order(0, 0, 9, 5, 0, 0, 0, 6));
    assertEquals("-111-1", order(0, 0, 5, 5, 0, 0, 6, 5));
    // Identical rectangles compare 0 in every direction and order.
    assertEquals("0000", order(0, 0, 5, 5, 0, 0, 5, 5));
  }

  // ActivityWatcher, AnimationUpdater, BackCompat, SubMenuOpener, TaskExecutor
  @Test
  public void smallHelpers() throws Exception {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityWatcher started = new ActivityWatcher(a), idle = new ActivityWatcher(a);
    started.onActivityStarted(a);
    for (ActivityWatcher w : new ActivityWatcher[]{started, idle}) {
      // Each watcher is given the activity's current token, read through RecreateHelper's field.
      w.pendingToken = RecreateHelper.tokenField.get(a);
      w.onActivityDestroyed(a);
      w.onActivityPaused(a);
    }
    // Only the watcher that never saw onActivityStarted ends done after destroy and pause.
    assertTrue(idle.done && !started.done);
    View v = new View(a), w = new View(a);
    // A constant 0.5 animator, so every updater receives the same fraction and differs only by
    // mode.
    ValueAnimator anim = ValueAnimator.ofFloat(0.5f, 0.5f);
    anim.setCurrentPlayTime(0);
    new AnimationUpdater(new AnimatedView(v), 0).onAnimationUpdate(anim);
    new AnimationUpdater(new AnimatedView(w), 1).onAnimationUpdate(anim);
    new AnimationUpdater(new FadeTarget(w), 2).onAnimationUpdate(anim);
    // Mode 0 set the alpha and left the scale at 1.0, mode 1 set both scales, and FadeTarget with
    // mode 2 set the alpha.
    assertEquals("0.5 1.0 0.5 0.5 0.5", v.getAlpha() + " " + v.getScaleX() + " " + w.getScaleX() + " " + w.getScaleY() + " " + w.getAlpha());
    int[] priority = {0};
    BackCompat.registerBackCallback(new OnBackInvokedDispatcher() {
      public void registerOnBackInvokedCallback(int p, OnBackInvokedCallback c) { priority[0] = p; }
      public void unregisterOnBackInvokedCallback(OnBackInvokedCallback c) {}
    }, null);
    // The callback was registered at priority 1000000, the value of
    // OnBackInvokedDispatcher.PRIORITY_OVERLAY, and the default resolve flags hold 0.
    assertEquals("1000000 0", priority[0] + " " + BackCompat.getDefaultResolveFlags().getValue());
    var host = new CascadingPopup();
    boolean[] atOnce = {false};
    MenuModel open = new MenuModel() {
      // Captures whether the host asked for immediate closing at the moment the open menu is
      // closed.
      public void close(boolean all) { atOnce[0] = host.shouldCloseImmediately; }
    }, menu = new MenuModel();
    var item = new MenuEntry();
    item.subMenu = menu;
    // Opening the submenu closes the open menu while shouldCloseImmediately is set, resets the
    // flag, and performs the item on the submenu with flags 4.
    new SubMenuOpener(new MenuPresenterHolder(host), new PopupHolder(open), item, menu).run();
    // Null holders and an entry without a submenu must not make run throw.
    new SubMenuOpener(null, null, new MenuEntry(), menu).run();
    assertTrue(atOnce[0] && !host.shouldCloseImmediately && menu.performedItem == item && menu.performedFlags == 4);
    TaskExecutor e = TaskExecutor.getInstance();
    assertSame(e, TaskExecutor.getInstance());
    // The instance's lock is another TaskExecutor, whose own lock is a plain Object.
    assertSame(Object.class, ((TaskExecutor) e.lock).lock.getClass());
  }
}
