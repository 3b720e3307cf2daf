/*
 * Implements an in-app keyboard view that types into a BaseSafeEditText directly, without going
 * through the system input method. Every key shares one touch listener, onTouch. On ACTION_DOWN it
 * calls handleKeyClick, which inserts, deletes or switches between the letter, number and sign
 * layouts. On ACTION_UP it runs the enter callbacks or schedules the key popup to close. Delayed
 * work is posted through one WeakHandler: delete auto-repeat, popup dismissal and show/hide. Views
 * are bound once in onFinishInflate, and the keyboardMode and shiftState fields decide which
 * labels are written onto the shared letter-row TextViews.
 */
package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.mpaas.safekeyboard.R;
import com.mivaro.mobile.mpaas.safekeyboard.handler.WeakHandler;
import com.mivaro.mobile.mpaas.safekeyboard.util.DebugLogger;
import com.mivaro.mobile.mpaas.safekeyboard.util.DensityUtil;
import com.mivaro.mobile.mpaas.safekeyboard.util.DigitShuffler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so every key can share the single onTouch method, and
 * WeakHandler.MessageListener so messages posted to handler come back to handleMessage on this
 * instance.
 */
public class NewSafeKeyboard extends FrameLayout implements View.OnTouchListener, WeakHandler.MessageListener {

    public static String logTag = "NewSafeKeyboard";
    /**
     * Built on the first showKeyPopup call and reused for every later key press.
     */
    public PopupWindow popupWindow;
    /**
     * The character key most recently pressed; its trimmed text is what gets inserted and shown in
     * the popup.
     */
    public TextView keyPreviewLabel;
    /**
     * Invisible child used as a size template: showKeyPopup copies its width and height onto
     * popupLabel and reads its LayoutParams for the offsets.
     */
    public TextView popupHolder;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Content view of popupWindow, holding the enlarged character above the pressed key.
     */
    public TextView popupLabel;
    /**
     * raiseKeyboard and resetTopMargin do nothing while this is null, and its layout params must
     * be FrameLayout.LayoutParams for their casts to work.
     */
    public ViewGroup keyboardContainer;

    /**
     * Read together with raised in hideKeyboard; when either is false, both are cleared.
     */
    public boolean hidePending = false;
    public boolean keyHeld = false;
    /**
     * Set by raiseKeyboard when it shifts the container upward.
     */
    public boolean raised = false;
    /**
     * Delay in milliseconds before the next auto-repeated delete; handleMessage lowers it by 50 on
     * each repeat until it reaches 0, and onTouch resets it to 200 on release or cancel.
     */
    public int repeatInterval = 200;
    /**
     * Display height captured once in familiarView; raiseKeyboard compares against it instead of
     * reading the metrics again.
     */
    public int initialScreenHeight;
    /**
     * Last style passed to setNumberStyle; handleKeyClick checks it to decide whether the number
     * pad's letter and sign buttons switch layouts.
     */
    public int numberStyle = 0;
    public boolean popupEnabled = true; // 是否弹出字符提示
    public Context context;
    public float density;
    public int screenWidth;
    public int screenHeight;

    /**
     * True while a delete key is held, which keeps MSG_REPEAT rescheduling itself.
     */
    public boolean deleteRepeating = false;
    /**
     * Digit labels for the number pad, refilled by bindNumberViews and used only when randomized
     * is true.
     */
    public List<String> shuffledDigits = new ArrayList<String>();
    public boolean randomized = false;

    /**
     * Next unread position in shuffledDigits while fillNumberRow labels rows one to three;
     * bindNumberViews resets it to 0 before each pass.
     */
    public int digitIndex = 0;

    public LinearLayout numberLayout;
    public LinearLayout letterSignArea;
    public LinearLayout letterLayout;
    public LinearLayout shiftLayout;
    public LinearLayout signLayout;
    public TextView numSwitchKey;
    public TextView signSwitchKey;
    public ImageButton deleteButton;
    public BaseSafeEditText editText;
    public EnterCallback enterCallback;
    public BackCallback backCallback;
    public HideCallback hideCallback;
    public TextView safeNoteView;   // 安控输入提示
    public TextView hiddenView;    // 安控隐藏按钮
    /**
     * Each row array below is built from a string-array resource, one Character per entry, by
     * loadKeyChars or bindSignViews.
     */
    public Character[] lettersRow1Upper;
    public Character[] lettersRow2Upper;
    public Character[] lettersRow3Upper;
    public Character[] numbersRow1;
    public Character[] numbersRow2Upper;
    public Character[] numbersRow3Upper;
    public Character[] numbersRow2Lower;
    public Character[] numbersRow3Lower;
    public Character[] signRow1Chars;
    public Character[] signRow2Chars;
    public Character[] signRow3Chars;

