// Stand-in for media3's MetadataDecoderFactory: picks a metadata decoder for a format.
package unnamed;

public interface FormatHandler {
    boolean isMetadataMime(Format format);
    Validation createDecoder(Format format);
}
