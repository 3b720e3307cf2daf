/*
 * A custom on-screen keyboard view that types into one bound EditText, with a letters page, a
 * symbols page and a number pad, all inflated from XML. After inflation, initViews loads key
 * characters from string-array resources and makes this view the touch listener of every key.
 * onTouch passes each press to handleKeyPress, which inserts the key's label at the cursor,
 * deletes, toggles case or switches pages; release fires the OK and confirm listeners. A Handler
 * runs delayed work: repeated deletes while a delete key is held, showing and hiding the view, and
 * raising a moveView so the bound field stays above the key area. initType sets keyboardType,
 * which picks the number-pad layout, length caps and cursor jumps at group separators;
 * setBindedEditText must be called before any key press or showKeyboard.
 */
package com.mivaro.epa.ui.safekeyboard;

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

import com.example.ui.R;

public class NewSafeKeyboard extends FrameLayout implements View.OnTouchListener{
	/**
	 * These values are passed to initType, whose switch matches them by literal number (0 to 4 and
	 * 6), so changing a constant's value also needs the matching case label changed; 5 has no case
	 * of its own and lands in the default branch.
	 */
	public static final int TYPE_ALL_KEYBOARD = 0;
	/*** 身份证 */ 
	public static final int TYPE_IDENTIFIXCATION_CARD_ID = 1;
	/*** 点 */
	public static final int TYPE_POINT_NUMBER = 2;
	/*** 全数字*/
	public static final int TYPE_ALL_NUMBER = 3;
	/*** 电话 */
	public static final int TYPE_PHONE_NUMBER_KEYBOARD = 4;
	/*** 简历键盘*/
	public static final int TYPE_RESUME_CHARECTER_KEYBOARD = 5;
	/** 新绑定银行卡键盘 */ 
	public static final int TYPE_BLANK_ID_KEYBOARD = 6;
	/**
	 * Cleared by showKeyboard and by hideKeyboard's else branch, and read only in hideKeyboard
	 * together with moveViewRaised.
	 */
	public boolean changeFouceFlag = false;
	
	/**
	 * Null until setBindedEditText is called, and again after removeBindedEditText.
	 */
	public EditText getmEditText() {
		return boundEditText;
	}

	/** 是否正在显示 */
	public boolean show = false;
	/** moveView是否已抬升 */
	public boolean moveViewRaised = false;

	public NewSafeKeyboard(Context context) {
		this(context, null, 0);
	}

