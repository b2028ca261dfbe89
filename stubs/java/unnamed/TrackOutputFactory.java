// Stand-in for media3's ExtractorOutput: receives the tracks and seek map an extractor finds.
package unnamed;

public interface TrackOutputFactory {
    TrackSink createTrackSink(int id, int type);
    void reset();
    void onCallback(SeekIndex seekMap);
}
