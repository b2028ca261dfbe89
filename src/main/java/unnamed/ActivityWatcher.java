/*
 * Tracks one activity through lifecycle callbacks. Once that activity has been destroyed without
 * ever having started, the first pause callback for an instance that still holds the saved token
 * and has the same hash posts a DeferredCall to the front of the main handler's queue. Callers set
 * pendingToken. The started, destroyed and done flags gate this one-shot post, and setting done
 * and clearing pendingToken stop it from repeating.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * The hash is captured at construction so the pause check can still identify the instance
     * after onActivityDestroyed sets activity to null.
     */
    public final int activityHash;
    public Activity activity;
    public Object pendingToken;
    public boolean started = false;
    public boolean destroyed = false;
    public boolean done = false;

    public ActivityWatcher(Activity watched) {
        activity = watched;
        activityHash = watched.hashCode();
    }

    @Override
    public final void onActivityStarted(Activity act) {
        if (activity == act) started = true;
    }

    @Override
    public final void onActivityPaused(Activity act) {

        // The post happens only if destroy was seen for the watched activity, nothing has been
        // posted yet, and that activity never reached onActivityStarted.
        if (destroyed && !done && !started) {

            Object token = pendingToken;

            try {

                // only act on the same activity instance that still holds the pending token
                if (RecreateHelper.tokenField.get(act) == token && act.hashCode() == activityHash) {

                    Object activityThread =
                            RecreateHelper.mainThreadField.get(act);

                    // Posting at the front of the queue makes the call run before messages already
                    // waiting on the main handler.
                    RecreateHelper.mainHandler
                            .postAtFrontOfQueue(
                                    new DeferredCall(activityThread, 3, token)
                            );

                    done = true;
                    pendingToken = null;
                }

            } catch (Throwable ignored) {
            }
        }
    }


    @Override
    public final void onActivityStopped(Activity act) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity act, Bundle bundle) {
    }

    @Override
    public final void onActivityResumed(Activity act) {
    }

    @Override
    public final void onActivityDestroyed(Activity act) {

        if (activity == act) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public final void onActivityCreated(Activity act, Bundle bundle) {
    }
}
