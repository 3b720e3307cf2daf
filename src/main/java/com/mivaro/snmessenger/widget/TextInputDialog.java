/*
 * Shows a full-width dialog at the bottom of the screen with one edit field, optional starting
 * text, hint, length cap and input type, and cancel and submit buttons. The constructor builds the
 * dialog and its views at once through initView and posts a delayed keyboard request, and the
 * caller then calls showDialog. Submit hands the field's text to the OnSubmitListener, then hides
 * the keyboard and dismisses. Cancel only hides the keyboard and dismisses. The first constructor
 * wraps an OnComfirmClickListener in an OnSubmitListener, so both constructors end in the same
 * submit handler.
 */
package com.mivaro.snmessenger.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

public class TextInputDialog{

    private final Dialog mDialog;
    /**
     * Used only for the delayed keyboard request in initView; the button handlers and showKeyboard
     * look the service up again.
     */
    private final InputMethodManager mInputMethodManger;
    private final Context context;
    private final OnSubmitListener submitListener;
    private EditText editText;
    private final String mHint;
    private final String mText;
    /**
     * Zero or less leaves the field without a length limit.
     */
    private final int maxLength;

    public interface OnSubmitListener{
        void onSubmit(String str);
    }

    /**
     * The confirmed text, for callers that name it so.
     */
    public interface OnComfirmClickListener {
        void onConfirmClicked(String text);
    }

    public TextInputDialog(@NonNull Context context, String text, String hint, int maxLength, int inputType,
                           final OnComfirmClickListener listener) {
        // A null listener is allowed; the wrapper then drops the submitted text.
        this(context, text, hint, maxLength, inputType, new OnSubmitListener() {
            @Override
            public void onSubmit(String str) {
                if (listener != null) {
                    listener.onConfirmClicked(str);
                }
            }
        });
    }
    private int inputType;

    public TextInputDialog(@NonNull Context context, String text, String hint, int maxLength, int inputType, OnSubmitListener listener) {
        mDialog = new Dialog(context, R.style.NormalDialogStyle);
        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        this.context = context;
        submitListener = listener;
        mHint = hint;
        mText = text;
        this.maxLength = maxLength;
        this.inputType = inputType;
        mInputMethodManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.text_input_dialog, null);
        editText = contentView.findViewById(R.id.edit_text);
        editText.setText(mText);
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        // Widens the field to the display width reported by DisplayUtils, overriding the width
        // from the layout.
        layoutParams.width = DisplayUtils.getDisplayWidth();
        editText.setLayoutParams(layoutParams);
        editText.setHint(mHint);
        // This filter is applied after setText, so starting text longer than the cap is kept; the
        // filter only limits later edits.
        if (maxLength > 0){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.requestFocus();
        editText.setInputType(inputType);
        // The request is posted 100 ms later on the creating thread's looper rather than made now,
        // because at construction the dialog has not been shown yet. SHOW_FORCED keeps the
        // keyboard up until it is hidden explicitly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManger.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView submit = contentView.findViewById(R.id.submit);
        // The listener receives the text before focus is cleared and the dialog dismissed; with no
        // listener the dialog still closes.
        submit.setOnClickListener(v -> {
            if (submitListener != null){
                submitListener.onSubmit(editText.getText().toString());
            }
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            mDialog.dismiss();
        });
        // Closes the same way as submit but never calls the listener, so the typed text is
        // dropped.
        cancel.setOnClickListener(v -> {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            mDialog.dismiss();
        });
        mDialog.setContentView(contentView);
    }

    public void dismissDialog(){
        mDialog.dismiss();
    }

    public void showDialog(){
        mDialog.show();
    }

    /**
     * Makes the field focusable again and requests the keyboard with no flags, unlike the forced
     * request made in initView.
     */
    public void showKeyboard(){
        if (editText != null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }
}