	public NewSafeKeyboard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The constructors look up no views; keys are found and wired in onFinishInflate, once the XML
	 * children exist.
	 */
	public NewSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 长按删除时的重复间隔
	 */
	public int delayMillis = 200;
	/**
	 * 输入键盘类型
	 */
	public int keyboardType = TYPE_ALL_KEYBOARD;
	/**
	 * True only while a delete key is held; message 1 re-posts itself only while this is set.
	 */
	public boolean deleting = false;
	/**
	 * Message codes: 1 repeats a delete, 2 hides the view, 3 forwards to 4, 4 dismisses the popup,
	 * 5 shows the view and 6 raises moveView. The no-argument Handler is bound to the Looper of
	 * the thread that builds this view.
	 */
	public Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Timing trace: onTouch posts the first tick 200 ms after the press. Each tick
			// re-posts with the current delayMillis and then lowers it by 50, so the gaps run 200,
			// 200, 150, 100, 50, then 0. onTouch resets it to 200 on release or cancel.
			case 1:
				if (deleting) {
					// The cursor is read again on every tick, because the previous delete has
					// already moved it.
					int start = boundEditText.getSelectionStart();
					deleteCharAt(start);
					eventHandler.sendEmptyMessageDelayed(1, delayMillis);
				}
				//　随着删除的进行，时间越短
				if (delayMillis > 0) {
					delayMillis = delayMillis - 50;
				}
				break;
			case 2:
				NewSafeKeyboard.this.setVisibility(View.GONE);
				break;
			// Reached 100 ms after a non-enter key is released; the popup is dismissed only if one
			// has been assigned.
			case 3:// 按键抬起后关闭弹窗
				sendEmptyMessage(4);
				break;
			case 4:
				if (popupWindow != null)
					popupWindow.dismiss();
				break;
			case 5: // 显示
				NewSafeKeyboard.this.setVisibility(View.VISIBLE);
				break;
			case 6: // 抬升
				raiseMoveView();
				break;
			}
		}
	};
	/** 按下按钮的位置 */
	public int[] pressedKeyLocation = new int[2];
	/**
	 * Tracks which page of the letter area is active; handleKeyPress and updateKeyLabels branch on
	 * it.
	 */
	public KeyboardPage keyboardPage = KeyboardPage.abc;

	public enum KeyboardPage {
		abc, num, sign
	};

	public EditText boundEditText;
	/** 键盘在屏幕上的位置 */
	public int[] screenLocation = new int[2];
	/**
	 * Shift_up shows the character tables as loaded, while Shift_down shows the letters
	 * upper-cased (and the alternate rows on the num page).
	 */
	public ShiftState shiftState = ShiftState.Shift_up;
	public enum ShiftState {
		Shift_down, Shift_up
	};
	
	public PopupWindow popupWindow;
	public Context context;
	public TextView keyPreview, keyPreviewText;  // 按键预览
	/** 显示与隐藏键盘的动画 */
	public Animation showAnimation;
	public Animation hideAnimation;
	public OnDeleteClickedListener deleteClickedListener;
	public OnConfirmClickedListener confirmListener;
	public TextView titleText;
	/**删除按钮**/
	public ImageButton deleteButton;
	/** TextView数组，表示字母键盘上的第一行字母键 */
	public TextView[] row1KeyViews = new TextView[10];
	public TextView[] row2KeyViews = new TextView[9];
	public TextView[] row3KeyViews = new TextView[7];

	/** 大小写切换键，字母页面显示第一个子view，数字页面显示第二个子view */
	public LinearLayout shiftKeyLayout;
	/** 记录字母键盘上的abc，123 */
	public TextView key123Button;
	public TextView gotoSignButton;
	/**
	 * One character per key; upper case is derived at render time by toUpperCaseChars, so these
	 * tables stay lowercase.
	 */
	public Character[] abcRow1ShiftUp, abcRow2ShiftUp, abcRow3ShiftUp;
	/**需要隐藏或显示的4个 LinearLayout */
	public LinearLayout numberStyleLayout, signKeyAreaLayout,characterLayout, signLayout;
	/** 记录符号键盘三行的字符 */
	public Character[] signRow1Chars, signRow2Chars, signRow3Chars;
	/**存放数字键盘各行的字符 */
	public Character[] numRow1ShiftUp, numRow2ShiftUp, numRow3ShiftUp,
			numRow2ShiftDown, numRow3ShiftDown;
	/** 显示窗口的宽 */
	public int displayWidth;
	/** 显示窗口的高 */
	public int displayHeight;
	/** 屏幕高度，用于计算键盘抬升 */
	public int windowHeight;
	/** 显示窗口的密度 */
	public float displayDensity;
	/**
	 * Its layout params are cast to FrameLayout.LayoutParams in resetMoveView and raiseMoveView,
	 * so it must sit in a FrameLayout; only topMargin is changed.
	 */
	public ViewGroup moveView;
	
	/**
	 * Runs after the XML children are attached, which the findViewById calls in initViews depend
	 * on.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Order matters: displayDensity must be set before the preview size is computed, and
	 * bindAlphaKeys and loadKeyChars must run before updateKeyLabels, which reads the row arrays,
	 * the shift key, the 123 key and the character tables. The default okListener just hides the
	 * keyboard until setOnOkClickedListener replaces it.
	 */
	public final void initViews() {
		context = getContext();
		// Compared against on-screen coordinates in isKeyAreaShifted and raiseMoveView, which
		// treat it as the screen bottom.
		windowHeight = context.getResources().getDisplayMetrics().heightPixels;
		getDisplayMetrics(context);
		// 加载动画
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		
		titleText = (TextView) findViewById(R.id.safeNote);
		keyPreview = new TextView(context);
		// 按下键盘显示
		keyPreviewText = new TextView(context);
		/** 按键效果区域，字体放大 */
		LayoutParams params = new LayoutParams((int) (65 * displayDensity),(int) (78 * displayDensity));
		params.gravity = Gravity.TOP | Gravity.LEFT;
		keyPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		keyPreview.setLayoutParams(params);
		keyPreviewText.setTextColor(getResources().getColor(R.color.keyboard_text_color));
		//按压效果的键盘样式
		keyPreviewText.setBackgroundResource(R.drawable.keyboard_new_pop_show);
		keyPreviewText.setGravity(Gravity.CENTER);
		keyPreview.setVisibility(View.INVISIBLE);
		//把点击时候的那些效果什么的 加入到this里面
		addView(keyPreview);
		
		//绑定主键盘的事件
		bindAlphaKeys();
		loadKeyChars();
		//默认显示小写字母键盘
		updateKeyLabels(KeyboardPage.abc, ShiftState.Shift_up);
		//初始化确认按钮
		okListener = new OnOkClickedListener() {

			@Override
			public void OnOkClicked() {
				hideKeyboard();
			}

		};
		//初始化符号键盘事件
		setupSignKeys();
		setupNumberKeys();
		
	}
	
	/** 恢复移动view为原来的位置不移动 */
	public final void resetMoveView() {
		if (moveView == null)
			return;

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
		params.topMargin =0;
		moveView.setLayoutParams(params);
		moveView.invalidate();
	}

	//获取显示屏的配置，初始化的时候,赋值给全局参数
	public void getDisplayMetrics(Context context){
		//获取显示窗口的密度
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		displayDensity = dm.density;
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed)
			getLocationOnScreen(screenLocation);
	}

	/**
	 * Keys are made clickable so that they claim the touch stream: onTouch returns false, and a
	 * clickable view's own handling then goes on to receive the ACTION_UP that onTouch needs.
	 */
	public final void bindAlphaKeys() {
		signKeyAreaLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);
		characterLayout = (LinearLayout)findViewById(R.id.keyboard_charerter_layout);
		deleteButton = (ImageButton)characterLayout.findViewById(R.id.key_del1);
		deleteButton.setOnTouchListener(this);
		deleteButton.setClickable(true);
		shiftKeyLayout = (LinearLayout) characterLayout.findViewById(R.id.key_ABC);
		shiftKeyLayout.setOnTouchListener(this);
		shiftKeyLayout.setClickable(true);
		
		LinearLayout row1Layout = (LinearLayout) characterLayout.findViewById(R.id.row1_frame);
		int keyCount = row1Layout.getChildCount();
		TextView key;
		for (int i = 0; i < keyCount; i++) {
			key = (TextView) row1Layout.getChildAt(i);
			row1KeyViews[i] = key;
			key.setOnTouchListener(this);
			key.setClickable(true);
		}

		LinearLayout row2Layout = (LinearLayout) characterLayout
				.findViewById(R.id.row2_frame);
		keyCount = row2Layout.getChildCount();
		for (int i = 0; i < keyCount; i++) {
			key = (TextView) row2Layout.getChildAt(i);
			row2KeyViews[i] = key;
			key.setOnTouchListener(this);
			key.setClickable(true);
		}
		LinearLayout row3Layout = (LinearLayout) characterLayout.findViewById(R.id.row3_frame);
		keyCount = row3Layout.getChildCount();
		for (int i = 0; i < keyCount; i++) {
			key = (TextView) row3Layout.getChildAt(i);
			row3KeyViews[i] = key;
			key.setOnTouchListener(this);
			key.setClickable(true);
		}
		key123Button = (TextView) signKeyAreaLayout.findViewById(R.id.key_123);
		key123Button.setOnTouchListener(this);
		key123Button.setClickable(true);
		gotoSignButton = (TextView) signKeyAreaLayout.findViewById(R.id.keyboard_goto_sign);
		gotoSignButton.setOnTouchListener(this);
		gotoSignButton.setClickable(true);
		
		key = (TextView) signKeyAreaLayout.findViewById(R.id.keyboard_douhao);
		key.setOnTouchListener(this);
		key.setClickable(true);
		key = (TextView) signKeyAreaLayout.findViewById(R.id.key_space);
		key.setOnTouchListener(this);
		key.setClickable(true);
		key = (TextView) signKeyAreaLayout.findViewById(R.id.keyboard_dianhao);
		key.setOnTouchListener(this);
		key.setClickable(true);

		key = (TextView) signKeyAreaLayout.findViewById(R.id.key_enter);
		key.setOnTouchListener(this);
		key.setClickable(true);
	}
	
	/** 初始化符号键盘 */
	public final void setupSignKeys() {
		signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);
		signRow1Chars = toCharacterArray(getResources().getStringArray(R.array.customui_ronghe_sign_row1_array));
		signRow2Chars = toCharacterArray(getResources().getStringArray(R.array.customui_ronghe_sign_row2_array));
		signRow3Chars = toCharacterArray(getResources().getStringArray(R.array.customui_ronghe_sign_row3_array));
		
		try{
			LinearLayout row1Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);;
			int keyCount = row1Layout.getChildCount();
			TextView signKey;
			for (int i = 0; i < keyCount; i++) {
				signKey = (TextView) row1Layout.getChildAt(i);
				signKey.setText(signRow1Chars[i] + "");
				signKey.setOnTouchListener(this);
				signKey.setClickable(true);
			}

			LinearLayout row2Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
			keyCount = row2Layout.getChildCount();
			for (int i = 0; i < keyCount; i++) {
				signKey = (TextView) row2Layout.getChildAt(i);
				signKey.setText(signRow2Chars[i] + "");
				signKey.setOnTouchListener(this);
				signKey.setClickable(true);
			}

			LinearLayout row3Layout = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
			keyCount = row3Layout.getChildCount();
			for (int i = 0; i < keyCount; i++) {
				signKey = (TextView) row3Layout.getChildAt(i);
				signKey.setText(signRow3Chars[i] + "");
				signKey.setOnTouchListener(this);	
				signKey.setClickable(true);
			}
		}catch(Exception e){
			
		}
		
		ImageButton del = (ImageButton) signLayout.findViewById(R.id.keyboard_sign_del_button);
		del.setOnTouchListener(this);
	}
	
	/** 初始化数字键盘 */
	public final void setupNumberKeys() {
		numberStyleLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
		LinearLayout row;
		row = (LinearLayout) numberStyleLayout.findViewById(R.id.keyboard_number_row_one);
		setNumListener(row);
		row = (LinearLayout) numberStyleLayout.findViewById(R.id.keyboard_number_row_two);
		setNumListener(row);
		row = (LinearLayout) numberStyleLayout.findViewById(R.id.keyboard_number_row_three);
		setNumListener(row);
		row = (LinearLayout) numberStyleLayout.findViewById(R.id.keyboard_number_row_four);
		setNumListener(row);

		ImageButton del = (ImageButton) numberStyleLayout.findViewById(R.id.keyboard_number_button_delete);
		del.setOnTouchListener(this);

		TextView done = (TextView) numberStyleLayout.findViewById(R.id.keyboard_number_button_enter);
		done.setClickable(true);
		done.setOnTouchListener(this);
	}

	/**
	 * 给整行的数字按键添加触摸监听
	 * @param linearLayout：键盘的每一行
	 */
	private void setNumListener(LinearLayout linearLayout){
		//数字键盘一行的按钮数量
		int cnt = linearLayout.getChildCount();
		TextView key;
		for (int i = 0; i < cnt; i++) {
			key = (TextView) linearLayout.getChildAt(i);
			key.setOnTouchListener(this);
			key.setClickable(true);
		}
	}
	/**
	 * 输入键按下与抬起时的事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		//判断按下和抬起过来的按键的行为顺序
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			// Input happens on press, not on release.
			handleKeyPress(view);
			//这里是分别针对数字键盘，字母键盘和附属界面的退格键
			if (view.getId() == R.id.key_del1
					|| view.getId() == R.id.keyboard_number_button_delete
					|| view.getId() == R.id.keyboard_sign_del_button) {
				deleting = true;
				//仅起到一个长按效果的启动作用，因为是延时的计时
				eventHandler.sendEmptyMessageDelayed(1, 200);
			}
		}
		// A cancelled gesture, such as a parent taking over the touch, stops repeat-delete just as
		// a release does.
		if (me.getAction() == MotionEvent.ACTION_CANCEL) {
			//取消退格效果
			deleting = false;
			delayMillis = 200;
			eventHandler.removeMessages(1);
		}
		if (me.getAction() == MotionEvent.ACTION_UP) {
			// Enter acts on release: okListener runs first (by default it hides the keyboard),
			// then confirmListener.
			if (view.getId() == R.id.key_enter
					|| view.getId() == R.id.keyboard_number_button_enter) {
				if (okListener != null){
					okListener.OnOkClicked();
				}
				if (confirmListener != null)
					confirmListener.OnConfirmClicked();
			} else {
				// Schedules the popup dismissal through message 3.
				eventHandler.sendEmptyMessageDelayed(3, 100);
				if (view.getId() == R.id.key_del1
						|| view.getId() == R.id.keyboard_number_button_delete
						|| view.getId() == R.id.keyboard_sign_del_button) {
					//取消退格效果
					deleting = false;
					//恢复长按删除的间隔
					delayMillis = 200;
					eventHandler.removeMessages(1);
				}
			}
		}
		return false;
	}

	/**
	 * 字母键盘在字母大小写切换时要用到的字母
	 */
	public final void loadKeyChars() {
		abcRow1ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row1_abc_shift_up));
		abcRow2ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row2_abc_shift_up));
		abcRow3ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row3_abc_shift_up));
		
		numRow1ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row1_num_shift_up));
		numRow2ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row2_num_shift_up));
		numRow3ShiftUp = toCharacterArray(getResources().getStringArray(R.array.keyboard_row3_num_shift_up));
		numRow2ShiftDown = toCharacterArray(getResources().getStringArray(R.array.keyboard_row2_num_shift_down));
		numRow3ShiftDown = toCharacterArray(getResources().getStringArray(R.array.keyboard_row3_num_shift_down));
	}

	/**
	 * Keeps only the first character of each string, e.g. {"q","w"} gives ['q','w']; an empty
	 * string throws StringIndexOutOfBoundsException.
	 */
	public final Character[] toCharacterArray(String[] strings) {
		Character[] chars = new Character[strings.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i].length();
			chars[i] = strings[i].charAt(0);
		}
		return chars;
	}

	/**
	 * Returns a new array, so the lowercase tables can be reused when shift is released.
	 */
	public final Character[] toUpperCaseChars(Character[] source) {
		Character[] result = new Character[source.length];
		for (int i = 0; i < source.length; i++) {
			result[i] = Character.toUpperCase(source[i]);
		}
		return result;
	}
	/**
	 * 设置清零监听，自己复写
	 * 
	 * @param deleteClickedListener
	 */
	public void setOnDeleteClickedListener(
			OnDeleteClickedListener deleteClickedListener) {
		this.deleteClickedListener = deleteClickedListener;

	}
	/**
	 * 
	 * 设置输入时的确定键监听
	 * 
	 */
	public void setOnConfirmClickedListener(
			OnConfirmClickedListener confirmListener) {
		this.confirmListener = confirmListener;

	}
	/**
	 * 清除键盘时的监听
	 */
	public void clearListener() {
		confirmListener = null;
		deleteClickedListener = null;
	}

	/**
	 * 设置OK键监听，自己复写
	 */
	public OnOkClickedListener okListener;
	public void setOnOkClickedListener(
			OnOkClickedListener okListener) {
		this.okListener = okListener;
	}
	
	public interface OnDeleteClickedListener {
		public void OnDeleteClicked();
	}
	public interface OnConfirmClickedListener {
		public void OnConfirmClicked();
	}
	public interface OnOkClickedListener {
		public void OnOkClicked();
	}
	//监听返回键
	public OnBackDownListener backDownListener;

	public void setOnBackDownListener(OnBackDownListener backDownListener) {
		this.backDownListener = backDownListener;
	}

	public interface OnBackDownListener {
		public void OnBackDowned();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (backDownListener != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					backDownListener.OnBackDowned();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	public TextView pressedKey;

	/**
	 * Dispatches on the view id. Control keys return early, and every other id falls through to
	 * the length caps and then inserts the key's label. The cursor is read before anything changes
	 * the text.
	 */
	public final void handleKeyPress(View view) {
		//获取光标的位置
		int start = boundEditText.getSelectionStart();
		int id = view.getId();
		// The delete callback fires before the character is removed.
		if (id == R.id.key_del1 || id == R.id.keyboard_number_button_delete || id == R.id.keyboard_sign_del_button) { // 删除按钮
			//清空的回调事件
			if (deleteClickedListener != null)
				deleteClickedListener.OnDeleteClicked();
			//按下时立即删除光标前的文字
			deleteCharAt(start);
			return;
		} else if (id == R.id.key_123) {
			//按到下面那个123的时候，只会出现数字界面，默认转到num的界面
			if (keyboardPage == KeyboardPage.abc) {
				keyboardPage = KeyboardPage.num;
			} else if (keyboardPage == KeyboardPage.sign) {
				keyboardPage = KeyboardPage.num;
			}
			//123键盘的重新加载
			initType(TYPE_ALL_KEYBOARD);
			return;
		} else if (id == R.id.keyboard_goto_sign) {
			//符号界面的情况时存在
			if (keyboardPage == KeyboardPage.abc) {
				//切换到符号界面，修改标志位，隐藏和显示一些布局
				keyboardPage = KeyboardPage.sign;
				signLayout.setVisibility(View.VISIBLE);
				characterLayout.setVisibility(View.GONE);
				gotoSignButton.setText("abc");
			} else if (keyboardPage == KeyboardPage.sign) {
				//从符号界面返回到abc界面,修改标志位
				keyboardPage = KeyboardPage.abc;
				signLayout.setVisibility(View.GONE);
				characterLayout.setVisibility(View.VISIBLE);
				gotoSignButton.setText("#+=");
			}
			return;
		} else if (id == R.id.key_space) {
			// 在光标位置插入空格
			insertText(" ", start);
			return;
		} else if (id == R.id.key_ABC) {
			//abc按键界面，变换键盘大小写时
			if (shiftState == ShiftState.Shift_up) {
				//小写 --> 大写
				shiftState = ShiftState.Shift_down;
			} else {
				//大写 --> 小写
				shiftState = ShiftState.Shift_up;
			}
			updateKeyLabels(keyboardPage, shiftState);
			return;
		} else if (id == R.id.key_enter || id == R.id.keyboard_number_button_enter) { // 回车键
			//回车键在onTouch抬起时处理
			return;
		} else if (id == R.id.keyboard_number_text_character) { 
			if (keyboardType==TYPE_ALL_NUMBER) {
				return;
			}
			// 到字母界面
			if (keyboardType==TYPE_ALL_KEYBOARD || keyboardPage == KeyboardPage.num) {
				//隐藏数字键盘，显示字母键盘
				numberStyleLayout.setVisibility(View.GONE);
				signKeyAreaLayout.setVisibility(View.VISIBLE);
				characterLayout.setVisibility(View.VISIBLE);
				signLayout.setVisibility(View.GONE);
				//标志位的修改，转页
				keyboardPage = KeyboardPage.abc;
				gotoSignButton.setText("#+=");
				return;
			}else if(keyboardType==TYPE_POINT_NUMBER && boundEditText!=null&&!TextUtils.isEmpty(boundEditText.getText().toString())&&boundEditText.getText().toString().contains(".")){
				return;
			}else if(keyboardType==TYPE_IDENTIFIXCATION_CARD_ID && boundEditText!=null && (boundEditText.getText().toString().contains("X") || boundEditText.getText().toString().replace(" ", "").length()!=17)){
					return;
			}
		} else if (id == R.id.keyboard_number_text_sign) {
			// 到符号界面
			if (keyboardType == TYPE_ALL_KEYBOARD || keyboardPage == KeyboardPage.num) {
				numberStyleLayout.setVisibility(View.GONE);
				signKeyAreaLayout.setVisibility(View.VISIBLE);
				characterLayout.setVisibility(View.GONE);
				signLayout.setVisibility(View.VISIBLE);
				keyboardPage = KeyboardPage.sign;
				gotoSignButton.setText("abc");	
			}
			return;
		}
		// Caps are checked before insertion: 13 characters for phone and 23 for bank, counted with
		// any separators; ID stops at 18 space-free characters or once an X exists.
		if (keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && boundEditText.getText().length()>=13) {
			return;
		}if (keyboardType == TYPE_BLANK_ID_KEYBOARD && boundEditText.getText().length()>=23) {
			return;
		}
		if(keyboardType==TYPE_IDENTIFIXCATION_CARD_ID && (boundEditText.getText().toString().replace(" ", "").length()>=18 || boundEditText.getText().toString().contains("X"))){
				return;
		}
		//获取当前手指按的按压的layout
		pressedKey = (TextView) findViewById(view.getId());
		//获取显示在屏幕上的坐标
		view.getLocationOnScreen(pressedKeyLocation);//view是当前点击的layout
		// 插入按键文本
		insertText(pressedKey.getText().toString().trim(), start);
	}
	/**
	 * 设置输入类型
	 * @param type
	 */
	public void initType(int type){
		keyboardType = type;
		if (type != TYPE_ALL_KEYBOARD)
			keyboardPage = KeyboardPage.abc;
		if (numberStyleLayout == null)
			numberStyleLayout = (LinearLayout)findViewById(R.id.keyboard_number_style_layout);
		
		//界面显示，全部输入或者数字输入
		TextView jumpText = (TextView) numberStyleLayout.findViewById(R.id.keyboard_number_text_character);
		TextView jumpSignText = (TextView) numberStyleLayout.findViewById(R.id.keyboard_number_text_sign);
		switch(type){
			case 0://全部键盘默认
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				jumpText.setText("abc");
				jumpText.setClickable(true);
				jumpText.setOnTouchListener(this);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				jumpSignText.setText("#+=");
				jumpSignText.setClickable(true);
				jumpSignText.setOnTouchListener(this);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				break;
			case 1:
				//身份证键盘的逻辑
				//界面显示
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				//右下角显示状态和切换
				jumpText.setText("X");
				jumpText.setClickable(true);
				jumpText.setOnTouchListener(this);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				jumpSignText.setText("");
				jumpSignText.setClickable(true);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpSignText.setOnTouchListener(null);
				break;
			case 2:
				//输入带小数点数子的键盘的逻辑
				//界面显示,隐去全键盘
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				jumpText.setText(".");
				jumpText.setClickable(true);
				jumpText.setOnTouchListener(this);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				jumpSignText.setText("");
				jumpSignText.setClickable(true);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpSignText.setOnTouchListener(null);
				break;
			case 3://输入全数字的键盘的逻辑
				//界面显示
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				jumpText.setText("");
				jumpText.setClickable(true);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpText.setOnTouchListener(null);
				jumpSignText.setText("");
				jumpSignText.setClickable(true);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpSignText.setOnTouchListener(null);
				break;
			case 4://输入电话键盘
				//界面显示
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				jumpText.setText("");
				jumpText.setClickable(true);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpText.setOnTouchListener(null);
				jumpSignText.setText("");
				jumpSignText.setClickable(true);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpSignText.setOnTouchListener(null);
				break;
			// Catches type 5 and any unknown value, showing the letter page of the full keyboard.
			default://其他类型显示全键盘的字母页
				numberStyleLayout.setVisibility(View.GONE);
				signKeyAreaLayout.setVisibility(View.VISIBLE);
				signLayout.setVisibility(View.GONE);
				characterLayout.setVisibility(View.VISIBLE);
				keyboardPage = KeyboardPage.abc;
				gotoSignButton.setText("#+=");
				jumpText.setText("abc");
				jumpText.setClickable(true);
				jumpText.setOnTouchListener(this);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				jumpSignText.setText("#+=");
				jumpSignText.setClickable(true);
				jumpSignText.setOnTouchListener(this);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				break;
				//新绑定银行卡专用
			case 6:
				numberStyleLayout.setVisibility(View.VISIBLE);
				signKeyAreaLayout.setVisibility(View.GONE);
				jumpText.setText("");
				jumpText.setClickable(true);
				jumpText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpText.setOnTouchListener(null);
				jumpSignText.setText("");
				jumpSignText.setClickable(true);
				jumpSignText.setBackgroundResource(R.drawable.keyboard_num_bg);
				jumpSignText.setOnTouchListener(null);
				break;
		}
	}
	
	/**
     * 判断键盘区域底部是否不在屏幕底部，即键盘是否抬升过
     */
    public final boolean isKeyAreaShifted() {
        LinearLayout keyAreaLayout = (LinearLayout) findViewById(R.id.ll_key_area);
        int keyAreaHeight = keyAreaLayout.getHeight();
        int[] keyAreaPosition = new int[2];
        keyAreaLayout.getLocationOnScreen(keyAreaPosition);
        int keyAreaLocationY = keyAreaPosition[1] + keyAreaHeight;
        return keyAreaLocationY != windowHeight;
    }
    
    /**
     * 设置键盘显示时需要抬升的view
     */
    public void setMoveView(ViewGroup viewGroup) {
        moveView = viewGroup;
    }

    /**
     * 输入框被键盘挡住时，抬升moveView
     */
    public final void raiseMoveView() {
        // If the field's bottom lies below the key area's top, moveView gets a negative top
        // margin. Example: windowHeight 1920, key area 600, field at y 1500 with height 100 gives
        // 1320 < 1600, so topMargin = 1920-600-1500-100-15 = -295, leaving the field's bottom 15
        // px above the keys.
        if (moveView == null)
            return;
        int keyAreaHeight = ((LinearLayout) findViewById(R.id.ll_key_area)).getHeight();
        int[] editTextPosition = new int[2];
        boundEditText.getLocationOnScreen(editTextPosition);
        int editTextY = editTextPosition[1];
        if (windowHeight - keyAreaHeight < boundEditText.getHeight() + editTextY) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            params.topMargin = windowHeight - keyAreaHeight - editTextY - boundEditText.getHeight() - 15;
            moveView.setLayoutParams(params);
            moveView.invalidate();
            moveViewRaised = true;
        }
    }
	
	/**
	 * A show already pending makes this a no-op. Both branches post the show after 400 ms, and the
	 * raise is posted just after it with the same delay, so it runs after the view is visible. The
	 * cursor moves to the end right away (-1 is clamped to the length), so boundEditText must be
	 * set.
	 */
	public void showKeyboard() {
        if (eventHandler.hasMessages(5)) {
            return;
        }
        
        if(!isKeyAreaShifted()){
        	//键盘没有抬升过
            eventHandler.sendEmptyMessageDelayed(5,400);
        }else {
        	eventHandler.sendEmptyMessageDelayed(5,400);
        }
        moveViewRaised = false;
        changeFouceFlag = false;
        eventHandler.sendEmptyMessageDelayed(6,400);	//抬升moveview
        show = true;

        setCursorPosition(boundEditText, -1);
	}
	
	/** 隐藏键盘 修改标志位 */
    public void hideKeyboard() {
        eventHandler.removeMessages(5);//去掉显示界面的事件，否则hide时候，无法隐藏
        eventHandler.removeMessages(6);
        if (moveViewRaised && changeFouceFlag) {
            eventHandler.sendEmptyMessage(2);
        } else{
            moveViewRaised = false;
            changeFouceFlag = false;
            eventHandler.sendEmptyMessage(2);
        }
        resetMoveView();
        show = false;
    }
	
	/**
	 * 标签按钮的效果
	 * @param page -- 第几个界面
	 * @param state -- 大小写
	 */
	public final void updateKeyLabels(KeyboardPage page, ShiftState state) {
		Character[] renderRow1Chars, renderRow2Chars, renderRow3Chars;
		if (page == KeyboardPage.abc) {
			shiftKeyLayout.getChildAt(0).setVisibility(View.VISIBLE);
			shiftKeyLayout.getChildAt(1).setVisibility(View.GONE);
			key123Button.setText("123");
			ImageButton keyABC = (ImageButton) shiftKeyLayout.getChildAt(0);
			if (state == ShiftState.Shift_up) {
				keyABC.setImageResource(R.drawable.keyboard_character_small_button);
				keyABC.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				renderRow1Chars = abcRow1ShiftUp;
				renderRow2Chars = abcRow2ShiftUp;
				renderRow3Chars = abcRow3ShiftUp;
			} else {
				keyABC.setImageResource(R.drawable.keyboard_character_larger_button);
				keyABC.setBackgroundResource(R.drawable.keyboard_num_bg_style);
				renderRow1Chars = toUpperCaseChars(abcRow1ShiftUp);
				renderRow2Chars = toUpperCaseChars(abcRow2ShiftUp);
				renderRow3Chars = toUpperCaseChars(abcRow3ShiftUp);
			}
		} else {
			shiftKeyLayout.getChildAt(0).setVisibility(View.GONE);
			shiftKeyLayout.getChildAt(1).setVisibility(View.VISIBLE);
			key123Button.setText("abc");
			if (state == ShiftState.Shift_up) {
				renderRow1Chars = numRow1ShiftUp;
				renderRow2Chars = numRow2ShiftUp;
				renderRow3Chars = numRow3ShiftUp;
			} else {
				renderRow1Chars = numRow1ShiftUp;
				renderRow2Chars = numRow2ShiftDown;
				renderRow3Chars = numRow3ShiftDown;
			}
		}
		int i = 0;
		for (; i < renderRow1Chars.length; i++) {
			row1KeyViews[i].setText(renderRow1Chars[i] + "");
		}
		for (i = 0; i < renderRow2Chars.length; i++) {
			row2KeyViews[i].setText(renderRow2Chars[i] + "");
		}
		for (i = 0; i < renderRow3Chars.length; i++) {
			row3KeyViews[i].setText(renderRow3Chars[i] + "");
		}
	}

	public void setTitleVisible(){
		titleText.setVisibility(View.VISIBLE);
	}
	public void setTitleInVisible(){
		titleText.setVisibility(View.GONE);
	}
	
	/**
	 * Key presses and showKeyboard read boundEditText without a null check, so setBindedEditText
	 * must be called again before either.
	 */
	public void removeBindedEditText() {
		boundEditText = null;
	}
	/**
	 * 设置绑定的editText，要输入数据的地方
	 * @param editText
	 */
	public void setBindedEditText(EditText editText) {
		boundEditText = editText;
		//在edittext种明确标记自己的键盘
		editText.setTag(this);
	}
	
	/**
	 * 在光标位置插入点击的对应的控件的text
	 * @param text
	 * @param start：从光标的那位置添加，而不是整段末端添加
	 */
	public final void insertText(String text, int start) {
		if (boundEditText.getText() != null) {
			//获取编辑框的文本
			String editTxt = boundEditText.getText().toString();
			if (editTxt != null && start>=0) {
				String prefix = editTxt.substring(0, start);
				String suffix = editTxt.substring(start);
				//设置输入的文本
				boundEditText.setText(prefix  + text + suffix);
				//光标的位置
				int cursor = start + text.length();
				//特定类型在分隔位置时光标多移动一位
				if ((keyboardType == TYPE_IDENTIFIXCATION_CARD_ID && (start==6 || start == 15)) ||
	            	(keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && (start%5 == 3)) ||
	            	(keyboardType == TYPE_BLANK_ID_KEYBOARD && (start%5 == 4))){
	                cursor = cursor + 1;
	            }
				setCursorPosition(boundEditText, cursor);
			} else {
				//如果原先编辑框中什么文字都没有，或者位置没有
				boundEditText.setText(text);
				setCursorPosition(boundEditText, -1);
			}
		}else {
			boundEditText.setText(text);
			setCursorPosition(boundEditText, -1);
		}
	}
	
	/**
	 * Any out-of-range position, including -1, puts the cursor at the end.
	 */
	public final void setCursorPosition(EditText editText, int position) {
		Editable editable = editText.getText();
		int len = editable.length();

		if (position >= 0 && position <= len)
			Selection.setSelection(editable, position);
		else
			Selection.setSelection(editable, len);
	}
	
	/**
	 * 删除光标前的字符
	 * @param start
	 */
	public final void deleteCharAt(int start) {
		if (boundEditText.getText() != null&&boundEditText.getTextSize() > 0) {
			String s = boundEditText.getText().toString();
			if (s != null && s.length() > 0) {
				if (start > 0) {
					int startToDelete = start-1;
					if ((keyboardType == TYPE_PHONE_NUMBER_KEYBOARD && (start%5 == 4))||
							(keyboardType == TYPE_BLANK_ID_KEYBOARD && start%5 == 0)) {
					// 跳过空格
						startToDelete = startToDelete - 1;
					}
					boundEditText.setText(s.substring(0, startToDelete) + s.substring(start));
					setCursorPosition(boundEditText, startToDelete);
				}
			}
		}
    }
}
