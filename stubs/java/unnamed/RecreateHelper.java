// Stand-in for androidx.core's ActivityRecreator: the Activity fields and main handler used to stop an activity.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;

public final class RecreateHelper {
    public static final Field tokenField = activityField("mToken");
    public static final Field mainThreadField = activityField("mMainThread");
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Field activityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
