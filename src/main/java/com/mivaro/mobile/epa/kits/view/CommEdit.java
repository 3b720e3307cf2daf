/*
 * Builds a compound input widget: a FrameLayout that inflates a row with a notice icon, a notice
 * label, a plain EditText, a SafeEditText, a clear button and an extra image, then sets them up
 * from XML attributes. initView hides all but the plain field, walks the attributes that are
 * present in the order the TypedArray reports them, and at the end wires the clear button to
 * whichever field is visible. Allowed characters come from a key listener built in applyDigits,
 * and length limits from filters built in buildLengthFilters. The keyboard type is the inputType
 * field that applyInputType stores and that the key listener reads back.
 */
package com.mivaro.mobile.epa.kits.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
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

import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.safekeyboard.SafeEditText;
import com.mivaro.mobile.epa.kits.utils.EditTextUtils;

public class CommEdit extends FrameLayout {
    /**
     * Filled in by initView from the inflated layout. Both text fields are always created, and
     * visibility decides which one is in use.
     */
    public LinearLayout inputLayout;
    public TextView notiTxt;
    public SafeEditText safeEditText;
    public EditText editText;
    public ImageView notiImg;
    public ImageView editDelImg;
    public ImageView showImg;
    /** 小数点数字字符 */
    public final String decimalChars = "0123456789.";
    /** 字母数字字符 */
    public final String alphanumericChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ@-_.";
    /** 数字字符 */
    public final String digitChars = "0123456789";
    /** 身份证字符 */
    public final String idCardChars = "0123456789xX ";
    /**
     * -1 marks that applyInputType has not chosen a type yet; until then the digits key listener
     * reports 145 instead.
     */
    public int inputType = -1;

    /**
     * Both constructors run initView, so the children exist and the attributes are applied before
     * the widget is returned.
     */
    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public CommEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    /**
     * These static forwarders let the anonymous watcher and key listener in applyDigits read the
     * plain field, the dot count and the stored input type of their enclosing widget.
     */
    public static EditText getEditTextOf(CommEdit commEdit) {
        return commEdit.editText;
    }

    public static int countOccurrencesOf(CommEdit commEdit, String s, String flag) {
        return commEdit.countOccurrences(s, flag);
    }

    public static int getInputTypeOf(CommEdit commEdit) {
        return commEdit.inputType;
    }

    /**
     * Counts non-overlapping matches recursively: each call finds the first match and recurses on
     * the text after it. For s "1.2.3" and flag ".", the first dot is at 1, the rest "2.3" holds
     * one more and "3" holds none, giving 2.
     */
    public final int countOccurrences(String s, String flag) {
        return s.indexOf(flag) != -1 ? 1 + this.countOccurrences(s.substring(s.indexOf(flag) + flag.length()), flag) : 0;
    }

