// Stand-in for AppCompat's AppCompatTextHelper: keeps a text view's compound drawable tint and applies it to them.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public final class CompoundTintHelper {
    private static final int[] ATTRS = {android.R.attr.drawableTint, android.R.attr.drawableTintMode};
    private final TextView view;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;

    public CompoundTintHelper(TextView view) {
        this.view = view;
    }

    /**
     * Reads only the two tint attributes; AppCompat's helper also reads all-caps, font and
     * auto-size attributes here.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        if (a.hasValue(0)) tintList = a.getColorStateList(0);
        if (a.hasValue(1)) tintMode = BackgroundTintHelper.parseTintMode(a.getInt(1, -1));
        a.recycle();
    }

    public void applyTints() {
        for (Drawable[] drawables : new Drawable[][]{view.getCompoundDrawables(), view.getCompoundDrawablesRelative()}) {
            for (Drawable d : drawables) {
                if (d == null) continue;
                if (tintList != null) d.setTintList(tintList);
                if (tintMode != null) d.setTintMode(tintMode);
            }
        }
    }

    public ColorStateList getTintList() {
        return tintList;
    }

    public PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    public void setTintList(ColorStateList tint) {
        tintList = tint;
    }

    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
    }

    /** A new text appearance keeps the compound tint; it is applied again. */
    public void onTextAppearanceSet(Context context, int resId) {
        // Ignores context and resId, whereas AppCompat reads the appearance's text attributes.
        applyTints();
    }
}
