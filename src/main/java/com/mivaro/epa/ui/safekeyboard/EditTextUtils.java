/*
 * Ties a clear button to an EditText. A click empties the field, and the button shows only while
 * the field holds text, checked again on each focus change and after each edit.
 */
package com.mivaro.epa.ui.safekeyboard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class EditTextUtils {
    // 为EditText设置一个清空按钮
    public static void editTextAndDelBtn(final EditText editText,
            final View clearButton) {
        // With no button there is nothing to wire, so the EditText gets no listeners either.
        if (null == clearButton) {
            return;
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the button even when text remains. Regaining focus shows it
                // again only if the field is non-empty.
                if (hasFocus
                        && !TextUtils.isEmpty(editText.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear done by the click handler, so
                // emptying the field hides the button. Focus is not checked here.
                if (editText.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
