/*
 * Static helpers for newer platform APIs: one builds a ResolveInfoFlags with no flags set, and the
 * other registers a back callback with the dispatcher at overlay priority.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {

    public static PackageManager.ResolveInfoFlags getDefaultResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {

        // PRIORITY_OVERLAY puts this callback ahead of default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback
        );
    }
}
