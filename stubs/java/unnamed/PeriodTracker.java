// Stand-in for media3's MediaPeriodQueueTracker: the period now playing.
package unnamed;

public class PeriodTracker {
    public Object currentPeriod;
}
