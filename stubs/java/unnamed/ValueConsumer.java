// Stand-in for a consumer that TaskRunnable kind 20 relays a value to.
package unnamed;

public interface ValueConsumer {
    void accept(Object value);
}
