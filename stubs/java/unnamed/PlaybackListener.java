// Stand-in for media3's RtspClient.PlaybackEventListener: told when PLAY succeeded.
package unnamed;

import java.util.List;

public interface PlaybackListener {
    void onPlaybackStarted(long startPositionUs, List<?> trackTimings);
}
