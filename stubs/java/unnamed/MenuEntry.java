// Stand-in for appcompat's MenuItemImpl: an item that may be enabled and may have a sub-menu.
package unnamed;

public class MenuEntry {
    public boolean enabled = true;
    public MenuModel subMenu;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
