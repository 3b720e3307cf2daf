/*
 * Implements an on-screen keyboard as a FrameLayout that types into one bound EditText by
 * rewriting its text and cursor directly. After XML inflation, onFinishInflate wires the keys to
 * the shared onTouch handler and loads key labels from string-array resources; when the static
 * SHUFFELFLAG is set, digit and symbol rows are handed to PayShuffelUtil.shuffel. On ACTION_DOWN a
 * key goes to handleKeyPress, which does one of two things: it switches between the letter, symbol
 * and number panels, or it applies the length and format limits of the current keyboardType before
 * insertText or deleteCharAt edit the field. initType chooses the type and reconfigures the number
 * pad. A single Handler serializes the delayed work: repeating delete while held, closing the key
 * preview popup, and showing, hiding and raising the keyboard. setBindedEditText must be called
 * before any key is touched or the keyboard is shown, since those paths read boundEditText.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

public class PayNewSafeKeyboard extends FrameLayout implements View.OnTouchListener {
    public static final boolean NO_OEDER_KEYBOARD_STATE = true;
    public static final boolean HAVE_OEDER_KEYBOARD_STATE = false;
    /**
     * Static, so every keyboard instance shares it. It is read only while labels are built in
     * loadKeyChars and initSignKeys, so changing it later does not relabel a keyboard that has
     * already been inflated.
     */
    public static boolean SHUFFELFLAG;
/**
 * Keyboard types stored in keyboardType by initType. handleKeyPress, insertText and deleteCharAt
 * branch on them for panel switching, length caps and cursor moves around separator positions.
 */
public static final int TYPE_ALL_KEYBOARD = 0;
    public static final int TYPE_IDENTIFIXCATION_CARD_ID = 1;
    public static final int TYPE_POINT_NUMBER = 2;
    public static final int TYPE_ALL_NUMBER = 3;
    public static final int TYPE_PHONE_NUMBER_KEYBOARD = 4;
    public static final int TYPE_RESUME_CHARECTER_KEYBOARD = 5;
    public static final int TYPE_BLANK_ID_KEYBOARD = 6;
    public static final int TYPE_PAY_NUMBER = 7;
    public static final int TYPE_PAY_KEYBOARD = 8;
    public static String TAG = "NewSafeKeyboard";
    /**
     * Set to the application instance in initViews, not to the context passed to the constructor.
     */
    public Context context;
    public EditText boundEditText;
    /**
     * Invisible child used only for its size, which fixes the preview popup's dimensions and the
     * offsets that position it.
     */
    public TextView previewAnchor;
    public int screenWidth, screenHeight;
    /**
     * Cleared by showKeyboard. hideKeyboard resets it together with keyboardMoved unless both are
     * true when the keyboard is hidden.
     */
    public boolean changeFouceFlag = false;
    /**
     * Set true by showKeyboard and false by hideKeyboard; the real visibility changes later, when
     * the posted show or hide message runs.
     */
    public boolean show = false;
    /**
     * repeatDelay is the delay in milliseconds before the next repeated delete; it shrinks while
     * delete is held and is reset to 200 on release or cancel. deleteHeld is true between
     * ACTION_DOWN and ACTION_UP or ACTION_CANCEL on a delete key, and it gates the repeat.
     */
    public boolean keyboardMoved = false; public int repeatDelay = 200; public int keyboardType = 0; public boolean deleteHeld = false;
    public OnConfirmClickedListener confirmListener;
    public OnOkClickedListener okListener;
    public OnDeleteClickedListener deleteListener;
    /**
     * Created lazily by showPreview and reused for every later preview; handler code 4 dismisses
     * it.
     */
    public PopupWindow previewPopup;
    public TextView previewView;
    /**
     * Message codes: 1 repeats delete, 2 hides the keyboard, 3 closes the key preview by way of 4,
     * 5 shows the keyboard and 6 raises moveView. Because the handler is built with the
     * no-argument constructor at field initialization, it runs on the looper of the thread that
     * constructs the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick deletes the character before the current cursor and queues the
                    // next tick with the current repeatDelay. A held delete key therefore keeps
                    // erasing until onTouch clears deleteHeld and removes the pending code-1
                    // messages.
                    if (deleteHeld) {
                        int pos = boundEditText.getSelectionStart();
                        deleteCharAt(pos);
                        handler.sendEmptyMessageDelayed(1, repeatDelay);
                    }
                    // The delay shrinks by 50 ms after each tick and stops at 0. The first tick
                    // comes 200 ms after the press (sent from onTouch); later ticks follow 200,
                    // 150, 100 and 50 ms apart, and after that with no delay.
                    if (repeatDelay > 0) {
                        repeatDelay = repeatDelay - 50;
                    }
                    break;
                case 2:
                    LogUtils.d("SafeEditText","editTextPhoneNo MSG_HIDE_KEYBOARD");
                    setVisibility(View.GONE);
                    break;
                // Forwards to code 4, which does the dismissing. showPreview cancels pending
                // code-3 messages, so pressing another key within 100 ms of a release moves the
                // open popup instead of closing it.
                case 3:
                    handler.sendEmptyMessage(4);
                    break;
                case 4:
                    if (previewPopup != null) {
                        previewPopup.dismiss();
                    }
                    break;
                case 5:
                    LogUtils.d("SafeEditText","editTextPhoneNo MSG_SHOW_KEYBOARD");
                    setVisibility(View.VISIBLE);
                    break;
                // showKeyboard posts this with the same 400 ms delay as code 5 but after it, so
                // the keyboard is made visible before the overlap check runs.
                case 6:
                    raiseKeyboardIfCovered();
                    break;
            }
        }
    };
    /**
     * Key view found by the id of the last typed key; its trimmed label is what gets previewed and
     * inserted.
     */
    public TextView pressedKey;
    public int[] pressedLocation = new int[2];
    /**
     * Selects what the letter area shows: abc for letters and num for the number arrays in
     * updateKeyLabels; sign means the separate symbol panel is showing.
     */
    public enum InputMode {
        abc, num, sign
    }
