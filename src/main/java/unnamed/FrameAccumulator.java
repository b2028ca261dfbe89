/*
 * Batches several sample buffers into one, appending each sample's bytes after the previous ones.
 * tryAppend rejects a sample once maxCount samples are held, when the sample's Integer.MIN_VALUE
 * flag differs from the batch's, or when its data would push the buffer past 3072000 bytes. clear
 * resets the count along with the inherited state.
 */
package unnamed;

import android.media.MediaCodec;

import com.google.common.base.Preconditions;
import java.nio.ByteBuffer;

public final class FrameAccumulator extends FrameBuffer {

    public long lastTimestamp;

    public int frameCount;
    public int maxCount;

    @Override
    public final void clear() {
        super.clear();
        frameCount = 0;
    }

    public final boolean tryAppend(FrameBuffer samples) {
        // Samples with any of these three flags, end of stream included, can never be batched.
        // checkArgument throws IllegalArgumentException for them.
        Preconditions.checkArgument(!samples.hasFlag(1073741824));
        Preconditions.checkArgument(!samples.hasFlag(268435456));
        Preconditions.checkArgument(!samples.hasFlag(MediaCodec.BUFFER_FLAG_END_OF_STREAM));
        // The limits apply only once a sample is held, so the first sample after clear is accepted
        // whatever its size or flags.
        boolean hasFrames = frameCount > 0;
        if (hasFrames) {

            if (frameCount >= this.maxCount || samples.hasFlag(Integer.MIN_VALUE) != hasFlag(Integer.MIN_VALUE)) {
                return false;
            }
            ByteBuffer buffer = samples.data;
            if (buffer != null) {
                ByteBuffer ownBuffer = this.data;
                if (ownBuffer != null) {
                    int position = ownBuffer.position();
                    // For example, with 3,000,000 bytes already written and 80,000 remaining in
                    // the sample, the total is 3,080,000, which exceeds the limit, so the sample
                    // is rejected and the batch is left unchanged.
                    if (buffer.remaining() + position > 3072000) {
                        return false;
                    }
                }
            }

        }
        int i = frameCount;
        frameCount = i + 1;
        // The first sample sets the batch time. If it is a key frame, flags becomes exactly that flag.
        if (i == 0) {
            timeUs = samples.timeUs;
            if (samples.hasFlag(MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }
        }
        // This replaces flags entirely, so a key-frame flag set earlier is dropped.
        if (samples.hasFlag(Integer.MIN_VALUE)) {
            flags = Integer.MIN_VALUE;
        }
        ByteBuffer buffer = samples.data;
        if (buffer != null) {
            ensureSpaceForWrite(buffer.remaining());
            this.data.put(buffer);
        }
        // timeUs keeps the first sample's time and lastTimestamp follows the newest, so together
        // they give the span the batch covers.
        lastTimestamp = samples.timeUs;
        return true;
    }

    public FrameAccumulator(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
