/*
 * Shows a custom keyboard view in its own window at the bottom of the screen, in place of the
 * system soft keyboard, for a bound EditText. initKeyboard inflates and measures the keyboard once
 * and derives keyboardTop from the usable screen height. showPop measures how far the field's
 * bottom falls below that top and posts a delayed message to scroll the content up by that amount.
 * It also posts a second message that adds the keyboard window, then suppresses the system
 * keyboard. removeShow cancels both pending messages, undoes the scroll and removes the window,
 * with the showing flag guarding against a double add.
 */
package com.mivaro.epa.ui.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.ui.R;

public class NewSafeKeyboardPopWindow {
    /**
     * Shared instance from getNewSafeKeyboardPopWindow. It is built with the no-arg constructor,
     * so it has no context or keyboard until setConText and initKeyboard are called on it.
     */
    public static NewSafeKeyboardPopWindow instance;
    public static String TAG = "NewSafeKeyboardPopWindow";
    public NewSafeKeyboard keyboard;// 自定义键盘
    public WindowManager windowManager; // 系统窗口管理器
    public WindowManager screenWindowManager;
    public LayoutParams layoutParams; // 窗口的布局样式
    public LayoutInflater layoutInflater; // 布局管理器
    public EditText bindedEditText; // 绑定的软键盘的editText
    public Context context;
    public int keyboardHeight; // 键盘高度,像素
    /**
     * Screen y of the keyboard's top edge, equal to screenHeight minus keyboardHeight. showPop
     * compares the field's bottom against it.
     */
    public int keyboardTop; // 键盘top的高度 像素
    /**
     * Display height in pixels, reduced by the navigation bar height when DeviceInfoUtil reports a
     * navigation bar.
     */
    public int screenHeight = 0;
    /**
     * When true, the content scroll in showPop waits 2000 ms instead of 100 ms. The window itself
     * is still added after 100 ms, so the keyboard then appears before the content moves.
     */
    public boolean longDelay = false;

    /**
     * Set as soon as a show starts, before the window is really added. It is cleared by removeShow
     * or when addView throws.
     */
    public boolean showing = false;
    public OnPopWindowsDismissListener dismissListener; // 消失时间监听

    /**
     * Set when showPop schedules a scroll, so removeShow knows it must scroll the content back to
     * 0.
     */
    public boolean scrollNeeded;

    public NewSafeKeyboardPopWindow() {
    }

    // 单例创建
    public static NewSafeKeyboardPopWindow getNewSafeKeyboardPopWindow() {

        if (instance == null) {
            synchronized (NewSafeKeyboardPopWindow.class) {
                // Checked again inside the lock so that two threads passing the first test
                // together still create only one instance.
                if (instance == null) {
                    instance = new NewSafeKeyboardPopWindow();
                }
            }
        }
        return instance;
    }

    public NewSafeKeyboardPopWindow(Context context) {
        // Context must be set before initKeyboard, which uses it for system services and
        // inflation.
        this();
        setConText(context);
        initKeyboard();
    }

    public NewSafeKeyboardPopWindow(Context context, EditText edittext) {
        // Binding runs after initKeyboard, so keyboard is non-null and the touch and focus
        // listeners get installed.
        this(context);
        setBindedEditText(edittext);
    }

    public NewSafeKeyboardPopWindow(Context context, EditText edittext, int keyBoardType) {
        this(context, edittext);
        initNewSafeKeyboardType(keyBoardType);
    }

    public NewSafeKeyboardPopWindow(Context context, EditText edittext, int keyBoardType, NewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener) {
        this(context, edittext, keyBoardType);
        setOnConfirmClickedListener(onConfirmClickedListener);
    }

    /*-------------------------外部api--------------------------*/

    // PopWindow消失时间监听
    public interface OnPopWindowsDismissListener {
        void OnPopWindowsDismissed();
    }

    public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Both listener setters do nothing while the keyboard is not built, for example on the
     * singleton before initKeyboard.
     */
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