/**
 * Pixels per dp from the application's display metrics; used to size the preview anchor.
 */
public float density;
    /**
     * Screen y coordinate that isMoveNeeded and raiseKeyboardIfCovered treat as the bottom edge of
     * the key area.
     */
    public int screenBottom;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Content that raiseKeyboardIfCovered shifts up through a negative topMargin; when it is null,
     * raising and clearMoveOffset do nothing. Its layout params are cast to
     * FrameLayout.LayoutParams, so it must sit in a FrameLayout.
     */
    public ViewGroup moveView;
    /**
     * letterLayout, signLayout and numberLayout are the three key panels, and handleKeyPress and
     * initType swap their visibility. symbolArea holds the key_123, sign toggle, space and enter
     * keys; initType hides it whenever it shows the number pad.
     */
    public LinearLayout letterLayout;
    public LinearLayout numberLayout;
    public LinearLayout signLayout;
    public LinearLayout symbolArea;
    public LinearLayout shiftArea;
    public InputMode inputMode = InputMode.abc;
    public int[] screenLocation = new int[2];
    public TextView toggleModeButton;
    /**
     * Flipped by the key_ABC key. Shift_up shows the abc arrays as loaded; Shift_down shows them
     * upper-cased.
     */
    public ShiftState shiftState = ShiftState.Shift_up;
    /**
     * The sizes are fixed at 10, 9 and 7. initLetterKeys stores each row's children by index, so a
     * layout row with more children throws ArrayIndexOutOfBoundsException; updateKeyLabels writes
     * labels through the same indexes.
     */
    public TextView[] row1Keys = new TextView[10];
    public TextView[] row2Keys = new TextView[9];
    public TextView[] row3Keys = new TextView[7];
    /**
     * Letter rows are never shuffled; the num rows go through toShuffledChars. Row 1 of the num
     * set serves both shift states and also supplies the ten digits of the pay number pads in
     * initType.
     */
    public Character[] abcRow1ShiftUp;
    public Character[] abcRow2ShiftUp;
    public Character[] abcRow3ShiftUp;
    public Character[] numRow1ShiftUp;
    public Character[] numRow2ShiftUp;
    public Character[] numRow3ShiftUp;
    public Character[] numRow2ShiftDown;
    public Character[] numRow3ShiftDown;
    public ImageButton deleteButton;
    public TextView signToggleButton;
    /**
     * Symbol labels, possibly shuffled, written to the symbol keys once, in initSignKeys.
     */
    public Character[] signRow1;
    public Character[] signRow2;
    public Character[] signRow3;
    public OnBackDownListener backDownListener;

    public enum ShiftState {
        Shift_down, Shift_up
    }

    ;
    public TextView titleView;
/**
 * Key views are wired in onFinishInflate, which runs after inflation from XML. A keyboard built
 * with these constructors in code has none of its views or labels set up.
 */
