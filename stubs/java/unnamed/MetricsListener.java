// Stand-in for media3's MediaMetricsListener: an analytics listener bound to a platform playback session.
package unnamed;

import android.content.Context;
import android.media.metrics.PlaybackSession;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class MetricsListener implements IntConsumer {
    public final Context context;
    public final PlaybackSession playbackSession;
    public final List<Integer> events = new ArrayList<>();

    public MetricsListener(Context context, PlaybackSession playbackSession) {
        this.context = context;
        this.playbackSession = playbackSession;
    }

    @Override
    public void accept(int event) {
        // Only records the event; MediaMetricsListener reports playback metrics to the platform
        // session.
        events.add(event);
    }
}
