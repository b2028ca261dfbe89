// Stand-in for media3's DrmSessionManager: hands out DRM sessions for a format.
package unnamed;

public interface DrmSessionSource {
    DrmNoop restoreKeys(ValuePair eventDispatcher, Format format);
    DrmBackend acquireSession(ValuePair eventDispatcher, Format format);
    int getCryptoType(Format format);
}
