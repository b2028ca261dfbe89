// Stand-in for media3's PlaylistTimeline: the timelines of a playlist's sources, as one timeline.
package unnamed;

public class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        this.timelines = timelines;
        for (Timeline t : timelines) periodPositionsUs.putAll(t.periodPositionsUs);
    }
}
