// Stand-in for media3's PlayerId: the platform log session a player reports under.
package unnamed;

import android.media.metrics.LogSessionId;

public class LogSession {
    public final LogSessionId logSessionId;

    public LogSession(LogSessionId logSessionId) {
        this.logSessionId = logSessionId;
    }
}
