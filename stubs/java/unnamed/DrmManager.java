// Stand-in for media3's DefaultDrmSessionManager: hands out sessions, one per looper and format.
package unnamed;

import android.os.Looper;
import android.util.Pair;
import java.util.HashSet;
import java.util.Set;

public class DrmManager {
    public final Set<SessionReference> references = new HashSet<>();
    public int prepareCount;
    public Looper playbackLooper;

    public Pair<Looper, Format> acquireSession(Looper looper, ValuePair eventDispatcher, Format format, boolean placeholder) {
        return Pair.create(looper, format);
    }
}
