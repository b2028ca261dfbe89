// Stand-in for Material's ClearTextEndIconDelegate: an end icon that fades and scales.
package unnamed;

import android.view.View;

public class AnimatedView extends AnimationTarget {
    public AnimatedView(View view) {
        super(view);
    }
}
