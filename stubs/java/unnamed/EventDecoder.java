// Stand-in for media3's merged AppInfoTableDecoder (kind 0) and EventMessageDecoder (kind 1).
package unnamed;

public class EventDecoder implements Validation {
    public final int kind;

    public EventDecoder(int kind) {
        this.kind = kind;
    }
}
