// Stand-in for media3's ExoPlayerImpl.ComponentListener: the player's listener for renderer and surface events.
package unnamed;

public class RendererListener {
    public final MetricsContext player;
    public EventCounters videoDisabled;
    public SimpleEvent videoSize;

    public RendererListener(MetricsContext player) {
        this.player = player;
    }

    /**
     * Only stores the value and tells no analytics listener, unlike ExoPlayerImpl.
     */
    public void onVideoDisabled(EventCounters counters) {
        videoDisabled = counters;
    }

    public void onVideoSizeChanged(SimpleEvent size) {
        videoSize = size;
    }
}
