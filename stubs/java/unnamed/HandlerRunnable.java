// Stand-in for media3's VideoRendererEventListener.EventDispatcher lambdas: kind 4 video disabled, else video size changed.
package unnamed;

public class HandlerRunnable implements Runnable {
    public final HandlerDispatcher dispatcher;
    public final int kind;
    public final Object event;

    public HandlerRunnable(HandlerDispatcher dispatcher, int kind, Object event) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.event = event;
    }

    @Override
    public void run() {
        if (kind == 4) dispatcher.eventListener.onVideoDisabled((EventCounters) event);
        else dispatcher.eventListener.onVideoSizeChanged((SimpleEvent) event);
    }
}
