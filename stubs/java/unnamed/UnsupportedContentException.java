// Stand-in for media3's HttpDataSource.CleartextNotPermittedException: a load the platform refuses to make.
package unnamed;

import java.io.IOException;

/**
 * Carries no message, unlike media3's CleartextNotPermittedException, which sets one.
 */
public class UnsupportedContentException extends IOException {
}
