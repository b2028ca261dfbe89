// Stand-in for appcompat's MenuBuilder as UiStyler's menu callbacks name it; MenuModel is the menu itself.
package unnamed;

public class DrmSessionEvent {
}
