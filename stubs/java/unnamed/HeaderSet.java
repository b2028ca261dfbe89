// Stand-in for media3's RtspHeaders: header values by standard name.
package unnamed;

import com.google.common.collect.ImmutableListMultimap;
import java.util.List;

public class HeaderSet {
    /**
     * Knows thirteen names; media3 also normalizes others such as Cache-Control, which pass
     * through unchanged here.
     */
    private static final String[] NAMES = {"Accept", "Authorization", "Content-Length", "Content-Type", "CSeq",
            "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};
    public final ImmutableListMultimap<String, String> entries;

    public HeaderSet(HeaderBuilder builder) {
        entries = builder.entries.build();
    }

    public String value(String name) {
        List<String> values = entries.get(normalizeName(name));
        return values.isEmpty() ? null : values.get(0);
    }

    public static String normalizeName(String name) {
        for (String standard : NAMES) if (standard.equalsIgnoreCase(name)) return standard;
        return name;
    }
}
