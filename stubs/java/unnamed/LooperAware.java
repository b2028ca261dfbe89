// Stand-in for media3's DrmSessionManager.setPlayer: tells a component its playback looper.
package unnamed;

import android.os.Looper;

public interface LooperAware {
    void prepareLooper(Looper looper, LogSession logSession);
}
