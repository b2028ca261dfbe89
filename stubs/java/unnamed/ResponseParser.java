// Stand-in for media3's HlsPlaylistParserFactory: makes playlist parsers.
package unnamed;

public interface ResponseParser {
    SessionProvider createSessionHandler(DrmSessionHandler multivariantPlaylist, DrmSessionFlags previousMediaPlaylist);
    SessionProvider createDefaultSessionHandler();
}
