// Stand-in for AppCompat's TintContextWrapper.wrap: the context a tinted widget works in (no wrapper is needed here).
package unnamed;

import android.content.Context;

public final class ContextTint {
    private ContextTint() {
    }

    public static Context check(Context context) {
        return context;
    }
}
