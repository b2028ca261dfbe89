// Stand-in for media3's RtspMediaSource.RtspPlaybackException: an RTSP session failure.
package unnamed;

import java.io.IOException;

public class SessionException extends IOException {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        super(cause);
    }
}
