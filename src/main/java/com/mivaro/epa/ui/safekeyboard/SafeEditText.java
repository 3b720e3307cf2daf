package com.mivaro.epa.ui.safekeyboard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that takes its keys from the secure keyboard popup rather than the system keyboard: the
 * popup binds itself to the field, so a tap opens it and losing focus closes it.
 */
public class SafeEditText extends EditText {

    private NewSafeKeyboardPopWindow keyboardPopWindow;

    public SafeEditText(Context context) {
        super(context);
        init(context);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setShowSoftInputOnFocus(false);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        keyboardPopWindow = new NewSafeKeyboardPopWindow(context, this);
    }

    public NewSafeKeyboardPopWindow getKeyboardPopWindow() {
        return keyboardPopWindow;
    }
}
