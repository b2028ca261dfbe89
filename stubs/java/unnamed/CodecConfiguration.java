// Stand-in for media3's MediaCodecAdapter.Configuration: what a codec adapter is made for.
package unnamed;

public class CodecConfiguration {
    public final Format format;

    public CodecConfiguration(Format format) {
        this.format = format;
    }
}
