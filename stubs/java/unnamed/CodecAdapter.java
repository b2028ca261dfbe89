// Stand-in for media3's MediaCodecAdapter: records the configuration it serves and the factory that made it.
package unnamed;

public final class CodecAdapter {
    public final CodecConfiguration configuration;
    public final AdapterFactory factory;

    public CodecAdapter(CodecConfiguration configuration, AdapterFactory factory) {
        this.configuration = configuration;
        this.factory = factory;
    }
}
