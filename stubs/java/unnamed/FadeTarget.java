// Stand-in for Material's DropdownMenuEndIconDelegate: an end icon that fades.
package unnamed;

import android.view.View;

public class FadeTarget extends AnimationTarget {
    public FadeTarget(View view) {
        super(view);
    }
}
