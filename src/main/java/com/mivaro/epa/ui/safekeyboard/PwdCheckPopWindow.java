/*
 * Shows a password entry panel in its own bottom window, combining a custom keyboard with either a
 * digit-box simple password field or a plain EditText with a confirm button. initLayout inflates
 * the panel, measures the embedded keyboard, and wires the Back key, back button and length check.
 * updatePwdMode then binds the keyboard to whichever field pwdFlag selects. showPop marks the
 * panel as showing and posts a message that adds the window after 100 ms, and removeShow cancels
 * that message and removes the window. showSuccessLayout hides the inputs and keyboard to reveal a
 * success view.
 */
package com.mivaro.epa.ui.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.mivaro.epa.ui.SimplePasswordEditText;

public class PwdCheckPopWindow {
    public static String TAG = "NewSafeKeyboardPopWindow";
    public NewSafeKeyboard keyboard;// 自定义键盘
    public WindowManager windowManager; // 系统窗口管理器
    public LayoutParams layoutParams; // 窗口的布局样式
    public EditText bindedEditText; // 绑定的软键盘的editText
    public Context context;
    /**
     * Measured height of the embedded keyboard, or 300 dp when measuring gives zero or less.
     */
    public int keyboardHeight; // 键盘高度,像素
    public int keyboardTop; // 键盘top的高度 像素
    public int screenHeight;
    public boolean longDelay = false;

    public boolean showing = false;
    public OnPopWindowsDismissListener dismissListener; // 消失时间监听


    /**
     * Root view that is added to and removed from the window. It holds the keyboard and both
     * password inputs.
     */
    public PwdCheckLayout layout;

    public LinearLayout normalPwdLayout;
    public EditText normalPwdEdit;
    public TextView normalPwdConfirm;
    // 简单密码框
    public SimplePasswordEditText simplePwdEdit;

    /**
     * Read by updatePwdMode, the delete listener and showSuccessLayout. Change it through
     * setPwd_flag_simple or setPwd_flag_normal so that the keyboard binding follows.
     */
    public int pwdFlag = 0;//0:简单密码，1：普通密码


    /**
     * When true, removeShow scrolls the decor view back to 0 and clears the flag. The cast there
     * requires context to be an Activity.
     */
    public boolean scrollPending;

    /**
     * Receives the plain password text when the confirm button is clicked.
     */
    public interface INormalPwdConfrim{
        void onPwdCompleted(String pwd);
    }

    public PwdCheckPopWindow() {
    }

    public PwdCheckPopWindow(Context context) {
        this();
        // Context must be set before initLayout, which inflates views and reads display metrics
        // through it.
        setConText(context);
        initLayout();
    }

    /*-------------------------外部api--------------------------*/

    // PopWindow消失时间监听
    public interface OnPopWindowsDismissListener {
        void OnPopWindowsDismissed();
    }

    public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnConfirmClickedListener(NewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener) {
        if (keyboard != null) {
            keyboard.setOnConfirmClickedListener(onConfirmClickedListener);
        }
    }

    public void setOnDeleteClickedListener(NewSafeKeyboard.OnDeleteClickedListener onDeleteClickedListener) {
        if (keyboard != null) {
            keyboard.setOnDeleteClickedListener(onDeleteClickedListener);
        }
    }

    // 显示输入框
    public void showPop(EditText easytext, MotionEvent event) {

        // Neither argument chooses the field. The EditText bound by the current mode is always the
        // one that gets focus.
        if (showing){
            return;
        }
        showing = true;
        // Unlike a scrolling show, nothing moves the content here. The window is added after 100
        // ms.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 100);
        onTouchEvent(bindedEditText, event);
    }

    public void showPop() {
        showPop(null, null);
    }

