// Stand-in for media3's VideoSize: the payload of a video size event.
package unnamed;

public class SimpleEvent {
}
