// Stand-in for AppCompat's AppCompatHintHelper: gives the IME the field's hint when the editor info has none.
package unnamed;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

public final class HintHelper {
    private HintHelper() {
    }

    public static InputConnection applyHint(EditorInfo info, InputConnection connection, View view) {
        if (connection != null && info.hintText == null && view instanceof TextView) {
            info.hintText = ((TextView) view).getHint();
        }
        return connection;
    }
}
