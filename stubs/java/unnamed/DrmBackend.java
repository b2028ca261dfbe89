// Stand-in for media3's DrmSession: a DRM session handed to a renderer.
package unnamed;

public interface DrmBackend {
}
