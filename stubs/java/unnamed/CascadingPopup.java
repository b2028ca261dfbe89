// Stand-in for appcompat's CascadingMenuPopup: whether menus close without animation.
package unnamed;

public class CascadingPopup {
    public boolean shouldCloseImmediately;
}
