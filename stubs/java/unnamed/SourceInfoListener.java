// Stand-in for media3's ProgressiveMediaPeriod.Listener: told the source's duration and seekability.
package unnamed;

public interface SourceInfoListener {
    void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live);
}
