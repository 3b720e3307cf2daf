/*
 * Attaches listeners to Android text fields. They group typed digits with spaces (ID card 6-8-4,
 * mobile 3-4-4, bank card in fours, or caller-chosen group sizes), drive a delete button that
 * clears the field, limit amount fields to two decimals and reformat them through
 * FunctionUtil.formatMoney on focus loss, and toggle password visibility. The grouping watchers
 * share one cycle: beforeTextChanged records the old length and empties a buffer, onTextChanged
 * copies the new text and raises a formatting flag, and afterTextChanged strips and reinserts
 * spaces, fixes the caret and writes the text back. Focus listeners replace any earlier one, so
 * with two helpers on one field only the later focus listener stays.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * Shared by every field passed to amountEditTextAndDelBtn. Its focus listener writes it; its
     * text watcher checks the field's own focus to decide whether the delete button shows.
     */
    public static boolean amountFocused;//金额输入框当前是否获取焦点

    /**
     * 身份证号按6-8-4位分组加上空格
     */
    public static void addIDCardNoTextWatcher(final EditText editText) {
        // Each call creates its own watcher, so this state is per field. buffer receives the new
        // text on every change and is emptied before the next one.
        editText.addTextChangedListener(new TextWatcher() {
            private int previousLength = 0; //edittext长度
            private boolean formatting = false; //判断是否正在编辑
            private int cursor = 0; //记录光标位置
            private int currentLength = 0; //edittext长度
            private StringBuffer buffer = new StringBuffer();
            private char[] chars;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                buffer.append(s.toString()); //添加到buffer
                // Reformats only when the length changed, the text is longer than 3 characters,
                // and this is not the nested pass caused by the watcher's own write. The first 3
                // characters are left as typed.
                if (currentLength != previousLength && currentLength > 3 && !formatting) {
                    if (currentLength < previousLength) {
                        int selectionEnd = editText.getSelectionEnd();
                        // start + before is the caret position before this deletion. If it sat
                        // just after a separator (7 or 16), the char before the new cursor is
                        // dropped too, so a backspace over a space also removes the digit before
                        // it.
                        if (start + before == 7 || start + before == 16) {
                            buffer.deleteCharAt(selectionEnd - 1);
                        }
                    }
                    // Leaving formatting true tells afterTextChanged to rebuild; the early return
                    // keeps the reset below from running.
                    formatting = true;
                    return;
                }
                // This is also reached in the nested pass started by setTextKeepState, where
                // formatting is still true from the outer pass. Resetting it here makes the nested
                // afterTextChanged skip, which ends the recursion.
                formatting = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    cursor = editText.getSelectionEnd();
                    // i advances only when no character was removed, so runs of several spaces are
                    // all dropped.
                    for (int i = 0; i < buffer.length(); ) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    // Inserting while iterating shifts later characters, so index 15 is counted
                    // after the first space. The 18 characters "123456789012345678" become "123456
                    // 78901234 5678", 20 in all.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 6 || i == 15) {
                            buffer.insert(i, ' ');
                        }
                    }
                    // Typing the 7th character leaves the caret at 7 in "1234567", which is
                    // rebuilt as "123456 7". Moving the caret to 8 keeps it after the typed digit;
                    // 16 is the same case for the second space.
                    if (currentLength > previousLength) {
                        if (cursor == 7 || cursor == 16) {
                            cursor++;
                        }
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String result = buffer.toString();
                    // The rebuilt text can be shorter than the old caret position, for example
                    // after the extra character was dropped on deletion, so the caret is clamped
                    // to 0..length.
                    if (cursor > result.length()) {
                        cursor = result.length();
                    } else if (cursor < 0) {
                        cursor = 0;
                    }
                    // setTextKeepState fires this watcher again before it returns. Only afterwards
                    // is the caret placed on the new text and the flag cleared.
                    editText.setTextKeepState(result);
                    Selection.setSelection(editText.getText(), cursor);
                    formatting = false;
                }
            }
        });
    }

    /**
     * 手机号按3-4-4位分组加上空格
     */
    public static void addMobileTextWatcher(final EditText editText) {
        // Works from length alone, with no buffer, and looks only at the last character. It does
        // not regroup edits made in the middle of the text.
        editText.addTextChangedListener(new TextWatcher() {
            private int previousLength = 0; //edittext长度
            private int currentLength = 0; //edittext长度

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editText.getText().toString();
                int length = s.length();
                currentLength = length;
                // Growing to 4 or 9 puts a space before the last character: "1234" becomes "123
                // 4", and "123 45678" becomes "123 4567 8". The nested change from setText sees
                // length 5 or 10, matches neither value and stops.
                if (length > previousLength) {
                    if (length == 4 || length == 9) {
                        editText.setText(new StringBuffer(s).insert(currentLength - 1, " ").toString());
                        editText.setSelection(editText.getText().length());
                    }
                } else if (s.endsWith(" ")) {
                    editText.setText(new StringBuffer(s).delete(currentLength - 1, currentLength).toString());
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    /**
     * 加上删除按钮的清除功能
     */
    public static void autoComTextAndDelBtn(final AutoCompleteTextView autoComTextView, final View mDeleteBtn) {
        // Nothing is attached when mDeleteBtn is null. The focus listener shows the button only
        // when the field is focused and has text. The text watcher shows it whenever there is
        // text, focused or not.
        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoComTextView.setText("");
                }
            });
            autoComTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(autoComTextView.getText().toString())) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            });

            autoComTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (autoComTextView.getText().toString().length() > 0) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * 加上删除按钮的清除功能
     */
    public static void editTextAndDelBtn(final EditText editText, final View mDeleteBtn) {
        // Same wiring as autoComTextAndDelBtn, for an EditText. Clearing through the button fires
        // the watcher, which then hides the button.
        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (editText.getText().toString().length() > 0) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * 金额输入框加上删除按钮的清除功能，限制两位小数，失去焦点时格式化金额，参见{@link EditTextUtils#editTextAndDelBtn(EditText, View)}
     */
    public static void amountEditTextAndDelBtn(final EditText editText, final View mDeleteBtn) {
        // Nothing is attached when mDeleteBtn is null, including the two-decimal limit.
        if (mDeleteBtn != null) {
            // These are the filters present at install time. Focus gain restores this array after
            // a focus loss has swapped it for a length cap.
            final InputFilter[] filters = editText.getFilters();
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");

                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The text watcher, which runs on the setText below, checks the field's own
                    // focus, already lost here, and keeps the button hidden.
                    amountFocused = hasFocus;
                    if (hasFocus) {
                        editText.setFilters(filters);
                    }
                    if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                        if (!hasFocus) {
                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                String t = editText.getText().toString().trim();
                                // A lone "." is left as it is on focus loss, and no formatting is
                                // applied.
                                if (".".equals(t)) {
                                    return;
                                }
                                double dVal = 0;
                                try {
                                    // Text that Double.valueOf rejects keeps dVal at 0, so the
                                    // field is replaced by formatMoney(0)'s output. Forms such as
                                    // "1e3" parse successfully.
                                    dVal = Double.valueOf(t);
                                } catch (NumberFormatException e) {
                                }
                                String ft = FunctionUtil.formatMoney(dVal);
                                if (ft != null) {
                                    // Replaces every input filter on the field with a length cap
                                    // equal to the formatted text; the original filters come back
                                    // when focus returns.
                                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ft.length())});
                                }
                                // This write runs the text watcher below, so the two-decimal cut
                                // also applies to the formatted text.
                                editText.setText(ft);
                            }
                        }

                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int len = editable.toString().length();
                    // Keyed on this field's own focus.
                    if (editText.hasFocus() && len > 0) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                    //保留两位小数点
                    String s = editable.toString();
                    // A lone "." is cleared. Otherwise, anything past two digits after the first
                    // dot is cut. For "12.345", the dot is at 2 and the length is 6; since 5 > 4,
                    // it becomes "12.34". The nested pass from setText sees 4 > 4 as false and
                    // stops.
                    if (s.contains(".")) {
                        if (".".equals(s)) {
                            editText.setText("");
                            editText.setSelection(0);
                        } else {
                            int index = s.indexOf(".");
                            int lens = s.length();
                            if (lens - 1 > index + 2) {
                                s = s.substring(0, index + 3);
                                editText.setText(s);
                                editText.setSelection(s.length());
                            }
                        }

                    }


                }
            });
        }

    }


    /**
     * 银行卡号每四位加上空格，并加上删除按钮的清除功能
     */
    public static void bankCardNumAddSpace(final EditText editText, final Button mDeleteBtn) {

        // Only the button listeners depend on mDeleteBtn. The grouping watcher below is attached
        // either way and checks for null itself.
        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                        mDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            private int previousLength = 0; //edittext长度
            private int currentLength = 0; //edittext长度
            private boolean formatting = false; //判断是否正在编辑
            private int cursor = 0; //记录光标位置
            private char[] chars;
            private StringBuffer buffer = new StringBuffer();

            /**
             * 此方法在具体实现类改变Editettext之前调用
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }

            }

            /**
             * 随Editettext的文本改变而调用
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Button visibility follows the text on every change, including the watcher's own
                // rewrite, with no focus check.
                if (mDeleteBtn != null) {
                    if (TextUtils.isEmpty(s)) {
                        mDeleteBtn.setVisibility(View.GONE);

                    } else {
                        mDeleteBtn.setVisibility(View.VISIBLE);
                    }
                }

                currentLength = s.length();
                buffer.append(s.toString()); //添加到buffer
                if (currentLength != previousLength && currentLength > 3 && !formatting) {
                    if (currentLength < previousLength) {
                        int selectionEnd = editText.getSelectionEnd();
                        // After a deletion, a caret at 4, 9, 14… means the character before it in
                        // the buffer is removed as well. Backspacing the space in "1234 5678"
                        // leaves the caret at 4 and also removes the "4", giving "1235 678".
                        if ((selectionEnd + 1) % 5 == 0) {
                            buffer.deleteCharAt(selectionEnd - 1);
                        }
                    }
                    formatting = true;
                    return;
                }
                formatting = false;
            }

            /**
             * 在实现类改变输入框中的内容后调用
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    cursor = editText.getSelectionEnd();
                    for (int i = 0; i < buffer.length(); ) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    // A space goes wherever (i + 1) % 5 == 0, that is at indices 4, 9 and 14.
                    // Because the buffer grows as spaces go in, every group stays at 4 digits:
                    // "123456789012" becomes "1234 5678 9012".
                    for (int i = 0; i < buffer.length(); i++) {
                        if ((i + 1) % 5 == 0) {
                            buffer.insert(i, ' ');
                        }
                    }
                    if (currentLength > previousLength) {
                        // (cursor + 1) % 5 == 1 means the caret is at a multiple of 5. Typing the
                        // 5th digit leaves "12345" with the caret at 5; it is rebuilt as "1234 5",
                        // so the caret moves to 6.
                        if ((cursor + 1) % 5 == 1) {
                            cursor = cursor + 1;
                        }
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String result = buffer.toString();
                    if (cursor < 0) {
                        cursor = 0;
                    } else if (cursor > result.length()) {
                        cursor = result.length();
                    }
                    // Unlike the ID card watcher, this uses setText. The nested pass it starts
                    // resets formatting and refreshes the button.
                    editText.setText(result);
                    Selection.setSelection(editText.getText(), cursor);
                    formatting = false;
                }
            }

        });


    }

    /**
     * Groups of 3, then 4, with 4 repeating because sumGroups reuses the last size: "12345678901"
     * is shown as "123 4567 8901".
     */
    public static void setEditTextAddSpaceForMobile(EditText editText) {
        setEditTextAddSpace(editText, 3, 4);
    }

    /**
     * A single group size of 4, repeated: "12345678" becomes "1234 5678".
     */
    public static void setEditTextAddSpace(EditText editText) {
        setEditTextAddSpace(editText, 4);
    }

    /**
     * 按group给出的每组位数给editText的输入框加上空格，超出的部分按最后一组的位数分组
     */
    public static void setEditTextAddSpace(final EditText editText, final int... group) {
        // group needs at least one element, because sumGroups reads group[group.length - 1] once n
        // passes its length.
        editText.addTextChangedListener(new TextWatcher() {
            private int previousLength = 0; //edittext长度
            private int currentLength = 0; //edittext长度
            private int maxIndex = 7;//光标校正时最多检查6个分组
            private boolean formatting = false; //判断是否正在编辑
            private int cursor = 0; //记录光标位置
            private char[] chars;
            private StringBuffer buffer = new StringBuffer();
            // Counts the spaces inserted so far during one rebuild. It shifts each later separator
            // index by the separators already placed.
            private int sp = 0;

            // Returns the digit count covered by the first n groups, with sizes past the array
            // repeating the last one. For (3, 4), n = 1..4 gives 3, 7, 11, 15.
            private int sumGroups(int n) {
                int sum = 0;
                if (n > group.length) {
                    for (int i = 0; i < group.length; i++) {
                        sum += group[i];
                    }
                    int r = group[group.length - 1];
                    for (int i = group.length; i < n; i++) {
                        sum += r;
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        sum += group[i];
                    }
                }
                return sum;
            }

            /**
             * 此方法在具体实现类改变Editettext之前调用
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            /**
             * 随Editettext的文本改变而调用
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                buffer.append(s.toString()); //添加到buffer
                if (currentLength != previousLength && currentLength > 3 && !formatting) {
                    cursor = editText.getSelectionEnd();
                    // On a deletion with the caret not at 0, a caret at sumGroups(i) + i - 1 for
                    // one of the first six groups removes the buffer character before it as well.
                    // So backspacing a separator also drops the digit before it. afterTextChanged
                    // reads cursor afresh, so the decrement here does not carry over.
                    if (cursor != 0 && currentLength < previousLength) {
                        int selectionEnd = editText.getSelectionEnd();
                        for (int i = 1; i < maxIndex; i++) {
                            if (cursor < previousLength) {
                                if (cursor == sumGroups(i) + i - 1) {
                                    buffer.deleteCharAt(selectionEnd - 1);
                                    cursor--;
                                }
                            } else if (cursor == sumGroups(i) + i) {
                                buffer.deleteCharAt(selectionEnd - 1);
                                cursor--;
                            }
                        }
                    }
                    formatting = true;
                    return;
                }
                formatting = false;
            }

            /**
             * 在实现类改变输入框中的内容后调用
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    cursor = editText.getSelectionEnd();
                    for (int i = 0; i < buffer.length(); ) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    //空格个数
                    sp = 0;
                    // A space goes where i equals the digits of the first sp + 1 groups plus the
                    // sp spaces already placed. For (3, 4), "12345678901" gets spaces at 3 and 8,
                    // giving "123 4567 8901".
                    for (int i = 0; i < buffer.length(); i++) {
                        int sumIndex = sumGroups(sp + 1);
                        if (i == sumIndex + sp) {
                            buffer.insert(i, ' ');
                            sp++;
                        }
                    }
                    // After typing, a caret at sumGroups(i) + i now has a new separator before it
                    // and moves right. For (3, 4), typing the 4th digit leaves the caret at 4 in
                    // "1234", which is shown as "123 4", so the caret moves to 5.
                    if (currentLength > previousLength) {
                        //输入了一个数字
                        for (int i = 1; i < maxIndex; i++) {
                            int sumIndex = sumGroups(i);
                            if (cursor == i + sumIndex) {
                                cursor++;
                            }
                        }
                    } else {
                        //删除了一个数字
                        for (int i = 1; i < maxIndex; i++) {
                            int sumIndex = sumGroups(i);
                            if (cursor == i + sumIndex - 1) {
                                cursor--;
                            }
                        }
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String result = buffer.toString();
                    if (cursor < 0) {
                        cursor = 0;
                    } else if (cursor > result.length()) {
                        cursor = result.length();
                    }
                    editText.setText(result);
                    Selection.setSelection(editText.getText(), cursor);
                    formatting = false;
                }
            }

        });
    }

    /**
     * 把edittext设置为显示，还是隐藏的
     * transformation为true，是显示的，为false，是隐藏的
     */
    public static void setTransformationMethod(EditText ett, boolean transformation) {
        // The text is saved, set again after the switch, and the caret is put at its end. That
        // setText also runs any text watchers attached to the field.
        String temp = ett.getText().toString();

        if (transformation) {
            ett.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            ett.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        ett.setText(temp);
        if (!TextUtils.isEmpty(temp)) {
            ett.setSelection(temp.length());

        }
    }

    /**
     * Unlike amountEditTextAndDelBtn, a lone "." is kept, no delete button is involved, and the
     * input filters are never touched.
     */
    public static void twoDecimalPlacesLimit(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //保留两位小数点
                String s = editable.toString();
                if (s.contains(".")) {
                    int index = s.indexOf(".");
                    int lens = s.length();
                    // For "1.2345", the dot is at 1 and the length is 6; since 5 > 3, it becomes
                    // "1.23". The nested pass from setText makes no further cut.
                    if (lens - 1 > index + 2) {
                        //最多输入两位小数
                        s = s.substring(0, index + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
            }
        });
        // Replaces any earlier focus listener on the field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        String t = editText.getText().toString().trim();
                        double d;
                        try {
                            // On focus loss, text that Double.valueOf cannot parse is left
                            // unchanged. A parsed value is replaced by FunctionUtil.formatMoney's
                            // output, with the caret at the end.
                            d = Double.valueOf(t);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        String ft = FunctionUtil.formatMoney(d);
                        editText.setText(ft);
                        editText.setSelection(editText.getText().length());

                    }

                }

            }
        });
    }
}
