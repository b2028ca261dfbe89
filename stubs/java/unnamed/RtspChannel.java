// Stand-in for media3's RtspMessageChannel: records every message sent on it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RtspChannel {
    public volatile boolean closed;
    public Object messageHandler;
    public final List<List<String>> sent = new ArrayList<>();

    public void send(List<String> message) {
        sent.add(message);
    }
}
