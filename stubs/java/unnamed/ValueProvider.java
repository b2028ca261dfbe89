// Stand-in for a supplier whose value TaskRunnable kind 20 relays.
package unnamed;

public interface ValueProvider {
    Object currentValue();
}
