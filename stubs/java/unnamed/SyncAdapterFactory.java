// Stand-in for media3's SynchronousMediaCodecAdapter.Factory: makes adapters that drive the codec on the caller's thread.
package unnamed;

public class SyncAdapterFactory implements AdapterFactory {
    public final int kind;

    public SyncAdapterFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public CodecAdapter createAdapter(CodecConfiguration configuration) {
        return new CodecAdapter(configuration, this);
    }
}
