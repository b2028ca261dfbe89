// Stand-in for media3's RtspSessionHeader: the session id from a Session header.
package unnamed;

public class SessionHeader {
    public final String value;

    public SessionHeader(String value) {
        this.value = value;
    }
}
