/*
 * Checks the dispatch switches of TaskRunnable, PaymentTask and HandlerDispatcher, which choose
 * behaviour from an integer kind and a payload. Each case builds a minimal target, runs it
 * synchronously, and checks the side effect in the got list or in fields of the target. Work
 * posted to the main handler runs only when idle() advances the paused main looper.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.media.AudioTrack;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.os.*;
import android.util.Pair;
import android.view.Surface;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.IntConsumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerInternalsTest {
  Context ctx = RuntimeEnvironment.getApplication();
  List<Object> got = new ArrayList<>();
  PeriodId period = new PeriodId("p", -1);
  /**
   * An empty timeline and position 0. ls is the session listener set of this player, whose
   * entries' flags are checked below.
   */
  MetricsContext player = new MetricsContext(new PlaybackInfo(new Timeline(), new PeriodId("o", -1), 0, 0));
  ListenerSet ls = player.drmState.sessionListener;
  Looper main = Looper.getMainLooper();

  void run(Object target, int kind, Object payload) {
    // Runs synchronously on the test thread.
    new TaskRunnable(target, kind, payload).run();
  }

  void idle(long ms) {
    // Runs the main-looper tasks that fall due within ms of app time.
    shadowOf(main).idleFor(Duration.ofMillis(ms));
  }

  // TaskRunnable kinds 11, 12 (via HandlerDispatcher), 13-17, 20, 24-26, else
  @Test
  public void playerKinds() {
    // A direct executor makes queued tasks run inline.
    var serial = new SerialRunner(Runnable::run);
    serial.tasks.add(() -> got.add("next"));
    // Kind 11 runs its runnable, then the queued task, so got gets 11 then "next".
    run(serial, 11, (Runnable) () -> got.add(11));
    ls.onSessionCreated((IntConsumer) got::add);
    new HandlerDispatcher(new Handler(main), new RendererListener(player), 0).dispatch(new EventCounters());
    // The dispatcher posts to the main handler, so "25" arrives in got only after idling.
    idle(0);
    assertEquals("[11, next, 25] [1013]", got + " " + ls.entries.iterator().next().flags);
    ExecutorService ex = AudioOutput.releaseExecutor = Executors.newSingleThreadExecutor();
    // With a pending count of 1, the release through kind 13 drops it to zero. The executor is
    // then shut down and the field cleared.
    AudioOutput.pendingReleaseCount = 1;
    var track = new AudioTrack(3, 44100, 12, 2, 4096, 1);
    run(track, 13, new ConditionVariable() {
      public void open() { got.add("open"); }
    });
    assertTrue(got.remove("open") && track.getState() == 0 && ex.isShutdown() && AudioOutput.releaseExecutor == null);
    var drm = new DrmManager();
    // One prepare and the main looper as playback looper are set so kind 14 can attach a session
    // to the reference.
    drm.prepareCount = 1;
    drm.playbackLooper = main;
    var ref = new SessionReference(drm, null);
    run(ref, 14, new Format());
    var playlist = new UriTask();
    playlist.pending = true;
    run(playlist, 15, Uri.EMPTY);
    assertTrue(ref.session != null && drm.references.contains(ref) && !playlist.pending && playlist.loads.contains(Uri.EMPTY));
    var child = new Timeline();
    child.periodPositionsUs.put("p", 1000L);
    // The pending acknowledgement matches update.acks, so the update is applied.
    player.pendingAcks = 1;
    player.sourceHolders.add(new SourceHolder());
    var update = new InfoUpdate(new PlaybackInfo(new PlaylistTimeline(child), period, 200, 0));
    update.acks = 1;
    update.hasDiscontinuity = true;
    run(player, 16, update);
    assertTrue(player.playbackState == update.playbackState && player.sourceHolders.get(0).timeline == child
        && player.lastDiscontinuityStartUs == 1200);
    var message = new QueuedMessage((type, content) -> got.add(type + " " + content), 7, "m");
    // Kind 17 hands type 7 and content "m" to the message's handler.
    run(null, 17, message);
    // Kind 20 passes the provider's value, 20, to the consumer.
    run((ValueProvider) () -> 20, 20, (ValueConsumer) got::add);
    assertTrue(message.processed && got.containsAll(List.of("7 m", 20)));
    run(null, 24, ctx);
    var f = new File(ctx.getFilesDir(), "profile_written");
    // Kind 24 writes its file later: it is still absent at 4900 ms and present after 6100 ms in
    // total.
    idle(4900);
    assertFalse(f.exists());
    idle(1200);
    assertTrue(f.exists());
    var loader = new MediaLoader((d, seekable, live) -> got.add(d + " " + seekable + " " + live));
    loader.lengthKnown = true;
    var map = new UnseekableIndex(5000) {
      public boolean isSeekable() { return true; }
    };
    // Kind 25 with a seekable map of 5000 marks the loader prepared with data type 1 and reports
    // "5000 true false".
    run(loader, 25, map);
    assertTrue(loader.seekIndex == map && loader.dataType == 1 && loader.prepared && got.contains("5000 true false"));
    var view = new TextView(ctx);
    run(new TypefaceReceiver(view), 26, Typeface.MONOSPACE);
    var surfaces = new TextureTarget();
    surfaces.listeners.add(new RendererListener(player));
    surfaces.texture = new SurfaceTexture(1) {
      public void release() { got.add("released"); }
    };
    Surface old = surfaces.surface = new Surface(surfaces.texture);
    // Kind 99 takes the default branch. It swaps in the new texture, releases the old texture and
    // surface, and hands the new surface to the player.
    run(surfaces, 99, new SurfaceTexture(2));
    assertTrue(view.getTypeface() == Typeface.MONOSPACE && player.surface == surfaces.surface && !old.isValid() && got.contains("released"));
  }

  // PaymentTask kinds 0, 1, 2, 4; HandlerDispatcher; MetricsSessions
  @Test
  public void eventPlumbing() {
    // Kind 0 passes code 7 and "x" to the callback.
    new PaymentTask(new CallbackHolder((ResultCallback) (code, data) -> got.add(code + " " + data)), 7, "x", 0).run();
    // Kind 1 reports the pair's first value, its period uid, and the code: "3 p 5".
    new PaymentTask(new ValuePair(3, period), 5, (PairReceiver) (w, p, st) -> got.add(w + " " + p.uid + " " + st), 1).run();
    var entry = new ListenerEntry((IntConsumer) got::add);
    var entries = new CopyOnWriteArraySet<>(Set.of(entry));
    // Both kind 2 calls deliver their events, 4 and 5, but only code 9 appears in the entry's
    // flags.
    new PaymentTask(entries, -1, new ListenerEvent(4), 2).run();
    new PaymentTask(entries, 9, new ListenerEvent(5), 2).run();
    var events = new EmojiEditHelper(1);
    events.slot = new SessionHolder(player.drmState);
    ls.onSessionCreated((IntConsumer) got::add);
    // Kind 4 delivers the pair's first value, 0 arrives as the trailing 3 through the session
    // listener chain, and the registered listener's flags become 1023.
    new PaymentTask(events, 3, Pair.create(0, period), 4).run();
    assertEquals("[7 x, 3 p 5, 4, 5, 3] [9] [1023] true", got + " " + entry.flags + " "
        + ls.entries.iterator().next().flags + " " + entry.pending);
    var rl = new RendererListener(player);
    // Mode 1 routes both dispatches to the listener's video fields.
    var video = new HandlerDispatcher(new Handler(main), rl, 1);
    var counters = new EventCounters();
    var size = new SimpleEvent();
    video.dispatch(counters);
    video.dispatchEvent(size);
    idle(0);
    assertTrue(rl.videoDisabled == counters && rl.videoSize == size);
    MetricsSessions.createLogSession(ctx, player, false);
    // Only the call with true must yield a real log session id.
    assertNotEquals(LogSessionId.LOG_SESSION_ID_NONE, MetricsSessions.createLogSession(ctx, player, true).logSessionId);
    assertEquals(2, ls.entries.size());
  }
}