public PayNewSafeKeyboard(Context context) {
        this(context, null);
    }

    public PayNewSafeKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayNewSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads size and density from the application context's resources, so the values describe the
     * display rather than this view.
     */
    public void getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * Returns a new array with each character upper-cased and leaves the input untouched, so the
     * shift-up arrays stay as loaded and can be reused when shift is released.
     */
    public final Character[] toUpperChars(Character[] abcChars) {
        Character[] upperChars = new Character[abcChars.length];

        for (int j = 0; j < abcChars.length; j++) {
            upperChars[j] = Character.toUpperCase(abcChars[j]);
        }
        return upperChars;
    }

    /**
     * Order matters here. initLetterKeys must find the row views, shiftArea and toggleModeButton
     * before loadKeyChars and updateKeyLabels fill them; until then the letter keys show the
     * labels from the layout.
     */
    public final void initViews() {
        // Replaces the context field with the application instance, so resources, animations and
        // the preview views all use the application context.
        context = PayKernelApplication.getInstance();
        getDisplayMetrics(context);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.paysdk_push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.paysdk_push_down_out);


        titleView = (TextView) findViewById(R.id.safeNote);
        previewAnchor = new TextView(context);
        previewView = new TextView(context);
        // The anchor is 65 by 78 dp, which is 130 by 156 px at density 2.0. Its size fixes the
        // preview popup's size, and its layout params drive the centering offsets in showPreview.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (65 * density), (int) (78 *
                density));
        params.gravity = Gravity.LEFT | Gravity.TOP;

        previewAnchor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        previewAnchor.setLayoutParams(params);
        previewView.setTextColor(getResources().getColor(R.color.paysdk_keyboard_text_color));
        previewView.setBackgroundResource(R.drawable.paysdk_keyboard_new_pop_show);
        previewView.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the anchor measured and laid out, so showPreview can
        // read its pixel width and height while nothing is drawn.
        previewAnchor.setVisibility(View.INVISIBLE);
        addView(previewAnchor);

        initLetterKeys();
        loadKeyChars();
        updateKeyLabels(InputMode.abc, ShiftState.Shift_up);

        // The default OK action hides the keyboard. setOnOkClickedListener replaces this listener
        // rather than adding to it, so a custom listener must hide the keyboard itself if that is
        // wanted.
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
     * Runs once inflation has attached the child views, which is the earliest point at which
     * findViewById can find the keys.
     */
    @Override
    public void onFinishInflate() {
        initViews();
    }

    /**
     * Refreshes the stored screen position only when the bounds changed.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            this.getLocationOnScreen(screenLocation);
        }
    }

    /**
     * Keys wired with this listener route here: input happens on ACTION_DOWN, while ACTION_UP
     * handles enter and closes the preview. Returning false lets the view's own onTouchEvent run.
     * Because the keys are clickable, that call claims the gesture, so UP and CANCEL events still
     * reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleKeyPress(v);
            if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() ==
                    R.id.keyboard_sign_del_button) {
                // Starts repeat delete. The first repeat comes 200 ms after the press, on top of
                // the single delete that handleKeyPress has just made.
                deleteHeld = true;
                handler.sendEmptyMessageDelayed(1, 200);
                return false;
            }
        }
        // A cancelled gesture, such as a parent taking over the touch, stops the repeat the same
        // way a release does.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            deleteHeld = false;
            repeatDelay = 200;
            handler.removeMessages(1);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Enter runs okListener first, which hides the keyboard by default, and then
            // confirmListener. handleKeyPress has already skipped inserting text for enter.
            if (v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
                if (okListener != null) {
                    okListener.OnOkClicked();
                }
                if (confirmListener != null) {
                    confirmListener.OnConfirmClicked();
                }
            } else {
                // Any other key release schedules the preview to close in 100 ms; the code-4
                // handler skips the dismiss while no popup has been created yet.
                handler.sendEmptyMessageDelayed(3, 100);
                if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() ==
                        R.id.keyboard_sign_del_button) {
                    deleteHeld = false;
                    repeatDelay = 200;
                    handler.removeMessages(1);
                }
            }
        }
        return false;
    }

    /**
     * setClickable(true) on each key makes the key's onTouchEvent claim the gesture, so this
     * listener receives ACTION_UP and ACTION_CANCEL. Without it a held delete would never stop
     * repeating.
     */
    public final void initLetterKeys() {
        symbolArea = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);
        letterLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_layout);
        deleteButton = (ImageButton) letterLayout.findViewById(R.id.key_del1);
        deleteButton.setOnTouchListener(this);
        deleteButton.setClickable(true);
        shiftArea = (LinearLayout) letterLayout.findViewById(R.id.key_ABC);

        shiftArea.setOnTouchListener(this);
        shiftArea.setClickable(true);

        // Row views are stored by child index, the same index updateKeyLabels uses to label them.
        LinearLayout linearLayout = (LinearLayout) letterLayout.findViewById(R.id.row1_frame);
        for (int j = 0, size = linearLayout.getChildCount(); j < size; j++) {
            TextView tv = (TextView) linearLayout.getChildAt(j);
            row1Keys[j] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
LinearLayout linearLayout2 = (LinearLayout) letterLayout.findViewById(R.id.row2_frame);
        for (int j = 0, size = linearLayout2.getChildCount(); j < size; j++) {
            TextView tv = (TextView) linearLayout2.getChildAt(j);
            row2Keys[j] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
LinearLayout linearLayout3 = (LinearLayout) letterLayout.findViewById(R.id.row3_frame);
        for (int j = 0, size = linearLayout3.getChildCount(); j < size; j++) {
            TextView tv = (TextView) linearLayout3.getChildAt(j);
            row3Keys[j] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
toggleModeButton = (TextView) symbolArea.findViewById(R.id.key_123);
        toggleModeButton.setOnTouchListener(this);
        toggleModeButton.setClickable(true);

        signToggleButton = (TextView) symbolArea.findViewById(R.id.keyboard_goto_sign);
        signToggleButton.setOnTouchListener(this);
        signToggleButton.setClickable(true);

        // The keyboard_douhao and keyboard_dianhao keys keep their layout labels, and
        // handleKeyPress inserts whatever text they show. The key_space key inserts a literal
        // blank instead.
        TextView textView = (TextView) symbolArea.findViewById(R.id.keyboard_douhao);
        textView.setOnTouchListener(this);
        textView.setClickable(true);

        textView = (TextView) symbolArea.findViewById(R.id.key_space);
        textView.setOnTouchListener(this);
        textView.setClickable(true);

        textView = (TextView) symbolArea.findViewById(R.id.keyboard_dianhao);
        textView.setOnTouchListener(this);
        textView.setClickable(true);

        textView = (TextView) symbolArea.findViewById(R.id.key_enter);
        textView.setOnTouchListener(this);
        textView.setClickable(true);
    }

    /**
     * Letter rows use toPlainChars and so keep resource order. All number rows pass through
     * toShuffledChars and go to PayShuffelUtil.shuffel when SHUFFELFLAG is set.
     */
    public final void loadKeyChars() {
        abcRow1ShiftUp = toPlainChars(getResources().getStringArray(R.array.paysdk_keyboard_row1_abc_shift_up));
        abcRow2ShiftUp = toPlainChars(getResources().getStringArray(R.array.paysdk_keyboard_row2_abc_shift_up));
        abcRow3ShiftUp = toPlainChars(getResources().getStringArray(R.array.paysdk_keyboard_row3_abc_shift_up));
        numRow1ShiftUp = toShuffledChars(getResources().getStringArray(R.array.paysdk_keyboard_row1_num_shift_up));
        numRow2ShiftUp = toShuffledChars(getResources().getStringArray(R.array.paysdk_keyboard_row2_num_shift_up));
        numRow3ShiftUp = toShuffledChars(getResources().getStringArray(R.array.paysdk_keyboard_row3_num_shift_up));
        numRow2ShiftDown = toShuffledChars(getResources().getStringArray(R.array.paysdk_keyboard_row2_num_shift_down));
        numRow3ShiftDown = toShuffledChars(getResources().getStringArray(R.array.paysdk_keyboard_row3_num_shift_down));
    }

    /**
     * With SHUFFELFLAG off, keeps only the first character of each string, in resource order. An
     * entry longer than one character is logged and cut to its first character, and an empty entry
     * throws StringIndexOutOfBoundsException from charAt(0). With the flag on, the result is
     * whatever PayShuffelUtil.shuffel returns.
     */
    public final Character[] toShuffledChars(String[] stringArray) {
        if (SHUFFELFLAG) {
            return PayShuffelUtil.shuffel(stringArray);
        } else {
            Character[] chars = new Character[stringArray.length];
            for (int i = 0; i < stringArray.length; i++) {
                if (stringArray[i].length() > 1) {
                    LogUtils.d("ShuffelUtil", "Error " + stringArray[i]);
                }
                chars[i] = stringArray[i].charAt(0);
            }
            return chars;
        }
    }

    /**
     * Same conversion as the unshuffled branch of toShuffledChars, used for arrays that must keep
     * their resource order.
     */
    public final Character[] toPlainChars(String[] stringArray) {
        Character[] chars = new Character[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i].length() > 1) {
                LogUtils.d("ShuffelUtil", "Error " + stringArray[i]);
            }
            chars[i] = stringArray[i].charAt(0);
        }
return chars;
    }

    /**
     * Digit labels stay as in the layout here and are replaced only for the pay types in initType.
     * initType also sets or removes the listener on the keyboard_number_text_character and
     * keyboard_number_text_sign keys per type.
     */
    public final void initNumberKeys() {
        numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);

        setNumListener((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_one));
        setNumListener((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_two));
        setNumListener((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_three));
        setNumListener((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_four));

        ImageButton delButton = (ImageButton) numberLayout.findViewById(R.id.keyboard_number_button_delete);
        delButton.setOnTouchListener(this);

        TextView tv = (TextView) numberLayout.findViewById(R.id.keyboard_number_button_enter);
        tv.setClickable(true);
        tv.setOnTouchListener(this);
    }

    /**
     * Each child of a symbol row takes the label at its index. A row with more children than its
     * array has entries throws ArrayIndexOutOfBoundsException, and extra array entries are
     * ignored.
     */
    public final void initSignKeys() {
        signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);

        signRow1 = toShuffledChars(getResources().getStringArray(R.array.paysdk_sign_row1_array));
        signRow2 = toShuffledChars(getResources().getStringArray(R.array.paysdk_sign_row2_array));
        signRow3 = toShuffledChars(getResources().getStringArray(R.array.paysdk_sign_row3_array));

        LinearLayout row1 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);
        for (int i = 0, size = row1.getChildCount(); i < size; i++) {
            TextView tv = (TextView) row1.getChildAt(i);
            tv.setText(signRow1[i] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }

        LinearLayout row2 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
        for (int i = 0, size = row2.getChildCount(); i < size; i++) {
            TextView tv = (TextView) row2.getChildAt(i);
            tv.setText(signRow2[i] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }

        LinearLayout row3 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
        for (int i = 0, size = row3.getChildCount(); i < size; i++) {
            TextView tv = (TextView) row3.getChildAt(i);
            tv.setText(signRow3[i] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }

        ImageButton delButton = (ImageButton) signLayout.findViewById(R.id.keyboard_sign_del_button);
        delButton.setOnTouchListener(this);
    }


    /**
     * Every child of the row must be a TextView; any other child type fails the cast.
     */
    private void setNumListener(LinearLayout linearLayout) {
        for (int i = 0, size = linearLayout.getChildCount(); i < size; i++) {
            TextView tv = (TextView) linearLayout.getChildAt(i);
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
    }

    /**
     * Called on ACTION_DOWN for each wired key. Panel and mode keys change which panel is visible
     * and return without touching the text, and delete removes the character before the cursor.
     * Any other key inserts its trimmed label at the cursor after the type-specific checks below.
     * The cursor is read once, so all branches work from the selection start at the moment of the
     * press.
     */
    public final void handleKeyPress(View v) {
        int position = boundEditText.getSelectionStart();

        // deleteListener is notified before the character is removed, once per press; the
        // handler's repeated deletes call deleteCharAt directly and skip it.
        if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id
                .keyboard_sign_del_button) {
            if (deleteListener != null) {
                deleteListener.OnDeleteClicked();
            }
            deleteCharAt(position);
        } else if (v.getId() == R.id.key_123) {
            if (inputMode == InputMode.abc) {
                inputMode = InputMode.num;
            } else if (inputMode == InputMode.sign) {
                inputMode = InputMode.num;
            }
            initType(8);
        } else if (v.getId() == R.id.keyboard_goto_sign) {
            if (inputMode == InputMode.abc) {
                inputMode = InputMode.sign;
                signLayout.setVisibility(View.VISIBLE);
                letterLayout.setVisibility(View.GONE);
                signToggleButton.setText("abc");
            } else if (inputMode == InputMode.sign) {
                inputMode = InputMode.abc;
                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);
                signToggleButton.setText("#+=");
            }
            return;
        } else if (v.getId() == R.id.key_space) {
            insertText(" ", position);
        } else if (v.getId() == R.id.key_ABC) {
            if (shiftState == ShiftState.Shift_up) {
                shiftState = ShiftState.Shift_down;
            } else {
                shiftState = ShiftState.Shift_up;
            }
            updateKeyLabels(inputMode, shiftState);
        } else if (v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
            return;
        } else {
            // The number pad's left function key. In TYPE_ALL_KEYBOARD, TYPE_PAY_KEYBOARD or num
            // mode it switches to the letter panel and sets keyboardType to TYPE_ALL_KEYBOARD. In
            // TYPE_POINT_NUMBER and TYPE_IDENTIFIXCATION_CARD_ID it falls through and is typed
            // like a normal key, with its '.' or 'X' label.
            if (v.getId() == R.id.keyboard_number_text_character) {
                if (this.keyboardType == PayNewSafeKeyboard.TYPE_PAY_NUMBER || this.keyboardType == PayNewSafeKeyboard
                        .TYPE_ALL_NUMBER) {
                    return;
                }

                if (this.keyboardType == PayNewSafeKeyboard.TYPE_ALL_KEYBOARD || this.keyboardType == PayNewSafeKeyboard.TYPE_PAY_KEYBOARD ||
                        inputMode == InputMode.num) {
                    numberLayout.setVisibility(View.GONE);
                    symbolArea.setVisibility(View.VISIBLE);
                    letterLayout.setVisibility(View.VISIBLE);
                    signLayout.setVisibility(View.GONE);
                    inputMode = InputMode.abc;
                    signToggleButton.setText("#+=");
                    keyboardType = PayNewSafeKeyboard.TYPE_ALL_KEYBOARD; 
                    return;
                } else {
                    // A decimal point is typed only if the text has none yet. On empty text the
                    // check is skipped, so a leading '.' is accepted.
                    if (this.keyboardType == PayNewSafeKeyboard.TYPE_POINT_NUMBER && boundEditText != null && !TextUtils.isEmpty(boundEditText.getText().toString

                            ()
                    )) {
                        if (boundEditText.getText().toString().contains(".")) {
                            return;
                        }
                    } else if (this.keyboardType == PayNewSafeKeyboard.TYPE_IDENTIFIXCATION_CARD_ID) {
                         // "X" is rejected once the text already holds one, or when the cursor is
                         // anywhere but 19, which also holds on empty text.
                         if (boundEditText != null
                                 &&(boundEditText.getText().toString().contains("X")||position!=19)) {
                             return;

                        }
                    }
                }
                
            } else if (v.getId() == R.id.keyboard_number_text_sign) {

                // The number pad's right function key switches to the symbol panel in the same
                // cases as the left key. In every case it returns without inserting text.
                if (this.keyboardType == PayNewSafeKeyboard.TYPE_ALL_KEYBOARD || this.keyboardType == PayNewSafeKeyboard.TYPE_PAY_KEYBOARD ||
                        inputMode == InputMode.num) {
                    numberLayout.setVisibility(View.GONE);
                    symbolArea.setVisibility(View.VISIBLE);
                    letterLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.VISIBLE);
                    inputMode = InputMode.sign;
                    signToggleButton.setText("abc");
                }
                return;
            }
            // Length caps, counted on the whole text. TYPE_PHONE_NUMBER_KEYBOARD stops at 13
            // characters and TYPE_BLANK_ID_KEYBOARD at 23. TYPE_IDENTIFIXCATION_CARD_ID stops at
            // 18 characters once spaces are removed, or as soon as an 'X' is present, so 'X' can
            // only be the last character typed.
            if ((this.keyboardType == PayNewSafeKeyboard.TYPE_PHONE_NUMBER_KEYBOARD && boundEditText.getText().length() >= 13) ||
                    (this.keyboardType == PayNewSafeKeyboard.TYPE_BLANK_ID_KEYBOARD&&boundEditText.getText().length()>=23)||(this.keyboardType == TYPE_IDENTIFIXCATION_CARD_ID&&(boundEditText.getText().toString().replace(" ","").length()>=18||boundEditText.getText().toString().contains("X")))) {
                        return;
                    } else {
                // The label comes from the view with the pressed key's id, looked up within the
                // keyboard.
                pressedKey = (TextView) findViewById(v.getId());
                v.getLocationOnScreen(pressedLocation);

                // The preview appears for TYPE_ALL_KEYBOARD, TYPE_IDENTIFIXCATION_CARD_ID,
                // TYPE_POINT_NUMBER, TYPE_RESUME_CHARECTER_KEYBOARD and values outside the
                // constants. The phone, bank-style, all-number and pay types insert text without a
                // preview.
                if (this.keyboardType != PayNewSafeKeyboard.TYPE_PHONE_NUMBER_KEYBOARD && this.keyboardType != PayNewSafeKeyboard.TYPE_ALL_NUMBER &&
                        this.keyboardType != PayNewSafeKeyboard.TYPE_PAY_NUMBER && this.keyboardType != PayNewSafeKeyboard.TYPE_PAY_KEYBOARD &&this.keyboardType != PayNewSafeKeyboard.TYPE_BLANK_ID_KEYBOARD) {
                    showPreview(
                            pressedKey.getText().toString().trim(),
                            v,
                            pressedLocation
                    );
                }

                // Labels are trimmed before insertion, so padding spaces in a key's text never
                // reach the field.
                insertText(pressedKey.getText().toString().trim(), position);
            }
        }
    }

    /**
     * Removes the character just before pos and puts the cursor where it was; pos 0 or below, or
     * an empty field, leaves the text as it is. In TYPE_PHONE_NUMBER_KEYBOARD at pos % 5 == 4, and
     * in TYPE_BLANK_ID_KEYBOARD at pos % 5 == 0, the character before that one is removed too.
     */
    public final void deleteCharAt(int pos) {
        if (boundEditText.getText() == null || boundEditText.getTextSize() <= 0) {
            return;
        }
        String origText = boundEditText.getText().toString();
        if (origText != null && origText.length() > 0 && pos > 0) {
            int movePos = pos - 1;
            // && binds tighter than ||, so each type pairs only with its own modulus test. Example
            // for the phone type at pos 9: 9 % 5 == 4, so movePos becomes 7, and substring(0, 7) +
            // substring(9) drops the characters at indexes 7 and 8.
            if (keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && pos % 5 == 4 || keyboardType == PayNewSafeKeyboard.TYPE_BLANK_ID_KEYBOARD&&pos%5==0) {
                movePos -= 1;
            }
            boundEditText.setText(origText.substring(0, movePos) + origText.substring(pos));
            setCursor(boundEditText, movePos);
        }
    }

    /**
     * Splices v into the text at pos and moves the cursor past it. A negative pos, which
     * getSelectionStart reports when the field has no selection, replaces the whole text with v
     * and puts the cursor at the end; a null Editable is handled the same way.
     */
    public final void insertText(String v, int pos) {
        if (boundEditText.getText() != null) {
            String origText = boundEditText.getText().toString();
            if (origText != null && pos >= 0) {
                boundEditText.setText(origText.substring(0, pos) + v + 
origText.substring(pos));
                int movePos = pos + v.length();
                // At separator positions the cursor goes one further: phone at pos % 5 == 3, bank
                // at pos % 5 == 4, ID card at pos 6 or 15. Example: phone text '123' with the
                // cursor at 3 becomes '1235', and movePos is 3 + 1 + 1 = 5. If the text is still 4
                // long, setCursor puts the cursor at its end.
                if (keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && pos % 5 == 3||keyboardType == TYPE_BLANK_ID_KEYBOARD&&pos%5==4 || keyboardType == TYPE_IDENTIFIXCATION_CARD_ID&&(pos==6||pos==15)) {
                    movePos += 1;
                }
                setCursor(boundEditText, movePos);
            } else {
                boundEditText.setText(v);
                setCursor(boundEditText, -1);

            }
        } else {
            boundEditText.setText(v);
            LogUtils.d("directShow","key = " + v);
            setCursor(boundEditText, -1);
        }
    }

    /**
     * Clamps the position: any pos below 0 or past the end puts the cursor at the end. insertText
     * and showKeyboard pass -1 to mean 'at the end'.
     */
    public final void setCursor(EditText editText, int pos) {
        Editable edit = editText.getText();
        int maxPos = edit.length();

        if (pos < 0 || pos > maxPos) {
            Selection.setSelection(edit, maxPos);
        } else {
            Selection.setSelection(edit, pos);
        }
    }

    /**
     * Chooses the label arrays for the mode and shift state and writes them to the row keys by
     * index; keys past the end of an array keep their previous label. Any mode other than abc,
     * including sign, takes the number arrays.
     */
    public final void updateKeyLabels(InputMode inputMode, ShiftState shiftState) {
        Character[] show1Keys;
        Character[] show2Keys;
        Character[] show3Keys;

        // Child 0 of shiftArea is the shift ImageButton shown for letters; child 1 replaces it in
        // the other modes.
        if (inputMode == InputMode.abc) {
            shiftArea.getChildAt(0).setVisibility(View.VISIBLE);
            shiftArea.getChildAt(1).setVisibility(View.GONE);

            toggleModeButton.setText("123");
            ImageButton button = (ImageButton) shiftArea.getChildAt(0);
            if (shiftState == ShiftState.Shift_up) {
                button.setImageResource(R.drawable.paysdk_keyboard_character_small_button);
                button.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                show1Keys = abcRow1ShiftUp;
                show2Keys = abcRow2ShiftUp;
                show3Keys = abcRow3ShiftUp;
            } else {
                button.setImageResource(R.drawable.paysdk_keyboard_character_larger_button);
                button.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                show1Keys = toUpperChars(abcRow1ShiftUp);
                show2Keys = toUpperChars(abcRow2ShiftUp);
show3Keys = toUpperChars(abcRow3ShiftUp);
            }
        } else {
            shiftArea.getChildAt(0).setVisibility(View.GONE);
            shiftArea.getChildAt(1).setVisibility(View.VISIBLE);

            toggleModeButton.setText("abc");

            if (shiftState == ShiftState.Shift_up) {
                show1Keys = numRow1ShiftUp;
                show2Keys = numRow2ShiftUp;
                show3Keys = numRow3ShiftUp;
            } else {
                show1Keys = numRow1ShiftUp;
                show2Keys = numRow2ShiftDown;
                show3Keys = numRow3ShiftDown;
            }
        }
        for (int i = 0; i < show1Keys.length; i++) {
            row1Keys[i].setText(show1Keys[i] + "");
        }

        for (int i = 0; i < show2Keys.length; i++) {
            row2Keys[i].setText(show2Keys[i] + "");
        }

        for (int i = 0; i < show3Keys.length; i++) {
            row3Keys[i].setText(show3Keys[i] + "");
        }
}

    /**
     * Shows keyLabel in a popup above anchor. The popup is created on first use and sized from the
     * preview anchor at that moment, so later size changes of the anchor do not resize it.
     */
    public final void showPreview(String keyLabel, View anchor, int[] location) {
        final FrameLayout.LayoutParams previewAnchorParams = (FrameLayout.LayoutParams) previewAnchor
                .getLayoutParams();

        if (previewPopup == null) {
            previewView.setWidth(previewAnchor.getWidth());
            previewView.setHeight(previewAnchor.getHeight());
            previewView.setVisibility(View.VISIBLE);
            previewPopup = new PopupWindow(previewView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
// Centers the preview over a key using the anchor's layout-param width. Example: a key width of 96
// px and an anchor width of 130 px give dx = (96 - 130) / 2 = -17, so the preview overhangs the
// key by 17 px on each side. While the number pad is visible, the width of its
// keyboard_number_text_character key is used instead.
int dx = (row1Keys[0].getWidth() - previewAnchorParams.width) / 2;
        if (numberLayout.getVisibility() == View.VISIBLE) {
            TextView textView = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
            dx = (textView.getWidth() - previewAnchorParams.width) / 2;
        }
        // showAsDropDown places the popup below the anchor's bottom-left corner. Moving up by the
        // key height and then by the preview height puts it just above the key; for example, a 100
        // px key and a 156 px anchor give dy = -256.
        int dy = -anchor.getHeight() - previewAnchorParams.height;

        previewView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        previewView.setText(keyLabel);
        // Cancels a dismissal queued by a previous key's release, so quick typing reuses the open
        // popup instead of closing it.
        handler.removeMessages(3);
        previewPopup.showAsDropDown(anchor, dx, dy);
        previewPopup.update();
    }

    /**
     * True unless the bottom edge of ll_key_area on screen exactly equals screenBottom; any offset
     * in either direction counts as needing a move.
     */
    public final boolean isMoveNeeded() {
        LinearLayout llKeyArea = (LinearLayout) this.findViewById(R.id.ll_key_area);
        int keyboardHeight = llKeyArea.getHeight();
        int[] location = new int[2];
        llKeyArea.getLocationOnScreen(location);
        if (location[1] + keyboardHeight == screenBottom) {
            LogUtils.d(TAG, "moveFlag() = false");
            return false;
        } else {
            LogUtils.d(TAG, "moveFlag() = true");
            return true;
        }
    }

    /**
     * The EditText's tag is set to this keyboard, so code holding only the field can reach the
     * keyboard through getTag(); this replaces any tag the field already had.
     */
    public void setBindedEditText(EditText editText) {
        boundEditText = editText;
        editText.setTag(this);
    }


    /**
     * 切换键盘模式
     */
    public void initType(int type) {
        // Reconfigures the number pad's two function keys for the given type and decides whether
        // the number pad or the letter panel shows. Every type except TYPE_ALL_KEYBOARD resets
        // inputMode to abc.
        LogUtils.i("KeyBoardSwitchStatus", "initType-----------" + "" + "type:" + type);
        this.keyboardType = type;
        if (type != TYPE_ALL_KEYBOARD) {
            inputMode = InputMode.abc;
        }
        // Looks numberLayout up here if initNumberKeys has not set it yet.
        if (numberLayout == null) {
            numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        }

        TextView characterTextView = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
        TextView signTextView = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_sign);

        switch (type) {
            // TYPE_ALL_KEYBOARD and TYPE_PAY_KEYBOARD show the number pad with live 'abc' and
            // '#+=' keys that lead to the letter and symbol panels. TYPE_PAY_KEYBOARD also
            // relabels the digits.
            case PayNewSafeKeyboard.TYPE_ALL_KEYBOARD:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText("abc");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(this);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                signTextView.setText("#+=");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(this);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                break;
            case PayNewSafeKeyboard.TYPE_PAY_KEYBOARD:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText("abc");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(this);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                signTextView.setText("#+=");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(this);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                TextView tvOne = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_one);
                TextView tvTwo = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_two);
                TextView tvThree = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_three);
                TextView tvFour = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_four);
                TextView tvFive = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_fine);
                TextView tvSix = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_six);
                TextView tvSeven = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_seven);
                TextView tvEight = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_eight);
                TextView tvNine = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_nine);
                TextView tvZero = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_zero);

                // Digit keys take numRow1ShiftUp in order, so that array needs at least ten
                // entries. If SHUFFELFLAG was set at load time, the digits appear in whatever
                // order PayShuffelUtil.shuffel returned.
                tvOne.setText(numRow1ShiftUp[0].toString());
                tvTwo.setText(numRow1ShiftUp[1].toString());
                tvThree.setText(numRow1ShiftUp[2].toString());
                tvFour.setText(numRow1ShiftUp[3].toString());
                tvFive.setText(numRow1ShiftUp[4].toString());
                tvSix.setText(numRow1ShiftUp[5].toString());
                tvSeven.setText(numRow1ShiftUp[6].toString());
                tvEight.setText(numRow1ShiftUp[7].toString());
                tvNine.setText(numRow1ShiftUp[8].toString());
                tvZero.setText(numRow1ShiftUp[9].toString());
                break;
            // Pure number entry: both function keys are blanked and their listener removed, so
            // touches on them no longer reach handleKeyPress.
            case PayNewSafeKeyboard.TYPE_PAY_NUMBER:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText("");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(null);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);

                signTextView.setText("");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(null);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);

                TextView tvOneP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_one);
                TextView tvTwoP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_two);
                TextView tvThreeP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_three);
                TextView tvFourP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_four);
                TextView tvFiveP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_fine);
                TextView tvSixP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_six);
                TextView tvSevenP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_seven);
                TextView tvEightP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_eight);
                TextView tvNineP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_nine);
                TextView tvZeroP = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_zero);
                tvOneP.setText(numRow1ShiftUp[0].toString());
                tvTwoP.setText(numRow1ShiftUp[1].toString());
                tvThreeP.setText(numRow1ShiftUp[2].toString());
                tvFourP.setText(numRow1ShiftUp[3].toString());
                tvFiveP.setText(numRow1ShiftUp[4].toString());
                tvSixP.setText(numRow1ShiftUp[5].toString());
                tvSevenP.setText(numRow1ShiftUp[6].toString());
                tvEightP.setText(numRow1ShiftUp[7].toString());
                tvNineP.setText(numRow1ShiftUp[8].toString());
                tvZeroP.setText(numRow1ShiftUp[9].toString());
                break;
            // Decimal entry: the left key types '.', which handleKeyPress limits to one; the right
            // key is blank and has no listener.
            case PayNewSafeKeyboard.TYPE_POINT_NUMBER:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText(".");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(this);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                signTextView.setText("");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(null);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                break;

            // ID card entry: the left key types 'X', which handleKeyPress accepts only at cursor
            // 19 and only when no 'X' is present yet.
            case PayNewSafeKeyboard.TYPE_IDENTIFIXCATION_CARD_ID:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText("X");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(this);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                signTextView.setText("");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(null);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                break;

            // TYPE_BLANK_ID_KEYBOARD and TYPE_ALL_NUMBER fall through to the
            // TYPE_PHONE_NUMBER_KEYBOARD body: digits only, with both function keys blank and
            // without listeners.
            case PayNewSafeKeyboard.TYPE_BLANK_ID_KEYBOARD:
                
            case PayNewSafeKeyboard.TYPE_ALL_NUMBER:
                
            case PayNewSafeKeyboard.TYPE_PHONE_NUMBER_KEYBOARD:
                numberLayout.setVisibility(View.VISIBLE);
                symbolArea.setVisibility(View.GONE);

                characterTextView.setText("");
                characterTextView.setClickable(true);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                characterTextView.setOnTouchListener(null);

                signTextView.setText("");
                signTextView.setClickable(true);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                signTextView.setOnTouchListener(null);
                break;
            // TYPE_RESUME_CHARECTER_KEYBOARD and any unknown value show the letter panel in abc
            // mode, with live function keys on the hidden number pad. The current shift state and
            // its labels are left unchanged.
            case PayNewSafeKeyboard.TYPE_RESUME_CHARECTER_KEYBOARD:
            default:
                numberLayout.setVisibility(View.GONE);
                symbolArea.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);
                inputMode = InputMode.abc;
                signToggleButton.setText("#+=");
                characterTextView.setText("abc");
                characterTextView.setClickable(true);
                characterTextView.setOnTouchListener(this);
                characterTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                signTextView.setText("#+=");
                signTextView.setClickable(true);
                signTextView.setOnTouchListener(this);
                signTextView.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                break;
        }
    }

    /**
     * If the key area, taken to end at screenBottom, would cover the bound field, shifts moveView
     * up with a negative topMargin that leaves the field's bottom 15 px above the keys.
     * location[1] is the field's top y on screen. Example: screenBottom 1920, a key area 700 tall,
     * field top 1300 and field height 100 give 1220 < 1400, so topMargin = 1920 - 700 - 1300 - 100
     * - 15 = -195.
     */
    public final void raiseKeyboardIfCovered() {
        if (moveView == null) {
            return;
        }
        
        LinearLayout llKeyArea = (LinearLayout) findViewById(R.id.ll_key_area);
        int keyboardHeight = llKeyArea.getHeight();
        int[] location = new int[2];
        boundEditText.getLocationOnScreen(location);
        int currentBottomMargin = location[1];
        if (screenBottom - keyboardHeight < currentBottomMargin + boundEditText.getHeight()) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            params.topMargin = screenBottom - keyboardHeight - currentBottomMargin - boundEditText.getHeight() - 15;
            moveView.setLayoutParams(params);
            moveView.invalidate();
            // hideKeyboard reads this flag together with changeFouceFlag.
            keyboardMoved = true;
        }
    }
    
    /**
     * Undoes raiseKeyboardIfCovered by setting topMargin back to 0; it does not reset
     * keyboardMoved.
     */
    public final void clearMoveOffset() {
        if (moveView == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
        params.topMargin = 0;
        moveView.setLayoutParams(params);
        moveView.invalidate();
    }

    /**
     * Cancels a pending show and raise first, so hiding right after showKeyboard is not undone 400
     * ms later. The hide itself is posted as code 2 and runs on a later pass of the looper, while
     * the margin is reset at once. Both branches post the hide; they differ only in whether
     * keyboardMoved and changeFouceFlag are cleared.
     */
    public void hideKeyboard() {
        handler.removeMessages(5);
        handler.removeMessages(6);
        
        if (keyboardMoved && changeFouceFlag) {
            handler.sendEmptyMessage(2);
        } else {
            keyboardMoved = false;
            changeFouceFlag = false;
            handler.sendEmptyMessage(2);
        }
        clearMoveOffset();
        show = false;
    }

    public void setMoveView(ViewGroup v) {
        moveView = v;
    }

    /**
     * A show that is already pending turns repeated calls within the 400 ms window into no-ops.
     */
    public void showKeyboard() {
        if (handler.hasMessages(5)) {
            return;
        }
        if (isMoveNeeded()) {
            handler.sendEmptyMessageDelayed(5, 400);
        } else {
            handler.sendEmptyMessageDelayed(5, 400);
        }
        keyboardMoved = false;
        changeFouceFlag = false;
        handler.sendEmptyMessageDelayed(6, 400);
        show = true;
        // Puts the cursor at the end of the bound field right away, before the delayed show runs.
        setCursor(boundEditText, -1);
    }

    /**
     * Consumes every BACK key event, both down and up, so none reaches super.dispatchKeyEvent.
     * backDownListener hears only ACTION_DOWN, and other keys go through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backDownListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                backDownListener.OnBackDowned();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void setOnOkClickedListener(OnOkClickedListener okListener) {
        this.okListener = okListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener confirmListener) {
        this.confirmListener = confirmListener;
}

    public void setOnDeleteClickedListener(OnDeleteClickedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Clears only the confirm and delete listeners. okListener, whose default hides the keyboard,
     * and backDownListener are kept.
     */
    public void clearListener() {
        this.confirmListener =null;
        this.deleteListener =null;
    }

    public void setOnBackDownListener(OnBackDownListener backDownListener) {
        this.backDownListener = backDownListener;
    }

    public interface OnDeleteClickedListener {
        void OnDeleteClicked();
    }

    /**
     * Called when enter is released, before OnConfirmClickedListener.
     */
    public interface OnOkClickedListener {
        void OnOkClicked();
    }

    public interface OnConfirmClickedListener{
        void OnConfirmClicked();
    }

    public interface OnBackDownListener {
        void OnBackDowned();
    }

    public EditText getmEditText() {
        return boundEditText;
    }

    public void setTitleVisible(){
        titleView.setVisibility(View.VISIBLE);
    }
}
