// Stand-in for media3's MediaSourceList: holds the analytics collector its events go to.
package unnamed;

public class SessionHolder {
    public Object sessionState;

    public SessionHolder(Object sessionState) {
        this.sessionState = sessionState;
    }
}
