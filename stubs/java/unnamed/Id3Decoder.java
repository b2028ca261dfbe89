// Stand-in for media3's Id3Decoder: decodes ID3 tags, keeping the frames the predicate (null: all) accepts.
package unnamed;

public class Id3Decoder implements Validation {
    public final Object framePredicate;

    public Id3Decoder(Object framePredicate) {
        this.framePredicate = framePredicate;
    }
}
