// Stand-in for media3's Timeline: its periods by uid, each with its position in the window.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class Timeline {
    public final Map<Object, Long> periodPositionsUs = new LinkedHashMap<>();

    public boolean isEmpty() {
        return periodPositionsUs.isEmpty();
    }

    public Period periodByUid(Object uid, Period period) {
        period.positionInWindowUs = periodPositionsUs.get(uid);
        return period;
    }
}
