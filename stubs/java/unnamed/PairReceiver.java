// Stand-in for media3's DrmSessionEventListener: told that a DRM session was acquired.
package unnamed;

public interface PairReceiver {
    void receive(int windowIndex, PeriodId period, int state);
}
