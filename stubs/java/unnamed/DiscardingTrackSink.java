// Stand-in for media3's DiscardingTrackOutput: a track output that keeps nothing.
package unnamed;

public class DiscardingTrackSink implements TrackSink {
}
