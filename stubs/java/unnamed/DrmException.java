// Stand-in for media3's DataSourceException: a data source error with its error code.
package unnamed;

import java.io.IOException;

public class DrmException extends IOException {
    public final int errorCode;

    public DrmException(int errorCode) {
        this.errorCode = errorCode;
    }
}
