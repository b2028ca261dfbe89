// Stand-in for media3's DefaultAnalyticsCollector: stamps events with the playing period and queues them for its listeners.
package unnamed;

import android.os.SystemClock;
import android.util.Pair;

public class DrmSessionState {
    public final PeriodTracker periodTracker = new PeriodTracker();
    public final ListenerSet sessionListener = new ListenerSet();
    public Object lastEventTime;

    public Pair<Long, PeriodId> eventTimeFor(PeriodId period) {
        return Pair.create(SystemClock.elapsedRealtime(), period);
    }

    public void sendEvent(Object eventTime, int eventId, ListenerEvent event) {
        lastEventTime = eventTime;
        new PaymentTask(sessionListener.entries, eventId, event, 2).run();
    }

    /** A DRM session was acquired for a period: 1023 is the acquired event. */
    public void update(Integer windowIndex, PeriodId period, int state) {
        sendEvent(eventTimeFor(period), 1023, new ListenerEvent(state));
    }
}
