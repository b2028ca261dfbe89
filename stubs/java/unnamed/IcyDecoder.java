// Stand-in for media3's IcyDecoder: decodes ICY stream metadata.
package unnamed;

public class IcyDecoder implements Validation {
}
