// Stand-in for media3's MimeTypes.getTrackType: the track type (1 audio, 2 video, 3 text, 4 image, 5 metadata, -1 unknown) of a MIME type.
package unnamed;

public final class MimeTypeInfo {
    private MimeTypeInfo() {
    }

    public static int trackTypeOf(String mimeType) {
        if (mimeType == null) return -1;
        switch (mimeType.substring(0, Math.max(mimeType.indexOf('/'), 0))) {
            case "audio": return 1;
            case "video": return 2;
            case "text": return 3;
            case "image": return 4;
        }
        // Other application types, such as subtitle formats, give -1 here, unlike media3.
        switch (mimeType) {
            case "application/id3": case "application/x-emsg": case "application/x-scte35":
            case "application/x-icy": case "application/vnd.dvb.ait": return 5;
            default: return -1;
        }
    }
}
