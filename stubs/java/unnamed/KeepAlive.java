// Stand-in for media3's RtspClient.KeepAliveMonitor: sends OPTIONS on the session every 30 s.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import com.google.common.collect.ImmutableMap;

public class KeepAlive implements Runnable {
    public final RtspSession session;
    /**
     * Main looper; media3's monitor uses the creating thread's looper.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean started;

    public KeepAlive(RtspSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        RequestSender sender = session.sender;
        sender.send(sender.newRequest(4, session.sessionId, ImmutableMap.of(), session.uri));
        handler.postDelayed(this, 30000L);
    }
}
