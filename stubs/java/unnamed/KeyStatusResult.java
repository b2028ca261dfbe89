// Stand-in for media3's CryptoConfig: the crypto setup a DRM session gives a decoder.
package unnamed;

public interface KeyStatusResult {
}
