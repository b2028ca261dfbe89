// Stand-in for media3's ErrorStateDrmSession: a session that only carries the error that stopped it.
package unnamed;

public class DrmWrapper implements DrmBackend {
    public final RetryPolicy error;

    public DrmWrapper(RetryPolicy error) {
        this.error = error;
    }
}
