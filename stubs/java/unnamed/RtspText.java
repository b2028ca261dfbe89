// Stand-in for media3's RtspMessageUtil: RTSP line patterns, method names and header parsers.
package unnamed;

import android.net.Uri;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class RtspText {
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String CRLF = "\r\n";
    private static final List<String> METHODS = Arrays.asList("ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS",
            "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");

    public static String methodName(int method) {
        return METHODS.get(method - 1);
    }

    public static int parseMethod(String name) {
        int index = METHODS.indexOf(name);
        if (index < 0) throw new IllegalArgumentException(name);
        return index + 1;
    }

    public static List<Integer> parsePublicHeader(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header != null) for (String name : header.split(",")) methods.add(parseMethod(name.trim()));
        return methods;
    }

    public static SessionHeader parseSessionHeader(String header) {
        // Keeps only the id before the first semicolon, while media3 also reads the timeout
        // parameter, which this stub drops.
        return new SessionHeader(header.split(";", 2)[0].trim());
    }

    public static AuthInfo parseAuthHeader(String header) throws ParserException {
        String[] parts = header.trim().split(" ", 2);
        int scheme = parts[0].equalsIgnoreCase("Basic") ? 1 : parts[0].equalsIgnoreCase("Digest") ? 2 : 0;
        if (scheme == 0) throw new ParserException("Invalid WWW-Authenticate header " + header, null);
        // Keeps the text after the scheme as one string, where media3 parses realm, nonce and
        // opaque out of it.
        return new AuthInfo(scheme, parts.length > 1 ? parts[1] : "");
    }

    public static Uri stripUserInfo(Uri uri) {
        String userInfo = uri.getEncodedUserInfo();
        if (userInfo == null) return uri;
        return uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().substring(userInfo.length() + 1)).build();
    }

    public static Pair<String, String> parseUserInfo(Uri uri) {
        String userInfo = uri.getUserInfo();
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        return colon < 0 ? null : Pair.create(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }
}
