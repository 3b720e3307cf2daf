package com.facebook.react.views.text;

import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/*
 * Stand-in for React Native's TextInlineImageSpan (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). An image inside text.
 */
public abstract class TextInlineImageSpan extends ReplacementSpan {

    /**
     * Tells each inline image span of the text which view shows it.
     */
    public static void possiblyUpdateInlineImageSpans(Spannable spannable, TextView view) {
        TextInlineImageSpan[] spans = spannable.getSpans(0, spannable.length(), TextInlineImageSpan.class);
        for (TextInlineImageSpan span : spans) {
            span.onAttachedToWindow();
            span.setTextView(view);
        }
    }

    public void onAttachedToWindow() {
    }

    public void setTextView(TextView textView) {
    }
}