    public final InputFilter[] buildLengthFilters(int maxLength) {
        class LengthFilter implements InputFilter {
            public int maxLength;

            public LengthFilter(int maxLength) {
                this.maxLength = maxLength;
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // left is the room that remains once the replaced range dend-dstart is taken out
                // of the existing text. With maxLength 5, dest "abcd" and "xyz" inserted at the
                // end, left is 5 - 4 = 1, so only "x" is kept.
                int left = this.maxLength - (dest.length() - (dend - dstart));
                if (left <= 0) {
                    // There is no room, so the whole insert is rejected.
                    return "";
                } else {
                    // Returning null keeps the source unchanged when it fits; otherwise it is cut
                    // to its first left characters.
                    return left >= end - start ? null : source.subSequence(start, start + left);
                }
            }
        }
        // The second filter returns null, so it accepts every change the length filter lets
        // through.
        InputFilter[] inputFilters = new InputFilter[]{new LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        }};
        return inputFilters;
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout as a child of this FrameLayout, so
        // the lookups below find the children.
        View view = inflate(context, R.layout.kits_comm_input_edit_layout, this);
        this.inputLayout = (LinearLayout) view.findViewById(R.id.comm_input_edit_layout);
        this.notiImg = (ImageView) view.findViewById(R.id.comm_noti_img);
        this.notiTxt = (TextView) view.findViewById(R.id.comm_noti_input_txt);
        this.editText = (EditText) view.findViewById(R.id.comm_input_txt);
        this.safeEditText = (SafeEditText) view.findViewById(R.id.comm_safe_input_txt);
        this.editDelImg = (ImageView) view.findViewById(R.id.comm_del_input_img);
        this.showImg = (ImageView) view.findViewById(R.id.comm_show_img);
        // These are the defaults before attributes are read: only the plain field is shown. An
        // attribute later in the loop may reveal the notice icon, the label, the secure field or
        // the extra image.
        this.notiImg.setVisibility(GONE);
        this.notiTxt.setVisibility(GONE);
        this.editText.setVisibility(VISIBLE);
        this.safeEditText.setVisibility(GONE);
        this.editDelImg.setVisibility(GONE);
        this.showImg.setVisibility(GONE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        int indexCount = array.getIndexCount();

        // Only attributes present in the XML are visited, in the TypedArray's index order. When
        // two attributes touch the same property, whichever is visited later wins, as with
        // sn_textColor and text_color_type 2.
        for (int i = 0; i < indexCount; ++i) {
            int index = array.getIndex(i);
            // The attribute's value is not read; its presence alone selects the built-in delete
            // background.
            if (index == R.styleable.CommEdit_del_img_type) {
                this.editDelImg.setBackgroundResource(R.drawable.kits_bg_del_edit_input);
            } else if (index == R.styleable.CommEdit_layout_bg) {
                this.inputLayout.setBackgroundDrawable(array.getDrawable(index));
            } else if (index == R.styleable.CommEdit_noti_img) {
                this.notiImg.setBackgroundDrawable(array.getDrawable(index));
                this.notiImg.setVisibility(VISIBLE);
            } else if (index == R.styleable.CommEdit_noti_txt) {
                this.notiTxt.setText(array.getString(index));
                this.notiTxt.setVisibility(VISIBLE);
            } else if (index == R.styleable.CommEdit_noti_txt_size) {
                // setTextSize(float) takes scaled pixels, so 16 means 16sp; the same holds for
                // text_Size below.
                this.notiTxt.setTextSize((float) array.getInt(index, 16));
            } else if (index == R.styleable.CommEdit_noti_txt_color) {
                // Color.parseColor expects a string such as "#FF0000" or a color name and throws
                // IllegalArgumentException otherwise.
                this.notiTxt.setTextColor(Color.parseColor(array.getString(index)));
            } else if (index == R.styleable.CommEdit_hint_txt) {
                this.editText.setHint(array.getString(index));
                this.safeEditText.setHint(array.getString(index));
            } else if (index == R.styleable.CommEdit_sn_textColor) {
                // The color is applied to both fields whenever the attribute holds a value.
                if (array.hasValue(index)) {
                    this.editText.setTextColor(array.getColor(index, -1));
                    this.safeEditText.setTextColor(array.getColor(index, -1));
                }
            } else if (index == R.styleable.CommEdit_textHintColor) {
                if (array.hasValue(index)) {
                    this.editText.setHintTextColor(array.getColor(index, -1));
                    this.safeEditText.setHintTextColor(array.getColor(index, -1));
                }
            } else {
                SpannableString ss;
                if (index == R.styleable.CommEdit_textHintSize) {
                    // The size span is applied only to the plain field's current hint, so the
                    // secure field keeps its hint size. AbsoluteSizeSpan with true reads the value
                    // as dip, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE over the whole hint.
                    ss = new SpannableString(this.editText.getHint().toString());
                    ss.setSpan(new AbsoluteSizeSpan(array.getInt(index, 16), true), 0, ss.length(), 33);
                    this.editText.setHint(new SpannedString(ss));
                } else if (index == R.styleable.CommEdit_text_color_type) {
                    // Only value 2 switches both fields to the blue-background text and hint
                    // colors; any other value leaves the colors as they are.
                    if (array.getInt(index, 1) == 2) {
                        this.editText.setHintTextColor(this.getResources().getColor(R.color.kits_comm_edit_blue_bg_hint_txt_color));
                        this.editText.setTextColor(this.getResources().getColor(R.color.kits_comm_edit_blue_bg_txt_color));
                        this.safeEditText.setHintTextColor(this.getResources().getColor(R.color.kits_comm_edit_blue_bg_hint_txt_color));
                        this.safeEditText.setTextColor(this.getResources().getColor(R.color.kits_comm_edit_blue_bg_txt_color));
                    }
                } else if (index == R.styleable.CommEdit_maxLenth) {
                    // Replaces the filters on both fields with a fresh length-limited pair.
                    this.setInputMaxlenth(array.getInteger(index, 32));
                } else if (index == R.styleable.CommEdit_edit_type) {
                    int editType = array.getInt(index, 1);
                    // Value 1 keeps the plain field, and any other value swaps in the secure
                    // field. This choice also decides which field the clear button is wired to
                    // after the loop.
                    if (editType == 1) {
                        this.editText.setVisibility(VISIBLE);
                        this.safeEditText.setVisibility(GONE);
                    } else {
                        this.editText.setVisibility(GONE);
                        this.safeEditText.setVisibility(VISIBLE);
                    }
                } else {
                    int start;
                    if (index == R.styleable.CommEdit_inputType) {
                        // Input type and digits are applied to the plain field only, and negative
                        // values are skipped.
                        start = array.getInt(index, 0);
                        start = array.getInt(index, 0);
                        if (start >= 0) {
                            this.applyInputType(this.editText, start);
                        }
                    } else if (index == R.styleable.CommEdit_digits) {
                        start = array.getInt(index, 0);
                        start = array.getInt(index, -1);
                        if (start >= 0) {
                            this.applyDigits(this.editText, start);
                        }
                    } else if (index == R.styleable.CommEdit_show_img) {
                        this.showImg.setImageDrawable(array.getDrawable(index));
                        this.showImg.setVisibility(VISIBLE);
                    } else if (index == R.styleable.CommEdit_del_img) {
                        // View.setBackground exists from API 16, so older versions fall back to
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            this.editDelImg.setBackground(array.getDrawable(index));
                        } else {
                            this.editDelImg.setBackgroundDrawable(array.getDrawable(index));
                        }
                    } else if (index == R.styleable.CommEdit_text_Size) {
                        this.editText.setTextSize((float) array.getInt(index, 16));
                        this.safeEditText.setTextSize((float) array.getInt(index, 16));
                    }
                }
            }
        }

