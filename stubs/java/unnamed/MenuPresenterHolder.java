// Stand-in for appcompat's CascadingMenuPopup hover listener: knows the popup it belongs to.
package unnamed;

public class MenuPresenterHolder {
    public final Object host;

    public MenuPresenterHolder(Object host) {
        this.host = host;
    }
}