        // A passed field takes precedence over the bound one. showPop() passes null, so
        // bindedEditText is used.
        EditText editText = bindedEditText;
        if (easytext != null) {
            editText = easytext;
        }
        // Repeated taps while already showing neither reschedule the scroll nor add the window a
        // second time.
        if (showing) {
            return;
        }
        showing = true;
        int[] position = new int[2];
        editText.getLocationOnScreen(position);
        // Distance by which the field's bottom falls below the keyboard top. Example: field at
        // screen y 1500, height 100, decor scroll 0, keyboardTop 1400 gives 200, so the content
        // scrolls up 200 px. The cast requires context to be an Activity.
        int internal = position[1] + ((Activity) context).getWindow().getDecorView().getScrollY() + editText.getHeight() - keyboardTop;
        // Overlaps of 5 px or less, and fields wholly above the keyboard, cause no scroll.
        if (internal > 5) {
            scrollNeeded = true;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = internal;
            int delay = 100;
            if (longDelay == true) {
                delay = 2000;
            }
            handler.sendMessageDelayed(msg, delay);
        }
        // The window is added after 100 ms whether or not a scroll was scheduled. With the default
        // delay the scroll message is queued first, so it is handled first.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 100);
        // Focuses the field, moves the cursor to the end and hides the system keyboard right away,
        // before the keyboard window appears.
        onTouchEvent(editText, event);
    }

    public void showPop() {
        showPop(null, null);
    }

    // 系统键盘隐藏
    public void systemKeyBoardHide(EditText edittext) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null field does nothing, although the input method service is still looked up.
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

    /*-------------------------外部api END--------------------------*/

    public void dismiss() {
        // Passes isUser true, so the dismiss listener fires. removeShow(false) removes the window
        // without notifying.
        removeShow(true);
    }

    public boolean isPopShowing() {
        return this.showing;
    }

    /**
     * The event argument is not used, and the method always returns true.
     */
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
        // Cancelling the pending messages first means a dismiss within 100 ms of showPop stops the
        // window from being added later.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (scrollNeeded) {
            scrollNeeded = false;
            // Scrolls the content view back to the top. If that throws, it falls back to the decor
            // view, mirroring handler case 1.
            if (context instanceof Activity) {
                try {
                    ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content)
                            .scrollTo(0, 0);
                } catch (Exception e) {
                    ((Activity) context).getWindow().getDecorView().scrollTo(0, 0);
                }
            }
        }

        if (showing) {
            showing = false;
            // If removeView throws, for example because the view was never attached, the exception
            // is dropped and the dismiss listener is skipped, since it follows removeView inside
            // the try.
            try {
                windowManager.removeView(keyboard);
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
            // Consumes every touch, so the field's default touch handling does not run. Only
            // ACTION_UP opens the keyboard, with the touched field.
            edittext.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        EditText edit = (EditText) v;
                        showPop(edit, event);
                    }
                    return true;
                }
            });
            // Replaces any earlier focus listener on the field. Losing focus counts as a user
            // dismissal.
            edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!v.hasFocus()) {
                        dismiss();
                    }
                }
            });
        }
    }


    // 设定安全软键盘类型
    public void initNewSafeKeyboardType(int newKeyBoardType) {
        if (keyboard != null) {
            keyboard.initType(newKeyBoardType);
        }
    }

    /**
     * Binds the keyboard like setBindedEditText but installs no touch or focus listeners. It hides
     * the system keyboard at once.
     */
    public void setNewSafeEditText(EditText edittext){
        this.bindedEditText = edittext;
        if (keyboard != null && edittext != null) {
            keyboard.setBindedEditText(edittext);
            systemKeyBoardHide(edittext);
        }
    }

    // 初始化键盘
    public final void initKeyboard() {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        screenWindowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // Subtracting the navigation bar keeps keyboardTop at the visible bottom edge rather than
        // at the raw display bottom.
        if (DeviceInfoUtil.checkDeviceHasNavigationBar(context)) {
            screenHeight = dm.heightPixels - DeviceInfoUtil.getNavigationBarHeight(context);
        }
        // Inflated with no parent, so it gets its layout parameters only when addView supplies
        // layoutParams.
        keyboard = (NewSafeKeyboard) layoutInflater.inflate(R.layout.customui_keyboard_new_layout, null);
        keyboard.setOnOkClickedListener(new NewSafeKeyboard.OnOkClickedListener() {

            @Override
            public void OnOkClicked() {
                // 碰触完成关闭窗口
                dismiss();
            }
        });

        keyboard.setOnBackDownListener(new NewSafeKeyboard.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                dismiss();
            }
        });
        // 获得键盘高度 设置键盘的Top
        keyboard.setVisibility(View.VISIBLE);

        // Measured with both dimensions unspecified. A zero result falls back to 300 dp, for
        // example 900 px at density 3.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboard.getMeasuredHeight();
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (300 * dm.density);
        }

        // Example: screenHeight 2000 and keyboardHeight 900 give keyboardTop 1100.
        keyboardTop = screenHeight - keyboardHeight;
    }

    public final void addKeyboardToWindow() {
        keyboard.setVisibility(View.VISIBLE);
        // The window manager and layoutParams are created on the first add and reused by later
        // shows.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_TOUCH_MODAL sends touches outside the keyboard window to the windows behind
            // it. Together with bottom gravity, full width and wrap height, the keyboard sits at
            // the bottom while the screen behind stays usable.
            layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

        }
        try {
            windowManager.addView(keyboard, layoutParams);
        } catch (Exception e) {
            // Resetting showing lets a later showPop try again.
            showing = false;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * messages run on that thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Scrolls the content view up by arg1 pixels, falling back to the decor view if
                // that throws.
                case 1:

                    if (context instanceof Activity) {
                        try {
                            ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content)
                                    .scrollTo(0, msg.arg1);
                        } catch (Exception e) {
                            ((Activity) context).getWindow().getDecorView().scrollTo(0, msg.arg1);
                        }

                    }
                    break;
                case 2:
                    // Adds the keyboard window. It is posted by showPop and cancelled by
                    // removeShow.
                    addKeyboardToWindow();
                    break;
                default:
                    break;
            }
        }
    };

    public void setConText(Context context) {
        this.context = context;
    }


}
