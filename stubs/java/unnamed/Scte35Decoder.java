// Stand-in for media3's SpliceInfoDecoder: decodes SCTE-35 splice information.
package unnamed;

public class Scte35Decoder implements Validation {
}
