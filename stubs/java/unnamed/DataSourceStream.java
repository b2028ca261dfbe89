// Stand-in for media3's DataSourceInputStream: the stream a loader reads a response from.
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

public class DataSourceStream extends FilterInputStream {
    public DataSourceStream(InputStream in) {
        super(in);
    }
}
