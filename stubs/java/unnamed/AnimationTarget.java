// Stand-in for Material's EndIconDelegate: the icon view an animation changes.
package unnamed;

import android.view.View;

public class AnimationTarget {
    public final View view;

    public AnimationTarget(View view) {
        this.view = view;
    }
}
