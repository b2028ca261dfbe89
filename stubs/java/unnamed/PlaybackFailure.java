// Stand-in for media3's ExoPlaybackException: a failure while handling a player message.
package unnamed;

public class PlaybackFailure extends Exception {
    public PlaybackFailure(String message) {
        super(message);
    }
}
