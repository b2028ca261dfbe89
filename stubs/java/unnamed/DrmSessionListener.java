// Stand-in for media3's ExoMediaDrm.OnEventListener: receives DRM events.
package unnamed;

public interface DrmSessionListener {
}
