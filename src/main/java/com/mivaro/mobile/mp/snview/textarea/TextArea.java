/*
 * Multi-line React text input that stores focus, selection and cursor requests until
 * checkAndSetSelection applies them; onAfterUpdateTransaction calls it after each prop batch. It
 * also shares touches with scrolling parents: while its text scrolls it asks the parent not to
 * intercept, and once the scroll reaches the top or the measured bottom, it cancels the rest of
 * the gesture and lets the parent take over. Other fields hold settings that other code reads back
 * through getters, and setMaxLength adds, replaces or removes the length filter while keeping any
 * other input filters.
 */
package com.mivaro.mobile.mp.snview.textarea;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.views.textinput.ReactEditText;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class TextArea extends ReactEditText {

    /**
     * Null means focus was never requested, which checkAndSetSelection treats the same as false.
     */
    private Boolean mFocus;
    private Integer mSelectionStart;
    private Integer mSelectionEnd;
    private Integer mCursor;
    private boolean mAutoHeight;
    /**
     * Largest vertical scroll offset, recomputed on every measure.
     */
    private int mOffsetHeight;
    /**
     * Set when the scroll reaches either end, and cleared on each touch-down. While it is set,
     * touches are cancelled and the parent may intercept.
     */
    private boolean mBottomFlag = false;
    private Callback mKeyboardHideCallback;
    private ConfirmPopupWindow.ConfirmBarClickListener confirmBarClickListener;
    private boolean mShowConfirmBar = true;
    private boolean mAdjustPosition = true;

    public TextArea(Context context) {
        super(context);
        // Two-line minimum, top-aligned text, and no padding or background.
        setMinLines(2);
        setGravity(Gravity.TOP);
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
        setBackground(null);
    }
    
    public void checkAndSetSelection() {
        if (mFocus != null && mFocus) {
            setFocusable(true);
            requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput switches the keyboard's state rather than forcing it to show, so
                // the result depends on whether the keyboard is already showing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            String text = getText().toString();
            // With empty text, the pending selection and cursor stay stored for a later call.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // The selection needs both ends set, non-negative, start < end and end <= length. With
            // "abcd", (1,4) applies but (1,5) falls through to the cursor. The selection wins over
            // the cursor, and each pending value is cleared once applied so later updates do not
            // apply it again.
            if (mSelectionStart != null && mSelectionEnd != null
                    && mSelectionStart >= 0 && mSelectionEnd >= 0
                    && mSelectionStart < mSelectionEnd
                    && (mSelectionEnd <= text.length())) {
                setSelection(mSelectionStart, mSelectionEnd);
                mSelectionStart = null;
                mSelectionEnd = null;
            } else if (mCursor != null && mCursor >= 0 && mCursor <= text.length()) {
                setSelection(mCursor);
                mCursor = null;
            }
        }
    }

    public void setCursor(@Nullable Integer cursor) {
        mCursor = cursor;
    }

    public void setSelectionStart(@Nullable Integer selectionStart) {
        mSelectionStart = selectionStart;
    }

    public void setSelectionEnd(@Nullable Integer selectionEnd) {
        mSelectionEnd = selectionEnd;
    }

    public void setFocus(boolean focus) {
        this.mFocus = focus;
    }
    public void setAutoHeight(boolean autoHeight) {
        this.mAutoHeight = autoHeight;
    }

    public void setKeyboardHideCallback(Callback callback) {
        this.mKeyboardHideCallback = callback;
    }

    public void onAfterUpdateTransaction() {
        checkAndSetSelection();
    }

    public Callback getKeyboardHideCallback() {
        return mKeyboardHideCallback;
    }

    public void setConfirmBarClickListener(ConfirmPopupWindow.ConfirmBarClickListener observer){
        this.confirmBarClickListener = observer;
    }

    public ConfirmPopupWindow.ConfirmBarClickListener getConfirmBarClickListener(){
        return this.confirmBarClickListener;
    }

    public void setShowConfirmBar(boolean showConfirmBar){
        mShowConfirmBar = showConfirmBar;
    }

    public boolean isShowConfirmBar(){
        return mShowConfirmBar;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text layout's height plus padding, minus the view height. For example, a 500 px
        // layout with no padding in a 300 px view gives 200.
        mOffsetHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Reaching 0 or mOffsetHeight hands the rest of the gesture to the parent.
        if (vert == mOffsetHeight || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as not at an edge, so the text can scroll again.
            mBottomFlag = false;
        }

        if (mBottomFlag) {
            // Once an edge is reached, every later event in the gesture is turned into a cancel
            // before the base class sees it.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!mBottomFlag) {
            // While not at an edge, the parent is kept from intercepting, so drags scroll the
            // text.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return result;
    }

    public boolean isAdjustPosition() {
        return mAdjustPosition;
    }

    public void setAdjustPosition(boolean adjustPosition) {
        this.mAdjustPosition = adjustPosition;
    }

    public void setMaxLength(int maxLength) {
        InputFilter[] filters = this.getFilters();
        InputFilter[] newInputFilters = new InputFilter[0];
        // -1 removes every LengthFilter and keeps all other filters. For example, [A, Length(10)]
        // becomes [A], and an empty remainder becomes an empty array.
        if (maxLength == -1) {
            if (filters.length > 0) {
                List<InputFilter> list = new LinkedList<InputFilter>();
                for (int i = 0; i < filters.length; i++) {
                    if(!(filters[i] instanceof InputFilter.LengthFilter)){
                        list.add(filters[i]);
                    }
                }
                if(!list.isEmpty()){
                    newInputFilters = list.toArray(new InputFilter[list.size()]);
                }
            }
        } else {
            if (filters.length > 0) {
                boolean hasExistMaxLength = false;
                // Any other value replaces each existing LengthFilter with the new limit, or
                // appends one if there is none. For example, [A, Length(10)] with 20 becomes [A,
                // Length(20)].
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] instanceof InputFilter.LengthFilter) {
                        filters[i] = new InputFilter.LengthFilter(maxLength);
                        hasExistMaxLength = true;
                    }
                }
                if (hasExistMaxLength) {
                    newInputFilters = filters;
                } else {
                    InputFilter[] tempFilters = new InputFilter[filters.length + 1];
                    System.arraycopy(filters, 0, tempFilters, 0, filters.length);
                    tempFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
                    newInputFilters = tempFilters;
                }
            } else {
                newInputFilters = new InputFilter[1];
                newInputFilters[0] = new InputFilter.LengthFilter(maxLength);
            }
        }

        setFilters(newInputFilters);
    }
}
