// Stand-in for media3's Loader.UnexpectedLoaderException: a loader failed with an unexpected error.
package unnamed;

import java.io.IOException;

public class InvalidDataException extends IOException {
}
