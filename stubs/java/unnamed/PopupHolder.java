// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo: an open popup's menu.
package unnamed;

public class PopupHolder {
    public final MenuModel menu;

    public PopupHolder(MenuModel menu) {
        this.menu = menu;
    }
}
