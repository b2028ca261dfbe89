// Stand-in for media3's SessionDescriptionParser: splits an SDP body into its typed lines.
package unnamed;

import com.google.common.collect.ImmutableListMultimap;

public final class SdpParser {
    /**
     * Only splits typed lines, where media3 builds and validates a structured description.
     */
    public static ImmutableListMultimap<String, String> parse(String body) throws ParserException {
        ImmutableListMultimap.Builder<String, String> lines = ImmutableListMultimap.builder();
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) continue;
            if (line.length() < 2 || line.charAt(1) != '=') throw new ParserException("Malformed SDP line: " + line, null);
            lines.put(line.substring(0, 1), line.substring(2));
        }
        return lines.build();
    }
}
