// Stand-in for the InputConnection emoji2's delete handling takes: groups edits into one batch.
package unnamed;

public interface TextEditorBatch {
    boolean beginBatchEdit();
    boolean endBatchEdit();
}
