/*
 * Attaches listeners to EditText fields for two input styles. bindClearButton ties a clear
 * button's visibility to focus and content and limits typed amounts to two decimal places. On
 * focus loss it rewrites the text as a two-decimal amount through MoneyUtils, and it restores the
 * filters saved at binding time on each focus gain. bindBankCardFormat rebuilds the text with
 * spaces after the sixth and fourteenth digits and keeps the cursor in place, using state that its
 * watcher's three callbacks share.
 */
package com.mivaro.epa_plugin.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * EditText辅助类
 */

public class EditTextHelper {

    public static int textLimit;
    /**
     * Written by every focus listener that bindClearButton installs, so it holds the focus state
     * of whichever bound field changed focus last.
     */
    public static boolean focused;

    /**
     * 设置清除按钮
     * @param editText 编辑框
     * @param clearButton 清除按钮
     */
    public static void bindClearButton(final EditText editText, final View clearButton) {
        // Without a clear button nothing is bound, and that includes the decimal limit and the
        // formatting below.
        if (clearButton == null) {
            return;
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Captured once at binding time so that later filter changes can be undone.
        final InputFilter[] originalFilters = editText.getFilters();
        // This replaces any focus listener the field already had, since a View holds only one.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                if (hasFocus) {
                    editText.setFilters(originalFilters);
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);

                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            String str = editText.getText().toString().trim();
                            // A lone dot is left as it is and its length filter is not changed.
                            if (".".equals(str)) {
                                return;
                            }

                            // Text that does not parse, such as "1.2.3", becomes 0 and is shown as
                            // "0.00".
                            double d = 0;
                            try {
                                d = Double.valueOf(str);
                            } catch (NumberFormatException e) {	/* ignore */	}

                            str = MoneyUtils.formatTwoDecimals(d);
                            if (str != null) {
                                // The max length is set to the formatted length, e.g. "12.5"
                                // becomes "12.50" with a limit of 5. This replaces any earlier
                                // filters until the field is focused again, when they are restored.
                                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                                        str.length()) });
                            }
                            // setText here fires the text watcher below, which leaves two-decimal
                            // text unchanged.
                            editText.setText(str);
                        }
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has focus and holds text.
                if (editText.hasFocus() && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Keeps at most two digits after the first dot. Example: "3.145" has its dot at 1
                // and length 5, so 4 > 3 cuts it to substring(0, 4) = "3.14" and puts the cursor
                // at the end.
                String temp = s.toString();
                if (temp.contains(".")) {
                    int dot_index = temp.indexOf(".");
                    // A bare "." is cleared, so an amount cannot start with a dot.
                    if (".".equals(temp)) {
                        editText.setText("");
                        editText.setSelection(0);
                    } else {
                        if (temp.length() - 1 > dot_index + 2) {
                            temp = temp.substring(0, dot_index + 3);
                            // setText calls afterTextChanged again, and the shortened text no
                            // longer has more than two decimals, so the nested call changes
                            // nothing.
                            editText.setText(temp);
                            editText.setSelection(temp.length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 银行卡显示格式处理
     * @param editText
     */
    public static void bindBankCardFormat(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            // State shared across one edit: beforeTextChanged records the old length and clears
            // buffer, onTextChanged copies the new text into buffer and decides whether to
            // reformat, and afterTextChanged rebuilds the text from buffer.
            int beforeTextLength = 0;
            int onTextLength = 0;
            // isChanged is still true when setTextKeepState fires the nested callbacks. The nested
            // onTextChanged therefore only resets it and returns, and the nested afterTextChanged
            // does nothing.
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // No reformat happens when the length is unchanged, when the text has 3 or fewer
                // characters, or on the nested call caused by this watcher's own setTextKeepState.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                // 删除时光标位于空格后，连同删除空格前的字符
                if (onTextLength < beforeTextLength) {
                    int selectionEnd = editText.getSelectionEnd();
                    // After deleting a space the cursor sits at 6 or 15, where the spaces were,
                    // so the character before the space is removed as well.
                    if (selectionEnd == 6 || selectionEnd == 15) {
                        buffer.deleteCharAt(selectionEnd - 1);
                    }
                }
                isChanged = true;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is read before the rebuild, so it is the position in the
                    // text as typed.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so spaces that were typed or pasted do not
                    // shift the groups.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt (index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    while (index < buffer.length()) {
                        // Indexes are checked after earlier inserts, and a space is added only
                        // when a digit follows it. Example: "12345678901234567" becomes "123456
                        // 78901234 567".
                        if ((index == 6 || index == 15)) {
                            buffer.insert (index, ' ');
                        }
                        index++;
                    }

                    // When typing leaves the cursor at 7 or 16, just after a newly inserted space,
                    // it moves one place further so it stays after the digit just typed.
                    if ((onTextLength > beforeTextLength)
                            && (location == 7 || location == 16)) {
                        location++;
                    }

                    tempChar = new char[buffer.length ()];

                    buffer.getChars(0, buffer.length (), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped because the rebuilt text can be shorter than the saved cursor
                    // position.
                    if (location > str.length ()) {
                        location = str.length ();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setTextKeepState tries to keep the old cursor, so the computed location is
                    // applied right after it.
                    editText.setTextKeepState(str);
                    Editable text = editText.getText();
                    Selection.setSelection(text, location);
                    isChanged = false;
                }
            }
        });
    }

}
