// Stand-in for media3's ParsingLoadable.Parser: turns a loaded stream into a result.
package unnamed;

import android.net.Uri;
import java.io.IOException;

public interface SessionProvider {
    Object readResponse(Uri uri, DataSourceStream stream) throws IOException;
}
