/*
 * Runnable that first closes the given popup's menu, if there is a popup, and then opens the
 * item's submenu through the menu model when the item is enabled and has a submenu.
 */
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

        PopupHolder cascadingMenuPopup = this.popup;
        if (cascadingMenuPopup != null) {

            ((CascadingPopup) presenter.host).shouldCloseImmediately = true;

            cascadingMenuPopup.menu.close(false);

            ((CascadingPopup) presenter.host).shouldCloseImmediately = false;
        }

        if (item.isEnabled() && item.hasSubMenu()) {
            // The item is checked after the popup has closed, and the model is passed a null view
            // and the value 4.
            menuHelper.performItemAction(item, null, 4);
        }
    }
}
