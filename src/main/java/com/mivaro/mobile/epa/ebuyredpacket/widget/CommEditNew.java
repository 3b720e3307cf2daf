/*
 * Builds a composite input field from an inflated layout that holds a plain EditText, a
 * SafeEditText, a leading icon, a label, a clear button and a trailing image, with only the plain
 * field visible until XML attributes change that. initView walks the CommEdit attributes that are
 * present and, per attribute, sets backgrounds, texts, colours, sizes, length limits, which of the
 * two editors shows, the keyboard type and an accepted-character set. The clear button is wired
 * last, to whichever editor ended up visible. Input type, character set and the decimal-point rule
 * apply only to the plain EditText, while hint, colours, text size and length limit go to both
 * editors.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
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

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.kits.safekeyboard.SafeEditText;
import com.mivaro.mobile.epa.kits.utils.EditTextUtils;

/**
 * 输入框，支持普通输入框和安全键盘输入框
 */
public class CommEditNew extends FrameLayout {

    private ImageView notiImg;
    private TextView notiTxt;
    /**
     * The two editors share one slot: edit_type decides which one is visible, and most styling
     * calls below are applied to both.
     */
    private EditText editText;
    private SafeEditText safeEditText;
    /**
     * Clear button; it starts hidden and is linked to the visible editor at the end of initView.
     */
    private ImageView editDelImg;
    private LinearLayout inputLayout;
    private ImageView showImg;

    /**
     * Both constructors need attrs because initView reads the CommEdit attributes from it; no
     * single-argument constructor exists for creating the view from code.
     */
    public CommEditNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommEditNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout to this FrameLayout and returns this, so
        // the lookups below search the inflated children.
        View view = inflate(context, R.layout.erp_comm_input_edit_layout_new, this);
        inputLayout = (LinearLayout) view.findViewById(R.id.comm_input_edit_layout);
        notiImg = (ImageView) view.findViewById(R.id.comm_noti_img);
        notiTxt = (TextView) view.findViewById(R.id.comm_noti_input_txt);
        editText = (EditText) view.findViewById(R.id.comm_input_txt);
        safeEditText = (SafeEditText) view.findViewById(R.id.comm_safe_input_txt);
        editDelImg = (ImageView) view.findViewById(R.id.comm_del_input_img);
        showImg = (ImageView) view.findViewById(R.id.comm_show_img);
        //默认只显示普通输入框，其他控件隐藏
        notiImg.setVisibility(GONE);
        notiTxt.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        safeEditText.setVisibility(GONE);
        editDelImg.setVisibility(GONE);
        showImg.setVisibility(GONE);

