// Stand-in for Material's AbsoluteCornerSize: a corner size in pixels.
package unnamed;

public class FixedCornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }
}
