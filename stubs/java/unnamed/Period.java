// Stand-in for media3's Timeline.Period: filled in by Timeline.periodByUid.
package unnamed;

public class Period {
    public long positionInWindowUs;
}
