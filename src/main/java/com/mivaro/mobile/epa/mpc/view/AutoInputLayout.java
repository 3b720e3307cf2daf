/*
 * Shows a row of single-digit number boxes for a verification code and reports the joined code
 * once all boxes are filled. Each box is an EditText whose text, key and focus events this layout
 * handles. Typing a digit moves focus to the first empty box, and a delete key press clears the
 * last filled box. When no box is empty, the digits are concatenated and passed to the
 * OnCodeFinishListener.
 */
package com.mivaro.mobile.epa.mpc.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.mpc.utils.DPUtils;

public class AutoInputLayout extends LinearLayout implements TextWatcher,
        View.OnKeyListener, View.OnFocusChangeListener {
    public static final String TAG = AutoInputLayout.class.getSimpleName();

    public OnCodeFinishListener codeFinishListener;

    /**
     * Boxes in order; index i matches child i and the id given in setupCell.
     */
    public EditText[] cellViews;
    /**
     * Time of the last cleared box in milliseconds, which clearLastInput uses to space out clears.
     */
    public long lastDeleteTime = 0;

    /**
     * 默认的验证码个数
     */
    public int defaultCellCount = 4;
    /**
     * 可现设定的验证码个数
     */
    public int cellCount = defaultCellCount;

    /**
     * 设定的输入框的宽度
     */
    public int cellSizeDp = 48;

    /**
     * 最小单元格的dp
     */
    public int minCellSizeDp = 48;

    public AutoInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have already run, so initCells builds cellCount (4) boxes of
        // cellSizeDp (48 dp).
        initCells();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCells();
    }

    public AutoInputLayout(Context context) {
        super(context);
        initCells();
    }

    public AutoInputLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initCells();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence change, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A box holds at most one character, so non-empty text means a digit was just entered;
        // emptying a box reaches here with empty text and moves nothing.
        if (s.length() != 0) {
            focusNextOrFinish();
        }
    }

    public final void focusNextOrFinish() {
        // The first empty box from the left takes focus and ends the scan, and each filled box
        // before it has its cursor hidden; with 1, 2, empty, empty, the box at index 2 gets focus.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            EditText editText = (EditText) getChildAt(i);
            int subTextCount = editText.getText().length();
            if (subTextCount < 1) {
                editText.requestFocus();
                return;
            } else {
                editText.setCursorVisible(false);
            }
        }

        // Reached only when no box is empty; reading child cellCount - 1 needs the child count to
        // equal cellCount.
        if (((EditText) getChildAt(cellCount - 1)).getText().length() > 0) {
            getResult();
        }
    }

    private void getResult() {
        // Joins the boxes left to right, so 1, 2, 3, 4 gives "1234"; with no listener set, the
        // result is dropped.
        StringBuffer result = new StringBuffer();
        for (int i = 0, len = cellCount; i < len; i++) {
            EditText editText = (EditText) getChildAt(i);
            result.append(editText.getText());
        }
        if (this.codeFinishListener != null) {
            this.codeFinishListener.onComplete(result.toString());
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void initCells() {
        setGravity(Gravity.CENTER);

        setShowDividers(SHOW_DIVIDER_MIDDLE);

        int cellSize = DPUtils.INSTANCE.dp2Px(getContext(), this.cellSizeDp);

        cellViews = new EditText[cellCount];
        // All boxes share one square LayoutParams of cellSize pixels.
        LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        for (int i = 0; i < cellCount; i++) {
            EditText editText = new EditText(getContext());
            setupCell(editText, i, cellLayoutParams);

            cellViews[i] = editText;
            addView(editText);
        }
    }

    /**
     * 配置验证码格内的参数
     *
     * @param view         验证码输入框
     * @param i            验证码序号
     * @param layoutParams 控件大小配置参数
     */
    public final void setupCell(EditText view, int i, LinearLayout.LayoutParams layoutParams) {
        view.setId(i);
        view.setCursorVisible(false);
        view.setInputType(InputType.TYPE_CLASS_NUMBER);
        view.setMaxLines(1);
        // LengthFilter(1) keeps each box to one character, which afterTextChanged relies on.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        view.setGravity(Gravity.CENTER);

        view.setLayoutParams(layoutParams);
        view.addTextChangedListener(this);
        view.setOnFocusChangeListener(this);
        view.setOnKeyListener(this);
    }

    public EditText getFirst() {
        return cellViews[0];
    }

    public final void clearLastInput() {
        long time = System.currentTimeMillis();
        // Scans right to left and clears only the last non-empty box, then focuses it; with 1, 2,
        // 3, empty, the box at index 2 is cleared.
        for (int i = cellCount - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() >= 1) {
                // Only a key's down event calls this; the 100 ms gap limits how fast repeated
                // down events clear cells.
                if (time - lastDeleteTime > 100) {
                    editText.setText("");
                    editText.requestFocus();
                    lastDeleteTime = time;
                }
                // Returns at the first filled box even when the 100 ms gap blocks the clear, so
                // each call clears at most one box.
                return;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText editTextView = (EditText) v;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    clearLastInput();
                }
                // Returning false leaves the event unconsumed, so the box's own key handling still
                // runs.
                return false;
            default:

                return false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int index = 0, size = getChildCount(); index < size; index++) {
            getChildAt(index).setEnabled(enabled);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.codeFinishListener = onCodeFinishListener;
    }

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }
}
