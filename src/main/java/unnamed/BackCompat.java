package unnamed;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {

    /**
     * Zero asks for no extra resolve flags.
     */
    public static PackageManager.ResolveInfoFlags getDefaultResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {

        // 1000000 is OnBackInvokedDispatcher.PRIORITY_OVERLAY, which puts this callback ahead of
        // default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(
                1000000,
                callback
        );
    }
}
