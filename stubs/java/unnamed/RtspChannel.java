// Stand-in for media3's RtspMessageChannel: records every message sent on it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RtspChannel {
    public volatile boolean closed;
    public MessageListener messageHandler;
    public final List<List<String>> sent = new ArrayList<>();

    /** Told when bytes could not be written while the channel was open. */
    public interface MessageListener {
        void onSendingFailed(byte[] data, Exception error);
    }

    /**
     * Only records the lines and writes nothing, unlike media3.
     */
    public void send(List<String> message) {
        sent.add(message);
    }
}
