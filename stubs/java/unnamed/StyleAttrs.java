// Stand-in for Material's R.styleable.MaterialCalendarItem: the calendar item style's attributes.
package unnamed;

import com.vellenix.laucher.R;

public final class StyleAttrs {
    public static final int[] CALENDAR_ITEM = R.styleable.MaterialCalendarItem;

    private StyleAttrs() {
    }
}