        //自定义属性设置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        // Only attributes set in XML are visited, in the order the TypedArray reports them. Where
        // two attributes touch the same property, such as hint colour from textHintColor and
        // text_color_type, the one visited later wins.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // The attribute's value is ignored; its presence alone switches the clear button to a
            // fixed drawable.
            if (index == R.styleable.CommEdit_del_img_type) {
                editDelImg.setBackgroundResource(R.drawable.erp_logon_del_edit_input);
            } else if (index == R.styleable.CommEdit_layout_bg) {
                Drawable drawable = typedArray.getDrawable(index);
                inputLayout.setBackgroundDrawable(drawable);
            } else if (index == R.styleable.CommEdit_noti_img) {
                Drawable drawable = typedArray.getDrawable(index);
                notiImg.setBackgroundDrawable(drawable);
                notiImg.setVisibility(VISIBLE);
            } else if (index == R.styleable.CommEdit_noti_txt) {
                String notiTxtStr = typedArray.getString(index);
                notiTxt.setText(notiTxtStr);
                notiTxt.setVisibility(VISIBLE);
            } else if (index == R.styleable.CommEdit_noti_txt_size) {
                // The integer is passed to setTextSize(float), which treats it as scaled pixels.
                int notiTxtSize = typedArray.getInt(index, 16);
                notiTxt.setTextSize(notiTxtSize);
            } else if (index == R.styleable.CommEdit_noti_txt_color) {
                // The attribute is read as a string and parsed; Color.parseColor throws
                // IllegalArgumentException for a string it does not recognise.
                int notiTxtColor = Color.parseColor(typedArray.getString(index));
                notiTxt.setTextColor(notiTxtColor);
            } else if (index == R.styleable.CommEdit_hint_txt) {
                editText.setHint(typedArray.getString(index));
                safeEditText.setHint(typedArray.getString(index));
            } else if (index == R.styleable.CommEdit_sn_textColor) {
                // The colour is unset only when both defaults come back; white equals the first.
                if (Color.WHITE != typedArray.getColor(index, Color.WHITE) || 0 != typedArray.getColor(index, 0)) {
                    editText.setTextColor(typedArray.getColor(index, Color.WHITE));
                    safeEditText.setTextColor(typedArray.getColor(index, Color.WHITE));
                }
            } else if (index == R.styleable.CommEdit_textHintColor) {
                // Same rule as the text colour.
                if (Color.WHITE != typedArray.getColor(index, Color.WHITE) || 0 != typedArray.getColor(index, 0)) {
                    editText.setHintTextColor(typedArray.getColor(index, Color.WHITE));
                    safeEditText.setHintTextColor(typedArray.getColor(index, Color.WHITE));
                }
            } else if (index == R.styleable.CommEdit_text_color_type) {
                // Only value 2 has an effect: it replaces text and hint colours on both editors
                // with the blue-background pair from resources. Value 1 or any other value leaves
                // colours as they are.
                int colorType = typedArray.getInt(index, 1);
                if (colorType == 2) {
                    editText.setHintTextColor(getResources().getColor(R.color.comm_edit_blue_bg_hint_txt_color));
                    editText.setTextColor(getResources().getColor(R.color.comm_edit_blue_bg_txt_color));

                    safeEditText.setHintTextColor(getResources().getColor(R.color.comm_edit_blue_bg_hint_txt_color));
                    safeEditText.setTextColor(getResources().getColor(R.color.comm_edit_blue_bg_txt_color));
                }
            } else if (index == R.styleable.CommEdit_maxLenth) {
                // The limit reaches both editors through setInputMaxlenth.
                int inputMaxLenth = typedArray.getInteger(index, 32);
                setInputMaxlenth(inputMaxLenth);
            } else if (index == R.styleable.CommEdit_edit_type) {
                int editType = typedArray.getInt(index, 1);
                // Value 1 keeps the plain EditText, and any other value swaps to the SafeEditText.
                // This also decides which editor gets the clear button after the loop.
                if (editType == 1) {
                    editText.setVisibility(VISIBLE);
                    safeEditText.setVisibility(GONE);
                } else {
                    editText.setVisibility(GONE);
                    safeEditText.setVisibility(VISIBLE);
                }
            } else if (index == R.styleable.CommEdit_inputType) {
                int inputTypeMode = typedArray.getInt(index, 0);
                inputTypeMode = typedArray.getInt(index, 0);
                // Modes are 0 text, 1 decimal number, 2 password, 3 visible password and 4 phone.
                // The chosen type is stored in inputType, which the digits key listener later
                // reports.
                if (inputTypeMode >= 0) {
                    setInputTypeMode(editText, inputTypeMode);
                }
            } else if (index == R.styleable.CommEdit_digits) {
                typedArray.getInt(index, 0);
                int digitMode = typedArray.getInt(index, -1);
                // With the default of -1 no character restriction is installed; modes 1 to 4 are
                // handled by setDigitsMode.
                if (digitMode >= 0) {
                    setDigitsMode(editText, digitMode);
                }
            } else if (index == R.styleable.CommEdit_show_img) {
                Drawable drawable = typedArray.getDrawable(index);
                showImg.setImageDrawable(drawable);
                showImg.setVisibility(VISIBLE);
            } else if (index == R.styleable.CommEdit_text_Size) {
                editText.setTextSize(typedArray.getInt(index, 16));
                safeEditText.setTextSize(typedArray.getInt(index, 16));
            }
        }
        typedArray.recycle();

        //输入框，清除按钮处理
        if (editText.getVisibility() == VISIBLE) {
            EditTextUtils.editTextAndDelBtn(editText, editDelImg);
        } else {
            EditTextUtils.editTextAndDelBtn(safeEditText, editDelImg);
        }
    }

    /**
     * 设置键盘模式
     */
    private void setDigitsMode(final EditText editText, final int mode) {
        // A mode outside 1 to 4 returns without changing the editor. Mode 3 also adds a watcher
        // that keeps at most one decimal point, and every mode from 1 to 4 installs a
        // NumberKeyListener limited to the matching character set.
        if (mode >= 1 && mode <= 4) {
            //添加只能输入一个'.'的限制
            if (mode == 3) {
                editText.addTextChangedListener(new TextWatcher() {
                    //光标位置
                    int selectionEnd = 0;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        String temp = s.toString();
                        if(temp.length() == 0){
                            return;
                        }
                        //判断有没有只输入一个小数点
                        selectionEnd = CommEditNew.this.editText.getSelectionEnd();
                        // Example: with text "1.2" and the cursor at the end, typing '.' gives
                        // "1.2." with a count of 2, so the character just before the cursor (index
                        // 3) is deleted and the text is back to "1.2". The deletion re-enters this
                        // watcher, which then finds one point and stops.
                        if(countSubstring(temp, ".") > 1){
                            s.delete(selectionEnd -1 , selectionEnd);
                        }
                        // A lone point becomes "0." with the cursor at index 2, after the zero and
                        // the point. setText re-runs this watcher, which leaves "0." alone.
                        if (".".equals(temp)) {
                            CommEditNew.this.editText.setText("0.");
                            CharSequence text = CommEditNew.this.editText.getText();
                            Selection.setSelection((Spannable) text, 2);
                        }
                    }
                });
            }

            NumberKeyListener mLinster = new NumberKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    char[] accept = null;
                    // The set is chosen from the mode captured when the listener was built. The
                    // default branch is not reached, because modes outside 1 to 4 never get this
                    // far.
                    switch (mode) {
                        //整数
                        case 1:
                            accept = digitChars.toCharArray();
                            break;
                        //字母和数字
                        case 2:
                            accept = alphaNumChars.toCharArray();
                            break;
                        //小数
                        case 3:
                            accept = decimalChars.toCharArray();
                            break;
                        //数字、x、X及空格
                        case 4:
                            accept = hexChars.toCharArray();
                            break;
                        default:
                            accept = alphaNumChars.toCharArray();
                    }
                    return accept;
                }

                @Override
                public int getInputType() {
                    // The field is read at call time. A value of -1 means setInputTypeMode never
                    // ran, so a visible-password text keyboard is reported; otherwise the type
                    // chosen from the inputType attribute is used.
                    if (inputType == -1) {
                        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    } else {
                        return inputType;
                    }
                }
            };
            editText.setKeyListener(mLinster);
        }
    }

    /**
     * 给定字符串中某一子串的出现次数
     */
    private int countSubstring(String str, String substring) {
        // Counts non-overlapping matches by recursing on the text after each match. Example:
        // "1.2." finds '.' at index 1, recurses on "2.", finds it again, then recurses on "" and
        // returns 0, for a total of 2.
        if (str.indexOf(substring) != -1) {
            return 1 + countSubstring(str.substring(str.indexOf(substring) + substring.length()), substring);
        } else {
            return 0;
        }
    }

    /**
     * 可输入包含小数点和数字中的字符
     */
    private final String decimalChars = "0123456789.";

    /**
     * 可输入字母和数字中的字符
     */
    private final String alphaNumChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";

    /**
     * 可输入包括数字中的字符
     */
    private final String digitChars = "0123456789";

    /**
     * 可输入数字、x、X及空格字符
     */
    private final String hexChars = "0123456789xX ";

    /**
     * 输入类型
     */
    private int inputType = -1;

    /**
     * 设置输入键盘类型
     */
    private void setInputTypeMode(EditText editText, int mode) {
        // Modes 0 to 4 set inputType. Any other mode leaves the field as it was, and that value is
        // still applied to the editor.
        switch (mode) {
            //文本
            case 0:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //小数
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            //密码
            case 2:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            //可见密码
            case 3:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            //电话号码
            case 4:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
        }
        editText.setInputType(inputType);
    }


    /**
     * 设置输入最大长度
     */
    public void setInputMaxlenth(int inputMaxlenth) {
        // Each call replaces the whole filter list of each editor with a fresh pair, so any
        // earlier filters on them are dropped. Each editor gets its own array and filter objects.
        editText.setFilters(createLengthFilters(inputMaxlenth));
        safeEditText.setFilters(createLengthFilters(inputMaxlenth));
    }

    /**
     * 设置输入框提示语
     */
    public void setNotiTxt(String notiTxtStr) {
        // This also shows the label, which starts hidden unless noti_txt was set.
        notiTxt.setText(notiTxtStr);
        notiTxt.setVisibility(VISIBLE);
    }

    public TextView getmNotiTxt() {
        return notiTxt;
    }

    public EditText getEditText() {
        return editText;
    }

    public SafeEditText getSafeEditText() {
        return safeEditText;
    }

    public ImageView getEditDelImg() {
        return editDelImg;
    }

    public ImageView getNotiImg() {
        return notiImg;
    }

    /**
     * 输入框长度限制
     */
    private InputFilter[] createLengthFilters(int max) {
        // The second filter returns null, which keeps the proposed text unchanged, so only
        // MaxLengthFilter has an effect.
        InputFilter[] filters = new InputFilter[]{new MaxLengthFilter(max), new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }

        }};
        return filters;
    }

    private class MaxLengthFilter implements InputFilter {
        private int maxlenth;

        public MaxLengthFilter(int lenth) {
            maxlenth = lenth;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // srcLenth is the room left once the replaced range dstart..dend is taken out.
            // Example: with a max of 10 and a dest length of 8, replacing two selected characters
            // leaves 6, so the room is 4, and pasting 5 characters keeps the first 4.
            int srcLenth = maxlenth - (dest.length() - (dend - dstart));
            // With no room left, returning an empty string drops the new text entirely.
            if (srcLenth <= 0) {
                return "";
            }
            // When everything fits, returning null accepts the source as it is.
            if (srcLenth >= end - start) {
                return null;
            }
            return source.subSequence(start, srcLenth + start);
        }
    }

    public ImageView getShowImg() {
        return showImg;
    }
}
