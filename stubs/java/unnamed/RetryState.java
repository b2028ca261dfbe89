// Stand-in for media3's LoadErrorHandlingPolicy.FallbackOptions: which fallback types (bit 1 << type) are available.
package unnamed;

public class RetryState {
    public final int availableTypes;

    public RetryState(int availableTypes) {
        this.availableTypes = availableTypes;
    }

    public boolean canRetry(int type) {
        return (availableTypes & (1 << type)) != 0;
    }
}
