// Stand-in for media3's DefaultDrmSessionManager.PreacquiredSessionReference: a DRM session acquired ahead of use.
package unnamed;

public class SessionReference {
    public final DrmManager manager;
    public final ValuePair eventDispatcher;
    public boolean released;
    public Object session;

    public SessionReference(DrmManager manager, ValuePair eventDispatcher) {
        this.manager = manager;
        this.eventDispatcher = eventDispatcher;
    }
}
