// Stand-in for androidx.customview's FocusStrategy bounds adapter: an item's bounds.
package unnamed;

import android.graphics.Rect;

public interface RectProvider {
    void getBounds(Rect outBounds);
}
