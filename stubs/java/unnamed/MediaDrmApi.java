// Stand-in for media3's ExoMediaDrm: the DRM backend calls UiStyler (the dummy DRM) answers.
package unnamed;

import android.media.MediaDrmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MediaDrmApi {
    void setListener(DrmSessionListener listener);
    byte[] openSession() throws MediaDrmException;
    void closeSession(byte[] sessionId);
    void attachLogSession(byte[] sessionId, LogSession logSession);
    /**
     * Declares no checked exceptions; media3's getKeyRequest and provideKeyResponse can throw
     * NotProvisionedException.
     */
    KeyRequest createKeyRequest(byte[] scope, List schemeData, int keyType, HashMap optionalParameters);
    byte[] provideKeyResponse(byte[] scope, byte[] response);
    DrmInfo createDrmInfo();
    void detachSession(byte[] response);
    Map queryKeyStatus(byte[] sessionId);
    boolean requiresSecureDecoder(String mimeType, byte[] sessionId);
    void open();
    void release();
    void restoreKeys(byte[] sessionId, byte[] keySetId);
    KeyStatusResult parseKeyStatus(byte[] sessionId);
    int getSchemeTypeCount();
}
