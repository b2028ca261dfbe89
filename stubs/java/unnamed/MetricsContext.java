// Stand-in for media3's ExoPlayerImpl: the player state that playback-info updates, analytics and surfaces reach.
package unnamed;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;

public class MetricsContext {
    public final DrmSessionState drmState = new DrmSessionState();
    public final List<SourceHolder> sourceHolders = new ArrayList<>();
    public final Period period = new Period();
    public PlaybackInfo playbackState;
    public int pendingAcks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public int playWhenReadyReason;
    public int maskingWindowIndex;
    public long maskingPositionMs;
    public boolean lastPositionDiscontinuity;
    public long lastDiscontinuityStartUs;
    public Surface surface;

    public MetricsContext(PlaybackInfo playbackState) {
        this.playbackState = playbackState;
    }

    public DrmSessionState getAnalytics() {
        return drmState;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void updateState(PlaybackInfo info, int timelineChangeReason, int playWhenReadyReason,
            boolean positionDiscontinuity, int discontinuityReason, long discontinuityStartUs) {
        // Stores the info and discontinuity data only, ignoring the reasons; ExoPlayerImpl also
        // compares old and new state and notifies listeners.
        playbackState = info;
        lastPositionDiscontinuity = positionDiscontinuity;
        lastDiscontinuityStartUs = discontinuityStartUs;
    }
}
