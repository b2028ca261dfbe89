// Stand-in for media3's Util: the SDK level, track type names and the xs:dateTime reader.
package unnamed;

import android.os.Build;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    private static final String[] TRACK_TYPES = {"default", "audio", "video", "text", "image", "metadata"};
    private static final Pattern XS_DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d\\d)-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)(\\.\\d+)?([Zz]|[+-]\\d\\d:?\\d\\d)?");

    private Util() {
    }

    public static String getTrackTypeString(int trackType) {
        // Types outside 0 to 5 all read "unknown" here, while media3 names camera motion, none and
        // custom types separately and gives "?" for the rest.
        return trackType >= 0 && trackType < TRACK_TYPES.length ? TRACK_TYPES[trackType] : "unknown";
    }

    /** Milliseconds since the epoch for an xs:dateTime; no zone means UTC. */
    public static long parseXsDateTime(String value) throws ParserException {
        Matcher m = XS_DATE_TIME.matcher(value == null ? "" : value);
        if (!m.matches()) throw new ParserException("Invalid date/time format: " + value, null);
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) f[i] = Integer.parseInt(m.group(i + 1));
        String zone = m.group(8), fraction = m.group(7) == null ? "000" : (m.group(7).substring(1) + "00").substring(0, 3);
        try {
            long seconds = LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5])
                    .toEpochSecond(zone == null ? ZoneOffset.UTC : ZoneOffset.of(zone.toUpperCase(Locale.ROOT)));
            return seconds * 1000 + Integer.parseInt(fraction);
        } catch (DateTimeException e) {
            throw new ParserException("Invalid date/time: " + value, e);
        }
    }
}
