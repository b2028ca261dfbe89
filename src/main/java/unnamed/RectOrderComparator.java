/*
 * Orders RectProvider items by their bounds: top ascending, then left, then bottom ascending, then
 * right, with isHorizontal reversing the left and right comparisons.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class RectOrderComparator implements Comparator {

  /**
   * Scratch rects refilled on every compare call, so one instance must not compare on two threads
   * at once.
   */
  public final Rect rect1;
  public final Rect rect2;
  public final boolean isHorizontal;
  public final UiStyler styler;

  public RectOrderComparator(UiStyler styler, boolean isHorizontal) {
    this.styler = styler;
    this.rect1 = new Rect();
    this.rect2 = new Rect();
    this.isHorizontal = isHorizontal;
  }

  @Override
  public final int compare(Object first, Object second) {
    this.styler.getClass();
    RectProvider rectProvider1 = (RectProvider) first;
    rectProvider1.getBounds(rect1);
    RectProvider rectProvider2 = (RectProvider) second;
    rectProvider2.getBounds(rect2);
    int top1 = rect1.top;
    int top2 = rect2.top;
    boolean horizontal = this.isHorizontal;
    // Example with isHorizontal true: tops 10 and 10 and lefts 5 and 20 return 1, so the leftmost
    // item sorts later; with false it returns -1.
    if (top1 >= top2) {
      if (top1 > top2) {
        return 1;
      }
      int left1 = rect1.left;
      int left2 = rect2.left;
      if (left1 < left2) {
        return horizontal ? 1 : -1;
      }
      if (left1 > left2) {
        return horizontal ? -1 : 1;
      }
      int bottom1 = rect1.bottom;
      int bottom2 = rect2.bottom;
      if (bottom1 < bottom2) {
        return -1;
      }
      if (bottom1 <= bottom2) {
        int right1 = rect1.right;
        int right2 = rect2.right;
        if (right1 >= right2) {
          if (right1 <= right2) {
            return 0;
          }
          return horizontal ? -1 : 1;
        }
        return horizontal ? 1 : -1;
      }
      return 1;
    }
    return -1;
  }
}
