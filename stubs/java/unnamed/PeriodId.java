// Stand-in for media3's MediaSource.MediaPeriodId: a period's uid and, for an ad, its ad group.
package unnamed;

import java.util.Objects;

public class PeriodId {
    public final Object uid;
    public final int adGroupIndex;

    public PeriodId(Object uid, int adGroupIndex) {
        this.uid = uid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the uid and ad group, unlike media3.
        return o instanceof PeriodId && ((PeriodId) o).uid.equals(uid) && ((PeriodId) o).adGroupIndex == adGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, adGroupIndex);
    }
}
