// Stand-in for media3's ProgressiveMediaPeriod: the seek map state a loaded source reports.
package unnamed;

public class MediaLoader {
    public final SourceInfoListener listener;
    public Object metadata;
    public SeekIndex seekIndex;
    public long durationUs;
    public boolean live;
    public boolean lengthKnown;
    public int dataType;
    public boolean prepared;

    public MediaLoader(SourceInfoListener listener) {
        this.listener = listener;
    }

    public void maybePrepare() {
        if (seekIndex != null) prepared = true;
    }
}
