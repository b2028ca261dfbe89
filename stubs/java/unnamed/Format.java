// Stand-in for media3's Format: the sample MIME type and DRM data of a track.
package unnamed;

public class Format {
    public String sampleMimeType;
    public Object drmInitData;
}
