/*
 * Formats an EditText as the user types, inserting spaces after fixed digit counts: 6-8-4 for an
 * ID card and 3-4-4 for a bank card. Each call attaches a new TextWatcher whose fields carry state
 * between its three callbacks. beforeTextChanged records the old length and empties the buffer,
 * onTextChanged copies in the new text and decides whether to format, and afterTextChanged strips
 * the spaces, reinserts them, writes the text back and places the caret. Writing the text back
 * fires the watcher again, and that nested pass must do nothing.
 */
package com.mivaro.mobile.epa.primaryrealname.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextFormatUtil {

    public static void addIdCardFormatter(final EditText editText) {
        //6-8-4    都已空格隔开
        editText.addTextChangedListener(new TextWatcher() {
            public int beforeLength = 0;
            public int afterLength = 0;
            public boolean formatting = false; //判断是否处理空格
            public char buff[];
            // Holds the caret position from the last formatting pass; onTextChanged reads it on
            // the next edit to tell whether the caret sat just after a space.
            public int cursor = 0;//表示光标移动的位置
            public StringBuffer buffer = new StringBuffer(); //缓存输入的内容

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s.length();
                buffer.append(s.toString());
                // Formats only when the length changed, there are at least four characters, and
                // this is not the nested call caused by writing the text back.
                if (afterLength != beforeLength && afterLength > 3 && !formatting) {
                    if (afterLength < beforeLength) { //如果是删除空格所在位置
                        //定义删除位置
                        int pos = editText.getSelectionEnd() - 1;
                        // cursor 7 or 16 means the caret sat just after the first or second space.
                        // On "123456 78" with cursor 7, backspacing the space leaves "12345678"
                        // with the caret at 6, so buffer[5] ('6') is removed too and the
                        // reformatted text is "123457 8".
                        if (cursor == 7) {
                            buffer.deleteCharAt(pos);
                        } else if (cursor == 16) {
                            buffer.deleteCharAt(pos);
                        }
                    }
                    formatting = true;
                } else {
                    // During the nested call from setTextKeepState this branch resets formatting,
                    // so the nested afterTextChanged skips formatting and the change does not
                    // repeat.
                    formatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Emptied here so buffer holds only the text onTextChanged is about to copy in.
                beforeLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //添加空格
                if (formatting) {
                    cursor = editText.getSelectionEnd();
                    //去空格
                    int i = 0;
                    // The continue skips i++ because deleting a space shifts the next character
                    // into index i.
                    while (i < buffer.length()) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }

                    //添加空格
                    for (int j = 0; j < buffer.length(); j++) {
                        // Index 15 is tested after the first insert has shifted the text, so 18
                        // digits "123456789012345678" become "123456 78901234 5678". A space goes
                        // in only when more characters follow, so six digits get no trailing
                        // space.
                        if (j == 6 || j == 15) {
                            buffer.insert(j, ' ');
                        }
                    }

                    if (afterLength > beforeLength) {
                        // Typing the seventh digit leaves the caret at 7; the text becomes "123456
                        // 7", so the caret moves to 8 to stay after the new digit.
                        if (cursor == 7 || cursor == 16) {
                            cursor = cursor + 1;
                        }
                    }
                    buff = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), buff, 0);
                    String str = buffer.toString();

                    // Keeps the caret within the new text, since setSelection needs a position
                    // from 0 to the text length.
                    if (cursor > str.length()) {
                        cursor = str.length();
                    } else if (cursor < 0) {
                        cursor = 0;
                    }
                    //因为setText会导致重新走到这个方法里面,设置完成后才重置标志防止无限递归
                    editText.setTextKeepState(str);
                    Selection.setSelection(editText.getText(), cursor);
                    formatting = false;
                }
            }
        });
    }

    public static void addBankCardFormatter(final EditText editText) {
        //3-4-4    都已空格隔开
        editText.addTextChangedListener(new TextWatcher() {
            public int beforeLength = 0;
            public int afterLength = 0;
            public boolean formatting = false; //判断是否处理空格
            public char buff[];
            public int cursor = 0;//表示光标移动的位置
            public StringBuffer buffer = new StringBuffer(); //缓存输入的内容

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s.length();
                buffer.append(s.toString());
                if (afterLength != beforeLength && afterLength > 3 && !formatting) {
                    if (afterLength < beforeLength) { //如果是删除空格所在位置
                        //定义删除位置
                        int pos = editText.getSelectionEnd() - 1;
                        // 4 and 9 are the caret positions just after the first and second space in
                        // 3-4-4 text; the deletion works as in the ID-card formatter.
                        if (cursor == 4) {
                            buffer.deleteCharAt(pos);
                        } else if (cursor == 9) {
                            buffer.deleteCharAt(pos);
                        }
                    }
                    formatting = true;
                } else {
                    formatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //添加空格
                if (formatting) {
                    cursor = editText.getSelectionEnd();
                    //去空格
                    int i = 0;
                    while (i < buffer.length()) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }

                    //添加空格
                    for (int j = 0; j < buffer.length(); j++) {
                        // Eleven digits "12345678901" become "123 4567 8901"; digits beyond the
                        // second group run on with no further spaces.
                        if (j == 3 || j == 8) {
                            buffer.insert(j, ' ');
                        }
                    }

                    if (afterLength > beforeLength) {
                        // Typing the fourth digit turns "1234" into "123 4", so the caret moves
                        // from 4 to 5, after the new digit.
                        if (cursor == 4) {
                            cursor = cursor + 1;
                        } else if (cursor == 9) {
                            cursor = cursor + 1;
                        }
                    }
                    buff = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), buff, 0);
                    String str = buffer.toString();

                    if (cursor > str.length()) {
                        cursor = str.length();
                    } else if (cursor < 0) {
                        cursor = 0;
                    }
                    //因为setText会导致重新走到这个方法里面,设置完成后才重置标志防止无限递归
                    editText.setText(str);
                    Selection.setSelection(editText.getText(), cursor);
                    formatting = false;
                }
            }
        });
    }
}
