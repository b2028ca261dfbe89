// Stand-in for media3's RtspSessionTiming: start and stop of an npt Range header, in ms.
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionTiming {
    public static final SessionTiming DEFAULT = new SessionTiming(0, -9223372036854775807L);
    private static final Pattern RANGE = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");
    public final long startTimeMs;
    public final long stopTimeMs;

    public SessionTiming(long startTimeMs, long stopTimeMs) {
        this.startTimeMs = startTimeMs;
        this.stopTimeMs = stopTimeMs;
    }

    public static SessionTiming parse(String range) throws ParserException {
        Matcher m = RANGE.matcher(range);
        if (!m.matches()) throw new ParserException(range, null);
        long start = m.group(1).equals("now") ? 0 : (long) (Double.parseDouble(m.group(1)) * 1000);
        long stop = m.group(2) == null ? -9223372036854775807L : (long) (Double.parseDouble(m.group(2)) * 1000);
        return new SessionTiming(start, stop);
    }
}
