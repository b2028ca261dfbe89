// Stand-in for AppCompat's MenuPresenter.Callback: told when a menu closes or a sub-menu opens.
package unnamed;

public interface MenuCallbacks {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);
    boolean onOpenSubMenu(MenuModel subMenu);
}
