/*
 * Produces a sequence of integer ids that starts at start and advances by step. Each id is also
 * kept as a string with an optional group prefix, and checkGenerated throws until the first id
 * exists.
 */
package unnamed;

public final class IdGenerator {
    public final String prefix;
    public final int start;
    public final int step;

    public int lastId;
    public String currentId;

    public IdGenerator(int start, int step) {
        this(Integer.MIN_VALUE, start, step);
    }

    public IdGenerator(int group, int start, int step) {
        // Integer.MIN_VALUE stands for no group and gives an empty prefix.
        this.prefix = (group != Integer.MIN_VALUE ? group + "/" : "");
        this.start = start;
        this.step = step;

        lastId = Integer.MIN_VALUE;
        currentId = "";
    }

    public final void generateNewId() {
        // Integer.MIN_VALUE means no id yet, so the first call yields start. For example, group 2,
        // start 1 and step 10 give "2/1", then "2/11", then "2/21".
        lastId = (lastId == Integer.MIN_VALUE ? start : lastId + step);
        currentId = prefix + lastId;
    }

    public final void checkGenerated() {
        if (lastId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}
