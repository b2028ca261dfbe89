// Stand-in for media3's SeekMap: how an extractor's stream can be sought.
package unnamed;

public interface DrmEventCallback {
}
