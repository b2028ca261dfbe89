/*
 * Forwards renderer events to a listener by posting runnables onto a given handler, and does
 * nothing when the handler is null. Counter events are posted as a TaskRunnable with code 12 when
 * kind is 0, and as a HandlerRunnable with code 4 otherwise. Simple events always go through a
 * HandlerRunnable with code 3.
 */
package unnamed;

import android.os.Handler;

public final class HandlerDispatcher {
    public final int kind;
    public final Handler handler;
    public final RendererListener eventListener;

    public HandlerDispatcher(Handler targetHandler, RendererListener listener, int kind) {
        this.kind = kind;
        this.handler = targetHandler;
        this.eventListener = listener;
    }

    private final void postToHandler(final EventCounters eventHolder) {
        // waits for concurrent updates of the counters to finish
        synchronized (eventHolder){};

        Handler targetHandler = this.handler;
        if (targetHandler != null) {
            targetHandler.post(new TaskRunnable(this, 12, eventHolder));
        }
    }

    public final void dispatch(final EventCounters event) {
        switch (kind) {
            case 0:
                postToHandler(event);
                return;
            default:

                // Entering and leaving the event's monitor orders this thread after any writer
                // that held it, so the runnable on the handler's thread sees the latest counter
                // values.
                synchronized (event){};

                Handler targetHandler = this.handler;
                if (targetHandler != null) {
                    targetHandler.post(new HandlerRunnable(this, 4, event));
                }
                return;

        }

    }

    public void dispatchEvent(final SimpleEvent simpleEvent) {
        Handler targetHandler = this.handler;
        if (targetHandler != null) {
            targetHandler.post(new HandlerRunnable(this, 3, simpleEvent));
        }
    }
}
