// Stand-in for media3's LoadErrorHandlingPolicy.FallbackSelection: the fallback type to use and for how long.
package unnamed;

public class RetryAction {
    public final int type;
    public final long durationMs;

    public RetryAction(int type, long durationMs) {
        this.type = type;
        this.durationMs = durationMs;
    }
}
