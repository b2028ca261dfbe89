// Stand-in for media3's ListenerSet: the listeners events are queued for.
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet {
    public final CopyOnWriteArraySet<ListenerEntry> entries = new CopyOnWriteArraySet<>();

    public void onSessionCreated(Object listener) {
        entries.add(new ListenerEntry(listener));
    }
}
