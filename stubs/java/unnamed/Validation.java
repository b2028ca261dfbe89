// Stand-in for media3's MetadataDecoder, carrying the argument checks of androidx.core's Preconditions.
package unnamed;

public interface Validation {
    static void requireArgument(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }

    static int requireNonNegative(int value) {
        if (value < 0) throw new IllegalArgumentException();
        return value;
    }
}
