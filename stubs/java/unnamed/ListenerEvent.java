// Stand-in for media3's ListenerSet.Event: one callback, handed to each listener as its kind.
package unnamed;

import java.util.function.IntConsumer;

public class ListenerEvent {
    public final int kind;

    public ListenerEvent(int kind) {
        this.kind = kind;
    }

    public void dispatch(Object listener) {
        ((IntConsumer) listener).accept(kind);
    }
}
