/*
 * Compound input field that inflates a layout holding a plain EditText and a SafeEditText, only
 * one of them shown, plus an optional prefix icon and text, a clear button and a show button.
 * initView reads the CommEdit XML attributes one by one. They style both fields, choose which
 * field is visible and set length, input-type and character rules. It then binds the clear button
 * to whichever field ended up visible. setInputTypeCode stores a type that the key listener from
 * setDigits reads back, and the decimal watcher reaches this view's field through the static
 * accessors.
 */
package com.mivaro.epa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.mivaro.epa.ui.safekeyboard.DeviceInfoUtil;
import com.mivaro.epa.ui.safekeyboard.EditTextUtils;
import com.mivaro.epa.ui.safekeyboard.SafeEditText;

public class CommEditNew extends FrameLayout {
    //左边提醒标签
    public ImageView notiImg;
    public TextView notiTxt;
    public ImageView delImg;
    //输入框
    public EditText editText;
    public SafeEditText safeEditText;
    //右边明文查看按钮
    public ImageView showImg;
    public LinearLayout layout;//输入框背景

    /**
     * Stays -1 until setInputTypeCode runs; the key listener in setDigits treats -1 as no code
     * chosen.
     */
    public int inputType = -1;
    public final String decimalChars = "0123456789.";//键盘规范
    public final String alphanumericChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
    public final String digitChars = "0123456789";
    /**
     * Character set for mode 4: the digits plus x, X and space.
     */
    public final String hexChars = "0123456789xX ";

    public CommEditNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CommEditNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    //统计子串出现的次数
    public final int countSubstring(String str, String substr) {
        // Counts non-overlapping matches by recursing on the text after each match, e.g. "1.2.3"
        // with "." gives 2 and "aaa" with "aa" gives 1. substr must be non-empty, since an empty
        // one is found at index 0 every time and the text never gets shorter.
        if (str.indexOf(substr) != -1) {
            return 1 + countSubstring(str.substring(str.indexOf(substr) + substr.length()), substr);
        }
        return 0;
    }

