// Stand-in for AppCompat's ThemeUtils.checkAppCompatTheme: logs when the theme lacks the style a widget reads.
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import com.vellenix.laucher.R;

public final class ThemeCheck {
    private ThemeCheck() {
    }

    public static void verifyTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.autoCompleteTextViewStyle});
        if (!a.hasValue(0)) {
            Log.e("ThemeCheck", "View " + view.getClass() + " needs a theme that sets autoCompleteTextViewStyle.");
        }
        a.recycle();
    }
}
