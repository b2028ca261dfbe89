// Stand-in for AppCompat's MenuPresenter.Callback: told when a menu closes or a sub-menu opens.
package unnamed;

public interface SessionCallbacks {
    void onSessionChanged(MenuModel menu, boolean allMenusAreClosing);
    boolean onEvent(MenuModel subMenu);
}
