// Stand-in for media3's ExoPlayerImplInternal.PlaybackInfoUpdate: a new playback info with its acks and reasons.
package unnamed;

public class InfoUpdate {
    public final PlaybackInfo playbackState;
    public int acks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyReason;
    public int playWhenReadyReason;

    public InfoUpdate(PlaybackInfo playbackState) {
        this.playbackState = playbackState;
    }
}
