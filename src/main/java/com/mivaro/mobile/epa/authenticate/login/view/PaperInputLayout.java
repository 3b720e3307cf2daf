/*
 * A row of one-character input cells for a verification code that moves focus forward as digits
 * are typed and reports the full code once every cell is filled. Each constructor runs init, which
 * builds codeLength cells and registers this layout as each cell's text watcher, key listener and
 * focus listener. Each non-empty text change runs checkComplete, which focuses the first empty
 * cell or, when no cell is empty, hands the joined text to the OnCodeFinishListener. The delete
 * key clears cells starting from the end.
 */
package com.mivaro.mobile.epa.authenticate.login.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * 组合验证码输入框
 */
public class PaperInputLayout extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    public static final String TAG = PaperInputLayout.class.getSimpleName();   //tag 标记

    public interface OnCodeFinishListener {
        //        验证码输入完成时调用
        void onComplete(String code);
    }

    public int defaultLength = 4;  //初次填充输入框，默认填充4个输入框
    /**
     * init reads this once to build the cells, and getResult and checkComplete index children by
     * it, so it must equal the number of cells built.
     */
    public int codeLength = defaultLength;   //初次填充输入框，默认填充4个输入框
    public EditText[] inputs;
    public OnCodeFinishListener finishListener;
    /**
     * Time of the last delete in milliseconds, used to space deletes apart in onDeleteKey.
     */
    public long lastDeleteTime = 0;

    //单元尺寸
    public int cellWidth = 48;
    public int cellHeight = 48;

    public PaperInputLayout(Context context) {
        super(context);
        init();
    }

    public PaperInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaperInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaperInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 获取输入结果
     */
    private void getResult() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < codeLength; i++) {
            // Cells are read in child order, so the code reads left to right; cells holding 1, 2,
            // 3 and 4 give "1234".
            buffer.append(((EditText) getChildAt(i)).getText());
        }
        if (finishListener != null) {
            finishListener.onComplete(buffer.toString());
        }
    }

    /**
     * 删除键的处理
     */
    public final void onDeleteKey() {
        // An OnKeyListener receives both the down and the up event of one press. Only the down
        // event reaches here, and the 100 ms gap spaces out repeated deletes.
        long currentTime = System.currentTimeMillis();
        //从后往前清空最后一个非空输入框并让其获得焦点
        for (int i = codeLength - 1; i >= 0; i--) {
            // Scanning from the end clears the last filled cell, so with 1, 2, empty, empty the
            // second cell is emptied and focused. Within 100 ms of the previous delete no cell is
            // cleared.
            if (((EditText) getChildAt(i)).getText().length() >= 1 && (currentTime - lastDeleteTime) > 100) {
                ((EditText) getChildAt(i)).setText("");
                ((EditText) getChildAt(i)).requestFocus();
                lastDeleteTime = currentTime;
                return;
            }
        }
    }

    //    输入监听
    @Override
    public void afterTextChanged(Editable s) {
        // Only added text runs the check; text cleared by onDeleteKey does not move focus.
        if (s.length() != 0) {
            checkComplete();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 是否完成检测
     */
    public final void checkComplete() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText editText = (EditText) getChildAt(i);
            // The first empty cell takes focus and the scan stops, so after a digit is typed into
            // cell 0 of an empty row, focus moves to cell 1.
            if (editText.getText().length() < 1) {//如果由1位数字，就检查后一个
                editText.requestFocus();
                return;
            }
            // Filled cells before the first gap lose their cursor; cells are also created with the
            // cursor hidden.
            editText.setCursorVisible(false);
        }

        // Getting here means no cell was empty, so while the row is full the listener receives the
        // code on every text change.
        if (((EditText) getChildAt(codeLength - 1)).getText().length() > 0) {
            getResult();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.e(TAG, "focus:" + hasFocus);

        if (v instanceof EditText) {
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled. Returning false lets the focused cell still
        // process the key itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            PaperInputLayout.this.onDeleteKey();
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the cells are toggled; super is not called, so the layout's own enabled flag stays
        // as it was.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        finishListener = listener;
    }

    /**
     * 初始化布局
     */
    @SuppressLint("ResourceAsColor")
    public final void init() {
        setGravity(Gravity.CENTER);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.authenticate_login_divider_hor_8));

        inputs = new EditText[codeLength];
        //设置输入框的尺寸
        LayoutParams params = new LayoutParams(StringUtils.dip2px(getContext(), cellWidth), StringUtils.dip2px(getContext(), cellWidth));
        for (int i = 0; i < codeLength; i++) {
            EditText editText = new EditText(getContext());
            setupEditText(editText, i, params);
            inputs[i] = editText;
            addView(editText);
        }
    }

    /**
     * 初始化EditText
     * @param editText EditText
     * @param i 当前下标
     * @param params LayoutParams
     */
    public final void setupEditText(EditText editText, int i, LayoutParams params) {
        editText.setId(i);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLines(1);
        //限制可输入的字符长度
        InputFilter[] filters = {new InputFilter.LengthFilter(1)};
        // With a length of 1, a filled cell rejects another character until it is cleared.
        editText.setFilters(filters);
        //居中
        editText.setGravity(Gravity.CENTER);
        //设置单个输入框的背景
        editText.setBackgroundResource(R.drawable.authenticate_login_bg_et);
        //设置单个输入框的尺寸
        editText.setLayoutParams(params);
        editText.addTextChangedListener(this);

        editText.setOnFocusChangeListener(this);
        editText.setOnKeyListener(this);

        //最后一位限制输入
        if (i == codeLength - 1) {
            // The last cell gets its own key listener, which accepts digits and also 'x' and 'X'.
            editText.setKeyListener(new NumberKeyListener() {
                @NonNull
                @Override
                public char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public EditText getFirst() {
        // inputs is filled during construction, so index 0 exists as long as codeLength is at
        // least 1.
        return inputs[0];
    }
}