    /**
     * Handler that delivers the MSG_* codes to handleMessage on this keyboard.
     */
    public WeakHandler<NewSafeKeyboard> handler = new WeakHandler<NewSafeKeyboard>(this);
    /**
     * Reused buffer for the pressed key's screen position, filled in handleKeyClick before the
     * popup is shown.
     */
    public int[] keyLocation = new int[2];

    // keyboardMode:abc，123，或+-*/：
    public KeyboardMode keyboardMode = KeyboardMode.abc;

    /**
     * Screen position of this view, refreshed in onLayout only when the bounds have changed.
     */
    public int[] windowLocation = new int[2];

    public ShiftState shiftState = ShiftState.Shift_up;

    /**
     * Sized 10, 9 and 7: bindLetterViews stores row children by index, so a layout row with more
     * children than this overflows the array. updateKeyLabels writes one label per array entry, so
     * label arrays must not be longer than the row.
     */
    public TextView[] row1Keys = new TextView[10];
    public TextView[] row2Keys = new TextView[9];
    public TextView[] row3Keys = new TextView[7];

    /**
     * Only delegates with a default style of 0; nothing is bound here because the child views
     * exist only after inflation finishes.
     */
    public NewSafeKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views are available from this point, so all lookups and listener binding happen here
     * rather than in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        familiarView();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Filled only when the bounds change, which avoids a lookup on every layout pass.
            getLocationOnScreen(windowLocation);
        }
    }

    /**
     * Back presses are consumed on both down and up so they never reach the parent. The callback
     * runs only on ACTION_DOWN, so it fires once per press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLogger.log("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (null != backCallback) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    backCallback.onBackPressed();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Chooses an action by the touched view's id. The three delete ids remove one character
     * through the field. The mode keys change keyboardMode and which layouts are visible. Every id
     * not matched falls to the last branch, which inserts the key's label. The cursor position is
     * read first, so editText must have been set before any key is touched.
     */
    public final void handleKeyClick(View v) {
        int cursorPosition = editText.getSelectionStart();
        if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v
                .getId() == R.id.keyboard_sign_del_button) {
            // 删除按钮
            deleteText(cursorPosition);
        } else if (v.getId() == R.id.key_123) {// 数字按钮
            // Both the letter and sign modes go to num. setNumberStyle(0) then shows the number
            // pad with working abc and #+= buttons.
            if (keyboardMode == KeyboardMode.abc) { // 已经是abc模式
                keyboardMode = KeyboardMode.num;
            } else if (keyboardMode == KeyboardMode.sign) {// 已经是符号模式
                keyboardMode = KeyboardMode.num;
            }
            setNumberStyle(0);
        } else if (v.getId() == R.id.keyboard_goto_sign) {
            // 符号按钮点击事件
            if (keyboardMode == KeyboardMode.abc) { // 已经是abc模式
                keyboardMode = KeyboardMode.sign;
                signLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.GONE);
                signSwitchKey.setText("abc");
            } else if (keyboardMode == KeyboardMode.sign) {
                // 已经是sign模式
                keyboardMode = KeyboardMode.abc;
                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);
                signSwitchKey.setText("#+=");
            }
        } else if (v.getId() == R.id.key_space) {// 空格
            insertText(" ", cursorPosition);
        } else if (v.getId() == R.id.key_ABC) {
            // Flips the shift state, then relabels the letter rows for the current mode.
            if (shiftState == ShiftState.Shift_up) {
                shiftState = ShiftState.Shift_down;
            } else {
                shiftState = ShiftState.Shift_up;
            }
            updateKeyLabels(keyboardMode, shiftState);
        } else if (v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
            // 完成键在抬起时处理
        } else if (v.getId() == R.id.keyboard_number_text_character && numberStyle == 3) {
            return;
        } else if (v.getId() == R.id.keyboard_number_text_character
                && (numberStyle == 0 || keyboardMode == KeyboardMode.num)) {
            // 从数字键盘切换到字母键盘
            numberLayout.setVisibility(View.GONE);
            letterSignArea.setVisibility(VISIBLE);
            letterLayout.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.GONE);
            keyboardMode = KeyboardMode.abc;
            signSwitchKey.setText("#+=");
        } else if (v.getId() == R.id.keyboard_number_text_sign) {
            // 从数字键盘切换到符号键盘
            if (numberStyle == 0 || keyboardMode == KeyboardMode.num) {
                numberLayout.setVisibility(View.GONE);
                letterSignArea.setVisibility(VISIBLE);
                letterLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
                keyboardMode = KeyboardMode.sign;
                signSwitchKey.setText("abc");
            }
        } else {
            // 得到当前选中按钮的控件，并得到对应的符号。
            keyPreviewLabel = (TextView) findViewById(v.getId());
            v.getLocationOnScreen(keyLocation);
            if (popupEnabled) {// 符号气泡显示
                showKeyPopup(keyPreviewLabel.getText().toString().trim(), v, keyLocation);
            }

            insertText(keyPreviewLabel.getText().toString().trim(), cursorPosition);
        }
    }

    /**
     * Runs on the handler's thread for each posted code. MSG_HIDE_POPUP posts MSG_REMOVE_POPUP
     * rather than dismissing at once, and showKeyPopup removes any pending MSG_HIDE_POPUP, so a
     * quick next key press keeps the same popup open.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REMOVE_POPUP:
                if (null != popupWindow) {
                    // Exceptions from isShowing or dismiss are logged and do not reach the
                    // handler.
                    try {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        DebugLogger.error(e);
                    }
                }
                break;

            case MSG_HIDE_POPUP:
                handler.sendEmptyMessage(MSG_REMOVE_POPUP);
                break;

            case MSG_RAISE_KEYBOARD:
                raiseKeyboard();
                break;

            case MSG_HIDE_KEYBOARD:
                DebugLogger.log("SafeEditText", "editTextPhoneNo " +
                        "MSG_HIDE_KEYBOARD");
                setVisibility(GONE);
                break;

            case MSG_SHOW_KEYBOARD:
                DebugLogger.log("SafeEditText", "editTextPhoneNo " +
                        "MSG_SHOW_KEYBOARD");
                setVisibility(VISIBLE);
                break;

            case MSG_REPEAT:
                // Trace from a held delete: the first delete happens on touch down, then this
                // fires after 200 ms. Each firing deletes and reschedules with the current
                // interval, then lowers it, so the gaps run 200, 200, 150, 100, 50, 0, 0, and so
                // on until release.
                if (deleteRepeating) {
                    deleteText(editText.getSelectionStart());
                    handler.sendEmptyMessageDelayed(MSG_REPEAT, repeatInterval);
                }
                if (repeatInterval > 0) {
                    repeatInterval -= 50;
                }
            default:
                break;
        }
    }

    /**
     * Hands the text to editText.addCharacter; does nothing before setEditText has been called.
     */
    public final void insertText(String text, int position) {
        if (editText != null) {
            editText.addCharacter(text);
        }
    }

    /**
     * Delegates deletion to editText.onDeleteClick; does nothing before setEditText has been
     * called.
     */
    public final void deleteText(int position) {
        if (editText != null) {
            editText.onDeleteClick();
        }
    }

    /**
     * 设置安控隐藏callback
     *
     * @param callback
     */
    public void setHideCallback(HideCallback callback) {
        this.hideCallback = callback;
    }

    /**
     * 设置完成点击callback
     *
     * @param callback
     */
    public void setEnterCallback(EnterCallback callback) {
        enterCallback = callback;
    }

    /**
     * 设置返回按钮监听
     *
     * @param callback
     */
    public void setBackCallback(BackCallback callback) {
        backCallback = callback;
    }

    /**
     * 设置要操作的 SecurityEditText
     *
     * @param editText
     */
    public void setEditText(SNSafeEditText editText) {
        // Also stores this keyboard as the field's tag, so anything holding the field can reach
        // the keyboard through getTag.
        this.editText = editText;
        this.editText.setTag(this);
    }

    /**
     * 熟悉布局 安控相关view隐藏，初始化切换动画
     */
    public final void familiarView() {
        context = getContext();
        readScreenMetrics(context);
        initialScreenHeight = screenHeight;

        showAnimation = AnimationUtils.loadAnimation(context, R.anim
                .snsecurity_keyboard_push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim
                .snsecurity_keyboard_push_down_out);
        safeNoteView = (TextView) findViewById(R.id.safeNote);
        hiddenView = (TextView) findViewById(R.id.hidden);
        // The hide button is shown only on API 28 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            hiddenView.setVisibility(GONE);
        } else {
            hiddenView.setVisibility(VISIBLE);
            hiddenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 安控隐藏键盘
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                            && null != getHideCallback(NewSafeKeyboard.this)) {
                        // Reads the callback through getHideCallback at click time, so a callback
                        // replaced after binding is still the one called.
                        getHideCallback(NewSafeKeyboard.this).onHideRequested();
                    }
                }
            });
        }

        popupHolder = new TextView(context);
        popupLabel = new TextView(context);
        LayoutParams holderParams = new LayoutParams(DensityUtil.dip2px(context, 65.0f),
                DensityUtil.dip2px(context, 66.0f));
        popupHolder.setLayoutParams(holderParams);
        popupLabel.setTextColor(getResources().getColor(R.color.snsecurity_keyboard_text_color));
        popupLabel.setBackgroundResource(R.drawable.snsecurity_keyboard_new_pop_show);
        popupLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // INVISIBLE rather than GONE keeps the holder in layout, so it gets a real measured size
        // for showKeyPopup to copy.
        popupHolder.setVisibility(INVISIBLE);
        addView(popupHolder);
        bindLetterViews();
        // 加载按钮上的name
        loadKeyChars();
        updateKeyLabels(KeyboardMode.abc, ShiftState.Shift_up);

        enterCallback = new EnterCallback() {
            @Override
            public void onEnter() {
                hideKeyboard();
            }
        };

        hideCallback = new HideCallback() {
            @Override
            public void onHideRequested() {
                hideKeyboard();
            }
        };
        // 绑定符号按钮
        bindSignViews();
        // 绑定数字按钮
        bindNumberViews();
    }

    /**
     * 绑定字母按钮
     */
    public final void bindLetterViews() {
        letterSignArea = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);
        letterLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_layout);

        // 绑定删除按钮
        deleteButton = (ImageButton) letterLayout.findViewById(R.id.key_del1);
        deleteButton.setOnTouchListener(this);
        deleteButton.setClickable(true);
        // 绑定大写小写键盘
        shiftLayout = (LinearLayout) letterLayout.findViewById(R.id.key_ABC);
        shiftLayout.setOnTouchListener(this);
        shiftLayout.setClickable(true);
        // 绑定第一行控件
        LinearLayout row1Layout = (LinearLayout) letterLayout.findViewById(R.id.row1_frame);
        int row1ViewCount = row1Layout.getChildCount();
        for (int i = 0; i < row1ViewCount; i++) {
            TextView key1 = (TextView) row1Layout.getChildAt(i);
            row1Keys[i] = key1;
            row1Keys[i].setOnTouchListener(this);
            row1Keys[i].setClickable(true);
        }
        // 绑定第二行控件
        LinearLayout row2Layout = (LinearLayout) letterLayout.findViewById(R.id.row2_frame);
        int row2ViewCount = row2Layout.getChildCount();
        for (int i = 0; i < row2ViewCount; i++) {
            TextView key2 = (TextView) row2Layout.getChildAt(i);
            row2Keys[i] = key2;
            row2Keys[i].setOnTouchListener(this);
            row2Keys[i].setClickable(true);
        }
        // 绑定第三行控件
        LinearLayout row3Layout = (LinearLayout) letterLayout.findViewById(R.id.row3_frame);
        int row3ViewCount = row3Layout.getChildCount();
        for (int i = 0; i < row3ViewCount; i++) {
            TextView key3 = (TextView) row3Layout.getChildAt(i);
            row3Keys[i] = key3;
            row3Keys[i].setOnTouchListener(this);
            row3Keys[i].setClickable(true);
        }
        // 绑定第四行控件
        // 绑定数字键
        numSwitchKey = (TextView) letterSignArea.findViewById(R.id.key_123);
        numSwitchKey.setOnTouchListener(this);
        numSwitchKey.setClickable(true);
        // 绑定符号键
        signSwitchKey = (TextView) letterSignArea.findViewById(R.id.keyboard_goto_sign);
        signSwitchKey.setOnTouchListener(this);
        signSwitchKey.setClickable(true);
        // 绑定逗号
        TextView keyComma = (TextView) letterSignArea.findViewById(R.id.keyboard_douhao);
        keyComma.setOnTouchListener(this);
        keyComma.setClickable(true);
        // 绑定空格键
        TextView keySpace = (TextView) letterSignArea.findViewById(R.id.key_space);
        keySpace.setOnTouchListener(this);
        keySpace.setClickable(true);
        // 绑定句号
        TextView keyPoint = (TextView) letterSignArea.findViewById(R.id.keyboard_dianhao);
        keyPoint.setOnTouchListener(this);
        keyPoint.setClickable(true);
        // 绑定完成键
        TextView keyOk = (TextView) letterSignArea.findViewById(R.id.key_enter);
        keyOk.setOnTouchListener(this);
        keyOk.setClickable(true);
    }

    /**
     * 加载字母按钮显示的字符
     */
    public final void loadKeyChars() {
        String[] abcUpperRow1 = getResources().getStringArray(R.array.snsecurity_keyboard_row1_abc_shift_up);
        String[] abcUpperRow2 = getResources().getStringArray(R.array.snsecurity_keyboard_row2_abc_shift_up);
        String[] abcUpperRow3 = getResources().getStringArray(R.array.snsecurity_keyboard_row3_abc_shift_up);
        String[] numUpperRow1 = getResources().getStringArray(R.array.snsecurity_keyboard_row1_num_shift_up);
        String[] numUpperRow2 = getResources().getStringArray(R.array.snsecurity_keyboard_row2_num_shift_up);
        String[] numUpperRow3 = getResources().getStringArray(R.array.snsecurity_keyboard_row3_num_shift_up);
        String[] numLowerRow2 = getResources().getStringArray(R.array.snsecurity_keyboard_row2_num_shift_down);
        String[] numLowerRow3 = getResources().getStringArray(R.array.snsecurity_keyboard_row3_num_shift_down);
        lettersRow1Upper = toCharacterArray(abcUpperRow1);
        lettersRow2Upper = toCharacterArray(abcUpperRow2);
        lettersRow3Upper = toCharacterArray(abcUpperRow3);
        numbersRow1 = toCharacterArray(numUpperRow1);
        numbersRow2Upper = toCharacterArray(numUpperRow2);
        numbersRow3Upper = toCharacterArray(numUpperRow3);
        numbersRow2Lower = toCharacterArray(numLowerRow2);
        numbersRow3Lower = toCharacterArray(numLowerRow3);
    }

    /**
     * Keeps only the first character of each entry. A longer entry such as "ab" is logged and
     * becomes 'a'. An empty entry makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public final Character[] toCharacterArray(String[] items) {
        int len = items.length;
        Character[] characters = new Character[len];
        for (int i = 0; i < len; i++) {
            String localItems = items[i];
            if (localItems.length() > 1) {
                DebugLogger.warn("ShuffelUtil",
                        "Error " + items[i]);
            }
            characters[i] = localItems.charAt(0);
        }
        return characters;
    }

    /**
     * Returns a new array and leaves the input unchanged; characters that are not letters, such as
     * '1', come out the same.
     */
    public final Character[] toUpperChars(Character[] lowerChars) {
        int len = lowerChars.length;
        Character[] upperChars = new Character[len];

        for (int i = 0; i < len; i++) {
            upperChars[i] = Character.toUpperCase(lowerChars[i]);
        }

        return upperChars;
    }

    /**
     * In abc mode, child 0 of the shift area (an ImageButton) is shown, with an icon that reflects
     * the state. In other modes child 1 is shown instead. Labels are then written by index, one
     * per entry of the chosen arrays.
     */
    public final void updateKeyLabels(KeyboardMode mode, ShiftState state) {
        Character[] row1Labels;
        Character[] row2Labels;
        Character[] row3Labels;

        if (mode == KeyboardMode.abc) {
            shiftLayout.getChildAt(0).setVisibility(View.VISIBLE);
            shiftLayout.getChildAt(1).setVisibility(View.GONE);
            numSwitchKey.setText("123");

            ImageButton shiftButton = (ImageButton) shiftLayout.getChildAt(0);
            if (state == ShiftState.Shift_up) {
                shiftButton.setImageResource(R.drawable.snsecurity_keyboard_character_small_button);
                shiftButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                row1Labels = lettersRow1Upper;
                row2Labels = lettersRow2Upper;
                row3Labels = lettersRow3Upper;
            } else {
                shiftButton.setImageResource(R.drawable.snsecurity_keyboard_character_larger_button);
                shiftButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                row1Labels = toUpperChars(lettersRow1Upper);
                row2Labels = toUpperChars(lettersRow2Upper);
                row3Labels = toUpperChars(lettersRow3Upper);
            }
        } else {
            shiftLayout.getChildAt(0).setVisibility(View.GONE);
            shiftLayout.getChildAt(1).setVisibility(View.VISIBLE);
            numSwitchKey.setText("abc");

            row1Labels = numbersRow1;
            if (state == ShiftState.Shift_up) {
                row2Labels = numbersRow2Upper;
                row3Labels = numbersRow3Upper;
            } else {
                row2Labels = numbersRow2Lower;
                row3Labels = numbersRow3Lower;
            }
        }

        for (int i = 0; i < row1Labels.length; i++) {
            row1Keys[i].setText("" + row1Labels[i]);
        }
        for (int i = 0; i < row2Labels.length; i++) {
            row2Keys[i].setText("" + row2Labels[i]);
        }
        for (int i = 0; i < row3Labels.length; i++) {
            row3Keys[i].setText("" + row3Labels[i]);
        }
    }

    /**
     * Clears the list and resets digitIndex before asking DigitShuffler for a new list, so every
     * pass starts reading from index 0. Rows one to three take entries in order, while row four
     * changes only its second key.
     */
    public final void bindNumberViews() {
        shuffledDigits.clear();
        digitIndex = 0;
        // The shuffler's return value replaces the list, so the cleared instance is used only as
        // its argument.
        shuffledDigits = DigitShuffler.shuffleDigits(shuffledDigits);
        numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        LinearLayout numberRow1 = (LinearLayout) numberLayout.findViewById(R.id
                .keyboard_number_row_one);
        fillNumberRow(numberRow1, false);
        LinearLayout numberRow2 = (LinearLayout) numberLayout.findViewById(R.id
                .keyboard_number_row_two);
        fillNumberRow(numberRow2, false);
        LinearLayout numberRow3 = (LinearLayout) numberLayout.findViewById(R.id
                .keyboard_number_row_three);
        fillNumberRow(numberRow3, false);
        LinearLayout numberRow4 = (LinearLayout) numberLayout.findViewById(R.id
                .keyboard_number_row_four);
        fillNumberRow(numberRow4, true);
        // 绑定删除按钮
        ImageButton numDeleteButton = (ImageButton) numberLayout.findViewById(R.id
                .keyboard_number_button_delete);
        numDeleteButton.setOnTouchListener(this);
        // 绑定完成按钮
        TextView numFinishButton = (TextView) numberLayout.findViewById(R.id
                .keyboard_number_button_enter);
        numFinishButton.setClickable(true);
        numFinishButton.setOnTouchListener(this);
    }

    /**
     * Binds every key regardless of randomized, but relabels only when randomized is true. Example
     * with three keys per row and ten digits: rows one to three consume indices 0 to 8, and the
     * second key of the last row takes the final entry, index 9.
     */
    public final void fillNumberRow(LinearLayout numberRow, boolean isLaseRow) {
        int rowCount = numberRow.getChildCount();
        for (int i = 0; i < rowCount; i++) {
            TextView key = (TextView) numberRow.getChildAt(i);
            key.setOnTouchListener(this);
            key.setClickable(true);
            // 随机显示时，最后一行只替换第二个按键
            if (randomized && !isLaseRow) {
                key.setText(shuffledDigits.get(digitIndex++));
            } else if (randomized && (i == 1) && isLaseRow) {
                key.setText(shuffledDigits.get(shuffledDigits.size() - 1));
            }
        }
    }

    /**
     * Labels for the sign keys are fixed once at bind time and never change with shift. Each
     * resource array must have at least as many entries as its row has children.
     */
    public final void bindSignViews() {
        signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);
        String[] signset1 = getResources().getStringArray(R.array.snsecurity_keyboard_sign_row1_array);
        String[] signset2 = getResources().getStringArray(R.array.snsecurity_keyboard_sign_row2_array);
        String[] signset3 = getResources().getStringArray(R.array.snsecurity_keyboard_sign_row3_array);
        signRow1Chars = toCharacterArray(signset1);
        signRow2Chars = toCharacterArray(signset2);
        signRow3Chars = toCharacterArray(signset3);
        LinearLayout row1Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);
        int row1Count = row1Layout.getChildCount();
        for (int i = 0; i < row1Count; i++) {
            TextView signKey1 = (TextView) row1Layout.getChildAt(i);
            signKey1.setText("" + signRow1Chars[i]);
            signKey1.setOnTouchListener(this);
            signKey1.setClickable(true);
        }
        LinearLayout row2Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
        int row2Count = row2Layout.getChildCount();
        for (int i = 0; i < row2Count; i++) {
            TextView signKey2 = (TextView) row2Layout.getChildAt(i);
            signKey2.setText("" + signRow2Chars[i]);
            signKey2.setOnTouchListener(this);
            signKey2.setClickable(true);
        }
        LinearLayout row3Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
        int row3Count = row3Layout.getChildCount();
        for (int i = 0; i < row3Count; i++) {
            TextView signKey3 = (TextView) row3Layout.getChildAt(i);
            signKey3.setText("" + signRow3Chars[i]);
            signKey3.setOnTouchListener(this);
            signKey3.setClickable(true);
        }
        // 绑定删除按钮
        ImageButton signDeleteButton = (ImageButton) signLayout.findViewById(R.id
                .keyboard_sign_del_button);
        signDeleteButton.setOnTouchListener(this);
    }

    /**
     * 改变键盘样式，切换字母符号
     *
     * @param style 输入类型
     */
    public void setNumberStyle(int style) {
        numberStyle = style;
        if (style != 0) {
            keyboardMode = KeyboardMode.abc;
        }
        // Looked up here as well, because this method may run before bindNumberViews has assigned
        // the field.
        if (numberLayout == null) {
            numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        }
        TextView letterButton = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
        TextView signButton = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_sign);
        switch (style) {
            case 0:
                // 任意输入样式
                numberLayout.setVisibility(View.VISIBLE);
                letterSignArea.setVisibility(View.GONE);
                letterButton.setText("abc");
                letterButton.setClickable(true);
                letterButton.setOnTouchListener(this);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                signButton.setText("#+=");
                signButton.setClickable(true);
                signButton.setOnTouchListener(this);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                break;

            case 1:
                // 显示数字键盘，隐藏字母键盘
                // 设置两个按钮的文字等
                numberLayout.setVisibility(View.VISIBLE);
                letterSignArea.setVisibility(View.GONE);
                letterButton.setText("X");
                letterButton.setClickable(true);
                letterButton.setOnTouchListener(this);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                signButton.setText("");
                signButton.setClickable(true);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                signButton.setOnTouchListener(null);
                break;

            case 2:
                // 显示数字键盘，隐藏字母键盘
                numberLayout.setVisibility(View.VISIBLE);
                letterSignArea.setVisibility(View.GONE);
                letterButton.setText(".");
                letterButton.setClickable(true);
                letterButton.setOnTouchListener(this);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                signButton.setText("");
                signButton.setClickable(true);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                signButton.setOnTouchListener(null);
                break;

            case 3:
                // 显示纯数字键盘
                numberLayout.setVisibility(View.VISIBLE);
                letterSignArea.setVisibility(View.GONE);
                letterButton.setText("");
                letterButton.setClickable(true);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                letterButton.setOnTouchListener(null);
                signButton.setText("");
                signButton.setClickable(true);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                signButton.setOnTouchListener(null);
                break;

            case 4:
            case 6:
                // 显示数字键盘，隐藏字母键盘
                numberLayout.setVisibility(View.VISIBLE);
                letterSignArea.setVisibility(View.GONE);
                letterButton.setText("");
                letterButton.setClickable(true);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                letterButton.setOnTouchListener(null);
                signButton.setText("");
                signButton.setClickable(true);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg);
                signButton.setOnTouchListener(null);
                break;

            default:
                // 显示字母键盘，隐藏数字键盘
                numberLayout.setVisibility(View.GONE);
                letterSignArea.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);
                keyboardMode = KeyboardMode.abc;
                signSwitchKey.setText("#+=");
                letterButton.setText("abc");
                letterButton.setClickable(true);
                letterButton.setOnTouchListener(this);
                letterButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                signButton.setText("#+=");
                signButton.setClickable(true);
                signButton.setOnTouchListener(this);
                signButton.setBackgroundResource(R.drawable.snsecurity_keyboard_num_bg_style);
                break;
        }
    }

    // 显示键盘的位置
    public final void raiseKeyboard() {
        if (keyboardContainer == null) {
            return;
        }

        int kbHeight = ((LinearLayout) findViewById(R.id.ll_key_area)).getHeight();
        int[] coords = new int[2];
        editText.getLocationOnScreen(coords);
        int xCoord = coords[1];

        if ((initialScreenHeight - kbHeight < (xCoord + editText.getHeight()))) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) keyboardContainer
                    .getLayoutParams();
            params.topMargin = initialScreenHeight - kbHeight - xCoord - editText.getHeight() - 15;
            keyboardContainer.setLayoutParams(params);
            keyboardContainer.invalidate();
            raised = true;
        }
    }

    /**
     * 隐藏键盘显示的位置
     */
    public final void resetTopMargin() {
        if (keyboardContainer == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) keyboardContainer
                .getLayoutParams();
        params.topMargin = 0;
        keyboardContainer.setLayoutParams(params);
        keyboardContainer.invalidate();
    }

    /**
     * Always returns false, so each view's own touch handling, such as the pressed state, still
     * runs. On touch down a delete key removes one character immediately through handleKeyClick,
     * then starts auto-repeat after 200 ms. Release or cancel stops the repeat and restores the
     * interval.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleKeyClick(v);
            if ((v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete ||
                    v.getId() == R.id.keyboard_sign_del_button)) {
                deleteRepeating = true;
                handler.sendEmptyMessageDelayed(MSG_REPEAT, 200);
                return false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            deleteRepeating = false;
            repeatInterval = 200;
            handler.removeMessages(MSG_REPEAT);
        }
        DebugLogger.log(logTag, "onTouch");
        // Enter runs enterCallback first (by default this hides the keyboard), then
        // editText.onConfirmClick. For every other key, the popup is closed 100 ms after release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            DebugLogger.log(logTag, "onTouch +  MotionEvent.ACTION_UP");
            if (v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
                if (null != enterCallback) {
                    enterCallback.onEnter();
                }
                if (null != editText) {
                    editText.onConfirmClick();
                }
                DebugLogger.log(logTag, "onTouch + v.getId() == R.id.key_enter");
            } else {
                handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, 100);
                if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete ||
                        v.getId() == R.id.keyboard_sign_del_button) {
                    deleteRepeating = false;
                    repeatInterval = 200;
                    handler.removeMessages(MSG_REPEAT);
                }
            }
        }
        return false;
    }

    /**
     * Message codes that handleMessage switches on; each is posted through handler.
     */
    private static final int MSG_REPEAT = 1;
    private static final int MSG_HIDE_KEYBOARD = 2;
    private static final int MSG_HIDE_POPUP = 3;
    private static final int MSG_REMOVE_POPUP = 4;
    private static final int MSG_SHOW_KEYBOARD = 5;
    private static final int MSG_RAISE_KEYBOARD = 6;

    // 键盘类型
    public enum KeyboardMode {abc, num, sign}

    // 大小写
    public enum ShiftState {Shift_down, Shift_up}

    /**
     * 完成回调
     */
    public interface EnterCallback {
        void onEnter();
    }

    /**
     * 安控隐藏回调
     */
    public interface HideCallback {
        void onHideRequested();
    }

    /**
     * 返回回调
     */
    public interface BackCallback {
        void onBackPressed();
    }

    /**
     * Static accessor used by the hide button's listener to read the callback that is current at
     * click time.
     */
    public static HideCallback getHideCallback(NewSafeKeyboard keyboard) {
        return keyboard.hideCallback;
    }

    /**
     * 显示气泡
     *
     * @param primaryCode
     * @param keyView
     * @param location
     */
    public final void showKeyPopup(String primaryCode, View keyView, final int[] location) {
        try {
            FrameLayout.LayoutParams params = (LayoutParams) popupHolder.getLayoutParams();
            if (popupWindow == null) {

                popupLabel.setWidth(popupHolder.getWidth());
                popupLabel.setHeight(popupHolder.getHeight());
                popupLabel.setVisibility(View.VISIBLE);

                PopupWindow window = new PopupWindow(popupLabel, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setClippingEnabled(false);

                Field mWindowManager = PopupWindow.class.getDeclaredField("mWindowManager");
                mWindowManager.setAccessible(true);
                final Object windowManager = mWindowManager.get(window);

                Object proxy = Proxy.newProxyInstance(PopupWindow.class.getClassLoader(), new Class<?>[]{WindowManager.class}, new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                        if (method.getName().equals("addView") && args.length == 2) {
                            // 添加 FLAG_SECURE
                            final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) args[1];
                            if (layoutParams != null) {
                                layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                            }
                        }

                        return method.invoke(windowManager, args);
                    }
                });

                mWindowManager.set(window, proxy);
                popupWindow = window;
            }

            // Centres the popup over the key. Example: a key 100 px wide with a holder width of
            // 195 gives (100 - 195) / 2 = -47, since integer division truncates toward zero.
            int popupXOffset = (row1Keys[0].getWidth() - params.width) / 2;
            if (numberLayout.getVisibility() == View.VISIBLE) {
                TextView letterButton = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
                popupXOffset = (letterButton.getWidth() - params.width) / 2;
            }
            // showAsDropDown places the popup below its anchor. Subtracting the key's height and
            // the popup's height moves it above the key, and the 5 dp term lets it overlap the key
            // slightly.
            int popupYOffset = -keyView.getHeight() - params.height + DensityUtil.dip2px(context, 5f);
            popupLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            popupLabel.setText(primaryCode);
            // Cancels a pending hide from the previous key, so the popup reused for this key is
            // not dismissed early.
            handler.removeMessages(MSG_HIDE_POPUP);

            popupWindow.showAsDropDown(keyView, popupXOffset, popupYOffset);
            popupWindow.update();

        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }

    /**
     * 随机插入数字
     *
     * @param randomized
     */
    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
        if (randomized) {
            bindNumberViews();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        handler.removeMessages(MSG_SHOW_KEYBOARD);
        if (raised && hidePending) {
            handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
        } else {
            raised = false;
            hidePending = false;
            handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
        }
        resetTopMargin();
        keyHeld = false;
    }

    /**
     * 读取屏幕尺寸和密度
     *
     * @param context
     */
    public void readScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
