package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.epa.ui.SimplePasswordEditText;

/**
 * The cashier's six-digit pay password box: the wallet's SimplePasswordEditText, whose
 * SecurityEditCompleListener it shares.
 */
public class SecurityPasswordEditText extends SimplePasswordEditText {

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
