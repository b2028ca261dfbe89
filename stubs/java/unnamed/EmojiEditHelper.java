// Stand-in for three merged pieces: AppCompat's emoji edit-text helper (wraps a field's key listener and input connection so SpanMarker spans are deleted whole), media3's asynchronous codec adapter factory (type = track type), and a media3 event listener whose owner is slot.
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class EmojiEditHelper implements AdapterFactory {
    public Object slot;
    public final int type;
    public final EditText view;
    private boolean enabled = true;

    public EmojiEditHelper(int type) {
        this(null, type);
    }

    public EmojiEditHelper(EditText view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public CodecAdapter createAdapter(CodecConfiguration configuration) {
        // Creates no MediaCodec: media3's factory creates, configures and starts a codec and may
        // throw IOException, while this one only records the configuration and itself.
        return new CodecAdapter(configuration, this);
    }

    /** The app declares no emoji attribute, so the helper stays enabled. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public KeyListener wrapKeyListener(KeyListener listener) {
        return listener == null || listener instanceof SpanKeys ? listener : new SpanKeys(listener);
    }

    public InputConnection wrapInputConnection(InputConnection connection, EditorInfo info) {
        return connection == null ? null : new SpanConnection(connection);
    }

    private final class SpanKeys implements KeyListener, TextEditorBatch {
        private final KeyListener inner;

        SpanKeys(KeyListener inner) {
            this.inner = inner;
        }

        public boolean beginBatchEdit() {
            view.beginBatchEdit();
            return true;
        }

        public boolean endBatchEdit() {
            view.endBatchEdit();
            return true;
        }

        public int getInputType() {
            return inner.getInputType();
        }

        public boolean onKeyDown(View v, Editable text, int keyCode, KeyEvent event) {
            int before = keyCode == KeyEvent.KEYCODE_DEL ? 1 : 0, after = keyCode == KeyEvent.KEYCODE_FORWARD_DEL ? 1 : 0;
            return enabled && before + after > 0 && UiStyler.deleteTextAround(this, text, before, after, false)
                    || inner.onKeyDown(v, text, keyCode, event);
        }

        public boolean onKeyUp(View v, Editable text, int keyCode, KeyEvent event) {
            return inner.onKeyUp(v, text, keyCode, event);
        }

        public boolean onKeyOther(View v, Editable text, KeyEvent event) {
            return inner.onKeyOther(v, text, event);
        }

        public void clearMetaKeyState(View v, Editable text, int states) {
            inner.clearMetaKeyState(v, text, states);
        }
    }

    private final class SpanConnection extends InputConnectionWrapper implements TextEditorBatch {
        SpanConnection(InputConnection target) {
            super(target, false);
        }

        @Override
        public boolean deleteSurroundingText(int before, int after) {
            return enabled && UiStyler.deleteTextAround(this, view.getEditableText(), before, after, false)
                    || super.deleteSurroundingText(before, after);
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int before, int after) {
            return enabled && UiStyler.deleteTextAround(this, view.getEditableText(), before, after, true)
                    || super.deleteSurroundingTextInCodePoints(before, after);
        }
    }
}
