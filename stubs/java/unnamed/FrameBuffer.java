// Stand-in for media3's DecoderInputBuffer: sample data, time and flags; the data buffer grows on demand (mode 2: direct).
package unnamed;

import java.nio.ByteBuffer;

public class FrameBuffer {
    public final int bufferReplacementMode;
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public FrameBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public void clear() {
        flags = 0;
        if (data != null) data.clear();
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void ensureSpaceForWrite(int length) {
        int needed = (data == null ? 0 : data.position()) + length;
        if (data != null && data.capacity() >= needed) return;
        // Mode 0 also gets a heap buffer here; media3 throws InsufficientCapacityException when
        // replacement is disabled.
        ByteBuffer bigger = bufferReplacementMode == 2 ? ByteBuffer.allocateDirect(needed) : ByteBuffer.allocate(needed);
        if (data != null) {
            data.flip();
            bigger.put(data);
        }
        data = bigger;
    }
}
