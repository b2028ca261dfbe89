// Stand-in for media3's DrmSessionReference.EMPTY: the reference a manager hands out when nothing was preacquired.
package unnamed;

public final class DrmNoop {
    public static final DrmNoop INSTANCE = new DrmNoop();

    private DrmNoop() {
    }
}
