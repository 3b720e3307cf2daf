/*
 * Implements an in-app on-screen keyboard as a FrameLayout whose inflated children hold letter,
 * number and symbol key layouts, and writes into one bound EditText. After inflation, initViews
 * finds the key views, loads key labels from string-array resources and registers this object as
 * the touch listener of each key. Each ACTION_DOWN goes to handleKeyPress, which picks an action
 * by view id, applies the rules of the current keyboardType, and edits the EditText's text and
 * cursor through insertKey, deleteChar and setCursor. Showing, hiding, moving a host view above
 * the keyboard, dismissing the key preview and repeating a held delete all run as messages on the
 * shared dismissHandler, posted by showKeyboard, hideKeyboard and onTouch. setBindedEditText must
 * be called before keys are pressed or showKeyboard runs, because those paths read editText
 * directly.
 */
package com.mivaro.mobile.epa.kits.safekeyboard;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

@Deprecated
public class NewSafeKeyboard extends FrameLayout implements View.OnTouchListener {
    /**
     * Set in initViews to the application instance rather than the constructor's context, so
     * resources, animations and the preview views are built from the application context.
     */
    public Context context;
    /**
     * Cleared by showKeyboard, and by hideKeyboard unless both it and moved are true.
     */
    public boolean changeFouceFlag = false;
    public float density;
    /**
     * Single handler shared by the show, hide, move, preview-dismiss and delete-repeat logic; see
     * DismissSafeKeyHandler for the message codes.
     */
    public Handler dismissHandler = new DismissSafeKeyHandler();
    /**
     * Target of every insert and delete; replaced by setBindedEditText and nulled by
     * removeBindedEditText.
     */
    public EditText editText;
    public TextView pressedKey;
    public boolean show = false;
    /**
     * Set true by adjustMoveView once it shifts moveView; showKeyboard clears it.
     */
    public boolean moved = false;
    /**
     * Milliseconds between repeated deletes while a delete key is held; the repeat message lowers
     * it by 50 each time and onTouch resets it to 200 on release or cancel.
     */
    public int repeatDelay = 200;
    public ImageButton deleteButton;
    public LinearLayout shiftLayout;
    public LinearLayout charLayout;
    public ViewGroup moveView;
    public PopupWindow popupWindow;
    /**
     * Reused buffer for the pressed key's screen position, filled before each preview.
     */
    public int[] screenLocation = new int[2];
    /**
     * Keyboard type codes passed to initType; the chosen one is kept in keyboardType and selects
     * which extra number-pad keys are active and which input limits handleKeyPress applies.
     */
    public static final int TYPE_ALL_KEYBOARD = 0;
    public static final int TYPE_IDENTIFIXCATION_CARD_ID = 1;
    public static final int TYPE_POINT_NUMBER = 2;
    public static final int TYPE_ALL_NUMBER = 3;
    public static final int TYPE_PHONE_NUMBER_KEYBOARD = 4;
    public static final int TYPE_RESUME_CHARECTER_KEYBOARD = 5;
    public static final int TYPE_BLANK_ID_KEYBOARD = 6;
    /**
     * Starts as TYPE_ALL_KEYBOARD; the key_123 key also passes 0 to initType, so pressing it sets
     * this back to TYPE_ALL_KEYBOARD.
     */
    public int keyboardType = 0;

    /**
     * Makes every child of one number-pad row report touches to this keyboard. Each child must be
     * a TextView or the cast throws. setClickable(true) lets the child consume ACTION_DOWN so that
     * it also receives the later ACTION_UP.
     */
    private void setNumListener(LinearLayout numberline) {
        TextView textTemp;
        int count = numberline.getChildCount();
        for(int i = 0; i < count; ++i) {
            textTemp = ((TextView)numberline.getChildAt(i));
            textTemp.setOnTouchListener(this);
            textTemp.setClickable(true);
        }
    }

    public static String logTag = "NewSafeKeyboard";
    public OnOkClickedListener okListener;
    public OnDeleteClickedListener deleteListener;
    public int screenWidth;
    public int screenHeight;
    public int appHeight;
    public LinearLayout signLayout;
    public LinearLayout numberStyleLayout;
    public boolean deleting = false;
    /**
     * Which key set is active: abc for letters, num for the digit/symbol labels on the letter
     * keys, sign for the separate symbol layout.
     */
    public KeyboardMode keyboardMode = NewSafeKeyboard.KeyboardMode.abc;
    public Animation pushUpInAnim;
    public Animation pushDownOutAnim;
    public LinearLayout signAreaLayout;
    public TextView switch123Key;
    public TextView gotoSignKey;
    /**
     * Screen position of this keyboard, refreshed in onLayout whenever its bounds change.
     */
    public int[] windowLocation = new int[2];
    /**
     * Toggled by the shift key; with keyboardMode it picks the labels shown by setKeyLabels.
     */
    public ShiftState shiftState = ShiftState.Shift_up;
    public OnConfirmClickedListener confirmListener;
    public OnBackDownListener backDownListener;
    /**
     * Fixed sizes 10, 9 and 7: findKeyViews stores row children by index, so a row layout with
     * more children than its array throws ArrayIndexOutOfBoundsException.
     */
    public TextView[] row1Keys = new TextView[10];
    public TextView[] row2Keys = new TextView[9];
    public TextView[] row3Keys = new TextView[7];
    /**
     * One character per letter key, loaded from resources in loadKeyArrays; the shifted labels are
     * derived from these on demand and never stored.
     */
    public Character[] abcRow1Up;
    public Character[] abcRow2Up;
    public Character[] abcRow3Up;
    public Character[] numRow1Up;
    public Character[] numRow2Up;
    public Character[] numRow3Up;
    /**
     * Row 2 and 3 labels for num mode with shift down. Row 1 has no such array because
     * setKeyLabels reuses numRow1Up in both shift states.
     */
    public Character[] numRow2Down;
    public Character[] numRow3Down;
    /**
     * Invisible child used only as a size template: showPreview copies its measured size into
     * popupText and uses its layout params to position the popup.
     */
    public TextView previewText;
    public TextView popupText;
    public TextView safeNote;
    public Character[] signRow1;
    public Character[] signRow2;
    public Character[] signRow3;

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
     * Runs after the layout's children are inflated, which is what lets initViews find the key
     * views by id.
     */
    @Override
    public void onFinishInflate() {
        this.initViews();
    }

