// Stand-in for media3's ExoPlayerImpl.MediaSourceHolderSnapshot: a source's latest timeline.
package unnamed;

public class SourceHolder {
    public Timeline timeline;
}
