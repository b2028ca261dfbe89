// Stand-in for appcompat's back callback: runs its action when back is invoked.
package unnamed;

import android.window.OnBackInvokedCallback;

public class BackCallback implements OnBackInvokedCallback {
    public final Runnable action;

    public BackCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public void onBackInvoked() {
        action.run();
    }
}
