// Stand-in for media3's DrmSessionManager: hands out DRM sessions for a format.
package unnamed;

public interface DrmSessionSource {
    DrmNoop restoreKeys(Call call, Format format);
    DrmBackend acquireSession(Call call, Format format);
    int getCryptoType(Format format);
}