    //限制输入文本的最大长度
    public final InputFilter[] createLengthFilters(int length) {
        // Caps the field at max characters by trimming the incoming text instead of rejecting the
        // whole edit.
        class LengthFilter implements InputFilter {
            public int max;

            public LengthFilter(int max) {
                this.max = max;
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // 源字符串长度
                int sourceLength = end - start;
                // 目的字符串长度
                int destLength = dest.length();
                // 目标字符串需要剔除的字符长度 （例如选中文章开头的三个词语并删除,"3"就是要剔除的长度）
                int cutLength = dend - dstart;
                // 合并后总长度
                int amountLength = destLength - cutLength;
                // 剩余长度
                int keepLength = max - amountLength;

                // Example: max 10, and the field holds 8 characters with 2 selected for
                // replacement, so 6 remain and keepLength is 4. Pasting 6 characters keeps the
                // first 4, pasting 3 returns null so they are accepted as typed, and a full field
                // returns "", which rejects the input.
                if (keepLength <= 0) {
                    return "";
                } else if (keepLength >= sourceLength) {
                    return null;
                } else {
                    return source.subSequence(start, start + keepLength);
                }
            }
        }
        return new InputFilter[]{new LengthFilter(length),new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        }};
    }


    public final void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.customui_comm_input_edit_layout_new, this);
        layout = (LinearLayout) view.findViewById(R.id.comm_input_edit_layout);
        notiImg = (ImageView) view.findViewById(R.id.comm_noti_img);
        notiTxt = (TextView) view.findViewById(R.id.comm_noti_input_txt);
        editText = (EditText) view.findViewById(R.id.comm_input_txt);
        safeEditText = (SafeEditText) view.findViewById(R.id.comm_safe_input_txt);
        delImg = (ImageView) view.findViewById(R.id.comm_del_input_img);
        showImg = (ImageView) view.findViewById(R.id.comm_show_img);

        // Defaults before the attributes are read: only the plain field is shown, and each
        // attribute below may change that.
        notiImg.setVisibility(View.GONE);
        notiTxt.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        safeEditText.setVisibility(View.GONE);
        delImg.setVisibility(View.GONE);
        showImg.setVisibility(View.GONE);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        // Only attributes present in the XML are visited; absent ones leave the defaults above
        // untouched.
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            // Any value of this attribute sets the same clear-button drawable; the value itself is
            // not read.
            if (attr == R.styleable.CommEdit_del_img_type) {//输入框清空按钮样式
                delImg.setBackgroundResource(R.drawable.logon_del_edit_input);
            } else if (attr == R.styleable.CommEdit_layout_bg) {//输入框背景
                layout.setBackgroundDrawable(array.getDrawable(attr));
            } else if (attr == R.styleable.CommEdit_noti_img) {//输入的prefix
                notiImg.setBackgroundDrawable(array.getDrawable(attr));
                notiImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_noti_txt) {
                notiTxt.setText(array.getString(attr));
                notiTxt.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_noti_txt_size) {
                notiTxt.setTextSize(array.getInt(attr, 16));
            } else if (attr == R.styleable.CommEdit_noti_txt_color) {//输入的prefix
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as one without a leading '#'.
                notiTxt.setTextColor(Color.parseColor(array.getString(attr)));
            } else if (attr == R.styleable.CommEdit_hint_txt) {//输入的Hint
                editText.setHint(array.getString(attr));
                safeEditText.setHint(array.getString(attr));
            } else if (attr == R.styleable.CommEdit_textHintSize) {
                // Applies only to the plain field, and only if a hint is already set when the loop
                // reaches this attribute; the hint is rebuilt as a spanned string sized in dp.
                if (!TextUtils.isEmpty(editText.getHint())) {
                    SpannableString ss = new SpannableString(editText.getHint().toString());//定义hint的值
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(array.getInt(attr, 16), true);//设置字体大小 true表示单位是dp
                    ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setHint(new SpannedString(ss));
                }
            }else if (attr == R.styleable.CommEdit_edit_layout_left_padding) {//输入框左边距
                // The value is in dp and is converted to pixels; only the left padding of each
                // field is replaced.
                editText.setPadding(DeviceInfoUtil.dip2px(getContext(),array.getInt(attr, 16)),editText.getPaddingTop(),editText.getPaddingRight(),editText.getPaddingBottom());
                safeEditText.setPadding(DeviceInfoUtil.dip2px(getContext(),array.getInt(attr, 16)),safeEditText.getPaddingTop(),safeEditText.getPaddingRight(),safeEditText.getPaddingBottom());
            } else if (attr == R.styleable.CommEdit_sn_textColor) {//文本颜色
                // The colour is unset only when both defaults come back. Opaque white 0xFFFFFFFF
                // is -1 as an int, so a second default of 0 tells it apart.
                if (-1 != array.getColor(attr, -1) || 0 != array.getColor(attr, 0)) {
                    editText.setTextColor(array.getColor(attr, -1));
                    safeEditText.setTextColor(array.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_textHintColor) {//hint文本颜色
                // Same two-default test as for the text colour above.
                if (-1 != array.getColor(attr, -1) || 0 != array.getColor(attr, 0)) {
                    editText.setHintTextColor(array.getColor(attr, -1));
                    safeEditText.setHintTextColor(array.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_text_color_type) {//文本颜色类型
                // Only type 2 changes anything, applying the blue-background colours; whichever
                // colour attribute the loop reaches last wins.
                if (2 == array.getInt(attr, 1)) {
                    editText.setHintTextColor(getResources().getColor(R.color.comm_edit_blue_bg_hint_txt_color));
                    editText.setTextColor(getResources().getColor(R.color.comm_edit_blue_bg_txt_color));
                    safeEditText.setHintTextColor(getResources().getColor(R.color.comm_edit_blue_bg_hint_txt_color));
                    safeEditText.setTextColor(getResources().getColor(R.color.comm_edit_blue_bg_txt_color));
                }
            } else if (attr == R.styleable.CommEdit_maxLenth) {//输入框最大长度
                setInputMaxlenth(array.getInteger(attr, 32));
            } else if (attr == R.styleable.CommEdit_edit_type) {//验证型或者密码型
                // 1 shows the plain field and any other value shows the secure field; this choice
                // also decides which field the clear button is bound to after the loop.
                if (1 == array.getInt(attr, 1)) {
                    editText.setVisibility(View.VISIBLE);
                    safeEditText.setVisibility(View.GONE);
                } else {
                    editText.setVisibility(View.GONE);
                    safeEditText.setVisibility(View.VISIBLE);
                }
            } else if (attr == R.styleable.CommEdit_inputType) {//input约束类型
                array.getInt(attr, 0);
                // The inputType and digits rules are applied to the plain field only, not to the
                // secure one.
                int inputType = array.getInt(attr, 0);
                if (inputType >= 0)
                    setInputTypeCode(editText, inputType);
            } else if (attr == R.styleable.CommEdit_digits) {//键盘规范
                array.getInt(attr, 0);
                // The default of -1 makes a value that cannot be read as an integer skip
                // setDigits.
                int digits = array.getInt(attr, -1);
                if (digits >= 0)
                    setDigits(editText, digits);
            } else if (attr == R.styleable.CommEdit_show_img) {//密码输入明暗文切换按钮
                showImg.setImageDrawable(array.getDrawable(attr));
                showImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_text_Size){
                editText.setTextSize(array.getInt(attr, 16));
                safeEditText.setTextSize(array.getInt(attr, 16));
            }
        }
        // A TypedArray must be recycled after use, so no attribute may be read past this point.
        array.recycle();

        // Binding happens once, here, so changing the fields' visibility later does not move the
        // clear button to the other field.
        if (editText.getVisibility() == View.VISIBLE) {
            EditTextUtils.editTextAndDelBtn(editText, delImg);
        } else {
            EditTextUtils.editTextAndDelBtn(safeEditText, delImg);
        }
    }


    /**
     * 输入位数的限制
     *
     * @param maxLength 最大长度
     */
    public void setInputMaxlenth(int maxLength) {
        // setFilters replaces any earlier filters, so a later call swaps the cap instead of
        // stacking it; both fields get the same limit.
        editText.setFilters(createLengthFilters(maxLength));
        safeEditText.setFilters(createLengthFilters(maxLength));
    }

    /**
     * 输入框输入格式限制
     *
     * @param editText 输入框
     * @param type 格式类型
     */
    public final void setDigits(EditText editText, int type) {
        final int mode = type;
        // Only modes 1 to 4 are handled; any other value leaves the field's key listener as it
        // was.
        if (mode >= 1 && mode <= 4) {
            if (mode == 3) {
                editText.addTextChangedListener(new TextWatcher() {
                    public int lastSelection = 0;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String ss = editable.toString();
                        if (ss.length() == 0) {
                            return;
                        }
                        // The cursor is read from this view's own editText field through the
                        // static accessor.
                        lastSelection = editTextOf(CommEditNew.this).getSelectionEnd();
                        if (countSubstringOf(CommEditNew.this, ss, ".") > 1) {
                            // A second '.' removes the dot just before the cursor, taken to be the
                            // one just typed, or else the last dot. The edit re-enters this method
                            // until one dot is left.
                            int dot = lastSelection > 0 && lastSelection <= ss.length() && ss.charAt(lastSelection - 1) == '.' ? lastSelection - 1 : ss.lastIndexOf('.');
                            editable.delete(dot, dot + 1);
                        }
                        // This checks the text as it was before any dot was removed above.
                        // Example: typing "." into an empty field gives "0." with the cursor after
                        // the dot, and the rerun that follows sees one dot and changes nothing.
                        if (".".equals(ss)) {//单独输入.时补0
                            editTextOf(CommEditNew.this).setText("0.");
                            Selection.setSelection(editTextOf(CommEditNew.this).getText(), 2);//移动光标
                        }

                    }
                });
            }
            // Limits typed characters to the set for the mode: 1 digits, 2 letters and digits, 3
            // digits and '.', 4 the hex set.
            editText.setKeyListener(new NumberKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    switch (mode) {
                        case 1:
                            return digitChars.toCharArray();
                        case 2:
                            return alphanumericChars.toCharArray();
                        case 3:
                            return decimalChars.toCharArray();
                        case 4:
                            return hexChars.toCharArray();
                        default:
                            return alphanumericChars.toCharArray();
                    }
                }

                @Override
                public int getInputType() {
                    // With no input-type code stored, reports a visible-password text type;
                    // otherwise reports the stored type.
                    return inputTypeOf(CommEditNew.this) == -1 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : inputTypeOf(CommEditNew.this);
                }
            });
        }
    }

    /**
     * 供内部类访问输入框
     */
    public static EditText editTextOf(CommEditNew editText) {
        return editText.editText;
    }

    /**
     * 供内部类统计子串出现次数
     */
    public static int countSubstringOf(CommEditNew editText, String str, String substr) {
        return editText.countSubstring(str, substr);
    }

    /**
     * 供内部类读取输入类型
     */
    public static int inputTypeOf(CommEditNew editText) {
        return editText.inputType;
    }

    /**
     * Stores the type in the field, so the setDigits key listener reports it too. Codes: 0 text, 1
     * decimal number, 2 password, 3 visible password, 4 phone. Any other value leaves inputType as
     * it was, which is -1 if it was never set, and applies that.
     */
    public final void setInputTypeCode(EditText editText, int type) {
        switch (type) {
            case 0:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case 4:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
        }
        editText.setInputType(inputType);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getmNotiTxt() {
        return notiTxt;
    }

    public ImageView getEditDelImg() {
        return delImg;
    }

    public SafeEditText getSafeEditText() {
        return safeEditText;
    }


    public ImageView getNotiImg() {
        return notiImg;
    }

    public ImageView getShowImg() {
        return showImg;
    }

    /**
     * Setting the text also makes the prefix label visible, which initView hides unless its
     * attribute is given.
     */
    public void setNotiTxt(String content) {
        notiTxt.setText(content);
        notiTxt.setVisibility(View.VISIBLE);
    }
}
