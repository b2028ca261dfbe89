package unnamed;

public final class SubMenuOpener implements Runnable {
    public final MenuPresenterHolder presenter;
    public final PopupHolder popup;
    public final MenuEntry item;
    public final MenuModel menuHelper;

    public SubMenuOpener(MenuPresenterHolder menuPresenter, PopupHolder cascadingMenuPopup, MenuEntry menuItemImpl, MenuModel subMenuHelper) {
        this.presenter = menuPresenter;
        this.popup = cascadingMenuPopup;
        this.item = menuItemImpl;
        this.menuHelper = subMenuHelper;
    }

    @Override
    public final void run() {

        // Any open popup is closed first. shouldCloseImmediately is true only during that close
        // call.
        PopupHolder cascadingMenuPopup = this.popup;
        if (cascadingMenuPopup != null) {

            MenuPresenterHolder menuPresenter = this.presenter;

            ((CascadingPopup) menuPresenter.host).shouldCloseImmediately = true;

            cascadingMenuPopup.menu.close(false);

            ((CascadingPopup) menuPresenter.host).shouldCloseImmediately = false;
        }

        MenuEntry menuItemImpl = item;

        // The submenu opens only for an enabled item that has one.
        if (menuItemImpl.isEnabled() && menuItemImpl.hasSubMenu()) {
            menuHelper.performItemAction(menuItemImpl, null, 4);
        }
    }
}
