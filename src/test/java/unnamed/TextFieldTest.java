/*
 * Checks TintAutoCompleteTextView: support tint lists reach both the background and the compound
 * drawables; deleting next to a SpanMarker removes the whole span, through the key listener and
 * through the input connection; a number inputType gets a NumberKeyListener that a later
 * setKeyListener replaces.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.method.*;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TextFieldTest {
  /**
   * Records the tint list it receives so the test can compare identity; ColorDrawable's own
   * tinting is not used.
   */
  static class Tinted extends ColorDrawable {
    ColorStateList tint;
    public void setTintList(ColorStateList t) { tint = t; }
  }

  // tints, key listener (not a number one), input connection
  @Test
  public void textField() {
    var f = new TintAutoCompleteTextView(RuntimeEnvironment.getApplication(), null);
    Tinted bg = new Tinted(), icon = new Tinted();
    ColorStateList red = ColorStateList.valueOf(0xFFFF0000);
    f.setBackground(bg);
    f.setSupportBackgroundTintList(red);
    f.setCompoundDrawables(icon, null, null, null);
    f.setSupportCompoundDrawablesTintList(red);
    assertTrue(bg.tint == red && icon.tint == red);
    f.setText("abcd");
    // Two anonymous SpanMarker spans cover ab and cd.
    f.getText().setSpan(new SpanMarker() {}, 0, 2, 0);
    f.getText().setSpan(new SpanMarker() {}, 2, 4, 0);
    f.setSelection(2);
    // Backspace at position 2 removes the whole ab span rather than one character.
    f.getKeyListener().onKeyDown(f, f.getText(), KeyEvent.KEYCODE_DEL, new KeyEvent(0, KeyEvent.KEYCODE_DEL));
    assertEquals("cd", f.getText().toString());
    // Deleting one character after the cursor, now at 0, removes the whole cd span and leaves the
    // text empty.
    f.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(0, 1);
    assertEquals(0, f.length());
    var number = new TintAutoCompleteTextView(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "number").build());
    assertTrue(number.getKeyListener() instanceof NumberKeyListener);
    number.setKeyListener(DigitsKeyListener.getInstance());
    // DigitsKeyListener is itself a NumberKeyListener, so false means the view wraps the listener
    // it is given.
    assertFalse(number.getKeyListener() instanceof NumberKeyListener);
  }
}
