// Stand-in for media3's ListenerSet.ListenerHolder: a listener with the event flags gathered for it.
package unnamed;

import java.util.Set;
import java.util.TreeSet;

public class ListenerEntry {
    public final Object listener;
    public final Set<Integer> flags = new TreeSet<>();
    public boolean pending;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
