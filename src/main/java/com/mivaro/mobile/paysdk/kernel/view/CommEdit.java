/*
 * Compound input widget that inflates a layout holding a plain EditText and a PaySafeEditText,
 * along with an optional hint icon, hint text, clear button and show icon, then styles it from the
 * CommEdit XML attributes. Only one editor is visible at a time, and the clear button is wired to
 * whichever one is visible once all attributes are applied. Character limits come from three
 * parts. A NumberKeyListener reports its input type from the shared inputType field that
 * setInputTypeMode sets. A TextWatcher keeps decimal input to a single dot. Length filters apply
 * to both editors.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PaySafeEditText;

/**
 * 通用输入控件，包括EditText，输入提示标识图，输入提示文字，清除按钮图标，显示图标
 */

public class CommEdit extends FrameLayout {

    public LinearLayout inputLayout;

    public ImageView notiImg;

    public TextView notiText;

    public EditText editText;

    public PaySafeEditText safeEditText;

    public ImageView editDelImg;

    public ImageView showImg;

    public final String digitsDecimal = "0123456789.";

    public final String digitsAlphaNum = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";

    public final String digitsNumeric = "0123456789";

    /**
     * Accepted characters for digits type 4: the decimal digits, 'x', 'X' and a space.
     */
    public final String digitsHex = "0123456789xX ";

    /**
     * -1 means setInputTypeMode has not yet set a type; the key listener then reports a
     * visible-password text type instead.
     */
    public int inputType = -1;

    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CommEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Counts non-overlapping matches by recursing on the text after each match; e.g. "1.2.3" with
     * "." finds a dot at index 1, recurses on "2.3", finds one more, then "3" has none, giving 2.
     */
    public final int countOccurrences(String src, String findStr) {//自定义方法：计算出‘源字符串’中出现‘目标字符串’的次数
        if (src.indexOf(findStr) != -1) {
            return 1 + countOccurrences(
                    src.substring(src.indexOf(findStr) + findStr.length()),
                    findStr);
        }
        return 0;
    }

