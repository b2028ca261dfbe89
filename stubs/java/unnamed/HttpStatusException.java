// Stand-in for media3's HttpDataSource.InvalidResponseCodeException: a load answered with an HTTP error status.
package unnamed;

import java.io.IOException;

public class HttpStatusException extends IOException {
    public final int responseCode;

    public HttpStatusException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
