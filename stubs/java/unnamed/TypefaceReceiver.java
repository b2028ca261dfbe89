// Stand-in for androidx.core's ResourcesCompat.FontCallback: puts a retrieved typeface on its view.
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceReceiver {
    public final TextView view;

    public TypefaceReceiver(TextView view) {
        this.view = view;
    }

    public void applyTypeface(Typeface typeface) {
        view.setTypeface(typeface);
    }
}
