// Stand-in for media3's RtspMediaSource.RtspUdpUnsupportedTransportException: the server refused UDP transport.
package unnamed;

public class TransportException extends SessionException {
    public TransportException(String message) {
        super(message);
    }
}
