// Stand-in for profileinstaller's delayed profile write: marks in the app's files that the write ran.
package unnamed;

import android.content.Context;
import java.io.File;
import java.io.IOException;

public class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            new File(context.getFilesDir(), "profile_written").createNewFile();
        } catch (IOException e) {
            Logger.logError("Profile write failed.", e);
        }
    }
}
