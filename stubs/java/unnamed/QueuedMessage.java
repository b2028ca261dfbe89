// Stand-in for media3's PlayerMessage: a typed payload for a target, marked once it was handled.
package unnamed;

public class QueuedMessage {
    public final MessageTarget receiver;
    public final int messageType;
    public final Object messageContent;
    public boolean delivered;
    public boolean processed;

    public QueuedMessage(MessageTarget receiver, int messageType, Object messageContent) {
        this.receiver = receiver;
        this.messageType = messageType;
        this.messageContent = messageContent;
    }

    public synchronized void markProcessed(boolean delivered) {
        this.delivered = delivered;
        processed = true;
        notifyAll();
    }
}
