// Stand-in for androidx.core's TintableCompoundDrawablesView: a view whose compound drawables take a tint.
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableView {
    void setSupportCompoundDrawablesTintList(ColorStateList tint);
    ColorStateList getSupportCompoundDrawablesTintList();
    void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode);
    PorterDuff.Mode getSupportCompoundDrawablesTintMode();
}
