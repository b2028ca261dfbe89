// Stand-in for media3's PlayerMessage.Target: receives a player message.
package unnamed;

public interface MessageTarget {
    void handleMessage(int messageType, Object content) throws PlaybackFailure;
}
