package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;

/**
 * Input helpers of the cashier's forms: a clear button bound to a field, length limits, and the
 * grouped layouts of card numbers (groups of four), phone numbers (3-4-4) and ID numbers.
 */
public class EditTextUtils {

    /**
     * The clear button empties the field and shows only while the field has text.
     */
    public static void editTextAndDelBtn(final EditText editText, final View clearButton) {
        com.mivaro.epa.ui.safekeyboard.EditTextUtils.editTextAndDelBtn(editText, clearButton);
    }

    public static void editDefaultTextAndDelBtn(EditText editText, View clearButton, NewPaySafeKeyboardPopWindow keyboard) {
        editTextAndDelBtn(editText, clearButton);
    }

    public static void editDefaultTextPhone(EditText editText, View clearButton, NewPaySafeKeyboardPopWindow keyboard, int maxLength) {
        editTextPhone(editText, clearButton, maxLength);
    }

    public static void editSmsCode(EditText editText, View clearButton, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editTextAndDelBtn(editText, clearButton);
    }

    /**
     * Card number in groups of four separated by spaces, at most maxLength characters in all.
     */
    public static void editTextCard(EditText editText, View clearButton, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editTextAndDelBtn(editText, clearButton);
        setEditTextAddSpace(editText, 4);
    }

    /**
     * Phone number as 3-4-4 with spaces, at most maxLength characters in all.
     */
    public static void editTextPhone(final EditText editText, View clearButton, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editTextAndDelBtn(editText, clearButton);
        editText.addTextChangedListener(new GroupingWatcher(editText, new int[]{3, 4, 4}));
    }

    /**
     * ID number: digits and X only, at most maxLength characters.
     */
    public static void addIDCardNoWatcher(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isDigit(c) || c == 'x' || c == 'X' || c == ' ') {
                        sb.append(c == 'x' ? 'X' : c);
                    }
                }
                return sb.length() == end - start && sb.toString().equals(source.subSequence(start, end).toString()) ? null : sb;
            }
        }});
    }

    /**
     * Spaces after every group of the given size.
     */
    public static void setEditTextAddSpace(EditText editText, int groupSize) {
        editText.addTextChangedListener(new GroupingWatcher(editText, new int[]{groupSize}));
    }

    public static void setTransformationMethod(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /**
     * Keeps the text grouped: groups takes the sizes in turn, the last repeating.
     */
    static final class GroupingWatcher implements TextWatcher {
        private final EditText editText;
        private final int[] groups;
        private boolean updating;

        GroupingWatcher(EditText editText, int[] groups) {
            this.editText = editText;
            this.groups = groups;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            String raw = s.toString().replace(" ", "");
            StringBuilder out = new StringBuilder();
            int g = 0;
            int inGroup = 0;
            for (int i = 0; i < raw.length(); i++) {
                int size = groups[Math.min(g, groups.length - 1)];
                if (inGroup == size) {
                    out.append(' ');
                    g++;
                    inGroup = 0;
                }
                out.append(raw.charAt(i));
                inGroup++;
            }
            if (!out.toString().equals(s.toString())) {
                updating = true;
                s.replace(0, s.length(), out);
                updating = false;
                editText.setSelection(s.length());
            }
        }
    }
}