    // 系统键盘隐藏
    public void systemKeyBoardHide(EditText edittext) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (edittext != null) {
            inputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void clearListener() {
        this.dismissListener = null;
        if (keyboard != null) {
            keyboard.clearListener();
        }
    }

    /**
     * Empties both inputs regardless of mode, so switching mode later shows no old text.
     * initLayout must have run.
     */
    public void clearPwd() {
        normalPwdEdit.getEditableText().clear();
        simplePwdEdit.clearSecurityEdit();
    }

    public void dismiss() {
        // Passes isUser true so the dismiss listener fires.
        removeShow(true);
    }

    public boolean isShow() {
        return this.showing;
    }



    // 设定安全软键盘类型
    public void initNewSafeKeyboardType(int newKeyBoardType) {
        if (keyboard != null) {
            keyboard.initType(newKeyBoardType);
        }
    }

    public boolean onTouchEvent(EditText editText, MotionEvent event) {
        // 获取焦点
        editText.requestFocus();
        // 将光标移至文字末尾
        editText.setSelection(editText.length());
        // 屏蔽系统键盘弹出
        systemKeyBoardHide(editText);
        return true;
    }

    // 将窗口从windowManager移除
    public void removeShow(boolean isUser) {
        if (scrollPending){
            scrollPending = false;
            ((Activity) context).getWindow().getDecorView().scrollTo(0, 0);
        }

        if (showing) {
            showing = false;
            // showPop sets showing before posting, so any pending add is cancelled inside this
            // branch.
            handler.removeMessages(2);
            try {
                // If removeView throws, the exception is dropped and the dismiss listener is
                // skipped.
                windowManager.removeView(layout);
                if (dismissListener != null && isUser) {
                    dismissListener.OnPopWindowsDismissed();
                }
            } catch (Exception e) {
            }
        }
    }

    // 设置所绑定的editText
    public void setBindedEditText(EditText edittext) {
        this.bindedEditText = edittext;
        if (keyboard != null && edittext != null) {
            keyboard.setBindedEditText(edittext);
            // Consumes every touch, so tapping the field does nothing by itself. Focus comes only
            // from showPop, and no focus listener is installed here.
            edittext.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截触摸事件
                    return true;
                }
            });
        }
    }

    public void setiNormalPwdConfrimListener(final INormalPwdConfrim listener){
        // Replaces any earlier click listener. The text is read at click time.
        normalPwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onPwdCompleted(normalPwdEdit.getText().toString());
                }
            }
        });
    }


    public void setCompleListener(SimplePasswordEditText.SecurityEditCompleListener listener){
        simplePwdEdit.setSecurityEditCompleListener(listener);
    }


    // 初始化键盘
    public final void initLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager screenWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        screenWindowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        if (DeviceInfoUtil.checkDeviceHasNavigationBar(context)) {
            screenHeight = dm.heightPixels - DeviceInfoUtil.getNavigationBarHeight(context);
        }

        layout = (PwdCheckLayout) layoutInflater.inflate(R.layout.customui_pwdcheckpop, null);
        layout.setOnBackDownListener(new PwdCheckLayout.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                dismiss();
            }
        });

        // The keyboard is a child of the panel and shares its window. Its OK key does nothing, so
        // the panel stays open until dismissed.
        keyboard = (NewSafeKeyboard) layout.findViewById(com.example.ui.R.id.newkeyboard);
        keyboard.setOnOkClickedListener(new NewSafeKeyboard.OnOkClickedListener() {

            @Override
            public void OnOkClicked() {
                // 完成键不关闭窗口
            }
        });
        keyboard.setTitleInVisible();
        keyboard.findViewById(R.id.ll_key_area).setBackgroundColor(Color.parseColor("#ffffff"));
        // 获得键盘高度 设置键盘的Top
        keyboard.setVisibility(View.VISIBLE);

        // Measured at the exact display width with unbounded height. A zero result falls back to
        // 300 dp, for example 825 px at density 2.75.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboard.getMeasuredHeight();
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (300 * dm.density);
        }

        keyboardTop = screenHeight - keyboardHeight;

        normalPwdLayout = (LinearLayout) layout.findViewById(R.id.normal_pwd_linear);
        normalPwdEdit = (EditText) layout.findViewById(R.id.normal_pwd);
        normalPwdConfirm = (TextView) layout.findViewById(R.id.normal_pwd_confirm);
        simplePwdEdit = (SimplePasswordEditText) layout.findViewById(R.id.simplepwd);
        normalPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five characters leave confirm disabled and six enable it. Until the first edit
                // the button keeps whatever enabled state the layout gives it.
                if (s.length()>=6){
                    normalPwdConfirm.setEnabled(true);
                } else {
                    normalPwdConfirm.setEnabled(false);
                }
            }
        });
        // The header back button dismisses as a user action, like the Back key.
        layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // pwdFlag starts at 0, so a new panel opens in simple mode.
        updatePwdMode();

    }

    public final void updatePwdMode(){
        // Simple mode uses keyboard type 3, bound to the security field inside simplePwdEdit.
        if (pwdFlag == 0){
            simplePwdEdit.setVisibility(View.VISIBLE);
            normalPwdLayout.setVisibility(View.GONE);
            initNewSafeKeyboardType(3);
            setBindedEditText(simplePwdEdit.getSecurityEdit());
            keyboard.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
                @Override
                public void OnDeleteClicked() {
                    // Checked again because the delete listener stays installed after switching to
                    // normal mode, where deletes must not touch the simple field.
                    if (pwdFlag == 0) {
                        simplePwdEdit.delTextValue();
                    }
                }
            });
        } else {
            normalPwdLayout.setVisibility(View.VISIBLE);
            simplePwdEdit.setVisibility(View.GONE);
            // Normal mode uses keyboard type 0 and installs no delete listener of its own.
            initNewSafeKeyboardType(0);
            setBindedEditText(normalPwdEdit);
        }

    }

    public void setPwd_flag_simple(){
        pwdFlag = 0;
        updatePwdMode();
    }
    public void setPwd_flag_normal(){
        pwdFlag = 1;
        updatePwdMode();
    }

  /**
   * INVISIBLE rather than GONE keeps the hidden views' space, so the panel keeps its height. Only
   * the input of the current mode is hidden.
   */
  public void showSuccessLayout(){
        layout.findViewById(R.id.success).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.line).setVisibility(View.INVISIBLE);
      keyboard.setVisibility(View.INVISIBLE);
      if (pwdFlag == 0) {
          simplePwdEdit.setVisibility(View.INVISIBLE);
      } else {
          normalPwdLayout.setVisibility(View.INVISIBLE);
      }
  }

    public void setHeadRight(View.OnClickListener onClickListener){
        // Empty text skips setText, so the button keeps the label from the layout.
        setHeadTailButton(onClickListener,"");
    }

    public final void setHeadTailButton(View.OnClickListener onClickListener,String text ){
        TextView headBtn = (TextView)layout.findViewById(R.id.headtitle_tail);

        headBtn.setVisibility(View.VISIBLE);
        headBtn.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(text)) {
            headBtn.setText(text);
        }

    }



    public void setConText(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper. Case 2, posted by
     * showPop, adds the panel window.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                      ((Activity) context).getWindow().getDecorView().scrollTo(0, msg.arg1);
                    break;
                case 2:
                    addLayoutToWindow();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reuses one set of bottom-gravity, full-width window parameters. If addView throws, showing
     * is reset so a later showPop can try again.
     */
    public final void addLayoutToWindow() {
        layout.setVisibility(View.VISIBLE);
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

        }
        try {
            windowManager.addView(layout, layoutParams);
        } catch (Exception e) {
            showing = false;
        }
    }
}
