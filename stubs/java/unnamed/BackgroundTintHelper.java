// Stand-in for AppCompat's AppCompatBackgroundHelper: keeps a view's background tint and applies it to each background.
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class BackgroundTintHelper {
    private static final int[] ATTRS = {android.R.attr.backgroundTint, android.R.attr.backgroundTintMode};
    private final View view;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        if (a.hasValue(0)) tintList = a.getColorStateList(0);
        if (a.hasValue(1)) tintMode = parseTintMode(a.getInt(1, -1));
        a.recycle();
        applyTint();
    }

    /** The tint mode an android:*TintMode attribute value names, or null. */
    static PorterDuff.Mode parseTintMode(int value) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return null;
        }
    }

    public void applyTint() {
        Drawable background = view.getBackground();
        if (background == null) return;
        if (tintList != null) background.setTintList(tintList);
        if (tintMode != null) background.setTintMode(tintMode);
    }

    public ColorStateList getTintList() {
        return tintList;
    }

    public PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    public void onBackgroundDrawableSet() {
        applyTint();
    }

    /**
     * The id is ignored here; AppCompat's helper records it and looks up a built-in tint for that
     * resource before applying the tint.
     */
    public void onBackgroundResourceSet(int resId) {
        applyTint();
    }

    public void setTintList(ColorStateList tint) {
        tintList = tint;
        applyTint();
    }

    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applyTint();
    }
}
