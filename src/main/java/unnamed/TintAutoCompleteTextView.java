/*
 * Multi-value autocomplete text view that adds tint support for its background and compound
 * drawables and passes key listeners and input connections through an emoji helper. The
 * constructor reads the popup background attribute, then builds the three helpers in order.
 * Overrides that can run from the superclass constructor check the helpers for null, because the
 * fields are still unset at that point. Drawable, background and text appearance setters forward
 * to the helpers so tints are reapplied after each change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import com.vellenix.laucher.R;

public final class TintAutoCompleteTextView extends MultiAutoCompleteTextView implements TintableView {


    /**
     * This array has a single entry, so index 0 in the constructor refers to popupBackground.
     */
    public static final int[] ATTRS = {android.R.attr.popupBackground};
    public final BackgroundTintHelper backgroundHelper;
    public final CompoundTintHelper compoundHelper;
    public final EmojiEditHelper emojiHelper;

    public TintAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.autoCompleteTextViewStyle);
        ContextTint.check(context);

        ThemeCheck.verifyTheme(this, getContext());

        StyledAttributes attributes = StyledAttributes.obtain(getContext(), attrs, ATTRS, R.attr.autoCompleteTextViewStyle);

        // The drop-down background is replaced only when the attribute has a value, either from
        // the layout or from the default style.
        if (attributes.typedArray.hasValue(0)) {
            setDropDownBackgroundDrawable(attributes.getDrawable(0));
        }

        // The styled attributes are recycled as soon as the popup background has been read, before
        // the helpers read their own attributes.
        attributes.recycle();

        backgroundHelper = new BackgroundTintHelper(this);
        backgroundHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);

        compoundHelper = new CompoundTintHelper(this);
        compoundHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        // Tints are applied here because compound drawables set during the superclass constructor
        // were skipped while compoundHelper was still null.
        compoundHelper.applyTints();


        emojiHelper = new EmojiEditHelper(this, 3);
        emojiHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);

        KeyListener keyListener = getKeyListener();

        // Numeric key listeners are left unwrapped, and the constructor stops here.
        if (keyListener instanceof NumberKeyListener) {
            return;
        }

        boolean focusable = isFocusable();
        boolean clickable = isClickable();
        boolean longClickable = isLongClickable();
        int inputType = getInputType();

        // When the helper returns the same listener, nothing is replaced and the captured
        // properties need no restoring.
        KeyListener listener = emojiHelper.wrapKeyListener(keyListener);

        // replacing the key listener resets these properties, so restore them
        if (listener != keyListener) {
            // super is called so this class's own setKeyListener override does not wrap the
            // listener a second time.
            super.setKeyListener(listener);
            setRawInputType(inputType);
            setFocusable(focusable);
            setClickable(clickable);
            setLongClickable(longClickable);
        }

    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        // Tints are reapplied on every drawable state change so state-dependent colours follow
        // pressed, focused and similar states.
        if (backgroundHelper != null) {
            backgroundHelper.applyTint();
        }

        if (compoundHelper != null) {
            compoundHelper.applyTints();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundHelper != null ? backgroundHelper.getTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundHelper != null ? backgroundHelper.getTintMode() : null;
    }

    /**
     * Unlike the background getters, these do not check for null, so they rely on construction
     * having finished.
     */
    public ColorStateList getSupportCompoundDrawablesTintList() {
        return compoundHelper.getTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return compoundHelper.getTintMode();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection conn = super.onCreateInputConnection(info);
        // The hint is applied to the plain connection first, and the emoji-wrapped connection is
        // what the input method receives.
        HintHelper.applyHint(info, conn, this);
        return emojiHelper.wrapInputConnection(conn, info);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);

        if (backgroundHelper != null) {
            // The helper is notified only after the superclass has installed the new drawable.
            backgroundHelper.onBackgroundDrawableSet();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);

        if (backgroundHelper != null) {
            // The resource id is passed on after the superclass has set the background.
            backgroundHelper.onBackgroundResourceSet(resId);
        }
    }

    @Override
    public final void setCompoundDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawables(start, top, end, bottom);

        if (compoundHelper != null) {
            compoundHelper.applyTints();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);

        if (compoundHelper != null) {
            compoundHelper.applyTints();
        }
    }

    @Override
    public void setDropDownBackgroundResource(int resId) {
        // The resource is resolved with the context's theme and routed through
        // setDropDownBackgroundDrawable.
        setDropDownBackgroundDrawable(getContext().getDrawable(resId));
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        emojiHelper.setEnabled(enabled);
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        // Every listener set later goes through wrapKeyListener, including numeric ones that the
        // constructor leaves unwrapped.
        super.setKeyListener(emojiHelper.wrapKeyListener(listener));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundHelper != null) {
            backgroundHelper.setTintList(tint);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundHelper != null) {
            backgroundHelper.setTintMode(tintMode);
        }
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        // Setting the list or the mode alone changes no drawable; applyTints pushes the new value
        // to them.
        compoundHelper.setTintList(tint);
        compoundHelper.applyTints();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        compoundHelper.setTintMode(tintMode);
        compoundHelper.applyTints();
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);

        if (compoundHelper != null) {
            // The helper receives the same context and resource id after the superclass has
            // applied the appearance.
            compoundHelper.onTextAppearanceSet(context, resId);
        }
    }
}
