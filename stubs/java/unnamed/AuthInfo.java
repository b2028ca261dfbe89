// Stand-in for media3's RtspAuthenticationInfo: scheme (1 Basic, 2 Digest) and parameters of a WWW-Authenticate header.
package unnamed;

public class AuthInfo {
    public final int scheme;
    public final String params;

    public AuthInfo(int scheme, String params) {
        this.scheme = scheme;
        this.params = params;
    }
}
