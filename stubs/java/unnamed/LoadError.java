// Stand-in for media3's LoadErrorHandlingPolicy.LoadErrorInfo: a failed load and how often it has failed.
package unnamed;

public class LoadError {
    public final Throwable cause;
    public final int errorCount;

    public LoadError(Throwable cause, int errorCount) {
        this.cause = cause;
        this.errorCount = errorCount;
    }
}
