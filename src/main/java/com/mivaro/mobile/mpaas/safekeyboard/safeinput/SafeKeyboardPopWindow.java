/*
 * Shows a custom keyboard view as a separate window at the bottom of the screen for a bound secure
 * text field, in place of the system input method. The constructor takes a Builder, inflates and
 * measures the keyboard, then binds the field so a tap on it calls showPopup. showPopup marks the
 * keyboard as showing, requests focus, and posts delayed messages through a weak handler: what 2
 * adds the keyboard to the WindowManager, and what 1 scrolls content so the field clears the
 * keyboard. dismiss and hidePopup cancel pending messages, remove the window and notify listeners,
 * and the showing flag keeps the view from being added or removed twice.
 */
package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.mpaas.safekeyboard.R;
import com.mivaro.mobile.mpaas.safekeyboard.callback.InputCallback;
import com.mivaro.mobile.mpaas.safekeyboard.handler.WeakHandler;
import com.mivaro.mobile.mpaas.safekeyboard.util.DebugLogger;

public class SafeKeyboardPopWindow implements WeakHandler.MessageListener {

    public Builder builder;
    /**
     * When true, the scroll message in showPopup is delayed 2000 ms instead of 100 ms; the
     * keyboard itself still appears after 100 ms.
     */
    public boolean delayedShow = false;
    /**
     * Set true at the start of showPopup, before the window is actually added by the delayed
     * message, and back to false by hidePopup or a failed addView; it gates both showing and
     * removal.
     */
    public boolean showing = false;

    /**
     * Runs hidePopup(true) and then tells the state listener, even when the keyboard was not
     * showing, so listeners can get repeated dismiss calls from enter, hide, back and focus loss.
     */
    public void dismiss() {
        hidePopup(true);
        if (stateListener != null) {
            stateListener.onKeyboardDismissed();
        }
    }

    public NewSafeKeyboard keyboard;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Context context;
    public BaseSafeEditText currentInput;
    /**
     * Measured pixel height of the keyboard view, set by initView; also the upper limit for how
     * far showPopup scrolls.
     */
    public int keyboardHeight;
    /**
     * Screen height in pixels, minus the navigation bar height when one is detected.
     */
    public int availableHeight;
    /**
     * Screen Y of the keyboard's top edge, availableHeight minus keyboardHeight; showPopup
     * compares the field's bottom edge with it.
     */
    public int keyboardY;
    /**
     * True while content has been scrolled for the keyboard, so hidePopup knows to scroll it back
     * to zero.
     */
    public boolean scrolled;
    public boolean randomized = false;
    /**
     * Posts messages back to handleMessage: what 1 scrolls, what 2 adds the keyboard window.
     */
    public WeakHandler<SafeKeyboardPopWindow> handler = new WeakHandler<>(this);
    public boolean longPressMode;// 是否长按
    public KeyboardEventListener stateListener;

    public void setKeyboardType(int keyboardType) {
        if (keyboard != null) {
            keyboard.setNumberStyle(keyboardType);
        }
    }

