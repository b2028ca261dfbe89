// Stand-in for media3's HlsMultivariantPlaylist: the multivariant playlist a media playlist is read against.
package unnamed;

public class DrmSessionHandler {
    public static final DrmSessionHandler DEFAULT = new DrmSessionHandler();
}
