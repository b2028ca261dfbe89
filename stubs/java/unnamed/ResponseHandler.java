// Stand-in for media3's RtspClient.MessageListener and RtspDescribeResponse (one class in the fragment): sets up the described tracks.
package unnamed;

import android.net.Uri;
import com.google.common.collect.ListMultimap;

public class ResponseHandler {
    public Object owner;
    public HeaderSet headers;
    public int status;
    public ListMultimap<String, String> description;
    public ResponseHandler lastDescribe;

    public ResponseHandler(RtspSession owner) {
        this.owner = owner;
    }

    public ResponseHandler(HeaderSet headers, int status, ListMultimap<String, String> description) {
        this.headers = headers;
        this.status = status;
        this.description = description;
    }

    /** Queues each media track's control uri, then starts setting them up. */
    public void onDescribeResponse(ResponseHandler response) {
        RtspSession session = (RtspSession) owner;
        lastDescribe = response;
        for (String attribute : response.description.get("a")) {
            if (!attribute.startsWith("control:") || attribute.equals("control:*")) continue;
            String control = attribute.substring(8);
            session.pendingTracks.add(control.contains("://") ? Uri.parse(control)
                    : session.uri.buildUpon().appendEncodedPath(control).build());
        }
        // With no control attributes this goes straight to PLAY, where media3 reports no playable
        // track.
        session.setupNextTrack();
    }

    public void onPauseResponse() {
        ((RtspSession) owner).state = 1;
    }
}
