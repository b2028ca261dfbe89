// Stand-in for media3's SphericalGLSurfaceView: its current surface and the listeners told of a new one.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureTarget {
    public final CopyOnWriteArrayList<RendererListener> listeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture texture;
    public Surface surface;
}
