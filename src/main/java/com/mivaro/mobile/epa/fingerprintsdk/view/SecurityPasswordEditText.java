package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The six-digit password entry of the fingerprint module's simple password sheet: the password sheets'
 * entry, told onComplete once all digits are in.
 */
public class SecurityPasswordEditText extends com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText {

    public interface SecurityEditCompleListener {
        void onComplete(String str);
    }

    public SecurityPasswordEditText(Context context) {
        super(context);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSecurityEditCompleListener(final SecurityEditCompleListener listener) {
        setSecurityEditCompleListener(listener == null ? null : new SecurityEditCompleteListener() {
            @Override
            public void onNumCompleted(String num) {
                listener.onComplete(num);
            }
        });
    }

    /** Removes the last digit (the safe keyboard's delete key). */
    public void deleteLast() {
        delTextValue();
    }

    /** Empties the entry, for a new try. */
    public void clearPassword() {
        clearSecurityEdit();
    }
}
