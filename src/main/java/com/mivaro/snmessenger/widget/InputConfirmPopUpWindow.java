/*
 * Shows a full-screen popup with a title, a message, a text field and cancel/confirm buttons,
 * inflated once by initPopMenu from the constructor. The setters fill in or reveal those views and
 * return this, so calls can be chained before showMenu. Each button runs its registered listener,
 * if any, and then dismisses the popup. A click on the root view itself also dismisses it. The
 * field is not cleared on dismissal, so getInput can be read inside the confirm listener.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

/**
 * 带输入框的确认弹框
 */
public class InputConfirmPopUpWindow {
    private Button mCancelButton;
    /**
     * Optional callback for the cancel button; it stays null until a non-null listener is passed
     * to setOnCancelButtonClickListener.
     */
    private View.OnClickListener mCancelButtonListener;
    private TextView mContent;
    private Button mConfirmButton;
    private View.OnClickListener mConfirmButtonListener;
    private PopupWindow mPopupWindow;
    private View mRootView;
    private TextView mTitle;
    private EditText mInputText;

    /**
     * input对话框构造方法
     * @param context
     */
    public InputConfirmPopUpWindow(Context context) {
        initPopMenu(context);
    }

    public void dismissMenu() {
        this.mPopupWindow.dismiss();
    }

    /**
     * 方法getContent
     * @return String
     */
    public String getContent() {
        // Returns an empty string if the layout had no view with this id, so callers never get
        // null.
        return mContent != null ? mContent.getText().toString():"";
    }

    /**
     * 获取对话框中的输入内容
     * @return
     */
    public String getInput() {
        return mInputText != null ? mInputText.getText().toString():"";
    }

    /**
     * 方法getTitle
     * @return String
     */
    public String getTitle() {
        return mTitle != null ? mTitle.getText().toString():"";
    }

    /**
     * 方法initPopMenu
     * @param context void
     */
    public void initPopMenu(Context context) {
        mRootView = View.inflate(context, R.layout.input_confirm_popup_window, null);
        // A click that reaches the root view, rather than a button, closes the popup.
        mRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1) {
                dismissMenu();
            }
        });
        mTitle = mRootView.findViewById(R.id.menu_title);
        mContent = mRootView.findViewById(R.id.content);
        mInputText = mRootView.findViewById(R.id.input);
        mCancelButton = mRootView.findViewById(R.id.cancel_menu);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1) {
                // The caller's listener runs before dismiss, and the popup closes whether or not a
                // listener was registered.
                if (mCancelButtonListener != null) {
                    mCancelButtonListener.onClick(param1);
                }
                dismissMenu();
            }
        });
        mConfirmButton = mRootView.findViewById(R.id.confirm_menu);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1) {
                if (mConfirmButtonListener != null) {
                    mConfirmButtonListener.onClick(param1);
                }
                dismissMenu();
            }
        });
        mRootView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        // The window is built only when the field is still null. Calling initPopMenu again
        // rebuilds the views but keeps this window and its settings, and only swaps in the new
        // content view.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
            mPopupWindow.setWidth(-1);
            mPopupWindow.setHeight(-1);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setSoftInputMode(19);
            // A PopupWindow must be focusable for the EditText inside it to receive keyboard
            // input.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        // The freshly inflated root becomes the window's content, replacing any earlier one.
        mPopupWindow.setContentView(mRootView);
        mPopupWindow.update();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Takes a string resource id; the String overload below takes literal text.
     */
    public InputConfirmPopUpWindow setConfirmButtonText(int paramInt) {
        if (mConfirmButton != null) {
            mConfirmButton.setText(paramInt);
        }
        return this;
    }

    public InputConfirmPopUpWindow setContent(String text) {
        if (mContent != null) {
            mContent.setText(text);
            mContent.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 方法setInputFilters
     * @param lengthFilter 对输入内容的限制
     * @return InputConfirmPopUpWindow
     */
    public InputConfirmPopUpWindow setInputFilters(int lengthFilter) {
        // Replaces every existing filter on the field with a single length cap. For example, 20
        // limits input to 20 characters and drops any filters set in the layout.
        if(mInputText != null) {
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(lengthFilter);
            mInputText.setFilters(inputFilters);
        }
        return this;
    }

    public InputConfirmPopUpWindow setInputHint(String hint) {
        if(mInputText != null) {
            mInputText.setHint(hint);
        }
        return this;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener param1) {
        // A null listener is ignored, so a registered listener cannot be cleared through this
        // method.
        if ((param1 != null) && (mCancelButton != null)) {
            mCancelButtonListener = param1;
        }
    }

    public void setOnConfirmButtonClickListener(View.OnClickListener param1) {
        if ((param1 != null) && (mConfirmButton != null)) {
            mConfirmButtonListener = param1;
        }
    }

    public InputConfirmPopUpWindow setTitle(String text) {
        if (mTitle != null) {
            mTitle.setText(text);
            mTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void showMenu() {
        // The popup's own root view is passed as the anchor for showAtLocation.
        if (mRootView != null) {
            mPopupWindow.showAtLocation(mRootView, 17, 0, 0);
        }
    }

    /**
     * 设置确定按钮的文字内容
     * @param text
     * @return
     */
    public InputConfirmPopUpWindow setConfirmButtonText(String text) {
        if (mConfirmButton != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * 设置输入框的默认内容
     * @param resId
     * @return
     */
    public InputConfirmPopUpWindow setInputHint(int resId) {
        if (mInputText != null) {
            mInputText.setHint(resId);
        }
        return this;
    }

    /**
     * 设置文本内容
     * @param resId
     * @return
     */
    public InputConfirmPopUpWindow setContent(int resId) {
        if (mContent != null) {
            mContent.setText(resId);
            mContent.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置标题
     * @param resId
     * @return
     */
    public InputConfirmPopUpWindow setTitle(int resId) {
        if (mTitle != null) {
            mTitle.setText(resId);
            mTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
