/*
 * Shows a numeric code entry as a row of boxes with one EditText laid over them. The EditText
 * takes the real input, using tiny text and no background. afterTextChanged copies each typed
 * character into its box, marks filled boxes selected and notifies the callback. A length filter
 * caps input at the box count, and onInputComplete fires when the text reaches that count.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.reflect.Field;

public class SquareVerifyCodeView extends RelativeLayout implements TextWatcher {

    public interface InputCallBack {

        void onTextChanged(Editable editable);

        void onInputComplete(String content);

    }

    private Context mContext;

    private static final int DEFAULT_CODE_VIEW_COUNT = 6;
    private int mCodeCount;
    private int mCodeSize;
    private int mCodeTextSize;
    private TextView[] mTextViews;
    private EditText mEditText;
    private StringBuilder mContent;
    private InputCallBack mCallBack;

    public SquareVerifyCodeView(Context context) {
        this(context, null);
    }

    public SquareVerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        int defaultTextSize = (int) context.getResources().getDimension(R.dimen.snim_title_text_sp);
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.SquareVerifyCodeView);
        if (types != null) {
            mCodeCount = types.getInteger(R.styleable.SquareVerifyCodeView_codeCount, DEFAULT_CODE_VIEW_COUNT);
            // When codeSize is not set, each box gets 0 px width and height.
            mCodeSize = types.getDimensionPixelSize(R.styleable.SquareVerifyCodeView_codeSize, 0);
            mCodeTextSize = types.getDimensionPixelSize(R.styleable.SquareVerifyCodeView_codeTextSize, defaultTextSize);
            types.recycle();
        }
        initViews();
    }

    private void initViews() {
        mTextViews = new TextView[mCodeCount];
        LinearLayout codeLayout = new LinearLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The box row fills the parent and is centered. The EditText added after it is drawn on
        // top and receives the taps.
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        codeLayout.setLayoutParams(layoutParams);
        for (int i = 0; i < mCodeCount; i++) {
            TextView textView = new TextView(mContext);
            initTextView(codeLayout, textView);
            mTextViews[i] = textView;
        }
        mEditText = new EditText(mContext);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mEditText.setLayoutParams(editParams);
        // A near-zero text size keeps the typed digits from showing in the EditText; only the
        // boxes display them.
        mEditText.setTextSize(0.01f);
        mEditText.setBackground(null);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is limited to mCodeCount characters, so the content never outgrows the boxes and
        // the completion check can use ==.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeCount)});
        // hide the cursor by swapping in a transparent cursor drawable
        try {
            // Sets a private TextView field by reflection. If the field is absent, the exception
            // is printed and the default cursor stays.
            Field cursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(mEditText, R.drawable.edit_cursor_bg_transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditText.addTextChangedListener(this);
        addView(codeLayout);
        addView(mEditText);
    }

    private void initTextView(ViewGroup container, TextView textView) {
        LinearLayout wrapTextLayout = new LinearLayout(mContext);
        // Each box sits in a weight-1 wrapper, so the wrappers share the row width equally and
        // center their fixed-size box. The 7 px side margins keep neighboring boxes apart.
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mCodeSize);
        wrapLayoutParams.weight = 1;
        wrapTextLayout.setGravity(Gravity.CENTER);
        wrapTextLayout.setLayoutParams(wrapLayoutParams);
        container.addView(wrapTextLayout);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(mCodeSize, mCodeSize);
        textLayoutParams.setMargins(7, 0, 7, 0);
        textView.setLayoutParams(textLayoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCodeTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.rectangle_input_box_bottom_line_bg);
        textView.setSelected(false);
        wrapTextLayout.addView(textView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The content is rebuilt from the whole Editable on every change, so a paste or a
        // multi-character delete still maps character i to box i.
        mContent = new StringBuilder(s);
        if (s.length() > 0) {
            // Long-press and the cursor are disabled once any digit is present and restored when
            // the field empties.
            mEditText.setLongClickable(false);
            mEditText.setCursorVisible(false);
        } else {
            mEditText.setLongClickable(true);
            mEditText.setCursorVisible(true);
        }
        for (int i = 0; i < mCodeCount; i++) {
            if (i < mContent.length()) {
                mTextViews[i].setText(String.valueOf(mContent.toString().charAt(i)));
                mTextViews[i].setSelected(true);
            } else {
                mTextViews[i].setText("");
                mTextViews[i].setSelected(false);
            }
        }
        if (mCallBack != null) {
            mCallBack.onTextChanged(s);
            // Example: with 6 boxes, typing the sixth digit reaches length 6 and passes all six to
            // onInputComplete. Deleting one drops to 5 without a call.
            if (mContent.length() == mCodeCount) {
                mCallBack.onInputComplete(mContent.toString());
            }
        }
    }

    public void clear() {
        mEditText.setText("");
        // setText("") has already run afterTextChanged, which reported the empty text to the
        // callback and set an empty builder. Nulling it here still makes getResult return "".
        mContent = null;
        for (int i = 0; i < mCodeCount; i++) {
            mTextViews[i].setText("");
            mTextViews[i].setSelected(false);
        }
    }

    public String getResult() {
        return mContent == null ? "" : mContent.toString();
    }

    public void setInputCallBack(InputCallBack callBack) {
        mCallBack = callBack;
    }

}
