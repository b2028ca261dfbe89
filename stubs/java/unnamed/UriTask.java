// Stand-in for media3's DefaultHlsPlaylistTracker.MediaPlaylistBundle: the playlist loads it started.
package unnamed;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class UriTask {
    public final List<Uri> loads = new ArrayList<>();
    public boolean pending;

    /**
     * Only records the URI, unlike media3, which starts a playlist load.
     */
    public void load(Uri uri) {
        loads.add(uri);
    }
}
