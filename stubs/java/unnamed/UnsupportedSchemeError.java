// Stand-in for media3's UnsupportedDrmException: the DRM scheme is not supported.
package unnamed;

/**
 * Holds no reason code, unlike media3's UnsupportedDrmException, which carries one.
 */
public class UnsupportedSchemeError extends Exception {
}
