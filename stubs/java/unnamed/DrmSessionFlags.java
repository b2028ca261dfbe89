// Stand-in for media3's HlsMediaPlaylist: a media playlist read earlier.
package unnamed;

public class DrmSessionFlags {
}