    /**
     * Records the on-screen position only when the layout bounds actually change, not on every
     * layout pass.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            this.getLocationOnScreen(this.windowLocation);
        }

    }

    /**
     * Reads screen size and density from the application context's resources, so the values do not
     * depend on which context is passed in.
     */
    public void getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.density;
    }

    /**
     * Build order matters. Display metrics come first because density sizes the preview.
     * findKeyViews must run before setKeyLabels, which writes into the row keys, shiftLayout and
     * switch123Key. loadKeyArrays must also run before setKeyLabels, or the label arrays are null.
     */
    public final void initViews() {
        this.context = EpaKitsApplication.getInstance();
        this.appHeight = App_Config.APP_MOBILE_HEIGHT;
        this.getDisplayMetrics((Application)this.context);
        this.pushUpInAnim = AnimationUtils.loadAnimation(this.context, R.anim.kits_push_up_in);
        this.pushDownOutAnim = AnimationUtils.loadAnimation(this.context, R.anim.kits_push_down_out);
        this.safeNote = this.findViewById(R.id.safeNote);
        this.previewText = new TextView(this.context);
        this.popupText = new TextView(this.context);
        // The preview is 65 x 78 dp converted to pixels; for example, with density 2.0 it becomes
        // 130 x 156 px, and the int cast drops any fraction.
        LayoutParams params = new LayoutParams((int)(65.0F * this.density), (int)(78.0F * this.density));
        params.gravity = 0x33;
        this.previewText.setTextSize(1, 50.0F);
        this.previewText.setLayoutParams(params);
        this.popupText.setTextColor(this.getResources().getColor(R.color.kits_keyboard_text_color));
        this.popupText.setBackgroundResource(R.drawable.kits_keyboard_new_pop_show);
        this.popupText.setGravity(0x11);
        this.previewText.setVisibility(View.INVISIBLE);
        // Added to the hierarchy but kept invisible so it is measured and laid out, giving
        // showPreview a real width and height.
        this.addView(this.previewText);
        this.findKeyViews();
        this.loadKeyArrays();
        this.setKeyLabels(KeyboardMode.abc, ShiftState.Shift_up);
        // Default OK action hides the keyboard. setOnOkClickedListener replaces it entirely, so a
        // replacement has to hide the keyboard itself if that is wanted.
        this.okListener = new OnOkClickedListener() {
            @Override
            public void OnOkClicked() {
                NewSafeKeyboard.this.hideKeyboard();
            }
        };
        this.setupSignListeners();
        this.setupNumberListeners();
    }

    /**
     * Collects the letter layout's row keys into the row arrays by position and wires the delete,
     * shift, 123, symbol-switch, comma, space, period and enter keys. Each key is made clickable
     * so that ACTION_DOWN is consumed and onTouch later receives ACTION_UP.
     */
    public final void findKeyViews() {
        this.signAreaLayout = this.findViewById(R.id.keyboard_charerter_sign_ll_key_area);
        this.charLayout = this.findViewById(R.id.keyboard_charerter_layout);
        this.deleteButton = this.charLayout.findViewById(R.id.key_del1);
        this.deleteButton.setOnTouchListener(this);
        this.deleteButton.setClickable(true);
        this.shiftLayout = this.charLayout.findViewById(R.id.key_ABC);
        this.shiftLayout.setOnTouchListener(this);
        this.shiftLayout.setClickable(true);
        // Each row child is cast to TextView, and row1 to row3 must hold at most 10, 9 and 7
        // children.
        Object rowLayout = this.charLayout.findViewById(R.id.row1_frame);
        int i = ((LinearLayout)rowLayout).getChildCount();

        TextView keyTemp;
        int j;
        for(j = 0; j < i; ++j) {
            keyTemp = (TextView)((LinearLayout)rowLayout).getChildAt(j);
            this.row1Keys[j] = keyTemp;
            keyTemp.setOnTouchListener(this);
            keyTemp.setClickable(true);
        }

        rowLayout = this.charLayout.findViewById(R.id.row2_frame);
        i = ((LinearLayout)rowLayout).getChildCount();

        for(j = 0; j < i; ++j) {
            keyTemp = (TextView)((LinearLayout)rowLayout).getChildAt(j);
            this.row2Keys[j] = keyTemp;
            keyTemp.setOnTouchListener(this);
            keyTemp.setClickable(true);
        }

        rowLayout = this.charLayout.findViewById(R.id.row3_frame);
        i = ((LinearLayout)rowLayout).getChildCount();

        for(j = 0; j < i; ++j) {
            keyTemp = (TextView)((LinearLayout)rowLayout).getChildAt(j);
            this.row3Keys[j] = keyTemp;
            keyTemp.setOnTouchListener(this);
            keyTemp.setClickable(true);
        }

        // These keys live in signAreaLayout rather than charLayout, so they stay usable when the
        // symbol layout replaces the letter rows.
        this.switch123Key = this.signAreaLayout.findViewById(R.id.key_123);
        this.switch123Key.setOnTouchListener(this);
        this.switch123Key.setClickable(true);
        this.gotoSignKey = this.signAreaLayout.findViewById(R.id.keyboard_goto_sign);
        this.gotoSignKey.setOnTouchListener(this);
        this.gotoSignKey.setClickable(true);
        keyTemp = this.signAreaLayout.findViewById(R.id.keyboard_douhao);
        keyTemp.setOnTouchListener(this);
        keyTemp.setClickable(true);
        keyTemp = this.signAreaLayout.findViewById(R.id.key_space);
        keyTemp.setOnTouchListener(this);
        keyTemp.setClickable(true);
        keyTemp = this.signAreaLayout.findViewById(R.id.keyboard_dianhao);
        keyTemp.setOnTouchListener(this);
        keyTemp.setClickable(true);
        keyTemp = this.signAreaLayout.findViewById(R.id.key_enter);
        keyTemp.setOnTouchListener(this);
        keyTemp.setClickable(true);
    }

    /**
     * Turns each resource string into its first character. A longer entry is logged and truncated
     * to that first character, for example "ab" becomes 'a'. An empty entry makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public final Character[] toCharacters(String[] keys) {
        Character[] keyChars = new Character[keys.length];

        for(int i = 0; i < keys.length; ++i) {
            if(keys[i].length() > 1) {
                LogUtils.v("ShuffelUtil", "Error " + keys[i]);
            }

            keyChars[i] = keys[i].charAt(0);
        }

        return keyChars;
    }

    /**
     * Returns a new array, leaving the source unchanged, so that shifting back to up restores the
     * loaded labels exactly.
     */
    public final Character[] toUpperCaseAll(Character[] keys) {
        Character[] keyUpperChar = new Character[keys.length];

        for(int i = 0; i < keys.length; ++i) {
            keyUpperChar[i] = Character.toUpperCase(keys[i].charValue());
        }

        return keyUpperChar;
    }

    /**
     * Must run before the first setKeyLabels call. Row 1 in num mode has only a shift-up array;
     * see numRow2Down.
     */
    public final void loadKeyArrays() {
        this.abcRow1Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row1_abc_shift_up));
        this.abcRow2Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row2_abc_shift_up));
        this.abcRow3Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row3_abc_shift_up));
        this.numRow1Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row1_num_shift_up));
        this.numRow2Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row2_num_shift_up));
        this.numRow3Up = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row3_num_shift_up));
        this.numRow2Down = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row2_num_shift_down));
        this.numRow3Down = this.toCharacters(this.getResources().getStringArray(R.array.kits_keyboard_row3_num_shift_down));
    }

    /**
     * Wires all four number-pad rows and their delete and enter keys. The two extra keys,
     * character and sign, sit inside these rows and are later re-wired or detached by initType.
     */
    public final void setupNumberListeners() {
        this.numberStyleLayout = this.findViewById(R.id.keyboard_number_style_layout);
        Object numberLine1 = this.numberStyleLayout.findViewById(R.id.keyboard_number_row_one);
        this.setNumListener((LinearLayout)numberLine1);
        numberLine1 = this.numberStyleLayout.findViewById(R.id.keyboard_number_row_two);
        this.setNumListener((LinearLayout)numberLine1);
        numberLine1 = this.numberStyleLayout.findViewById(R.id.keyboard_number_row_three);
        this.setNumListener((LinearLayout)numberLine1);
        numberLine1 = this.numberStyleLayout.findViewById(R.id.keyboard_number_row_four);
        this.setNumListener((LinearLayout)numberLine1);
        // Shares the delete path in handleKeyPress and onTouch through its id
        // keyboard_number_button_delete.
        ImageButton numDelButton = this.numberStyleLayout.findViewById(R.id.keyboard_number_button_delete);
        numDelButton.setOnTouchListener(this);
        TextView confirmButton = this.numberStyleLayout.findViewById(R.id.keyboard_number_button_enter);
        confirmButton.setClickable(true);
        confirmButton.setOnTouchListener(this);
    }

    /**
     * Labels and wires the three symbol rows from resource arrays. Each array must have at least
     * as many entries as its row has children, or indexing throws.
     */
    public final void setupSignListeners() {
        this.signLayout = this.findViewById(R.id.keyboard_sign_layout);
        this.signRow1 = this.toCharacters(this.getResources().getStringArray(R.array.kits_sign_row1_array));
        this.signRow2 = this.toCharacters(this.getResources().getStringArray(R.array.kits_sign_row2_array));
        this.signRow3 = this.toCharacters(this.getResources().getStringArray(R.array.kits_sign_row3_array));
        Object signLinearLayout = this.signLayout.findViewById(R.id.keyboard_sign_row1);
        int i = ((LinearLayout)signLinearLayout).getChildCount();

        TextView signTextButton;
        int j;
        for(j = 0; j < i; ++j) {
            signTextButton = (TextView)((LinearLayout)signLinearLayout).getChildAt(j);
            // The empty-string concatenation turns the Character into its one-letter String label.
            signTextButton.setText("" + this.signRow1[j]);
            signTextButton.setOnTouchListener(this);
            signTextButton.setClickable(true);
        }

        signLinearLayout = this.signLayout.findViewById(R.id.keyboard_sign_row2);
        i = ((LinearLayout)signLinearLayout).getChildCount();

        for(j = 0; j < i; ++j) {
            signTextButton = (TextView)((LinearLayout)signLinearLayout).getChildAt(j);
            signTextButton.setText("" + this.signRow2[j]);
            signTextButton.setOnTouchListener(this);
            signTextButton.setClickable(true);
        }

        signLinearLayout = this.signLayout.findViewById(R.id.keyboard_sign_row3);
        i = ((LinearLayout)signLinearLayout).getChildCount();

        for(j = 0; j < i; ++j) {
            signTextButton = (TextView)((LinearLayout)signLinearLayout).getChildAt(j);
            signTextButton.setText("" + this.signRow3[j]);
            signTextButton.setOnTouchListener(this);
            signTextButton.setClickable(true);
        }

        ImageButton signDelButton = this.signLayout.findViewById(R.id.keyboard_sign_del_button);
        signDelButton.setOnTouchListener(this);
    }

    /**
     * Chooses three label arrays from the mode and shift state and writes them into the row keys
     * by index. In abc mode, shiftLayout child 0, an ImageButton, shows the shift icon. In num and
     * sign modes child 1 is shown in its place and switch123Key reads "abc". Loops run over the
     * array lengths, so a shorter array leaves its extra keys showing their previous labels.
     */
    public final void setKeyLabels(KeyboardMode keyboardMode, ShiftState shiftState) {
        Character[] displayCharacters1;
        Character[] displayCharacters2;
        Character[] displayCharacters3;
        if(keyboardMode == KeyboardMode.abc) {
            this.shiftLayout.getChildAt(0).setVisibility(View.VISIBLE);
            this.shiftLayout.getChildAt(1).setVisibility(View.GONE);
            this.switch123Key.setText("123");
            ImageButton shiftButton = (ImageButton)this.shiftLayout.getChildAt(0);
            if(shiftState == ShiftState.Shift_up) {
                shiftButton.setImageResource(R.drawable.kits_keyboard_character_small_button);
                shiftButton.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                displayCharacters1 = this.abcRow1Up;
                displayCharacters2 = this.abcRow2Up;
                displayCharacters3 = this.abcRow3Up;
            } else {
                shiftButton.setImageResource(R.drawable.kits_keyboard_character_larger_button);
                shiftButton.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                // Shift down in abc mode shows uppercase copies; for example, an entry 'a' is
                // shown as "A".
                displayCharacters1 = this.toUpperCaseAll(this.abcRow1Up);
                displayCharacters2 = this.toUpperCaseAll(this.abcRow2Up);
                displayCharacters3 = this.toUpperCaseAll(this.abcRow3Up);
            }
        } else {
            this.shiftLayout.getChildAt(0).setVisibility(View.GONE);
            this.shiftLayout.getChildAt(1).setVisibility(View.VISIBLE);
            this.switch123Key.setText("abc");
            if(shiftState == ShiftState.Shift_up) {
                displayCharacters1 = this.numRow1Up;
                displayCharacters2 = this.numRow2Up;
                displayCharacters3 = this.numRow3Up;
            } else {
                // In num mode shift swaps rows 2 and 3 to their alternate arrays, while row 1
                // keeps numRow1Up.
                displayCharacters1 = this.numRow1Up;
                displayCharacters2 = this.numRow2Down;
                displayCharacters3 = this.numRow3Down;
            }
        }

        int i;
        for(i = 0; i < displayCharacters1.length; ++i) {
            this.row1Keys[i].setText("" + displayCharacters1[i]);
        }

        for(i = 0; i < displayCharacters2.length; ++i) {
            this.row2Keys[i].setText("" + displayCharacters2[i]);
        }

        for(i = 0; i < displayCharacters3.length; ++i) {
            this.row3Keys[i].setText("" + displayCharacters3[i]);
        }

    }

    /**
     * Called from onTouch on ACTION_DOWN and dispatches on the touched view's id. Delete, 123,
     * symbol-switch, space and shift each have their own branch. Both enter keys are ignored here
     * because onTouch handles them on ACTION_UP. Any other key is checked against the keyboardType
     * rules, then previewed and inserted at the cursor.
     */
    public final void handleKeyPress(View v) {
        // Selection start, which is -1 when the field has no selection; insertKey and deleteChar
        // each handle that case.
        int cursorPos = this.editText.getSelectionStart();
        // The delete listener is notified before the character is removed, so it sees the text as
        // it was before the key.
        if(v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id.keyboard_sign_del_button) {
            if(this.deleteListener != null) {
                this.deleteListener.OnDeleteClicked();
            }

            this.deleteChar(cursorPos);
        } else if(v.getId() == R.id.key_123) {
            if(this.keyboardMode == KeyboardMode.abc) {
                this.keyboardMode = KeyboardMode.num;
            } else if(this.keyboardMode == KeyboardMode.sign) {
                this.keyboardMode = KeyboardMode.num;
            }

            // initType(0) shows the number pad with its abc and #+= keys. Type 0 skips initType's
            // reset to abc, so keyboardMode stays num.
            this.initType(0);
        } else if(v.getId() == R.id.keyboard_goto_sign) {
            if(this.keyboardMode == KeyboardMode.abc) {
                this.keyboardMode = KeyboardMode.sign;
                this.signLayout.setVisibility(View.VISIBLE);
                this.charLayout.setVisibility(View.GONE);
                this.gotoSignKey.setText("abc");
            } else if(this.keyboardMode == KeyboardMode.sign) {
                this.keyboardMode = KeyboardMode.abc;
                this.signLayout.setVisibility(View.GONE);
                this.charLayout.setVisibility(View.VISIBLE);
                this.gotoSignKey.setText("#+=");
            }
        } else if(v.getId() == R.id.key_space) {
            this.insertKey(" ", cursorPos);
        } else if(v.getId() == R.id.key_ABC) {
            if(this.shiftState == ShiftState.Shift_up) {
                this.shiftState = NewSafeKeyboard.ShiftState.Shift_down;
            } else {
                this.shiftState = NewSafeKeyboard.ShiftState.Shift_up;
            }

            this.setKeyLabels(this.keyboardMode, this.shiftState);
        } else if(v.getId() != R.id.key_enter && v.getId() != R.id.keyboard_number_button_enter) {
            EditText txt;
            String txtStr;
            // The number pad's character key: "abc", "X" or "." depending on initType, and blank
            // for the pure number types.
            if(v.getId() == R.id.keyboard_number_text_character) {
                if(this.keyboardType == TYPE_ALL_NUMBER) {
                    return;
                }

                // In the full keyboard, or after key_123, this key switches back to the letter
                // layout instead of typing.
                if(this.keyboardType == TYPE_ALL_KEYBOARD || this.keyboardMode == NewSafeKeyboard.KeyboardMode.num) {
                    this.numberStyleLayout.setVisibility(View.GONE);
                    this.signAreaLayout.setVisibility(View.VISIBLE);
                    this.charLayout.setVisibility(View.VISIBLE);
                    this.signLayout.setVisibility(View.GONE);
                    this.keyboardMode = KeyboardMode.abc;
                    this.gotoSignKey.setText("#+=");
                    return;
                }

                if(this.keyboardType == TYPE_POINT_NUMBER && this.editText != null) {
                    txt = this.editText;
                    txtStr = txt.getText().toString();
                    // An empty field gets "0." and the cursor goes to the end, because setCursor
                    // treats -1 as out of range.
                    if(TextUtils.isEmpty(txtStr)) {
                        this.editText.setText("0.");
                        this.setCursor(this.editText, -1);
                        return;
                    }

                    // Only one decimal point is allowed, so further "." presses are ignored.
                    if(txtStr.contains(".")) {
                        return;
                    }

                    // A point typed before the first character is given a leading zero; for
                    // example, "5" with the cursor at 0 becomes "0.5" with the cursor at 2. Other
                    // positions fall through and insert "." through insertKey.
                    if(cursorPos == 0) {
                        this.editText.setText("0." + txtStr);
                        this.setCursor(this.editText, 2);
                        return;
                    }
                } else if(this.keyboardType == TYPE_IDENTIFIXCATION_CARD_ID && this.editText != null) {
                    if(this.editText.getText().toString().contains("X")) {
                        return;
                    }

                    // the check letter is only accepted at position 15 or 17
                    if(cursorPos != 15 && cursorPos != 17) {
                        return;
                    }
                }
            } else if(v.getId() == R.id.keyboard_number_text_sign) {
                if(this.keyboardType == TYPE_ALL_KEYBOARD || this.keyboardMode == KeyboardMode.num) {
                    this.numberStyleLayout.setVisibility(View.GONE);
                    this.signAreaLayout.setVisibility(View.VISIBLE);
                    this.charLayout.setVisibility(View.GONE);
                    this.signLayout.setVisibility(View.VISIBLE);
                    this.keyboardMode = NewSafeKeyboard.KeyboardMode.sign;
                    this.gotoSignKey.setText("abc");
                }

                return;
            }

            // maximum input lengths per keyboard type
            if(this.keyboardType == TYPE_PHONE_NUMBER_KEYBOARD) {
                txt = this.editText;
                txtStr = txt.getText().toString();
                if(txtStr != null && txtStr.length() >= 13) {
                    return;
                }
            } else if(this.keyboardType == TYPE_BLANK_ID_KEYBOARD) {
                txt = this.editText;
                txtStr = txt.getText().toString();
                if(txtStr != null && txtStr.length() >= 23) {
                    return;
                }
            } else if(this.keyboardType == TYPE_IDENTIFIXCATION_CARD_ID) {
                txt = this.editText;
                txtStr = txt.getText().toString();
                // For the ID card type, a field that already holds an X ignores every further key
                // here, digits included, as does a field of 18 or more characters; delete is
                // handled earlier and still works.
                if(txtStr != null && txtStr.length() >= 18 || txtStr.contains("X")) {
                    return;
                }
            }

            // Looks the key up again by id in this keyboard's hierarchy and uses its label,
            // trimmed, as the text to preview and insert.
            this.pressedKey = (TextView)this.findViewById(v.getId());
            v.getLocationOnScreen(this.screenLocation);
            this.showPreview(this.pressedKey.getText().toString().trim(), v, this.screenLocation);
            this.insertKey(this.pressedKey.getText().toString().trim(), cursorPos);
        }

    }

    /**
     * Puts a collapsed cursor at pos when 0 <= pos <= length, otherwise at the end. Passing -1 is
     * the usual way to move to the end; for example, pos 5 on a 4-character text goes to 4.
     */
    public final void setCursor(EditText edittext, int pos) {
        Editable etext = edittext.getText();
        int len = etext.length();
        if(pos >= 0 && pos <= len) {
            Selection.setSelection(etext, pos);
        } else {
            Selection.setSelection(etext, len);
        }

    }

    /**
     * Removes the character before cursorPos, or two characters when that character is a group
     * separator, then puts the cursor where the removed text began. Nothing happens at cursor 0 or
     * below, so the -1 of a field with no selection also deletes nothing.
     */
    public final void deleteChar(int cursorPos) {
        if(this.editText.getText() != null && this.editText.getTextSize() > 0.0F) {
            String oriString = this.editText.getText().toString();
            if(oriString != null && oriString.length() > 0 && cursorPos > 0) {
                int newPos = cursorPos - 1;
                // the character before the cursor is a group separator, remove it together with the digit in front
                if(this.keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && cursorPos % 5 == 4 || this.keyboardType == TYPE_BLANK_ID_KEYBOARD && cursorPos % 5 == 0) {
                    --newPos;
                }

                // For example, in the BLANK_ID type cursor 5 gives newPos 3, so substring(0,3) +
                // substring(5) drops indices 3 and 4 and the cursor lands at 3. For the phone
                // type, cursor 4 removes indices 2 and 3.
                this.editText.setText(oriString.substring(0, newPos) + oriString.substring(cursorPos));
                this.setCursor(this.editText, newPos);
            }

        }
    }

    /**
     * Inserts key at cursorPos and places the cursor after it. The decimal-point type drops
     * leading zeros, and the phone and BLANK_ID types step the cursor over separator positions.
     */
    public final void insertKey(String key, int cursorPos) {
        // A null Editable is handled by replacing the whole text and moving the cursor to the end.
        if(this.editText.getText() == null) {
            this.editText.setText(key);
            LogUtils.d("directShow", "key = " + key);
            this.setCursor(this.editText, -1);
        } else {
            String oriString = this.editText.getText().toString();
            if(oriString != null && cursorPos >= 0) {
                String front = oriString.substring(0, cursorPos);
                // Normal insertion unless this is the decimal-point type and everything before the
                // cursor is empty or made only of '0' characters.
                if(!front.matches("^[0]*$") || this.keyboardType != TYPE_POINT_NUMBER) {
                    this.editText.setText(front + key + oriString.substring(cursorPos));

                    int pos = key.length() + cursorPos;
                    // step over the group separator position
                    if(this.keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && cursorPos % 5 == 3 || this.keyboardType == TYPE_BLANK_ID_KEYBOARD && (cursorPos + 1) % 5 == 0) {
                        ++pos;
                    }

                    // The stepped position is clamped by setCursor; for example, for the phone
                    // type "123" with the cursor at 3 plus "4" gives pos 5, but the text is 4
                    // long, so the cursor goes to 4.
                    this.setCursor(this.editText, pos);
                } else {
                    // Leading zeros before the cursor are dropped: "00" with the cursor at 2 plus
                    // "7" becomes "7" with the cursor at 1, while "." becomes "0." with the cursor
                    // at 2.
                    if(".".equals(key)) {
                        key = "0.";
                    }

                    this.editText.setText(key + oriString.substring(cursorPos));
                    this.setCursor(this.editText, key.length());
                }

            } else {
                // A negative cursorPos, as for a field with no selection, replaces the whole text
                // with the key.
                this.editText.setText(key);
                this.setCursor(this.editText, -1);
            }
        }
    }

    /**
     * Raises moveView by a negative top margin when the bound EditText's bottom would fall below
     * the keyboard's top edge, computed as appHeight minus the key area height. Runs from message
     * 6 after showKeyboard, once the key area has a height.
     */
    public final void adjustMoveView() {
        if(this.moveView != null) {
            LinearLayout layoutKeyboard = (LinearLayout)this.findViewById(R.id.ll_key_area);
            int keyBoardHeight = layoutKeyboard.getHeight();
            int[] location = new int[2];
            this.editText.getLocationOnScreen(location);
            int editTextUpPos = location[1];
            if(this.appHeight - keyBoardHeight >= this.editText.getHeight() + editTextUpPos) {
                return;
            }

            int effectiveHeight = this.appHeight - keyBoardHeight;
            // LayoutParams here is FrameLayout.LayoutParams, so moveView must sit in a FrameLayout
            // or the cast throws ClassCastException.
            LayoutParams params = (LayoutParams)this.moveView.getLayoutParams();
            // Example: appHeight 1920 and key area 600 give an effective height of 1320; an
            // EditText at y 1400 with height 100 gets margin 1320 - 1400 - 100 - 15 = -195,
            // leaving its bottom 15 px above the keyboard.
            params.topMargin = effectiveHeight - editTextUpPos - this.editText.getHeight() - 15;
            this.moveView.setLayoutParams(params);
            this.moveView.invalidate();
            this.moved = true;
        }

    }

    /**
     * Undoes adjustMoveView by restoring a zero top margin; hideKeyboard calls it directly rather
     * than through the handler.
     */
    public final void resetMoveView() {
        if(this.moveView != null) {
            LayoutParams params = (LayoutParams)this.moveView.getLayoutParams();
            params.topMargin = 0;
            this.moveView.setLayoutParams(params);
            this.moveView.invalidate();
        }

    }

    /**
     * Shows the pressed key's label in a popup centred above the key. The popup is created once
     * and reused, and sized from previewText's measured size at that moment.
     */
    public final void showPreview(String keyCode, View v, int[] location) {
        LayoutParams pparam = (LayoutParams)this.previewText.getLayoutParams();
        if(this.popupWindow == null) {
            this.popupText.setWidth(this.previewText.getWidth());
            this.popupText.setHeight(this.previewText.getHeight());
            this.popupText.setVisibility(View.VISIBLE);
            this.popupWindow = new PopupWindow(this.popupText, -2, -2);
        }

        int left;
        // The key width for centring comes from the number pad's character key when the number pad
        // is showing, otherwise from the first letter key. Example: key width 100 and preview
        // width 130 give left = -15.
        if(this.numberStyleLayout.getVisibility() == View.VISIBLE) {
            left = this.numberStyleLayout.findViewById(R.id.keyboard_number_text_character).getWidth();
            left = (left - pparam.width) / 2;
        } else {
            left = (this.row1Keys[0].getWidth() - pparam.width) / 2;
        }

        // showAsDropDown anchors below the key, so moving up by the key height plus the preview
        // height lines the popup's bottom up with the key's top.
        int top = -v.getHeight() - pparam.height;
        this.popupText.setTextSize(1, 26.0F);
        this.popupText.setText(keyCode);
        // Cancels a dismissal queued by the previous key's release, so a quick next key keeps its
        // preview showing.
        this.dismissHandler.removeMessages(3);
        this.popupWindow.showAsDropDown(v, left, top);
        this.popupWindow.update();
    }

    /**
     * Consumes the back key (code 4) on both press and release so it never reaches the default
     * handling. The listener runs only on action 0, ACTION_DOWN, so it fires once per press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());
        if(event.getKeyCode() == 4) {
            if(this.backDownListener != null && event.getAction() == 0) {
                this.backDownListener.OnBackDowned();
            }

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Always returns false, so each key's own touch handling still runs; because the keys are
     * clickable they take the gesture and this listener also receives ACTION_UP and ACTION_CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.handleKeyPress(v);
            // A held delete starts repeating after 200 ms through message 1, which keeps deleting
            // while deleting stays true.
            if(v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id.keyboard_sign_del_button) {
                this.deleting = true;
                this.dismissHandler.sendEmptyMessageDelayed(1, 200L);
                return false;
            }
        }

        // A cancelled gesture stops the delete repeat and resets its delay.
        if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.deleting = false;
            this.repeatDelay = 200;
            this.dismissHandler.removeMessages(1);
        }

        LogUtils.d(logTag, "onTouch");
        if(event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.d(logTag, "onTouch +  MotionEvent.ACTION_UP");
            // Enter acts on release: the OK listener, which by default hides the keyboard, runs
            // first and the confirm listener second.
            if(v.getId() == R.id.key_enter || v.getId() == R.id.keyboard_number_button_enter) {
                if(this.okListener != null) {
                    this.okListener.OnOkClicked();
                }

                if(this.confirmListener != null) {
                    this.confirmListener.OnConfirmClicked();
                }

                LogUtils.d(logTag, "onTouch + v.getId() == R.id.key_enter");
            } else {
                // Every other key's preview is dismissed 100 ms after release, through message 3
                // and then message 4.
                this.dismissHandler.sendEmptyMessageDelayed(3, 100L);
                if(v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete || v.getId() == R.id.keyboard_sign_del_button) {
                    this.deleting = false;
                    this.repeatDelay = 200;
                    this.dismissHandler.removeMessages(1);
                }
            }
        }

        return false;
    }

    /**
     * Replaces the default OK action, which hides the keyboard; null disables it.
     */
    public void setOnOkClickedListener(OnOkClickedListener listener) {
        this.okListener = listener;
    }

    public void setOnDeleteClickedListener(OnDeleteClickedListener listener) {
        this.deleteListener = listener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        this.confirmListener = listener;
    }

    public void setOnBackDownListener(OnBackDownListener listener) {
        this.backDownListener = listener;
    }

    public void setTitleVisible() {
        this.safeNote.setVisibility(View.VISIBLE);
    }

    /**
     * Sets keyboardType and configures the number pad's two extra keys, character and sign, for
     * that type. Types other than TYPE_ALL_KEYBOARD reset keyboardMode to abc. Listed types show
     * the number pad; any other value, including TYPE_RESUME_CHARECTER_KEYBOARD, shows the letter
     * layout.
     */
    public void initType(int inputType) {
        this.keyboardType = inputType;
        if(inputType != TYPE_ALL_KEYBOARD) {
            this.keyboardMode = KeyboardMode.abc;
        }
        // Looked up here if initType runs before setupNumberListeners has stored it.
        if(this.numberStyleLayout == null) {
            this.numberStyleLayout = this.findViewById(R.id.keyboard_number_style_layout);
        }

        TextView characterText = this.numberStyleLayout.findViewById(R.id.keyboard_number_text_character);
        TextView signText = this.numberStyleLayout.findViewById(R.id.keyboard_number_text_sign);
        switch(inputType) {
            // Full keyboard: the number pad's extra keys become "abc" and "#+=", which
            // handleKeyPress turns into switches to the letter and symbol layouts.
            case TYPE_ALL_KEYBOARD:
                this.numberStyleLayout.setVisibility(View.VISIBLE);
                this.signAreaLayout.setVisibility(View.GONE);
                characterText.setText("abc");
                characterText.setClickable(true);
                characterText.setOnTouchListener(this);
                characterText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                signText.setText("#+=");
                signText.setClickable(true);
                signText.setOnTouchListener(this);
                signText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                break;
            // ID card: only the character key is live, typing "X"; the sign key is blanked and
            // loses its listener, so touching it does nothing.
            case TYPE_IDENTIFIXCATION_CARD_ID:
                this.numberStyleLayout.setVisibility(View.VISIBLE);
                this.signAreaLayout.setVisibility(View.GONE);
                characterText.setText("X");
                characterText.setClickable(true);
                characterText.setOnTouchListener(this);
                characterText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                signText.setText("");
                signText.setClickable(true);
                signText.setBackgroundResource(R.drawable.kits_keyboard_num_bg);
                signText.setOnTouchListener(null);
                break;
            // Decimal point: the character key types "."; handleKeyPress and insertKey apply the
            // decimal rules.
            case TYPE_POINT_NUMBER:
                this.numberStyleLayout.setVisibility(View.VISIBLE);
                this.signAreaLayout.setVisibility(View.GONE);
                characterText.setText(".");
                characterText.setClickable(true);
                characterText.setOnTouchListener(this);
                characterText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                signText.setText("");
                signText.setClickable(true);
                signText.setBackgroundResource(R.drawable.kits_keyboard_num_bg);
                signText.setOnTouchListener(null);
                break;
            // Pure number types: both extra keys are blank, keep the plain background and have no
            // listener.
            case TYPE_ALL_NUMBER:
            case TYPE_BLANK_ID_KEYBOARD:
            case TYPE_PHONE_NUMBER_KEYBOARD:
                this.numberStyleLayout.setVisibility(View.VISIBLE);
                this.signAreaLayout.setVisibility(View.GONE);
                characterText.setText("");
                characterText.setClickable(true);
                characterText.setBackgroundResource(R.drawable.kits_keyboard_num_bg);
                characterText.setOnTouchListener(null);
                signText.setText("");
                signText.setClickable(true);
                signText.setBackgroundResource(R.drawable.kits_keyboard_num_bg);
                signText.setOnTouchListener(null);
                break;
            // Fallback for any other code: hides the number pad, shows the letter rows in abc mode
            // and restores both switch labels.
            default:
                this.numberStyleLayout.setVisibility(View.GONE);
                this.signAreaLayout.setVisibility(View.VISIBLE);
                this.signLayout.setVisibility(View.GONE);
                this.charLayout.setVisibility(View.VISIBLE);
                this.keyboardMode = KeyboardMode.abc;
                this.gotoSignKey.setText("#+=");
                characterText.setText("abc");
                characterText.setClickable(true);
                characterText.setOnTouchListener(this);
                characterText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
                signText.setText("#+=");
                signText.setClickable(true);
                signText.setOnTouchListener(this);
                signText.setBackgroundResource(R.drawable.kits_keyboard_num_bg_style);
        }

    }

    /**
     * Reports true unless the key area's bottom edge on screen is exactly at appHeight.
     */
    public final boolean isMoveNeeded() {
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.ll_key_area);
        int keyBoardHeight = layout.getHeight();
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        int keyBoardUpPos = location[1];
        if(keyBoardHeight + keyBoardUpPos == this.appHeight) {
            LogUtils.d(logTag, "moveFlag() = false");
            return false;
        } else {
            LogUtils.d(logTag, "moveFlag() = true");
            return true;
        }
    }

    /**
     * Visibility and the host-view move both happen 400 ms later through messages 5 and 6. A show
     * already pending makes a repeat call return early, so pending messages are not doubled.
     */
    public void showKeyboard() {
        if(this.dismissHandler.hasMessages(5)) {
            return;
        }

        if(this.isMoveNeeded()) {
            this.dismissHandler.sendEmptyMessageDelayed(5, 400L);
        } else {
            this.dismissHandler.sendEmptyMessageDelayed(5, 400L);
        }

        this.moved = false;
        this.changeFouceFlag = false;
        this.dismissHandler.sendEmptyMessageDelayed(6, 400L);
        this.show = true;
        // Puts the cursor at the end of the bound text, which also requires editText to be set.
        this.setCursor(this.editText, -1);
    }

    /**
     * Cancels any pending show and move, then posts the hide. The hide takes effect on a later
     * handler pass while the margin reset is immediate; moved and changeFouceFlag are cleared
     * unless both are true.
     */
    public void hideKeyboard() {
        this.dismissHandler.removeMessages(5);
        this.dismissHandler.removeMessages(6);
        if(this.moved && this.changeFouceFlag) {
            this.dismissHandler.sendEmptyMessage(2);
        } else {
            this.moved = false;
            this.changeFouceFlag = false;
            this.dismissHandler.sendEmptyMessage(2);
        }

        this.resetMoveView();
        this.show = false;
    }

    /**
     * Drops only the confirm and delete listeners; the OK and back listeners are left as they are.
     */
    public void clearListener() {
        this.confirmListener = null;
        this.deleteListener = null;
    }

    public void setMoveView(ViewGroup layout) {
        this.moveView = layout;
    }

    /**
     * Tags the EditText with this keyboard so that code holding the field can reach the keyboard
     * through getTag.
     */
    public void setBindedEditText(EditText editText) {
        this.editText = editText;
        editText.setTag(this);
    }

    /**
     * Leaves the EditText's tag in place; until another field is bound, key presses and
     * showKeyboard have no target.
     */
    public void removeBindedEditText() {
        this.editText = null;
    }

    public EditText getmEditText() {
        return this.editText;
    }

    // 1: repeat delete, 2: hide, 3/4: dismiss key preview, 5: show, 6: move the bound view above the keyboard
    private class DismissSafeKeyHandler extends Handler {
        /**
         * Message codes: 1 repeats a held delete, 2 hides the keyboard, 3 forwards to 4, 4
         * dismisses the preview popup, 5 shows the keyboard and 6 adjusts moveView. Other codes
         * are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Deletes at the current cursor and reschedules itself only while deleting is
                // true.
                case 1:
                    if(NewSafeKeyboard.this.deleting) {
                        int cursorPos = NewSafeKeyboard.this.editText.getSelectionStart();
                        NewSafeKeyboard.this.deleteChar(cursorPos);
                        this.sendEmptyMessageDelayed(1, (long)NewSafeKeyboard.this.repeatDelay);
                    }

                    // Delays run 200 ms before the first repeat, then 200, 150, 100, 50 and 0 ms;
                    // the check keeps the delay from going below zero.
                    if(NewSafeKeyboard.this.repeatDelay > 0) {
                        NewSafeKeyboard.this.repeatDelay -= 50;
                    }
                    break;
                // Forwards to message 4 as a new message, so removeMessages(3) in showPreview can
                // cancel only dismissals that have not fired yet.
                case 3:
                    this.sendEmptyMessage(4);
                    break;
                case 2:
                    LogUtils.d("SafeEditText", "editTextPhoneNo MSG_HIDE_KEYBOARD");
                    NewSafeKeyboard.this.setVisibility(View.GONE);
                    break;
                case 4:
                    if(NewSafeKeyboard.this.popupWindow != null) {
                        NewSafeKeyboard.this.popupWindow.dismiss();
                    }
                    break;
                case 5:
                    LogUtils.d("SafeEditText", "editTextPhoneNo MSG_SHOW_KEYBOARD");
                    NewSafeKeyboard.this.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    NewSafeKeyboard.this.adjustMoveView();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Callback for either enter key, called on release after the OK listener.
     */
    public interface OnConfirmClickedListener {
        void OnConfirmClicked();
    }

    /**
     * Callback for back key presses reaching this view; it fires on ACTION_DOWN only.
     */
    public interface OnBackDownListener {
        void OnBackDowned();
    }

    /**
     * Callback run before each delete-key character removal; it does not fire for held-delete
     * repeats.
     */
    public interface OnDeleteClickedListener {
        void OnDeleteClicked();
    }

    /**
     * Callback for either enter key; the default instance hides the keyboard.
     */
    public interface OnOkClickedListener {
        void OnOkClicked();
    }

    /**
     * In abc mode Shift_up shows the labels as loaded and Shift_down shows uppercase copies; in
     * num mode Shift_down switches rows 2 and 3 to their alternate arrays.
     */
    public static enum ShiftState {
        Shift_down,
        Shift_up;
        private ShiftState() {
        }
    }

    /**
     * abc shows the letter rows, num shows the alternate labels on those rows after key_123, and
     * sign shows the separate symbol layout.
     */
    public static enum KeyboardMode {
        abc,
        num,
        sign;
        private KeyboardMode() {
        }
    }
}