    /**
     * Asks the system input method to hide for this field's window, so only the custom keyboard is
     * used; a null field is ignored.
     */
    public void hideSoftInput(final EditText mEditText) {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏输入法
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores the field and, when both it and the keyboard exist, connects them and takes over the
     * field's touch and focus events; the cast means such an input must be an SNSafeEditText or
     * this throws ClassCastException.
     */
    public void bindInput(BaseSafeEditText input) {
        currentInput = input;
        if (keyboard != null && input != null) {
            keyboard.setEditText((SNSafeEditText) currentInput);

            input.setOnTouchListener(new View.OnTouchListener() {
                private long downTime;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // On touch down the time is recorded; while the keyboard shows in long-press
                    // mode the event is left unconsumed so the field's own touch handling runs.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = SystemClock.elapsedRealtime();
                        if (isShowing(SafeKeyboardPopWindow.this) && SafeKeyboardPopWindow.this.isLongPressMode(SafeKeyboardPopWindow.this)) {
                            return false;
                        }
                    }
                    // On release, a press that lasted longer than the system long-press timeout
                    // while showing in long-press mode is passed on instead of calling showPopup;
                    // for example, held 600 ms with a 500 ms timeout returns false.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isShowing(SafeKeyboardPopWindow.this) && SafeKeyboardPopWindow.this.isLongPressMode(SafeKeyboardPopWindow.this)) {
                            if (downTime != 0) {
                                long upTime = SystemClock.elapsedRealtime();
                                if (upTime - downTime > ViewConfiguration.getLongPressTimeout()) {
                                    return false;
                                }
                            }
                        }
                        // An SNSafeEditText may claim the release through onInterceptEvent; only
                        // when it returns false is the keyboard shown.
                        if (view instanceof SNSafeEditText) {
                            if (!((SNSafeEditText) view).onInterceptEvent(event)) {
                                showPopup((EditText) view, event);
                            }
                        } else {
                            showPopup((EditText) view, event);
                        }
                    }
                    // Returning true consumes the event, so the EditText's own onTouchEvent does
                    // not run for it.
                    return true;
                }
            });
            // Losing focus to another view dismisses the keyboard.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!v.hasFocus()) {
                        dismiss();
                    }
                }
            });
        }

    }


    /**
     * Cancels any pending scroll, undoes an earlier scroll, and removes the window only if
     * showing; hideKeyboard decides only whether dismissListener is notified, since the view is
     * removed either way.
     */
    public void hidePopup(boolean hideKeyboard) {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (scrolled) {
            scrolled = false;
            View layout = getScrollView();
            if (layout != null) {
                layout.scrollTo(0, 0);
            }
        }
        if (showing) {
            showing = false;
            try {
                if (handler != null) {
                    // A pending show message is dropped so the window is not added again after
                    // this removal.
                    handler.removeMessages(2);
                }
                // showing was cleared first, so if removal throws, for example because the view
                // was never added, the state still reads hidden and the error is only logged.
                windowManager.removeViewImmediate(keyboard);
                DismissListener dismissRef = dismissListener;
                if (dismissRef != null && hideKeyboard) {
                    dismissRef.onDismiss();
                }
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }
    }

    /**
     * Callback run after hidePopup(true) removes the window.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public DismissListener dismissListener;

    /**
     * Content view to scroll; it returns null here, so the scroll steps in showPopup, hidePopup
     * and handleMessage do nothing.
     */
    public final View getScrollView() {
        return null;
    }

    /**
     * On API 14 and later a device without a permanent menu key counts as having a navigation bar;
     * below 14 the result is false.
     */
    public final boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar;
        if (Build.VERSION.SDK_INT >= 14) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            // 如果存在虚拟按键
            hasNavigationBar = !hasMenuKey;
            return hasNavigationBar;
        } else {
            hasNavigationBar = true;
        }

        return !hasNavigationBar;
    }

    /**
     * Focuses the field, moves the caret to the end of its text, and hides the system input
     * method; it always returns true.
     */
    public boolean requestInputFocus(EditText input, MotionEvent event) {
        input.requestFocus();
        input.setSelection(input.length());
        hideSoftInput(input);

        return true;
    }


    @Override
    public void handleMessage(Message msg) {
        // what 1 carries the scroll offset in arg1; what 2 shows the keyboard window.
        switch (msg.what) {
            case 1:
                // scroll the content so the input stays above the keyboard
                View layout = getScrollView();

                if (layout != null) {
                    layout.scrollTo(0, msg.arg1);
                }
                break;
            case 2:
                showKeyboard();
                break;
        }

    }

    /**
     * 获取虚拟按键的高度
     */
    public final int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; when no such resource id exists, a fixed 96
        // pixels is returned.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 96;
    }

    /**
     * Runs from message 2; builds the window parameters once and adds the keyboard view as a new
     * window.
     */
    public final void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_SECURE keeps the keys out of screenshots and non-secure displays, NOT_FOCUSABLE
            // leaves input focus on the app's field, and NOT_TOUCH_MODAL lets touches outside the
            // keyboard reach the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        try {
            windowManager.addView(keyboard, layoutParams);

        } catch (Exception e) {
            // A failed addView resets showing so a later tap can try again.
            showing = false;
            DebugLogger.logException(e);
        }
    }


    /**
     * A null input falls back to the bound field, so at least one of them must be set before the
     * location lookup below.
     */
    public void showPopup(EditText input, MotionEvent events) {
        if (input == null) {
            input = currentInput;
        }

        // When already showing, only the state listener is notified again.
        if (!showing) {

            showing = true;

            {

                int[] location = new int[2];
                input.getLocationOnScreen(location);
                int inputY = location[1];

                View scrollLayout = getScrollView();
                if (scrollLayout != null) {
                    inputY += scrollLayout.getScrollY();
                    DebugLogger.log("NewSafeKeyboardPopWindow", "showPop ==" + "getScrollY" + scrollLayout.getScrollY());

                }
                // How far the field's bottom edge reaches below the keyboard's top: with keyboardY
                // 1400, a field at Y 1500 with height 100 gives 200, so content scrolls up 200 px.
                inputY = inputY + input.getHeight() - keyboardY;

                // Overlaps of 5 px or less are ignored, and the scroll is capped at the keyboard
                // height.
                if (inputY > 5) {

                    if (inputY > keyboardHeight) {
                        inputY = keyboardHeight;
                    }

                    scrolled = true;

                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = inputY;

                    int delay;
                    if (delayedShow) {
                        delay = 2000;
                    } else {
                        delay = 100;
                    }
                    handler.sendMessageDelayed(message, delay);

                }
                // The keyboard window is added 100 ms later through message 2, after focus has
                // been requested below.
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessageDelayed(message, 100);

            }
            requestInputFocus(input, events);
        }

        // Called on every showPopup, including when the keyboard is already showing.
        if (stateListener != null) {
            stateListener.onKeyboardShown();
        }
    }


    /**
     * Needs the keyboard created by initView and passes the setting straight to it.
     */
    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
        keyboard.setRandomized(randomized);
    }

    /**
     * Inflates the keyboard, routes its enter, hide and back callbacks to dismiss, and measures it
     * at full screen width with unconstrained height to compute keyboardHeight and keyboardY.
     */
    public final void initView(Context context) {

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        DebugLogger.log("NewSafeKeyboardPopWindow", "checkDeviceHasNavigationBar(context) = " + hasNavigationBar(context));
        DebugLogger.log("NewSafeKeyboardPopWindow", "getNavigationBarHeight(context) = " + getNavigationBarHeight(context));
        DebugLogger.log("NewSafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        // For example, heightPixels 2340 with a 126 px navigation bar leaves availableHeight at
        // 2214.
        availableHeight = metrics.heightPixels;
        if (hasNavigationBar(context)) {
            availableHeight = metrics.heightPixels - getNavigationBarHeight(context);
        }
        keyboard = (NewSafeKeyboard) inflater.inflate(R.layout.snsecurity_keyboard_new_layout, null);
        keyboard.setEnterCallback(new NewSafeKeyboard.EnterCallback() {
            @Override
            public void onEnter() {
                dismiss();
            }
        });
        keyboard.setHideCallback(new NewSafeKeyboard.HideCallback() {
            @Override
            public void onHideRequested() {
                dismiss();
            }
        });
        keyboard.setBackCallback(new NewSafeKeyboard.BackCallback() {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        });
        keyboard.setVisibility(View.VISIBLE);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboard.getMeasuredHeight();

        DebugLogger.log("NewSafeKeyboardPopWindow", "metrics.density " + metrics.density);
        // If measurement yields no height, 300 dp is used instead, for example 900 px at density
        // 3.0.
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (300 * metrics.density);
        }
        DebugLogger.log("NewSafeKeyboardPopWindow", "screenHeight " + availableHeight);

        keyboardY = availableHeight - keyboardHeight;
        DebugLogger.log("NewSafeKeyboardPopWindow", "keyboardY " + keyboardY);

    }


    /**
     * Collects settings that applyBuilder reads once; the static getters take a raw Builder, so
     * the type parameter plays no part there.
     */
    public static class Builder<T extends BaseSafeEditText> {
        public int keyboardType = 0;
        public boolean randomize = false;// 是否使用数字随机,默认不随机
        public T editText;
        public Context context;
        public Activity activity;
        public InputCallback inputCallback;
        public KeyboardEventListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static BaseSafeEditText getEditText(Builder builder) {
            return builder.editText;
        }

        public static boolean isRandomize(Builder builder) {
            return builder.randomize;
        }

        public static int getKeyboardType(Builder builder) {
            return builder.keyboardType;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static InputCallback getInputCallback(Builder builder) {
            return builder.inputCallback;
        }

        public static KeyboardEventListener getListener(Builder builder) {
            return builder.listener;
        }

        public Builder setKeyboardType(int keyboardType) {
            this.keyboardType = keyboardType;
            return this;
        }

        public Builder setListener(KeyboardEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setEditText(T editText) {
            this.editText = editText;
            return this;
        }

        public Builder setRandomize(boolean randomize) {
            this.randomize = randomize;
            return this;
        }

        public SafeKeyboardPopWindow build() {
            return new SafeKeyboardPopWindow(this);
        }
    }

    public SafeKeyboardPopWindow(Builder builder) {

        this.builder = builder;
        applyBuilder();
    }

    /**
     * Order matters: initView must run first because binding, randomizing and setting the type all
     * use the keyboard it creates.
     */
    public final void applyBuilder() {
        if (Builder.getContext(builder) == null) {
            throw new NullPointerException("context == null");
        }
        initView(Builder.getContext(builder));
        if (Builder.getEditText(builder) != null)
            bindInput(Builder.getEditText(builder));
        randomized = Builder.isRandomize(builder);
        // Randomization is pushed to the keyboard only when enabled; otherwise the keyboard keeps
        // its own default.
        if (randomized)
            setRandomized(randomized);
        setKeyboardType(Builder.getKeyboardType(builder));
        // An Activity replaces the builder context after inflation, so showKeyboard gets its
        // WindowManager from the Activity.
        if (Builder.getActivity(builder) != null)
            this.context = Builder.getActivity(builder);
        // The input callback is bound only when both it and an edit text were given.
        if (Builder.getInputCallback(builder) != null && Builder.getEditText(builder) != null)
            Builder.getInputCallback(builder).bindEditText(Builder.getEditText(builder));

        this.stateListener = Builder.getListener(builder);
    }

    /**
     * Static accessors used by the touch listener.
     */
    public static boolean isShowing(SafeKeyboardPopWindow s) {
        return s.showing;
    }

    public static boolean isLongPressMode(SafeKeyboardPopWindow s) {
        return s.longPressMode;
    }
}
