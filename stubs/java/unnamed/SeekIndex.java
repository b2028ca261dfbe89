// Stand-in for media3's SeekMap: a source's duration and whether it can seek.
package unnamed;

public interface SeekIndex {
    long durationUs();

    boolean isSeekable();
}
