// Stand-in for media3's DrmSessionEventListener.EventDispatcher: where DRM session events go.
package unnamed;

public class Call {
}
