// Stand-in for media3's RtspRequest: a request's method, uri and headers.
package unnamed;

import android.net.Uri;

public class PendingRequest {
    public final int method;
    public final Uri uri;
    public final HeaderSet headers;

    public PendingRequest(int method, Uri uri, HeaderSet headers) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
    }
}
