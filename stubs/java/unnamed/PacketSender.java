// Stand-in for media3's RtspMessageChannel.Sender: the stream a channel's bytes are written to.
package unnamed;

import java.io.OutputStream;

public class PacketSender {
    public final RtspChannel link;
    public final OutputStream output;

    public PacketSender(RtspChannel link, OutputStream output) {
        this.link = link;
        this.output = output;
    }
}
