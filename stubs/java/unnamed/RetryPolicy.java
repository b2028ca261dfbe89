// Stand-in for media3's DrmSession.DrmSessionException: a DRM session error with its error code.
package unnamed;

import java.io.IOException;

public class RetryPolicy extends IOException {
    public final int errorCode;

    public RetryPolicy(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
