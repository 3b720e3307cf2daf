package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Sets the cashier's texts: an empty text hides its view; a text with markup is shown styled.
 */
public class TextViewUtils {

    public static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (text.contains("<") && text.contains(">")) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(text);
        }
    }
}
