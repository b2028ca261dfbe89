// Stand-in for androidx.core's ActivityRecreator stop call: asks the activity thread to stop the activity with the token.
package unnamed;

import android.os.IBinder;
import java.lang.reflect.Method;

public final class DeferredCall implements Runnable {
    public final Object activityThread;
    public final int kind;
    public final Object token;

    public DeferredCall(Object activityThread, int kind, Object token) {
        this.activityThread = activityThread;
        this.kind = kind;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            Method stop = activityThread.getClass().getDeclaredMethod("performStopActivity", IBinder.class, boolean.class, String.class);
            stop.setAccessible(true);
            stop.invoke(activityThread, token, false, "recreate");
        } catch (Throwable t) {
            Logger.logError("Could not stop the activity.", t);
        }
    }
}
