// Stand-in for media3's RtspClient: the session state the RTSP message handler reads and writes.
package unnamed;

import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;
import com.google.common.collect.ImmutableMap;
import java.util.ArrayDeque;

public class RtspSession {
    public final RequestSender sender = new RequestSender(this);
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public final RtspChannel channel = new RtspChannel();
    public final ArrayDeque<Uri> pendingTracks = new ArrayDeque<>();
    public final SessionListener sessionListener;
    public final PlaybackListener playbackListener;
    public final String userAgent;
    public Uri uri;
    public Pair<String, String> credentials;
    public AuthInfo authInfo;
    public boolean authRetried;
    public String sessionId;
    public int state = -1;
    public long pendingSeekPositionUs;
    public KeepAlive keepAlive;

    public RtspSession(Uri uri, String userAgent, SessionListener sessionListener, PlaybackListener playbackListener) {
        this.uri = RtspText.stripUserInfo(uri);
        this.credentials = RtspText.parseUserInfo(uri);
        this.userAgent = userAgent;
        this.sessionListener = sessionListener;
        this.playbackListener = playbackListener;
        channel.messageHandler = (data, error) -> dispatchError(this, new SessionException(error));
    }

    /** Sends SETUP for the next pending track, or PLAY once every track is set up. */
    public void setupNextTrack() {
        Uri track = pendingTracks.poll();
        // Every track gets the same fixed TCP transport with channels 0-1 here, while media3 takes
        // each track's transport from its own data channel.
        sender.send(track != null
                ? sender.newRequest(10, sessionId, ImmutableMap.of("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1"), track)
                : sender.newRequest(6, sessionId, ImmutableMap.of("Range", "npt=0.000-"), uri));
    }

    public static void dispatchError(RtspSession session, SessionException error) {
        session.sessionListener.onFailure(String.valueOf(error.getMessage()), error);
    }
}
