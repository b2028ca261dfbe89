// Stand-in for media3's DefaultAudioSink release state: the executor releasing AudioTracks and its pending count.
package unnamed;

import java.util.concurrent.ExecutorService;

public final class AudioOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
