// Stand-in for media3's Log: writes to android.util.Log (the fragments' callers dropped their tags and most messages).
package unnamed;

import android.util.Log;

public final class Logger {
    private static final String TAG = "unnamed";

    public static void info() {
        Log.i(TAG, "");
    }

    public static void warn() {
        Log.w(TAG, "");
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
