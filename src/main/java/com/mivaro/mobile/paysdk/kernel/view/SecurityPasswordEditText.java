package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivaro.epa.ui.SimplePasswordEditText;

/**
 * The cashier's six-digit pay password box: the wallet's SimplePasswordEditText, whose
 * SecurityEditCompleListener it shares.
 */
public class SecurityPasswordEditText extends SimplePasswordEditText {

    /**
     * The keys go into the cashier's safe-keyboard field, which callers bind to the keyboard.
     */
    @Override
    protected EditText createSecurityEdit(Context context) {
        return new SdkSecurityEditText(context);
    }

    public SecurityPasswordEditText(Context context) {
        super(context);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
