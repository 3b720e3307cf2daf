/*
 * Manages a custom payment keyboard that is shown as a separate window pinned to the bottom of an
 * Activity and bound to one EditText. Touch on the bound field calls showPop, which marks the
 * keyboard as showing, posts a delayed scroll of the Activity's decor view when the field would
 * sit under the keyboard, and posts a delayed add of the keyboard view. removeShow undoes both: it
 * cancels pending messages, restores the scroll and removes the view. The handler, showPop and
 * removeShow all cast the context to Activity, so setConText must be given an Activity before
 * showing.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkSafeHandler;

/**
 * 新安全键盘管理类
 */

public class NewPaySafeKeyboardPopWindow {

    /**
     * Window manager from the application context; the constructor uses it only to read the screen
     * height.
     */
    public WindowManager windowManager;
    public PayNewSafeKeyboard keyboardView;
    public EditText bindedEditText;
    public boolean useLongDelay = false;
    /**
     * Measured keyboard height in pixels, or 300 dp converted to pixels when measuring gives zero
     * or less.
     */
    public int keyboardHeight;
    /**
     * Screen y where the keyboard's top edge will sit, used by showPop to decide how far to
     * scroll.
     */
    public int keyboardTop;
    /**
     * True only while the decor view has been scrolled for the keyboard, so removeShow knows to
     * scroll it back to 0.
     */
    public boolean scrolled;
    public boolean needSupportLongPress;
    public OnPopWindowsDismissListener dismissListener;
    /**
     * Set to true by showPop before the view is actually added, and reset to false when adding
     * fails or the keyboard is removed.
     */
    public boolean showing = false;
    /**
     * When false, touch-up on the field does not open the keyboard and addKeyboardView adds
     * nothing.
     */
    public boolean popShowEnabled = true;
    public LayoutInflater layoutInflater;
    public int screenHeight;
    public Context context;
    /**
     * Window manager taken from the Activity context; the keyboard view is added to and removed
     * from this one.
     */
    public WindowManager popWindowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Message 1 scrolls the decor view to the y offset in arg1, and message 2 adds the keyboard
     * window; both are posted with a delay by showPop and cancelled by removeShow.
     */
    public SdkSafeHandler handler = new SdkSafeHandler((Activity) context) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((Activity) context).getWindow().getDecorView().scrollTo(0, msg.arg1);
                    return;
                case 2:
                    addKeyboardView();
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Shared instance created by getNewSafeKeyboardPopWindow; the public constructors do not set
     * it.
     */
    public static NewPaySafeKeyboardPopWindow instance;

    public void clearListener() {
        dismissListener = null;
        if (keyboardView != null) {
            keyboardView.clearListener();
        }
    }

    /**
     * Lazily creates the shared instance with the no-argument constructor under a class lock, so
     * its context and bound field still have to be set by the caller.
     */
    public static NewPaySafeKeyboardPopWindow getNewSafeKeyboardPopWindow() {
        if (instance == null) {
            synchronized (NewPaySafeKeyboardPopWindow.class) {
                if (instance == null)
                    instance = new NewPaySafeKeyboardPopWindow();
            }
        }
        return instance;
    }

    public NewPaySafeKeyboardPopWindow() {
        // Inflater and window manager come from the application context, so the keyboard can be
        // built before any Activity is known.
        layoutInflater = (LayoutInflater) PayKernelApplication.getInstance().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) PayKernelApplication.getInstance().getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        screenHeight = metrics.heightPixels;
        keyboardView = (PayNewSafeKeyboard) layoutInflater.inflate(R.layout
                .pay_kernel_keyboard_new_layout, null);
        keyboardView.setOnOkClickedListener(new PayNewSafeKeyboard.OnOkClickedListener() {
            @Override
            public void OnOkClicked() {
                dismiss();
            }
        });

