// Stand-in for media3's Util.msToUs: ms to µs, keeping the "unset" time as it is.
package unnamed;

public final class TimeUtil {
    public static long msToUs(long ms) {
        return ms == -9223372036854775807L ? ms : ms * 1000;
    }
}
