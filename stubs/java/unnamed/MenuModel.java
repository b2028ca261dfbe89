// Stand-in for appcompat's MenuBuilder: performs item actions and closes.
package unnamed;

public class MenuModel {
    public boolean closed;
    public MenuEntry performedItem;
    public int performedFlags;

    public boolean performItemAction(MenuEntry item, Object presenter, int flags) {
        if (!item.isEnabled()) return false;
        // Only records; MenuBuilder also invokes the item and may open its sub-menu.
        performedItem = item;
        performedFlags = flags;
        return true;
    }

    public void close(boolean allMenus) {
        closed = true;
    }
}