        array.recycle();
        // Running after the loop means the final edit_type choice is seen, and the clear button is
        // bound to the field left visible.
        if (this.editText.getVisibility() == VISIBLE) {
            EditTextUtils.editTextAndDelBtn(this.editText, this.editDelImg);
        } else {
            EditTextUtils.editTextAndDelBtn(this.safeEditText, this.editDelImg);
        }

    }

    /**
     * Types 1 to 4 allow digits, letters and digits with @-_., a decimal number, or ID card
     * characters; any other value installs nothing. Type 3 also adds a watcher that keeps at most
     * one dot and turns a lone "." into "0.".
     */
    public final void applyDigits(EditText edit, final int digitsType) {
        if (digitsType >= 1 && digitsType <= 4) {
            if (digitsType == 3) {
                edit.addTextChangedListener(new TextWatcher() {
                    public int selectionEnd = 0;

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable editable) {
                        String vaule = editable.toString();
                        if (vaule.length() != 0) {
                            // The watcher reads the plain field through CommEdit, not the edit
                            // argument; initView only ever passes that same field.
                            this.selectionEnd = CommEdit.getEditTextOf(CommEdit.this).getSelectionEnd();
                            // allow only one decimal point
                            if (CommEdit.countOccurrencesOf(CommEdit.this, vaule, ".") > 1) {
                                // Removes the dot just before the cursor, which is the newly
                                // typed second dot, or else the last dot. That edit fires this
                                // watcher again until the count is 1.
                                int dot = this.selectionEnd > 0 && this.selectionEnd <= vaule.length() && vaule.charAt(this.selectionEnd - 1) == '.' ? this.selectionEnd - 1 : vaule.lastIndexOf('.');
                                // Typing a dot at position 1 of "12.5" gives "1.2.5" with the
                                // cursor at 2. The character before the cursor is the new dot at
                                // 1, so deleting it restores "12.5".
                                editable.delete(dot, dot + 1);
                            }

                            // vaule still holds the text from before any deletion above, so this
                            // matches only when the whole input is one dot. setText runs the
                            // watcher again on "0.", which has a single dot and is left alone, and
                            // the cursor is placed after it at index 2.
                            if (".".equals(vaule)) {
                                CommEdit.getEditTextOf(CommEdit.this).setText("0.");
                                Selection.setSelection(CommEdit.getEditTextOf(CommEdit.this).getText(), 2);
                            }

                        }
                    }
                });
            }

            // NumberKeyListener drops typed characters that are not in getAcceptedChars, and the
            // set is picked from digitsType on each call.
            edit.setKeyListener(new NumberKeyListener() {
                public char[] getAcceptedChars() {
                    switch (digitsType) {
                        case 1:
                            return CommEdit.this.digitChars.toCharArray();
                        case 2:
                            return CommEdit.this.alphanumericChars.toCharArray();
                        case 3:
                            return CommEdit.this.decimalChars.toCharArray();
                        case 4:
                            return CommEdit.this.idCardChars.toCharArray();
                        default:
                            return CommEdit.this.alphanumericChars.toCharArray();
                    }
                }

                public int getInputType() {
                    // The field is read each time the keyboard asks, so a later applyInputType
                    // call still counts. Until then the visible-password text type (145) is
                    // reported.
                    return CommEdit.getInputTypeOf(CommEdit.this) == -1 ? 145 : CommEdit.getInputTypeOf(CommEdit.this);
                }
            });
        }

    }

    /**
     * The values are Android InputType flags. 0 gives plain text (1), 1 gives a decimal number
     * (8194), 2 gives a text password (129), 3 gives a visible password (145) and 4 gives phone
     * (3). Any other value leaves inputType as it was.
     */
    public final void applyInputType(EditText edit, int textType) {
        switch (textType) {
            case 0:
                this.inputType = 1;
                break;
            case 1:
                this.inputType = 8194;
                break;
            case 2:
                this.inputType = 129;
                break;
            case 3:
                this.inputType = 145;
                break;
            case 4:
                this.inputType = 3;
        }

        // The stored value is set on the given field and kept for the digits key listener, which
        // reports it from then on.
        edit.setInputType(this.inputType);
    }

    public void setInputMaxlenth(int maxlenth) {
        // Each field gets its own filter array, and any filters set earlier are replaced rather
        // than added to.
        this.editText.setFilters(this.buildLengthFilters(maxlenth));
        this.safeEditText.setFilters(this.buildLengthFilters(maxlenth));
    }

    public ImageView getEditDelImg() {
        return this.editDelImg;
    }

    public ImageView getShowImg() {
        return this.showImg;
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * This is returned even while hidden; edit_type decides whether it is the field in use.
     */
    public SafeEditText getSafeEditText() {
        return this.safeEditText;
    }

    public ImageView getNotiImg() {
        return this.notiImg;
    }

    public void setNotiTxt(String notitxt) {
        // This also shows the label, which initView hides unless noti_txt was set.
        this.notiTxt.setText(notitxt);
        this.notiTxt.setVisibility(VISIBLE);
    }
}