    /**
     * 过滤长度
     */
    public final InputFilter[] createLengthFilters(int length) {
        // 超出最大长度的输入被截掉
        class MaxLengthFilter implements InputFilter {
            public int maxLength;

            public MaxLengthFilter(int maxLength) {
                this.maxLength = maxLength;
            }

            @Override
            public CharSequence filter(
                    CharSequence source,
                    int start,
                    int end,
                    Spanned dest,
                    int dstart,
                    int dend) {
                // keep is the room left once the replaced range dend-dstart is freed; e.g.
                // maxLength 6, dest "12345" and "789" pasted at the end give keep 6-5=1, so only
                // "7" goes in. A keep of 0 or less rejects the input with "", and null accepts the
                // source unchanged.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    return "";
                }
                if (keep >= end - start) {
                    return null;
                }
                return source.subSequence(start, keep + start);
            }
        }
        // Builds a fresh array on every call; the second filter returns null, which accepts every
        // change as is.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new MaxLengthFilter(length);
        filters[1] = new InputFilter() {
            @Override
            public CharSequence filter(
                    CharSequence source,
                    int start,
                    int end,
                    Spanned dest,
                    int dstart,
                    int dend) {
                return null;
            }
        };
        return filters;
    }

    /**
     * Runs from both constructors and fills every view field before anything else touches them. It
     * then sets default visibility, with only the plain editor shown, and finally applies the XML
     * attributes on top of those defaults.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        View mRootView = inflate(
                context,
                R.layout.pay_kernel_comm_input_edit_layout,
                this);
        inputLayout = mRootView.findViewById(R.id.paysdk_comm_input_edit_layout);
        notiImg = mRootView.findViewById(R.id.paysdk_comm_noti_img);
        notiText = mRootView.findViewById(R.id.paysdk_comm_noti_input_txt);
        editText = mRootView.findViewById(R.id.paysdk_comm_input_txt);
        safeEditText = mRootView.findViewById(R.id.paysdk_comm_safe_input_txt);
        editDelImg = mRootView.findViewById(R.id.paysdk_comm_del_input_img);
        showImg = mRootView.findViewById(R.id.paysdk_comm_show_img);
        notiImg.setVisibility(View.GONE);
        notiText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        safeEditText.setVisibility(View.GONE);
        editDelImg.setVisibility(View.GONE);
        showImg.setVisibility(View.GONE);

        // Iterating with getIndexCount and getIndex visits only the attributes actually set, so
        // unset ones keep the defaults above.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        int indexCount = typeArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typeArray.getIndex(i);
            // Any value of this attribute applies the same delete background.
            if (attr == R.styleable.CommEdit_paysdk_del_img_type) {
                editDelImg.setBackgroundResource(R.drawable.paysdk_bg_del_edit_input);
            } else if (attr == R.styleable.CommEdit_paysdk_layout_bg) {
                inputLayout.setBackgroundDrawable(typeArray.getDrawable(attr));
            } else if (attr == R.styleable.CommEdit_paysdk_noti_img) {
                notiImg.setBackgroundDrawable(typeArray.getDrawable(attr));
                notiImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_noti_txt) {
                notiText.setText(typeArray.getString(attr));
                notiText.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_hint_txt) {
                editText.setHint(typeArray.getString(attr));
                safeEditText.setHint(typeArray.getString(attr));
            } else if (attr == R.styleable.CommEdit_paysdk_sn_textColor) {
                // -1 is the getColor default used as "not set"; only a supplied color is applied,
                // and it goes to both editors.
                if (-1 != typeArray.getColor(attr, -1)) {
                    editText.setTextColor(typeArray.getColor(attr, -1));
                    safeEditText.setTextColor(typeArray.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_textHintColor) {
                if (-1 != typeArray.getColor(attr, -1)) {
                    editText.setHintTextColor(typeArray.getColor(attr, -1));
                    safeEditText.setHintTextColor(typeArray.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_text_color_type) {
                int textColorType = typeArray.getInt(attr, 1);
                // Only type 2 switches to the alternate palette; every other value leaves the
                // colors unchanged.
                if(textColorType == 2){
                    editText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    editText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                    safeEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    safeEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_maxLenth) {
                // Installs length filters on both editors, replacing any filters they already had.
                int maxlength = typeArray.getInteger(attr, 32);
                setInputMaxlenth(maxlength);
            } else if (attr == R.styleable.CommEdit_paysdk_edit_type) {
                int mEtType = typeArray.getInt(attr, 1);
                // Value 1 shows the plain editor and any other value switches to the secure one,
                // which also decides where the clear button is bound after the loop.
                if (mEtType == 1) {
                    editText.setVisibility(VISIBLE);
                    safeEditText.setVisibility(GONE);
                } else {
                    editText.setVisibility(GONE);
                    safeEditText.setVisibility(VISIBLE);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_inputType) {
                // Input type and digits attributes apply only to the plain editText, never to the
                // secure editor.
                int defultKey = typeArray.getInt(attr, 0);
                defultKey = typeArray.getInt(attr, 0);
                if (defultKey >= 0) {
                    setInputTypeMode(editText, defultKey);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_digits) {
                int defultKey = typeArray.getInt(attr, 0);
                defultKey = typeArray.getInt(attr, -1);
                // A negative value, including the -1 default, installs no digits filter.
                if (defultKey >= 0) {
                    setDigitsFilter(editText, defultKey);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_show_img) {
                showImg.setImageDrawable(typeArray.getDrawable(attr));
                showImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_text_Size) {
                // A bare number passed to setTextSize is taken in sp units.
                editText.setTextSize(typeArray.getInt(attr, 16));
                safeEditText.setTextSize(typeArray.getInt(attr, 16));
            }
        }
        // Recycled once after the loop, so the array must not be read past this point.
        typeArray.recycle();
        // Done after the loop so the clear button follows the final edit_type choice.
        if (editText.getVisibility() == VISIBLE) {
            EditTextUtils.editTextAndDelBtn(editText, editDelImg);
        } else {
            EditTextUtils.editTextAndDelBtn(safeEditText, editDelImg);
        }
    }

    public final void setDigitsFilter(EditText editText, final int digitsType) {
        // Types outside 1..4 install nothing; type 3 adds the decimal watcher on top of the key
        // listener.
        if (digitsType >= 1 && digitsType <= 4) {
            if (digitsType == 3) {
                editText.addTextChangedListener(new TextWatcher() {
                    int selectionEnd = 0;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Captured before the delete below, so the lone-dot check further down
                        // still sees the original text.
                        String tempStr = s.toString();
                        if (tempStr.length() == 0) {
                            return;
                        }
                        // The cursor is read from the editText field, not from the method's
                        // argument.
                        selectionEnd = CommEdit.this.editText.getSelectionEnd();
                        if (countOccurrences(tempStr, ".") > 1) { //计算在String中含有小数点的个数
                            // Removes the dot just typed when it sits right before the cursor,
                            // otherwise the last dot; e.g. typing "." at the end of "1.5" gives
                            // "1.5." with cursor 4, charAt(3) is '.', so index 3 is deleted back
                            // to "1.5". The delete runs this watcher again, which then finds one
                            // dot and stops.
                            int dot = selectionEnd > 0 && selectionEnd <= tempStr.length() && tempStr.charAt(selectionEnd - 1) == '.' ? selectionEnd - 1 : tempStr.lastIndexOf('.');
                            s.delete(dot, dot + 1);
                        }
                        // A lone "." becomes "0." with the cursor placed after it at index 2.
                        if (".".equals(tempStr)) {
                            CommEdit.this.editText.setText("0" + tempStr);
                            Selection.setSelection(CommEdit.this.editText.getText(), 2);
                        }
                    }
                });
            }

            // getAcceptedChars picks the character set from digitsType, and the listener accepts
            // only those characters.
            editText.setKeyListener(new NumberKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    if (digitsType == 1) {
                        return digitsNumeric.toCharArray();
                    } else if (digitsType == 2) {
                        return digitsAlphaNum.toCharArray();
                    } else if (digitsType == 3) {
                        return digitsDecimal.toCharArray();
                    } else if (digitsType == 4) {
                        return digitsHex.toCharArray();
                    } else {
                        return digitsAlphaNum.toCharArray();
                    }
                }

                @Override
                public int getInputType() {
                    // inputType is read at call time, so a later setInputTypeMode changes what
                    // this listener reports.
                    if (inputType == -1) {
                        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    }
                    return inputType;
                }

            });
        }
    }

    public ImageView getEditDelImg() {
        return editDelImg;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getNotiImg() {
        return notiImg;
    }

    public PaySafeEditText getSafeEditText() {
        return safeEditText;
    }

    public ImageView getShowImg() {
        return showImg;
    }

    /**
     * Codes 0 to 4 map to text, decimal number, password, visible password and phone. Any other
     * code keeps the previous inputType, which is still applied to the editor.
     */
    public final void setInputTypeMode(EditText editText, int type) {
        if (type == 0) {
            inputType = InputType.TYPE_CLASS_TEXT;
        } else if (type == 1) {
            inputType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (type == 2) {
            inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (type == 3) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else if (type == 4) {
            inputType = InputType.TYPE_CLASS_PHONE;
        }
        editText.setInputType(inputType);
    }

    /**
     * 防止输入，粘贴过多字符，设置最大长度
     */
    public void setInputMaxlenth(int len) {
        // Each editor gets its own filter array, and setFilters replaces whatever filters were set
        // before.
        editText.setFilters(createLengthFilters(len));
        safeEditText.setFilters(createLengthFilters(len));
    }

    /**
     * Also makes the hint text visible, since initViews hides it by default.
     */
    public void setNotiTxt(String notiStr) {
        notiText.setText(notiStr);
        notiText.setVisibility(VISIBLE);
    }
}
