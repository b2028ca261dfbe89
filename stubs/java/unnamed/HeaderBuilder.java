// Stand-in for media3's RtspHeaders.Builder: collects header lines under their standard names.
package unnamed;

import com.google.common.collect.ImmutableListMultimap;
import java.util.List;

public class HeaderBuilder {
    public final ImmutableListMultimap.Builder<String, String> entries = ImmutableListMultimap.builder();

    public HeaderBuilder(int unused) {
    }

    public HeaderBuilder(String userAgent, String sessionId, int cseq) {
        add("User-Agent", userAgent);
        add("CSeq", String.valueOf(cseq));
        if (sessionId != null) add("Session", sessionId);
    }

    public HeaderBuilder add(String name, String value) {
        entries.put(HeaderSet.normalizeName(name.trim()), value.trim());
        return this;
    }

    public void addLines(List<String> lines) {
        for (String line : lines) {
            String[] parts = line.split(":\\s?", 2);
            add(parts[0], parts[1]);
        }
    }
}
