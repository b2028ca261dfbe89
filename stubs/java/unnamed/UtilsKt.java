// Stand-in for Guava's private Ints.indexOf(array, target, start, end): first index in [start, end) holding target, else -1.
package unnamed;

public final class UtilsKt {
    private UtilsKt() {
    }

    public static int indexOf(int[] array, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) return i;
        }
        return -1;
    }
}
