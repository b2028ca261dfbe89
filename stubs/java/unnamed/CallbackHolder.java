// Holder of a callback that PaymentTask kind 0 answers.
package unnamed;

public class CallbackHolder {
    public Object callback;

    public CallbackHolder(Object callback) {
        this.callback = callback;
    }
}
