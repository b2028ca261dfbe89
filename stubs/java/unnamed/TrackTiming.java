// Stand-in for media3's RtspTrackTiming: the per-track entries of an RTP-Info header.
package unnamed;

import android.net.Uri;
import com.google.common.collect.ImmutableList;

public class TrackTiming {
    public final Uri uri;
    public final int sequenceNumber;
    public final long rtpTimestamp;

    public TrackTiming(Uri uri, int sequenceNumber, long rtpTimestamp) {
        this.uri = uri;
        this.sequenceNumber = sequenceNumber;
        this.rtpTimestamp = rtpTimestamp;
    }

    public static ImmutableList<TrackTiming> parse(Uri sessionUri, String rtpInfo) throws ParserException {
        ImmutableList.Builder<TrackTiming> timings = ImmutableList.builder();
        for (String entry : rtpInfo.split(",")) {
            Uri uri = null;
            int seq = -1;
            long time = -9223372036854775807L;
            for (String attribute : entry.split(";")) {
                String[] kv = attribute.trim().split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (kv[0].equals("url")) uri = value.contains("://") ? Uri.parse(value) : sessionUri.buildUpon().appendEncodedPath(value).build();
                else if (kv[0].equals("seq")) seq = Integer.parseInt(value);
                else if (kv[0].equals("rtptime")) time = Long.parseLong(value);
            }
            // Only a missing url fails here, while media3 also rejects an entry that has neither
            // seq nor rtptime.
            if (uri == null) throw new ParserException("No url in RTP-Info entry: " + entry, null);
            timings.add(new TrackTiming(uri, seq, time));
        }
        return timings.build();
    }
}
