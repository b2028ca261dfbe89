// Stand-in for media3's DrmSessionEventListener.EventDispatcher: the window index and period events are sent for.
package unnamed;

public class ValuePair {
    public final int first;
    public final PeriodId second;

    public ValuePair(int first, PeriodId second) {
        this.first = first;
        this.second = second;
    }
}