        keyboardView.setOnBackDownListener(new PayNewSafeKeyboard.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                dismiss();

            }
        });
        // The view is measured before it is attached so its height can fix keyboardTop once for
        // the lifetime of this object.
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        keyboardHeight = keyboardView.getMeasuredHeight();
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.density " + metrics.density);
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.densityDpi " + metrics.densityDpi);
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.scaledDensity " + metrics.scaledDensity);
        // For example, with density 3.0 the fallback is 900 px, and on a 1920 px screen
        // keyboardTop becomes 1020.
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (metrics.density * 300);
        }
        keyboardTop = screenHeight - keyboardHeight;
    }

    public void dismiss() {
        removeShow(true);
    }

    /**
     * Runs from handler message 2. Any exception while adding the window, such as a missing or
     * wrong context, is caught and leaves showing false so a later showPop can try again.
     */
    public final void addKeyboardView() {
        try {
            if (popShowEnabled) {
                keyboardView.setVisibility(View.VISIBLE);
                if (popWindowManager == null) {
                    popWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
                // The layout params are built once and reused on every show. FLAG_NOT_TOUCH_MODAL
                // lets touches outside the keyboard reach the Activity window behind it.
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                popWindowManager.addView(keyboardView, layoutParams);

                showing = true;
            }
        } catch (Exception e) {
            showing = false;
        }
    }

    public void initNewSafeKeyboardType(int keyboardType) {
        if (keyboardView != null) {
            keyboardView.initType(keyboardType);
        }
    }

    /**
     * Focuses the field, puts the cursor after the last character and hides the system input
     * method. It always returns true and does not use the event.
     */
    public boolean onTouchEvent(EditText editText, MotionEvent event) {
        editText.requestFocus();
        editText.setSelection(editText.length());
        systemKeyBoardHide(editText);
        return true;
    }

    /**
     * Pending messages are cancelled first, so a scroll or add that is still queued cannot run
     * after the keyboard is dismissed. The listener is called only when flag is true, and any
     * exception is swallowed.
     */
    public void removeShow(boolean flag) {
        handler.removeMessages(1);
        handler.removeMessages(2);
        try {
            if (scrolled) {
                scrolled = false;
                ((Activity) context).getWindow().getDecorView().scrollTo(0, 0);
            }

            if (showing) {
                showing = false;
                popWindowManager.removeView(keyboardView);
                if (dismissListener != null && flag) {
                    dismissListener.OnPopWindowsDismissed();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Links the keyboard to the field and takes over its touch and focus handling, so the field
     * opens this keyboard rather than the system one.
     */
    public void setBindedEditText(EditText bindedEditText) {
        this.bindedEditText = bindedEditText;

        if (keyboardView != null && bindedEditText != null) {
            keyboardView.setBindedEditText(bindedEditText);
            bindedEditText.setOnTouchListener(new View.OnTouchListener() {
                public long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Records the press time for the long-press check on release; while the
                    // keyboard is showing and long press is supported, the press is passed on so
                    // the field can handle it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = SystemClock.elapsedRealtime();
                        if (showing && needSupportLongPress)
                            return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (popShowEnabled) {
                            LogUtils.d("----NewPaySafeKeyboardPopWindow--ACTION_UP--", downTime + "::" + (SystemClock
                                    .elapsedRealtime() - downTime) + "::"
                                    + ViewConfiguration.getLongPressTimeout());
                            // Nothing to open when the keyboard is already up, so the release is
                            // passed on to the field.
                            if (showing)
                                return false;
                            // A hold longer than the system long-press timeout counts as a long
                            // press, not a tap: with a 500 ms timeout, a 700 ms hold does not open
                            // the keyboard.
                            if (needSupportLongPress && downTime != 0 && (SystemClock
                                    .elapsedRealtime() - downTime)
                                    > ViewConfiguration.getLongPressTimeout())
                                return false;
                            showPop((EditText) v, event);

                        }
                    }
                    // In auto-test mode the event is always passed on, so the field behaves like
                    // an ordinary EditText.
                    if (KernelConfig.ISAUTOTEST) {
                        return false;
                    }
                    return true;
                }
            });
            // Losing focus always dismisses, which also runs the dismiss listener.
            bindedEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //如果失去了焦点， 要dismiss掉自定义键盘
                    if (!v.hasFocus()) {
                        dismiss();
                    }
                }
            });

            if (!KernelConfig.ISAUTOTEST) {
                systemKeyBoardHide(bindedEditText);
            }
        }
    }

    public void setConText(Context con) {
        this.context = con;
    }

    public void setEnablePopShow(boolean enable) {
        popShowEnabled = enable;
    }

    public void setNeedSupportLongPress(boolean needSupportLongPress) {
        this.needSupportLongPress = needSupportLongPress;
    }

    /**
     * Binds the keyboard to the field and hides the system input method, but installs no touch or
     * focus listeners, so the caller must open it with showPop.
     */
    public void setNewSafeEditText(EditText editText) {
        this.bindedEditText = editText;
        if (keyboardView != null && editText != null) {
            keyboardView.setBindedEditText(editText);
            systemKeyBoardHide(editText);
        }
    }

    public void setOnConfirmClickedListener(PayNewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener) {
        if (keyboardView != null) {
            keyboardView.setOnConfirmClickedListener(onConfirmClickedListener);
        }
    }

    public void setOnDeleteClickedListener(PayNewSafeKeyboard.OnDeleteClickedListener onDeleteClickedListener) {
        if (keyboardView != null) {
            keyboardView.setOnDeleteClickedListener(onDeleteClickedListener);
        }
    }

    public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Opens the keyboard for the field set by setBindedEditText or setNewSafeEditText.
     */
    public void showPop() {
        showPop(null, null);
    }

    /**
     * Uses the field's window token, so nothing is hidden when the field is null.
     */
    public void systemKeyBoardHide(EditText editText) {
        InputMethodManager imm = (InputMethodManager) PayKernelApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showPop(EditText editText, MotionEvent motionEvent) {
        if (KernelConfig.ISAUTOTEST) {
            return;
        }
        // A field passed in takes precedence over the bound field.
        EditText edittext = this.bindedEditText;
        if (editText != null)
            edittext = editText;
        if (!showing) {
            showing = true;
            int[] location = new int[2];
            edittext.getLocationOnScreen(location);
            int scrollY = 0;


            // How far the field's bottom edge lies below keyboardTop, measured in unscrolled
            // screen coordinates. For example, a field at y 1500 that is 120 px tall, with no
            // current scroll and keyboardTop 1020, gives 600.
            scrollY = location[1] + ((Activity) context).getWindow().getDecorView().getScrollY() +
                    edittext
                            .getHeight()
                    - keyboardTop;
            // Overlaps of 5 px or less are ignored. Otherwise the content is scrolled up by
            // scrollY after 100 ms, or after 2000 ms when useLongDelay is set.
            if (scrollY > 5) {
                scrolled = true;
                Message msg2 = handler.obtainMessage();
                msg2.what = 1;
                msg2.arg1 = scrollY;
                int delayTime = 100;

                if (useLongDelay)
                    delayTime = 2000;
                handler.sendMessageDelayed(msg2, delayTime);
            }
            Message msg1 = handler.obtainMessage();
            msg1.what = 2;
            // The keyboard window is added 100 ms later, through the same queue as the scroll.
            handler.sendMessageDelayed(msg1, 100);

            onTouchEvent(edittext, motionEvent);
        }
    }

    /**
     * Called from removeShow after the keyboard window has been removed, and only when removeShow
     * was called with flag true.
     */
    public interface OnPopWindowsDismissListener {
        public void OnPopWindowsDismissed();
    }

    public NewPaySafeKeyboardPopWindow(Context con) {
        this();
        setConText(con);
    }

    /**
     * Also installs the touch and focus listeners on the field through setBindedEditText.
     */
    public NewPaySafeKeyboardPopWindow(Context con, EditText editText) {
        this(con);
        setBindedEditText(editText);
    }

    /**
     * The last argument is passed to the keyboard's initType.
     */
    public NewPaySafeKeyboardPopWindow(Context con, EditText editText, int pwdTextOrDigitOr5) {
        this(con, editText);
        initNewSafeKeyboardType(pwdTextOrDigitOr5);
    }

    public NewPaySafeKeyboardPopWindow(Context con, EditText editText, int pwdTextOrDigitOr5, PayNewSafeKeyboard
            .OnConfirmClickedListener listener) {
        this(con, editText, pwdTextOrDigitOr5);
        setOnConfirmClickedListener(listener);
    }

}
