/*
 * Implements an on-screen keyboard view that writes into one bound EditText and can show a letter
 * board, a number/sign board, a symbol board or a digit pad, chosen by keyboardType and mode. Each
 * key touch goes through onTouch to handleKeyAction, which either switches layouts or calls
 * insertKey or deleteAt; these rewrite the whole text and then place the cursor with setCursor. A
 * single Handler runs the delayed work: showing and hiding, repeated delete while a delete key is
 * held, dismissing the key preview popup, and shifting a separate moveView upward. init runs from
 * onFinishInflate and must finish before initType or any key press, and setBindedEditText must be
 * called before keys are used, because handleKeyAction reads editText without a null check.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.R;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class NewSafeKeyboard extends FrameLayout implements View.OnTouchListener {
    public static String TAG = "NewSafeKeyboard";
    /**
     * Values stored in keyboardType and read by initType, deleteAt, insertKey and handleKeyAction;
     * any value initType does not list falls into the same branch as
     * TYPE_RESUME_CHARECTER_KEYBOARD.
     */
    public final static int TYPE_ALL_KEYBOARD = 0;
    public final static int TYPE_IDENTIFIXCATION_CARD_ID = 1;
    public final static int TYPE_POINT_NUMBER = 2;
    public final static int TYPE_ALL_NUMBER = 3;
    public final static int TYPE_PHONE_NUMBER_KEYBOARD = 4;
    public final static int TYPE_RESUME_CHARECTER_KEYBOARD = 5;
    public final static int TYPE_BLANK_ID_KEYBOARD = 6;
    public EditText editText;
    public OnOkClickedListener okListener;
    public OnDeleteClickedListener deleteListener;
    public OnConfirmClickedListener confirmListener;
    public OnBackDownListener backDownListener;
    /**
     * hideKeyboard keeps this and moved only when both are already true; showKeyboard clears both.
     */
    public boolean changeFouceFlag = false;
    public boolean show = false;
    /**
     * Set by moveKeyboardUp when it shifts moveView; cleared by showKeyboard and, in most cases,
     * by hideKeyboard.
     */
    public boolean moved = false;
    /**
     * Gap in milliseconds before the next repeated delete; message 1 lowers it by 50 per pass, and
     * onTouch puts it back to 200 on release or cancel.
     */
    public int repeatDelay = 200;
    public int keyboardType = TYPE_ALL_KEYBOARD;
    public boolean showHint = true;
    /**
     * True from the press of a delete key until its release or cancel; message 1 deletes only
     * while this holds.
     */
    public boolean deleting = false;
    /**
     * Digit labels for the number pad; bindRowKeys reads them in order through keyIndex, and the
     * fourth row takes the last one.
     */
    public List<String> shuffledKeys = new ArrayList<>();
    /**
     * When true, bindRowKeys puts shuffledKeys onto the number pad; when false the pad keeps the
     * labels it already shows.
     */
    public boolean keyDisabled = false;
    public int keyIndex = 0;
    public LinearLayout numberLayout;
    public LinearLayout letterLayout;
    public LinearLayout bottomRowLayout;
    public LinearLayout signLayout;
    /**
     * Message codes: 1 repeats delete, 2 hides the view, 3 closes the key preview, 5 shows the
     * view, 6 shifts moveView. showKeyboard and hideKeyboard cancel each other's pending codes by
     * these numbers.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Holding delete speeds up: onTouch posts the first repeat after 200 ms, and
                    // each pass posts the next one with the current delay before lowering it,
                    // giving gaps of 200, 200, 150, 100, 50 and then 0 ms until release.
                    if (deleting) {
                        int mCurrentPos = editText.getSelectionStart();
                        deleteAt(mCurrentPos); // 为了保证删除按键长按时能点加速删除
                        handler.sendEmptyMessageDelayed(1, repeatDelay);
                    }
                    // The delay stops at 0 and never goes negative, because it drops only while it
                    // is above 0.
                    if (repeatDelay > 0) {
                        repeatDelay -= 50;
                    }
                    break;
                case 2:
                    LogUtils.d("SafeEditText", "editTextPhoneNo MSG_HIDE_KEYBOARD");
                    // Visibility changes go through the handler so they run after any show or move
                    // that is already queued.
                    setVisibility(View.GONE);
                    break;
                case 3:
                    dismissInputShowPop();
                    break;
                case 5:
                    LogUtils.d("SafeEditText", "editTextPhoneNo MSG_SHOW_KEYBOARD");
                    setVisibility(View.VISIBLE);
                    break;
                case 6:
                    moveKeyboardUp();
                    break;
            }
        }
    };

    public ViewGroup moveView;
    public Animation pushUpInAnim;
    public Animation pushDownOutAnim;
    public TextView safeNoteView;
    public TextView pressedKey;
    public int screenHeight;
    public Context context;
    public int displayWidth;
    public int displayHeight;
    public float density;
    /**
     * Filled with the pressed key's screen x and y by handleKeyAction.
     */
    public int[] pressLocation = new int[2];
    public TextView measureView;
    public TextView popupView;
    public PopupWindow popupWindow;
    /**
     * Has two children: child 0 is an ImageButton shown in abc mode, child 1 is shown in every
     * other mode; updateKeyLabels switches between them.
     */
    public LinearLayout shiftKey;
    public KeyboardMode mode = KeyboardMode.abc;
    /**
     * Screen position of this view, refreshed by onLayout whenever the layout changes.
     */
    public int[] windowLocation = new int[2];
    public ShiftState shiftState = ShiftState.Shift_up;

    public TextView signSwitchKey;
    public TextView numSwitchKey;

    /**
     * Sized 10, 9 and 7 to hold the letter rows; bindLetterKeys fills them by child index, so a
     * row with more children than its array throws ArrayIndexOutOfBoundsException.
     */
    public TextView[] row1Keys = new TextView[10];
    public TextView[] row2Keys = new TextView[9];
    public TextView[] row3Keys = new TextView[7];

    /**
     * Character arrays read from resources by loadKeyArrays and initSignKeys; updateKeyLabels and
     * initSignKeys copy them onto the key views by index.
     */
    public Character[] abcRow1Keys;
    public Character[] abcRow2Keys;
    public Character[] abcRow3Keys;
    public Character[] numRow1Keys;
    public Character[] numRow2Keys;
    public Character[] numRow3Keys;
    public Character[] numRow2ShiftDownKeys;
    public Character[] numRow3ShiftDownKeys;
    public Character[] signRow1Keys;
    public Character[] signRow2Keys;
    public Character[] signRow3Keys;

    public ImageButton deleteButton;

    public NewSafeKeyboard(Context context) {
        this(context, null, 0);
    }

    public NewSafeKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns a new array with each element upper-cased and leaves the input array as it is; the
     * shift-down abc rows are built this way instead of being read from resources.
     */
    public final Character[] toUpperCaseKeys(Character[] mKNumRow1Keys) {
        Character[] numRow1Keys = new Character[mKNumRow1Keys.length];
        for (int i = 0; i < mKNumRow1Keys.length; i++) {
            numRow1Keys[i] = Character.toUpperCase(mKNumRow1Keys[i]);
        }
        return numRow1Keys;
    }

    /**
     * Clears only the confirm and delete listeners; okListener and backDownListener keep their
     * values.
     */
    public void clearListener() {
        confirmListener = null;
        deleteListener = null;
    }

    /**
     * Removes any pending message 3 first, so a delayed dismissal does not fire again after this
     * direct call; errors thrown by the popup are logged, not rethrown.
     */
    public void dismissInputShowPop() {
        if (handler != null) {
            handler.removeMessages(3);
        }
        if (popupWindow != null) {
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (null != backDownListener && event.getAction() == KeyEvent.ACTION_DOWN) {
                backDownListener.OnBackDowned();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Uses the application context's metrics; init copies displayHeight into screenHeight once,
     * and the later position checks compare against that value.
     */
    public void getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        density = dm.density;
    }

    public EditText getmEditText() {
        return editText;
    }

    /**
     * Pending show (5) and move (6) messages are removed first; otherwise a hide issued within 400
     * ms of showKeyboard would be undone by the delayed show.
     */
    public void hideKeyboard() {
        handler.removeMessages(5);
        handler.removeMessages(6);
        // Both flags survive only when both are true; in every other case both become false.
        if (!moved || !changeFouceFlag) {
            moved = false;
            changeFouceFlag = false;
        }
        handler.sendEmptyMessage(2);
        resetMoveView();
        show = false;
    }

    /**
     * 键盘隐藏了，让那个跟着移动的view恢复原位
     */
    public final void resetMoveView() {

        // Puts moveView back after moveKeyboardUp by setting its top margin to 0. moveView's
        // layout params must be FrameLayout.LayoutParams, or the cast throws ClassCastException.
        if(null == moveView)
            return;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            params.topMargin = 0;
            moveView.setLayoutParams(params);
            moveView.invalidate();

    }

    /**
     * 设置键盘类型
     */
    public void initType(int type) {
        // Any type other than TYPE_ALL_KEYBOARD forces abc mode; TYPE_ALL_KEYBOARD keeps the
        // current mode, so handleKeyAction can set num just before calling this method.
        this.keyboardType = type;
        if (type != TYPE_ALL_KEYBOARD) {
            mode = KeyboardMode.abc;
        }

        // bottomRowLayout, letterLayout, signLayout and signSwitchKey come from init and are not
        // looked up here, so init must already have run.
        if (numberLayout == null) {
            numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        }
        // key1 and key2 are the two spare keys on the number pad. Each branch below sets their
        // label and decides whether they react: a key whose touch listener is null never reaches
        // handleKeyAction.
        TextView key1 = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
        TextView key2 = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_sign);

        switch (type) {
            case TYPE_ALL_KEYBOARD:

                // Full keyboard opened on its number pad: key1 returns to letters and key2 opens
                // symbols.
                numberLayout.setVisibility(View.VISIBLE);
                bottomRowLayout.setVisibility(View.GONE);
                key1.setText("abc");
                key1.setClickable(true);
                key1.setOnTouchListener(this);
                key1.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                key2.setText("#+=");
                key2.setClickable(true);
                key2.setOnTouchListener(this);
                key2.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);

                break;
            case TYPE_IDENTIFIXCATION_CARD_ID:

                // ID number pad: key1 enters X, under the checks in handleKeyAction; key2 is blank
                // and does nothing.
                numberLayout.setVisibility(View.VISIBLE);
                bottomRowLayout.setVisibility(View.GONE);
                key1.setText("X");
                key1.setClickable(true);
                key1.setOnTouchListener(this);
                key1.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                key2.setText("");
                key2.setClickable(true);
                key2.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                key2.setOnTouchListener(null);

                break;
            case TYPE_POINT_NUMBER:

                // Decimal pad: key1 enters the decimal point, and handleKeyAction plus insertKey
                // add a leading zero where needed.
                numberLayout.setVisibility(View.VISIBLE);
                bottomRowLayout.setVisibility(View.GONE);
                key1.setText(".");
                key1.setClickable(true);
                key1.setOnTouchListener(this);
                key1.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                key2.setText("");
                key2.setClickable(true);
                key2.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                key2.setOnTouchListener(null);

                break;
            case TYPE_ALL_NUMBER:
            case TYPE_PHONE_NUMBER_KEYBOARD:
            case TYPE_BLANK_ID_KEYBOARD:

                // Digit-only pads: both spare keys are blank and ignore touches.
                numberLayout.setVisibility(View.VISIBLE);
                bottomRowLayout.setVisibility(View.GONE);
                key1.setText("");
                key1.setClickable(true);
                key1.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                key1.setOnTouchListener(null);

                key2.setText("");
                key2.setClickable(true);
                key2.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                key2.setOnTouchListener(null);

                break;
            case TYPE_RESUME_CHARECTER_KEYBOARD:
            default:
                // Letter board with its bottom row; the number pad and symbol board are hidden.
                numberLayout.setVisibility(View.GONE);
                bottomRowLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                mode = KeyboardMode.abc;
                signSwitchKey.setText("#+=");
                break;
        }

    }

    /**
     * 删除正确的光标处的字符
     */
    public final void deleteAt(int currentCursorPos) {
        // Returns without change when the text is empty. A cursor at 0, or a selection start of -1
        // when there is no selection, also deletes nothing.
        if (editText.getText() == null || editText.getTextSize() <= 0) {
            return;
        }
        String temp = editText.getText().toString();
        if (temp == null || temp.length() <= 0) {
            return;
        }
        if (currentCursorPos > 0) {
            int index = currentCursorPos - 1;
            // Phone and bank-card types delete two characters at certain cursor positions. Example
            // for phone: in "138 1234" with the cursor at 4, 4 % 5 == 4, so index goes from 3 to 2
            // and "8 " is removed, leaving "131234" with the cursor at 2. For bank cards, cursor 5
            // in "1234 5678" removes "4 ".
            if ((keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && (currentCursorPos % 5 == 4))
                    || (keyboardType == TYPE_BLANK_ID_KEYBOARD && (currentCursorPos % 5 == 0))) {
                index--;
            }
            editText.setText(temp.substring(0, index) + temp.substring(currentCursorPos, temp.length()));
            // The text is replaced as a whole, so the cursor has to be set again by hand; index is
            // where the removed characters started.
            setCursor(editText, index);
        }
    }

    /**
     * 在光标当前位置，插入数据
     */
    public final void insertKey(String key, int index) {
        // index is the cursor position from getSelectionStart; -1 (no selection) takes the else
        // branch, which replaces the whole text with the key.
        if (editText.getText() != null) {
            String temp = editText.getText().toString();
            if (temp != null && index >= 0) {
                String temp1 = temp.substring(0, index);
                // On the decimal pad, a prefix made only of zeros (or an empty prefix) is replaced
                // by the key instead of kept. Example: "00|5" with 7 pressed becomes "75" with the
                // cursor at 1; "." on an empty field becomes "0." with the cursor at 2.
                if (temp1.matches("^[0]*$") && keyboardType == NewSafeKeyboard.TYPE_POINT_NUMBER) {
                    if (".".equals(key)) {
                        key = "0.";
                    }
                    editText.setText(key + temp.substring(index, temp.length()));
                    setCursor(editText, key.length());
                    return;
                }
                editText.setText(temp.substring(0, index) + key + temp.substring(index, temp.length()));
                int cursorPos = index + key.length();
                // Moves the cursor one place further at fixed positions: phone when index % 5 == 3
                // (index 3 puts the cursor at 5), bank card when index % 5 == 4, and ID at index 6
                // or 15. setCursor moves the cursor to the end when this goes past the text
                // length.
                if ((keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && (index % 5 == 3))
                        || (keyboardType == TYPE_BLANK_ID_KEYBOARD && (index % 5 == 4))) {
                    cursorPos += 1;
                } else if (keyboardType == TYPE_IDENTIFIXCATION_CARD_ID && (index == 6 || index == 15)) {
                    cursorPos += 1;
                }
                setCursor(editText, cursorPos);
            } else {
                editText.setText(key);
                setCursor(editText, -1);
            }
        } else {
            editText.setText(key);
            LogUtils.d("directShow", "key = " + key);
            setCursor(editText, -1);
        }
    }

    /**
     * Takes only the first character of each string; longer strings are logged and cut to one
     * character, and an empty string throws StringIndexOutOfBoundsException.
     */
    public final Character[] toCharacters(String[] array) {
        Character[] toCharacterArray = new Character[array.length];
        for (int i = 0; i < array.length; i++) {
            if (array[i].length() > 1) {
                LogUtils.v("ShuffelUtil", "Error " + array[i]);
            }
            toCharacterArray[i] = array[i].charAt(0);
        }
        return toCharacterArray;
    }

    public final void init() {

        // Order matters: the key views and character arrays are bound before updateKeyLabels uses
        // them, and initNumberKeys sets numberLayout, which initType and showPreview read later.
        context = this.getContext();
        getDisplayMetrics(context);
        screenHeight = displayHeight;
        pushUpInAnim = AnimationUtils.loadAnimation(context, R.anim.customsecurity_keyboard_push_up_in);
        pushDownOutAnim = AnimationUtils.loadAnimation(context, R.anim.customsecurity_keyboard_push_down_out);

        safeNoteView = (TextView) findViewById(R.id.safeNote);

        // measureView is a hidden 65x66 dp sizing template. It is INVISIBLE rather than GONE so it
        // still gets a size, which showPreview copies onto popupView.
        measureView = new TextView(context);
        popupView = new TextView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FunctionUtil.dip2px(context, 65), FunctionUtil.dip2px(context, 66));
        measureView.setLayoutParams(params1);

        popupView.setTextColor(getResources().getColor(R.color.customsecurity_keyboard_text_color));
        popupView.setBackgroundResource(R.drawable.customsecurity_keyboard_new_pop_show);
        popupView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        measureView.setVisibility(View.INVISIBLE);
        addView(measureView);

        bindLetterKeys();
        loadKeyArrays();
        updateKeyLabels(KeyboardMode.abc, ShiftState.Shift_up);
        // Default Enter action hides the keyboard; setOnOkClickedListener replaces it, and
        // clearListener does not remove it.
        okListener = new OnOkClickedListener() {
            @Override
            public void OnOkClicked() {
                hideKeyboard();
            }
        };

        initSignKeys();
        initNumberKeys();
    }

    /**
     * 绑定键盘和键盘按键
     */
    public final void bindLetterKeys() {
        // Looks up the letter board, then gives every key, the shift key and each bottom-row key
        // this view as touch listener, so all presses end up in onTouch.
        bottomRowLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);

        letterLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_layout);

        //delete button
        deleteButton = (ImageButton) letterLayout.findViewById(R.id.key_del1);
        deleteButton.setOnTouchListener(this);
        deleteButton.setClickable(true);

        //shift key
        shiftKey = (LinearLayout) letterLayout.findViewById(R.id.key_ABC);
        shiftKey.setOnTouchListener(this);
        shiftKey.setClickable(true);

        //totally 10 keys.
        LinearLayout keyboardRow = (LinearLayout) letterLayout.findViewById(R.id.row1_frame);
        // Row child counts must not go over the array sizes of 10, 9 and 7, and each child must be
        // a TextView or the cast throws.
        int keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView key = (TextView) keyboardRow.getChildAt(i);
            row1Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }

        // totally 9 keys.
        keyboardRow = (LinearLayout) letterLayout.findViewById(R.id.row2_frame);
        keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView key = (TextView) keyboardRow.getChildAt(i);
            row2Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }

        //totally 7 keys.
        keyboardRow = (LinearLayout) letterLayout.findViewById(R.id.row3_frame);
        keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView key = (TextView) keyboardRow.getChildAt(i);
            row3Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }
        //numSwitchKey key.
        numSwitchKey = (TextView) bottomRowLayout.findViewById(R.id.key_123);
        numSwitchKey.setOnTouchListener(this);
        numSwitchKey.setClickable(true);

        //sign switch key.
        signSwitchKey = (TextView) bottomRowLayout.findViewById(R.id.keyboard_goto_sign);
        signSwitchKey.setOnTouchListener(this);
        signSwitchKey.setClickable(true);

        TextView textView = (TextView) bottomRowLayout.findViewById(R.id.keyboard_douhao);
        textView.setOnTouchListener(this);
        textView.setClickable(true);

        TextView textView1 = (TextView) bottomRowLayout.findViewById(R.id.key_space);
        textView1.setOnTouchListener(this);
        textView1.setClickable(true);

        TextView textView2 = (TextView) bottomRowLayout.findViewById(R.id.keyboard_dianhao);
        textView2.setOnTouchListener(this);
        textView2.setClickable(true);

        TextView textView3 = (TextView) bottomRowLayout.findViewById(R.id.key_enter);
        textView3.setOnTouchListener(this);
        textView3.setClickable(true);

    }

    /**
     * 获取键盘数组
     */
    public final void loadKeyArrays() {
        // Only the letter and number/sign arrays are loaded here; the symbol arrays are loaded in
        // initSignKeys. The first number row has no shift-down variant.
        abcRow1Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row1_abc_shift_up));
        abcRow2Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row2_abc_shift_up));
        abcRow3Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row3_abc_shift_up));

        numRow1Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row1_num_shift_up));
        numRow2Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row2_num_shift_up));
        numRow3Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row3_num_shift_up));

        numRow2ShiftDownKeys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row2_num_shift_down));
        numRow3ShiftDownKeys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_row3_num_shift_down));
    }

    @Override
    public void onFinishInflate() {
        init();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.getLocationOnScreen(windowLocation);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleKeyAction(v);
            // Holding any of the three delete keys starts the repeat loop after 200 ms; the first
            // character was already deleted by handleKeyAction above.
            if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id.keyboard_sign_del_button) {
                deleting = true;
                handler.sendEmptyMessageDelayed(1, 200);
                return false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            deleting = false;
            repeatDelay = 200;
            handler.removeMessages(1);
        }
        LogUtils.d(TAG, "onTouch");
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.d(TAG, "onTouch +  MotionEvent.ACTION_UP");
            // Enter acts on release: okListener runs first, which by default hides the keyboard,
            // then confirmListener.
            if (v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
                if (null != okListener) {
                    okListener.OnOkClicked();
                }
                if (null != confirmListener) {
                    confirmListener.OnConfirmClicked();
                }
                LogUtils.d(TAG, "onTouch + v.getId() == R.id.key_enter");
            } else {
                // Closes the preview 100 ms after release; a new press within that time calls
                // showPreview, which removes this pending message.
                handler.sendEmptyMessageDelayed(3, 100);
                if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id.keyboard_sign_del_button) {
                    deleting = false;
                    repeatDelay = 200;
                    handler.removeMessages(1);
                }
            }
        }
        return false;
    }

    /**
     * 数字键盘点击事件
     */
    public final void initNumberKeys() {
        // keyIndex must go back to 0 before rebinding, because bindRowKeys moves it forward
        // through shuffledKeys; rebinding again without the reset would read past the end of the
        // list.
        shuffledKeys.clear();
        keyIndex = 0;
        shuffledKeys = DigitShuffler.shuffleDigits(shuffledKeys);

        numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        // Rows one to three take labels in order from shuffledKeys; row four takes only the last
        // entry, at child 1.
        bindRowKeys((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_one), false);
        bindRowKeys((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_two), false);
        bindRowKeys((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_three), false);
        bindRowKeys((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_four), true);

        // Local variable that hides the deleteButton field; the field stays pointing at the letter
        // board's delete key.
        ImageButton deleteButton = (ImageButton) numberLayout.findViewById(R.id.keyboard_number_button_delete);
        deleteButton.setOnTouchListener(this);

        TextView textViewOK = (TextView) numberLayout.findViewById(R.id.keyboard_number_button_enter);
        textViewOK.setClickable(true);
        textViewOK.setOnTouchListener(this);

    }

    /**
     * 符号键盘点击事件
     */
    public final void initSignKeys() {

        signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);
        signRow1Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_sign_row1_array));
        signRow2Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_sign_row2_array));
        signRow3Keys = toCharacters(getResources().getStringArray(R.array.customsecurity_keyboard_sign_row3_array));
        int keyCount = 0;

        // Labels come from the sign arrays by child index, so each array needs at least as many
        // entries as its row has children.
        LinearLayout keyboardRow = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);
        keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView textView = (TextView) keyboardRow.getChildAt(i);
            textView.setText(signRow1Keys[i] + "");
            textView.setOnTouchListener(this);
            textView.setClickable(true);
        }

        keyboardRow = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
        keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView textView = (TextView) keyboardRow.getChildAt(i);
            textView.setText(signRow2Keys[i] + "");
            textView.setOnTouchListener(this);
            textView.setClickable(true);
        }

        keyboardRow = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
        keyCount = keyboardRow.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView textView = (TextView) keyboardRow.getChildAt(i);
            textView.setText(signRow3Keys[i] + "");
            textView.setOnTouchListener(this);
            textView.setClickable(true);
        }

        ImageButton imageButton = (ImageButton) signLayout.findViewById(R.id.keyboard_sign_del_button);
        imageButton.setOnTouchListener(this);

    }

    public final void showPreview(final String keyText, View parent, int[] pos) {
        try {
            // lp holds the 65x66 dp size set on measureView in init; it is used below to centre
            // the popup and lift it above the key.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) measureView.getLayoutParams();

            // The popup is built once and reused for every key press.
            if (popupWindow == null) {
                popupView.setWidth(measureView.getWidth());
                popupView.setHeight(measureView.getHeight());

                popupView.setVisibility(VISIBLE);
                PopupWindow window = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setClippingEnabled(false);

                Object mProxy;

                // Replaces PopupWindow's private mWindowManager with a proxy of WindowManager. If
                // the field lookup fails, the outer catch logs the error and no preview appears.
                Field f = PopupWindow.class.getDeclaredField("mWindowManager");
                f.setAccessible(true);
                final Object windowManager = f.get(window);

                mProxy = Proxy.newProxyInstance(PopupWindow.class.getClassLoader(), new Class[]{WindowManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        // Only the two-argument addView call has its layout params changed, before
                        // the window is added; every call, including that one, is then passed to
                        // the real window manager.
                        if (method.getName().equals("addView")
                                && args.length == 2) {
                            WindowManager.LayoutParams param = (WindowManager.LayoutParams) args[1];
                            if (param != null) {
                                // FLAG_SECURE for the preview window
                                param.flags |= 8192;
                            }
                        }
                        Object ret = method.invoke(windowManager, args);
                        return ret;
                    }
                });
                f.set(window, mProxy);
                popupWindow = window;
            }

            int x = 0;
            int y = 0;
            // Centres the popup over a key. Example: key 100 px wide, lp.width 130 px, so offsetX
            // = (100 - 130) / 2 = -15. On the number pad, the width of its character key is used
            // in place of a letter key.
            int offsetX = (row1Keys[0].getWidth() - lp.width) / 2;
            if (numberLayout.getVisibility() == VISIBLE) {
                TextView keyText1 = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
                offsetX = (keyText1.getWidth() - lp.width) / 2;
            }
            x += offsetX;
            // showAsDropDown anchors below the key's bottom-left corner, so y has to go up by the
            // key height plus the popup height, then back down 5 dp. Example: key 100 px, popup
            // 132 px, 5 dp = 10 px gives y = -222.
            y -= parent.getHeight();
            y = y - lp.height + FunctionUtil.dip2px(context, 5);

            popupView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            popupView.setText(keyText);

            // Removes a dismissal still pending from the previous key's release so it cannot close
            // this preview.
            handler.removeMessages(3);

            popupWindow.showAsDropDown(parent, x, y);
            popupWindow.update();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void removeBindedEditText() {
        editText = null;
    }

    /**
     * Returns false only when the key area's bottom edge is exactly at screenHeight, and true at
     * any other position, such as during the slide-in animation.
     */
    public final boolean isKeyAreaMoving() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_key_area);
        int keyAreaHeight = linearLayout.getHeight();
        int[] location = new int[2];
        linearLayout.getLocationOnScreen(location);
        if (location[1] + keyAreaHeight == screenHeight) {
            LogUtils.d(TAG, "moveFlag() = false");
            return false;
        }
        LogUtils.d(TAG, "moveFlag() = true");
        return true;

    }

    /**
     * 设置键盘绑定的输入框
     */
    public void setBindedEditText(EditText editText) {
        this.editText = editText;
        // Stores this keyboard as the field's tag, so code that holds the EditText can get the
        // keyboard back through getTag().
        editText.setTag(this);
    }

    public void setKeyboardDis(boolean value) {
        keyDisabled = value;
        // New labels are applied only when the switch is on and value is true; setting false does
        // not restore the earlier labels.
        if (new KeyboardDisorderSwitch().isKeyboardDisorderOn()) {
            if (keyDisabled) {
                initNumberKeys();
            }
        }
    }

    public void setMoveView(ViewGroup moveView) {
        this.moveView = moveView;
    }

    public void setOnBackDownListener(OnBackDownListener backDownListener) {
        this.backDownListener = backDownListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener l) {
        this.confirmListener = l;
    }

    public void setOnDeleteClickedListener(OnDeleteClickedListener l) {
        this.deleteListener = l;
    }

    public void setOnOkClickedListener(OnOkClickedListener okListener) {
        this.okListener = okListener;
    }

    public void setShowHint(boolean hint) {
        showHint = hint;
    }

    public void setTitleVisible() {
        safeNoteView.setVisibility(View.VISIBLE);
    }

    public void showKeyboard() {

        // A show already pending makes repeated calls do nothing.
        if (handler.hasMessages(5)) {
            return;
        }
        isKeyAreaMoving();
        // Show (5) and move (6) use the same 400 ms delay and are posted in that order, so the
        // view is made visible before moveKeyboardUp measures it.
        handler.sendEmptyMessageDelayed(5, 400);
        moved = false;
        changeFouceFlag = false;
        handler.sendEmptyMessageDelayed(6, 400);
        show = true;
        // Puts the cursor at the end of the text; editText must already be bound.
        setCursor(editText, -1);
    }

    /**
     * 点击按键的时候，做相应的效果和逻辑
     */
    public final void handleKeyAction(View view) {

        // May be -1 when the field has no selection; deleteAt then does nothing and insertKey
        // replaces the text.
        int currentCursorPos = editText.getSelectionStart();

        if (view.getId() == R.id.key_del1 || view.getId() == R.id.keyboard_number_button_delete || view.getId() == R.id.keyboard_sign_del_button) {
            if (null != deleteListener) {
                deleteListener.OnDeleteClicked();
            }
            deleteAt(currentCursorPos);
            return;
        } else if (view.getId() == R.id.key_123) {//123
            if (mode == KeyboardMode.abc || mode == KeyboardMode.sign) {
                mode = KeyboardMode.num;
            }
            initType(TYPE_ALL_KEYBOARD);
            return;
        } else if (view.getId() == R.id.keyboard_goto_sign) { //go to sign keys
            // Toggles between letters and symbols; in num mode this key does nothing.
            if (mode == KeyboardMode.abc) {

                mode = KeyboardMode.sign;
                signLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.GONE);
                signSwitchKey.setText("abc");
            } else if (mode == KeyboardMode.sign) {
                mode = KeyboardMode.abc;
                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);
                signSwitchKey.setText("#+=");
            }
            return;
        } else if (view.getId() == R.id.key_space) {
            String key = " ";
            insertKey(key, currentCursorPos);
            return;
        } else if (view.getId() == R.id.key_ABC) {
            // Flips shift and relabels the three letter rows for the current mode; in any mode
            // other than abc the number/sign arrays are used.
            if (shiftState == ShiftState.Shift_up) {
                shiftState = ShiftState.Shift_down;
            } else {
                shiftState = ShiftState.Shift_up;
            }
            updateKeyLabels(mode, shiftState);
            return;
        } else if (view.getId() == R.id.key_enter || view.getId() == R.id.keyboard_number_button_enter) {
            // Enter does nothing on press; onTouch handles it on release.
            return;
        } else if (view.getId() == R.id.keyboard_number_text_character) {
            if (keyboardType == TYPE_ALL_NUMBER) {
                return;
            }

            // On the full keyboard, and whenever mode is num, this key (labelled "abc") returns to
            // the letter board.
            if (keyboardType == TYPE_ALL_KEYBOARD || mode == KeyboardMode.num) {
                numberLayout.setVisibility(View.GONE);
                bottomRowLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                mode = KeyboardMode.abc;
                signSwitchKey.setText("#+=");
                return;
            }

            // Decimal point: an empty field becomes "0.", a second point is ignored, and a point
            // at position 0 becomes a "0." prefix with the cursor at 2. In any other case the code
            // falls through to the insert at the end of this method.
            if (keyboardType == TYPE_POINT_NUMBER && editText != null) {

                String temp = editText.getText().toString();

                if (TextUtils.isEmpty(temp)) {
                    editText.setText("0.");
                    setCursor(editText, -1);
                    return;
                } else {
                    if (temp.contains(".")) {
                        return;
                    }
                    if (currentCursorPos == 0) {
                        editText.setText("0." + temp);
                        setCursor(editText, 2);
                        return;
                    }
                }

            } else if (keyboardType == TYPE_IDENTIFIXCATION_CARD_ID && editText != null) {

                String temp = editText.getText().toString();
                // 'X' 只能作为第18位输入
                if (TextUtils.isEmpty(temp) || temp.contains("X") || temp.replace(" ", "").length() != 17) {
                    return;
                }
                // X is allowed only with the cursor at the end of 17 digits: position 19 when the
                // text has spaces (17 digits plus two spaces), 17 when it has none. If the checks
                // pass, the code falls through and inserts X.
                if (temp.contains(" ")) {
                    if (currentCursorPos != 19) {
                        return;
                    }
                } else {
                    if (currentCursorPos != 17) {
                        return;
                    }
                }
            }

        } else if (view.getId() == R.id.keyboard_number_text_sign) {
            // Opens the symbol board from the number pad; the key is active only for the full
            // keyboard.
            if (keyboardType == TYPE_ALL_KEYBOARD || mode == KeyboardMode.num) {
                numberLayout.setVisibility(View.GONE);
                bottomRowLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
                mode = KeyboardMode.sign;
                signSwitchKey.setText("abc");
            }
            return;
        }

        //在更多情况下，不能输满了时，再输入数据
        if (keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && editText.getText().length() >= 13) { //手机号码键盘，电话号码不能超过11位（加上两个空格）
            return;
        } else if (keyboardType == TYPE_BLANK_ID_KEYBOARD && editText.getText().length() >= 23) { //银行卡号键盘，长度不能超过23位（含空格）
            return;
        } else if (keyboardType == TYPE_IDENTIFIXCATION_CARD_ID && (editText.getText().toString().replace(" ", "").length() >= 18
                || editText.getText().toString().contains("X"))) { //身份证不能超过18位，或者已经输入了'X'
            return;
        }

        // The label to insert is read from the view found by the pressed key's id, trimmed, and
        // passed both to the preview and to insertKey at the cursor captured at the top of this
        // method.
        pressedKey = (TextView) findViewById(view.getId());
        view.getLocationOnScreen(pressLocation); // location of the pressed key
        // 显示按键预览
        if (showHint) {
            showPreview(pressedKey.getText().toString().trim(), view, pressLocation);
        }
        insertKey(pressedKey.getText().toString().trim(), currentCursorPos);
    }

    /**
     * 如果键盘遮挡输入框，那么将输入框上移，注意：EditText是绑定的
     */
    public final void moveKeyboardUp() {

        // Does nothing unless setMoveView was called; editText must be bound, since its position
        // is read below.
        if (null == moveView)
            return;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_key_area);
        int keyAreaHeight = linearLayout.getHeight();
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        int switchHeight = location[1];
        // Moves only if the field's bottom lies below the top of the key area. Example: screen
        // 1920, key area 600, field top 1400 and height 100, so 1320 < 1500 and topMargin = 1920 -
        // 600 - 1400 - 100 - 15 = -195, which lifts the view 195 px and leaves 15 px of space.
        if (screenHeight - keyAreaHeight < switchHeight + editText.getHeight()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();

            params.topMargin = screenHeight - keyAreaHeight - switchHeight - editText.getHeight() - 15;
            moveView.setLayoutParams(params);
            moveView.invalidate();

            moved = true;
        }

    }

    /**
     * Every child gets this view as touch listener. Labels change only when keyDisabled is true:
     * rows one to three advance keyIndex through shuffledKeys, and in the fourth row only child 1
     * is set, from the last entry.
     */
    public final void bindRowKeys(LinearLayout row, boolean isFourRow) {
        int keyCount = row.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            TextView child = (TextView) row.getChildAt(i);
            child.setOnTouchListener(this);
            child.setClickable(true);
            if (!keyDisabled) {
                continue;
            }
            if (isFourRow) {
                if (i == 1) {
                    child.setText(shuffledKeys.get(shuffledKeys.size() - 1));
                }
            } else {
                child.setText(shuffledKeys.get(keyIndex++));
            }
        }
    }

    /**
     * 设置光标位置，位置无效时光标移到最后
     */
    public final void setCursor(EditText editText, int index) {
        // Any index below 0 or above the length puts the cursor at the end. Example: length 5,
        // index 7 gives 5; index -1 also gives 5.
        Editable baseTable = editText.getText();
        int length = baseTable.length();
        if (index < 0 || index > length) {
            Selection.setSelection(baseTable, length);

        } else {
            Selection.setSelection(baseTable, index);
        }
    }

    /**
     * abc 和123 键盘的展示
     */
    public final void updateKeyLabels(KeyboardMode keyboardMode, ShiftState state) {
        Character[] row1Keys;
        Character[] row2Keys;
        Character[] row3Keys;

        // abc mode uses lower-case or upper-cased letters depending on shift, and changes the
        // shift key's image to match.
        if (keyboardMode == KeyboardMode.abc) {
            shiftKey.getChildAt(0).setVisibility(View.VISIBLE);
            shiftKey.getChildAt(1).setVisibility(View.GONE);
            numSwitchKey.setText("123");

            ImageButton shiftKeyButton = (ImageButton) shiftKey.getChildAt(0);

            if (state == ShiftState.Shift_up) {
                row1Keys = abcRow1Keys;
                row2Keys = abcRow2Keys;
                row3Keys = abcRow3Keys;
                shiftKeyButton.setImageResource(R.drawable.customsecurity_keyboard_character_small_button);
                shiftKeyButton.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
            } else {
                shiftKeyButton.setImageResource(R.drawable.customsecurity_keyboard_character_larger_button);
                shiftKeyButton.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                row1Keys = toUpperCaseKeys(abcRow1Keys);
                row2Keys = toUpperCaseKeys(abcRow2Keys);
                row3Keys = toUpperCaseKeys(abcRow3Keys);
            }
        } else {
            shiftKey.getChildAt(0).setVisibility(View.GONE);
            shiftKey.getChildAt(1).setVisibility(View.VISIBLE);
            numSwitchKey.setText("abc");

            // The first row is the same for both shift states; rows two and three switch between
            // the shift-up and shift-down arrays.
            row1Keys = numRow1Keys;
            if (state == ShiftState.Shift_up) {
                row2Keys = numRow2Keys;
                row3Keys = numRow3Keys;
            } else {
                row2Keys = numRow2ShiftDownKeys;
                row3Keys = numRow3ShiftDownKeys;
            }
        }
        // Loops run over the source array lengths; views beyond that length keep their old labels,
        // and a source array longer than 10, 9 or 7 entries throws.
        for (int i = 0; i < row1Keys.length; i++) {
            this.row1Keys[i].setText(row1Keys[i] + "");
        }

        for (int i = 0; i < row2Keys.length; i++) {
            this.row2Keys[i].setText(row2Keys[i] + "");
        }

        for (int i = 0; i < row3Keys.length; i++) {
            this.row3Keys[i].setText(row3Keys[i] + "");
        }
    }

    /**
     * Called once for each BACK key press, from dispatchKeyEvent.
     */
    public interface OnBackDownListener {
        void OnBackDowned();
    }

    /**
     * Called when Enter is released, after okListener.
     */
    public interface OnConfirmClickedListener {
        void OnConfirmClicked();
    }

    /**
     * Called on every delete press, before the character is removed; repeated deletes while the
     * key is held do not call it.
     */
    public interface OnDeleteClickedListener {
        void OnDeleteClicked();
    }

    /**
     * Called when Enter is released; the default set in init hides the keyboard.
     */
    public interface OnOkClickedListener {
        void OnOkClicked();
    }

    /**
     * Which board is shown: handleKeyAction and initType change it, and updateKeyLabels reads it.
     */
    public enum KeyboardMode {
        abc,// abc 模式.
        num, //numbers and signs.
        sign, //Special keys.
    }

    /**
     * Toggled by the shift key; Shift_down selects upper-case letters or the shift-down number
     * rows.
     */
    public enum ShiftState {
        Shift_down,
        Shift_up,
    }
}
