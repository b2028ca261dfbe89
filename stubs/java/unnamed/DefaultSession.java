// Stand-in for media3's HlsPlaylistParser: reads a playlist's lines against the playlists known so far.
package unnamed;

import android.net.Uri;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DefaultSession implements SessionProvider {
    public final DrmSessionHandler multivariantPlaylist;
    public final DrmSessionFlags previousMediaPlaylist;

    public DefaultSession(DrmSessionHandler multivariantPlaylist, DrmSessionFlags previousMediaPlaylist) {
        this.multivariantPlaylist = multivariantPlaylist;
        this.previousMediaPlaylist = previousMediaPlaylist;
    }

    @Override
    public Object readResponse(Uri uri, DataSourceStream stream) throws IOException {
        // Returns trimmed non-blank lines, ignoring uri and both playlists; media3's parser
        // returns a parsed HlsPlaylist object.
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }
}
