// Stand-in for media3's RtspClient.MessageSender: builds requests with the common headers and sends them on the session's channel.
package unnamed;

import android.net.Uri;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestSender {
    public final Object detail;
    public int code;
    public PendingRequest last;

    public RequestSender(RtspSession session) {
        detail = session;
    }

    public PendingRequest newRequest(int method, String sessionId, Map<String, String> extraHeaders, Uri uri) {
        // Unlike media3, which adds an Authorization header once authentication info is known,
        // this stub never adds one, even after authInfo is set.
        HeaderBuilder builder = new HeaderBuilder(((RtspSession) detail).userAgent, sessionId, code++);
        for (Map.Entry<String, String> e : extraHeaders.entrySet()) builder.add(e.getKey(), e.getValue());
        return new PendingRequest(method, uri, new HeaderSet(builder));
    }

    public void send(PendingRequest request) {
        RtspSession session = (RtspSession) detail;
        session.pendingRequests.put(Integer.parseInt(request.headers.value("CSeq")), request);
        List<String> lines = new ArrayList<>();
        lines.add(RtspText.methodName(request.method) + " " + request.uri + " RTSP/1.0");
        for (Map.Entry<String, String> e : request.headers.entries.entries()) lines.add(e.getKey() + ": " + e.getValue());
        lines.add("");
        lines.add("");
        session.channel.send(lines);
        last = request;
    }

    /** Sends the last request again under a new CSeq. */
    public void resend() {
        Map<String, String> extra = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : last.headers.entries.entries()) {
            String name = e.getKey();
            if (!name.equals("CSeq") && !name.equals("User-Agent") && !name.equals("Session")) extra.put(name, e.getValue());
        }
        send(newRequest(last.method, ((RtspSession) detail).sessionId, extra, last.uri));
    }
}
