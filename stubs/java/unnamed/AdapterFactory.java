// Stand-in for media3's MediaCodecAdapter.Factory: makes a codec adapter for a configuration.
package unnamed;

import java.io.IOException;

public interface AdapterFactory {
    CodecAdapter createAdapter(CodecConfiguration configuration) throws IOException;
}
