// Stand-in for Material's ShapeAppearanceModel and its builder: the shape styles and the default corner size.
package unnamed;

import android.content.Context;

public class ShapeModels {
    public final int shapeAppearanceResId;
    public final int overlayResId;
    public final FixedCornerSize defaultCornerSize;

    ShapeModels(int shapeAppearanceResId, int overlayResId, FixedCornerSize defaultCornerSize) {
        this.shapeAppearanceResId = shapeAppearanceResId;
        this.overlayResId = overlayResId;
        this.defaultCornerSize = defaultCornerSize;
    }

    /**
     * Ignores the context and only stores the ids, whereas Material resolves the shape styles'
     * corner families and sizes through it.
     */
    public static Builder builder(Context context, int shapeAppearanceResId, int overlayResId, FixedCornerSize defaultCornerSize) {
        return new Builder(shapeAppearanceResId, overlayResId, defaultCornerSize);
    }

    public static final class Builder {
        private final int shapeAppearanceResId;
        private final int overlayResId;
        private final FixedCornerSize defaultCornerSize;

        Builder(int shapeAppearanceResId, int overlayResId, FixedCornerSize defaultCornerSize) {
            this.shapeAppearanceResId = shapeAppearanceResId;
            this.overlayResId = overlayResId;
            this.defaultCornerSize = defaultCornerSize;
        }

        public ShapeModels build() {
            return new ShapeModels(shapeAppearanceResId, overlayResId, defaultCornerSize);
        }
    }
}
