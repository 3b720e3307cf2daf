/*
 * Shows a NewSafeKeyboard as a separate window added through WindowManager at the bottom of the
 * screen, and binds it to an EditText whose touches open it and whose loss of focus closes it.
 * Construction measures the screen and the keyboard to compute keyboardY, the top edge the
 * keyboard will have. showPopWindow compares the field's position against keyboardY and posts
 * handler message 1 to scroll the activity's root view up and message 2 to add the window, and
 * removeShow cancels both, scrolls back and removes the view. popShowing guards against double
 * shows and removes, and the keyboard's disorder mode is turned on only when both the caller's
 * flag and the remote switch are on. Scrolling and showing need context to be an Activity.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mivaro.mobile.epa.customsecuritykeyboard.R;

import java.util.Objects;

public class NewSafeKeyboardPopWindow {
    /**
     * Set true as soon as a show starts, about 100 ms before the window is actually added, and
     * cleared again if the add fails.
     */
    public boolean popShowing = false;
    public WindowManager windowManager;
    public NewSafeKeyboard keyboard;

    public WindowManager.LayoutParams layoutParams;
    public EditText bindedEditText;
    public Context context;
    public boolean needSupportLongPress;
    public int screenHeight;
    /**
     * Measured in initKeyboard and used both to place keyboardY and to cap how far the root view
     * scrolls.
     */
    public int keyboardHeight;
    public int keyboardY;
    public boolean scrolled;
    /**
     * When true, the scroll message waits 2000 ms instead of 100 ms; the window itself is still
     * added after 100 ms.
     */
    public boolean slowShow = false;
    /**
     * The caller's request for shuffled keys; it only takes effect together with disorderEnabled,
     * the value read from the remote switch.
     */
    public boolean disorderFlag = false;
    public boolean disorderEnabled = false;
    public KeyboardDisorderSwitch switchChecker = new KeyboardDisorderSwitch();
    public OnPopWindowsDismissListener dismissListener;

    public NewSafeKeyboardPopWindow(
            Application application,
            Activity activity,
            EditText newSafeEditText,
            int type,
            NewSafeKeyboard.OnConfirmClickedListener onConfirmListener
    ) {
        // The keyboard is inflated and the screen measured with the application context, and then
        // context is replaced by the activity, so getRootView and the first addKeyboardView work
        // against the activity.
        this(
                application,
                newSafeEditText,
                type,
                onConfirmListener
        );
        context = activity;
    }

    public NewSafeKeyboardPopWindow(
            Application application,
            Activity activity,
            EditText newSafeEditText,
            int type,
            NewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener,
            boolean distorFlag
    ) {
        this(
                application,
                newSafeEditText,
                type,
                onConfirmClickedListener,
                distorFlag
        );
        context = activity;
    }

    public NewSafeKeyboardPopWindow(Context context) {
        // Every other constructor ends up here, so the keyboard view always exists after
        // construction.
        Objects.requireNonNull(context, "context == null");
        initKeyboard(context);
    }

    public NewSafeKeyboardPopWindow(Context context, EditText newSafeEditText) {
        this(context);
        setBindedEditText(newSafeEditText);
    }

    public NewSafeKeyboardPopWindow(Context context, EditText newSafeEditText, int type) {
        this(context, newSafeEditText);
        initNewSafeKeyboardType(type);
    }

    public NewSafeKeyboardPopWindow(Context context,
                                    EditText newSafeEditText,
                                    int type,
                                    NewSafeKeyboard.OnConfirmClickedListener onConfirmListener
    ) {
        this(context, newSafeEditText, type);
        setOnConfirmClickedListener(onConfirmListener);
    }

    public NewSafeKeyboardPopWindow(Context context,
                                    EditText newSafeEditText,
                                    int type,
                                    NewSafeKeyboard.OnConfirmClickedListener onConfirmListener,
                                    boolean distorFlag
    ) {
        this(context, newSafeEditText, type, distorFlag);
        setOnConfirmClickedListener(onConfirmListener);
    }

    /**
     * @param distorFlag      存证是否打开乱序
     */
    public  NewSafeKeyboardPopWindow(Context context, EditText newSafeEditText, int type, boolean distorFlag) {
        this(context, newSafeEditText);
        initNewSafeKeyboardType(type);
        // The switch is read once per instance; showPopWindow reapplies disorderFlag &&
        // disorderEnabled on every show, so this early call only matters before the first show.
        disorderEnabled = switchChecker.isKeyboardDisorderOn();
        this.disorderFlag = distorFlag;
        if (this.disorderFlag && this.disorderEnabled) {
            setDisSwitchFlag(distorFlag);
        }
    }

    public NewSafeKeyboardPopWindow(Context context, EditText newSafeEditText, boolean distorFlag) {
        // Unlike the constructor above, this one never calls initNewSafeKeyboardType.
        this(context);
        setBindedEditText(newSafeEditText);
        disorderEnabled = switchChecker.isKeyboardDisorderOn();
        this.disorderFlag = distorFlag;
        if (this.disorderFlag && this.disorderEnabled) {
            setDisSwitchFlag(distorFlag);
        }
    }

    public void clearListener() {
        // Drops this window's dismiss listener and asks the keyboard to clear its own listeners.
        this.dismissListener = null;
        if (keyboard != null) {
            keyboard.clearListener();
        }
    }

    public void dismiss() {
        // Counts as a user action, so a registered dismiss listener is notified.
        removeShow(true);
    }

    /**
     * Runs from handler message 2. The layout params are built once and reused for later shows. A
     * failing addView, for example when the view is already added, is logged and clears
     * popShowing.
     */
    public final void addKeyboardView() {
        keyboard.setVisibility(View.VISIBLE);
        // Fetched lazily from the current context, which is the activity when one of the Activity
        // constructors was used.
        if(windowManager==null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if(layoutParams==null){
            layoutParams =new WindowManager.LayoutParams();
            layoutParams.format= PixelFormat.RGBA_8888;
            // FLAG_SECURE keeps the keyboard window out of screenshots and screen recordings;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, so
            // the EditText can still be tapped.
            layoutParams.flags= WindowManager.LayoutParams.FLAG_SECURE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity= Gravity.BOTTOM;
            layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        }
        try {
            windowManager.addView(keyboard,layoutParams);
        } catch (Exception e) {
            popShowing = false;
            LogUtils.logException(e);
        }
    }

    /**
     * Returns the first child of the activity's content frame, the layout the activity set;
     * context must be an Activity, or the cast throws.
     */
    private View getRootView() {
        if (context != null) {
            ViewGroup contentViewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            View rootView = contentViewGroup.getChildAt(0);
            return rootView;
        } else {
            return null;
        }
    }

    public final boolean hasNavigationBar(Context context) {
        // Below API 14 no navigation bar is assumed; from 14 on, any device without a hardware
        // menu key is treated as having one.
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    public final int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system dimension "navigation_bar_height" and falls back to 96 pixels when
        // it isn't found.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 96;
    }

    public final void initKeyboard(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        LogUtils.d("NewSafeKeyboardPopWindow", "checkDeviceHasNavigationBar(context) = " + hasNavigationBar(context));
        LogUtils.d("NewSafeKeyboardPopWindow", "getNavigationBarHeight(context) = " + getNavigationBarHeight(context));
        LogUtils.d("NewSafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        // Example: heightPixels 1920 with a 144 px navigation bar gives screenHeight 1776.
        screenHeight = metrics.heightPixels;
        if (hasNavigationBar(context)) {
            screenHeight = metrics.heightPixels - getNavigationBarHeight(context);
        }

        // Inflated with no parent, because the view is later added straight to WindowManager
        // rather than to a layout.
        keyboard = (NewSafeKeyboard) inflater.inflate(R.layout.customsecurity_keyboard_new_layout, null);
        keyboard.setOnOkClickedListener(new NewSafeKeyboard.OnOkClickedListener() {
            // OK and back both close the keyboard as a user action.
            @Override
            public void OnOkClicked() {
                dismiss();
            }
        });
        keyboard.setOnBackDownListener(new NewSafeKeyboard.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                dismiss();
            }
        });
        keyboard.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED on both axes gives the view's wrapped size before it has ever
        // been laid out.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboard.getMeasuredHeight();
        LogUtils.d("NewSafeKeyboardPopWindow", "metrics.density " + metrics.density);
        if (keyboardHeight <= 0) {
            // If measuring yields nothing, 300 dp is used, e.g. 900 px at density 3.
            keyboardHeight = (int) (metrics.density * 300f);
        }

        LogUtils.d("NewSafeKeyboardPopWindow", "screenHeight " + screenHeight);
        // With screenHeight 1776 and keyboardHeight 900, keyboardY is 876.
        keyboardY = screenHeight - keyboardHeight;
        LogUtils.d("NewSafeKeyboardPopWindow", "keyboardY " + keyboardY);
    }

    public void initNewSafeKeyboardType(int type) {
        if (keyboard != null) {
            keyboard.initType(type);
        }
    }


    public final void showPopWindow(EditText v, MotionEvent me) {
        // Applied on every call, even when the keyboard is already showing.
        keyboard.setKeyboardDis(disorderFlag && disorderEnabled);
        if (v == null) {
            // When called from showPop, v is null and the bound EditText is used, so one must have
            // been set.
            v = bindedEditText;
        }
        // A repeat tap while showing posts nothing new and does not touch the field's focus.
        if (!popShowing) {
            int[] location = new int[2];
            popShowing = true;
            v.getLocationOnScreen(location);
            int keyboardBoundY = location[1];
            View rootView = getRootView();
            if (rootView != null) {
                // Adding the current scroll offset gives the field's position as if the root view
                // were not scrolled, so a second show computes the same amount.
                keyboardBoundY += rootView.getScrollY();
                LogUtils.d("NewSafeKeyboardPopWindow", "showPop ==" + "getScrollY" + rootView.getScrollY());
            }

            //判断键盘是否已经遮住edittext，留5个像素的padding
            int minusY = keyboardBoundY + v.getHeight() - keyboardY;

            // Example: field top 1500, height 120, keyboardY 876 gives minusY 744, which is under
            // keyboardHeight 900, so the root scrolls up by 744; a field ending at 800 gives -76
            // and nothing scrolls.
            if (minusY > 5) {
                minusY = minusY > keyboardHeight ? keyboardHeight : minusY;
                scrolled = true;
                Message mesage = handler.obtainMessage();
                mesage.what = 1;
                mesage.arg1 = minusY;
                int delay = slowShow ? 2000 : 100;
                handler.sendMessageDelayed(mesage, delay);
            }
            // The window is added 100 ms after the request, whether or not a scroll was posted.
            Message showKeyboard = handler.obtainMessage();
            showKeyboard.what = 2;
            handler.sendMessageDelayed(showKeyboard, 100);
            // Gives the field focus, moves the caret to its end and hides the system keyboard; the
            // event is not read.
            onTouchEvent(v, me);
        }
    }

    /**
     * Always returns true, and the event argument is unused.
     */
    public boolean onTouchEvent(EditText v, MotionEvent event) {
        v.requestFocus();
        v.setSelection(v.length());
        systemKeyBoardHide(v);
        return true;
    }

    public void removeShow(boolean isUserAction) {
        if (handler != null) {
            // Removing a pending scroll first stops it from running after the scroll is reset
            // below.
            handler.removeMessages(1);
        }
        // The scroll is undone even when popShowing is already false, for example after a failed
        // addView.
        if (scrolled) {
            scrolled = false;
            View rootView = getRootView();
            if (rootView != null) {
                rootView.scrollTo(0, 0);
            }
        }
        if (popShowing) {
            popShowing = false;
            try {
                if (handler != null) {
                    // Cancels a pending add, so a dismiss within the first 100 ms keeps the window
                    // from appearing later.
                    handler.removeMessages(2);
                }
                if (keyboard != null) {
                    keyboard.dismissInputShowPop();
                }
                // If the window was never added, this throws; the catch logs it, and the dismiss
                // listener is then not called.
                windowManager.removeView(keyboard);
                // Only user actions (dismiss, OK, back, focus loss) notify the listener;
                // removeShow(false) closes silently.
                if (dismissListener != null && isUserAction) {
                    dismissListener.OnPopWindowsDismissed();
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }


    public void setBindedEditText(final EditText bindedEditText) {
        this.bindedEditText = bindedEditText;
        if (keyboard != null && bindedEditText != null) {
            // Returning true from the touch listener consumes the event, so the EditText's own
            // touch handling, which could bring up the system keyboard, does not run.
            keyboard.setBindedEditText(bindedEditText);
            bindedEditText.setOnTouchListener(new View.OnTouchListener() {
                public long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While showing with long-press support, the down event is passed to the
                    // EditText so its own long-press handling can start.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = SystemClock.elapsedRealtime();
                        if (popShowing
                                && needSupportLongPress) {
                            return false;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (popShowing
                                && needSupportLongPress) {
                            // Example: with a 500 ms long-press timeout, a press held 800 ms while
                            // showing is left to the EditText and does not reach showPopWindow.
                            if (downTime != 0
                                    && SystemClock.elapsedRealtime() - downTime > ViewConfiguration.getLongPressTimeout()) {
                                return false;
                            }
                        }
                        showPopWindow((EditText) v, event);
                    }
                    return true;
                }
            });
            bindedEditText
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Losing focus closes the keyboard as a user action, so the dismiss
                            // listener fires.
                            if (!v.hasFocus()) {
                                dismiss();
                            }

                        }
                    });
        }
    }

    public void setDisSwitchFlag(boolean flag) {
        // Goes straight to the keyboard without the remote switch check; the next showPopWindow
        // replaces it with disorderFlag && disorderEnabled.
        keyboard.setKeyboardDis(flag);
    }

    public void setNeedSupportLongPress(boolean needSupportLongPress) {
        this.needSupportLongPress = needSupportLongPress;
    }

    public void setNewSafeEditText(EditText bindedEditText) {
        // Unlike setBindedEditText, this installs no touch or focus listeners; it only binds the
        // field to the keyboard and hides the system keyboard.
        this.bindedEditText = bindedEditText;
        if (keyboard != null && bindedEditText != null) {
            keyboard.setBindedEditText(bindedEditText);
            systemKeyBoardHide(bindedEditText);
        }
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

    public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener onPopWindowsDismissListener) {
        this.dismissListener = onPopWindowsDismissListener;
    }

    public void setShowHint(boolean showhint) {
        if (keyboard != null) {
            keyboard.setShowHint(showhint);
        }
    }
    public void showPop() {
        // Shows for the bound EditText with no touch event.
        showPopWindow(null, null);
    }

    /**
     * 寻找系统的键盘并隐藏
     */
    public void systemKeyBoardHide(EditText mNewPwd) {
        if (mNewPwd != null) {
            InputMethodManager imm = (InputMethodManager) mNewPwd
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the field's window token, so the system keyboard attached to that window is
            // hidden.
            imm.hideSoftInputFromWindow(mNewPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, so instances must be built on a thread with a looper, normally the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    View rootView = getRootView();
                    if (rootView != null) {
                        // arg1 holds minusY; scrollTo sets an absolute offset, so repeated
                        // messages do not add up.
                        rootView.scrollTo(0, msg.arg1);
                    }
                    break;
                case 2://显示虚拟键盘
                    addKeyboardView();
                    break;
            }
        }
    };

    /**
     * Listener notified when the keyboard pop window is dismissed.
     */
    public interface OnPopWindowsDismissListener {

        /**
         * On Pop Windows Dismiss
         */
        public void OnPopWindowsDismissed();

    }
}
