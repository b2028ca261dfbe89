// Stand-in for media3's RtspClient.SessionInfoListener: told when the session cannot go on.
package unnamed;

public interface SessionListener {
    void onFailure(String message, Throwable cause);
}
