// Stand-in for media3's RtspResponse: status, headers and body of a response.
package unnamed;

public class RtspUnit {
    public final int code;
    public final HeaderSet headers;
    public final String detail;

    public RtspUnit(int code, HeaderSet headers, String detail) {
        this.code = code;
        this.headers = headers;
        this.detail = detail;
    }
}
