/*
 * Shows a keyboard view as a window added through WindowManager at the screen bottom, and scrolls
 * the current Activity's content up when the bound EditText would be covered. Construction
 * inflates and measures the keyboard once and computes keyboardY, the keyboard's top edge. showPop
 * sets showing and posts a delayed scroll (what 1) and a delayed addView (what 2) to the handler.
 * removeShow cancels pending messages, scrolls back and removes the view. The context must be an
 * Activity for scrolling, and the showing flag stops a second show while one is active.
 */
package com.mivaro.mobile.epa.kits.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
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

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * 弹出键盘方式
 */
@Deprecated
public class NewSafeKeyboardPopWindow {

	/**
	 * Created lazily by getNewSafeKeyboardPopWindow; the public constructors build separate
	 * instances and leave this field alone.
	 */
	public static NewSafeKeyboardPopWindow instance;

	public NewSafeKeyboard keyboard;
	public EditText bindedEditText;
	public WindowManager.LayoutParams layoutParams;
	public WindowManager windowManager;
	/**
	 * Set when showPop schedules a scroll, so removeShow knows to scroll the page back to 0.
	 */
	public boolean scrolled;
	public Context context;
	public boolean useLongDelay = false;
	/**
	 * True from the start of showPop until removeShow or a failed addView; showPop returns early
	 * while it is set.
	 */
	public boolean showing = false;
	public int screenHeight,keyboardHeight,keyboardY;
	public OnPopWindowsDismissListener dismissListener;

	public LayoutInflater layoutInflater;
	public WindowManager windowManagerService;
	public boolean needSupportLongPress;
	public static NewSafeKeyboardPopWindow getNewSafeKeyboardPopWindow(){
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both passed it from each creating one.
		if(null==instance){
		synchronized (NewSafeKeyboardPopWindow.class) {
			if(instance ==null){
				instance  = new NewSafeKeyboardPopWindow();
			}
		}
		}
		return instance;
		
	}
	public NewSafeKeyboardPopWindow(){
		Context mContext= EpaKitsApplication.getInstance();
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManagerService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();  
        windowManagerService.getDefaultDisplay().getMetrics(metrics);
        LogUtils.d("NewSafeKeyboardPopWindow","checkDeviceHasNavigationBar(context) = "+(DeviceInfoUtil.checkDeviceHasNavigationBar(mContext)));
        LogUtils.d("NewSafeKeyboardPopWindow","getNavigationBarHeight(context) = "+(DeviceInfoUtil.getNavigationBarHeight(mContext)));
        LogUtils.d("NewSafeKeyboardPopWindow","metrics.heightPixels = "+(metrics.heightPixels));
        // Starts from the full display height, for example 2340; with a 126-pixel navigation bar
        // it becomes 2214.
        screenHeight=metrics.heightPixels;//全面屏下
		if(DeviceInfoUtil.checkDeviceHasNavigationBar(mContext)){
			screenHeight=metrics.heightPixels-DeviceInfoUtil.getNavigationBarHeight(mContext);
		}
     	keyboard = (NewSafeKeyboard) layoutInflater.inflate(R.layout.kits_keyboard_new_layout, null);
		keyboard.setOnOkClickedListener(new NewSafeKeyboard.OnOkClickedListener() {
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
		// Unspecified specs give the keyboard's natural height before it is attached to any
		// window.
		keyboard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		keyboardHeight = keyboard.getMeasuredHeight();
		
		 LogUtils.d("NewSafeKeyboardPopWindow","metrics.density "+metrics.density);
		if (keyboardHeight <= 0) {
			// For example, density 3.0 gives 900 pixels.
			keyboardHeight = (int)(300*metrics.density);//测量失败时使用默认高度
		}
		LogUtils.d("NewSafeKeyboardPopWindow","screenHeight "+screenHeight);
		// With 2214 and 900, keyboardY is 1314, the screen y of the keyboard's top edge.
		keyboardY = screenHeight- keyboardHeight;
		LogUtils.d("NewSafeKeyboardPopWindow","keyboardY "+keyboardY);
	}
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the window must
	 * be created on a looper thread, normally the main one.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// scroll to top
			case 1:
				// msg.arg1 is the offset computed in showPop; scrolling the content root by it
				// lifts the field above the keyboard.
				View view = getRootView();
				if (view != null){
					view.scrollTo(0, msg.arg1);
				}
				break;
				
			// add Keyboard View
			case 2:
				addKeyboardView();
				break;
			}
		}
	};
	// add keyboardview to window service
	public final void addKeyboardView() {
		keyboard.setVisibility(View.VISIBLE);
		// Uses the context from setConText, which must be set before message 2 is handled.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The params are built once and reused for every later add.
		if (layoutParams == null) {
			// Create global params for these views
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			// FLAG_NOT_TOUCH_MODAL sends touches outside the keyboard to the windows behind it, so
			// the page stays usable.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		layoutParams.token = null;
		// Failures are logged and clear showing.
		try {
			windowManager.addView(keyboard, layoutParams);
		} catch (Exception e) {
			showing = false;
			LogUtils.logException(e);
		}
	}
	
	/**
	 * 设置上下文
	 * @param context
	 */
    public void setConText(Context context) {
    	this.context = context;
    }
	/**
	 * 初始化键盘类型
	 * @param type
	 */
    public void initNewSafeKeyboardType(int type) {
    	if (keyboard!=null) {
    		keyboard.initType(type);
    	}
    }

	public void clearListener() {
		dismissListener=null;
		if (keyboard!=null) {
			keyboard.clearListener();//此处需要清除keyboard内持有的外部类对象的问题。
		}
	}

	
	/**
	 * 显示键盘
	 */
    public void showPop() {
    	// A null field makes showPop use bindedEditText; the null event is passed on to
    	// onTouchEvent, which ignores it.
    	showPop(null,null);
    }	
    
	private View getRootView() {
		
		if(context!=null){
		// The context must be an Activity; the first child of android.R.id.content is the layout
		// root that gets scrolled.
		return ((ViewGroup)((Activity)context).getWindow().
    			getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        }
        return null;
	}

	/**
	 * Focuses the field, puts the cursor after the last character and hides the system keyboard;
	 * the event is not used.
	 */
	public boolean onTouchEvent(EditText nsEdit,MotionEvent event) {
		nsEdit.requestFocus();
		int length = nsEdit.getText().length();
		nsEdit.setSelection(length);//光标
		systemKeyBoardHide(nsEdit);
		return true;
	}
	/** 屏蔽系统软键盘*/
    public void systemKeyBoardHide(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //支持长按：键盘已显示时，按下时长超过 ViewConfiguration.getLongPressTimeout() 的抬起事件不再弹出键盘
 	public void setNeedSupportLongPress(boolean needSupportLongPress){
		 this.needSupportLongPress=needSupportLongPress;
	 }


    //绑定editText，便于统一处理属性（文本、选项等）。
    public void setBindedEditText(EditText bindedEditText) {
        this.bindedEditText = bindedEditText;
        if (keyboard != null && bindedEditText != null) {
            keyboard.setBindedEditText(bindedEditText);
			// While the keyboard is showing and long press is supported, the down event and any up
			// after the long-press timeout return false. EditText then handles them itself and the
			// keyboard is not re-shown.
			bindedEditText.setOnTouchListener(new View.OnTouchListener() {
				public long downTime;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Recorded on every down, so the matching up can measure how long the
						// press lasted.
						downTime = SystemClock.elapsedRealtime();//点击开始的时间
						if (showing) {//已经显示
							if (needSupportLongPress) {
								return false;
							}
						}
						
					}
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (showing) {
							// For example, with a 500 ms timeout a 700 ms press returns false; a
							// 200 ms press reaches showPop, which returns at once because showing
							// is set.
							if (needSupportLongPress && downTime != 0
									&& (SystemClock.elapsedRealtime() - downTime) > ViewConfiguration
											.getLongPressTimeout()) {
								return false;
							}
						}
						showPop((EditText) v,event);
					}
					// Consumes the event unless IS_AUTO_TEST is set, in which case EditText also
					// handles it normally.
					return !App_Config.IS_AUTO_TEST;
				}
			});
			bindedEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus to another view removes the keyboard, with the dismiss
					// callback.
					if(!v.hasFocus()) {
						dismiss();
					}
				}
			});
			if (!App_Config.IS_AUTO_TEST) {
				systemKeyBoardHide(bindedEditText);
			}
        }
    }
	/**
	 * Unlike setBindedEditText, installs no touch or focus listeners; NewSafeEditText handles its
	 * own touches.
	 */
	public void setNewSafeEditText(EditText bindedEditText) {
		this.bindedEditText = bindedEditText;
		if (keyboard != null && bindedEditText != null) {
			keyboard.setBindedEditText(bindedEditText);
			systemKeyBoardHide(bindedEditText);
		}
	}
    //键盘弹起初始化。
	public NewSafeKeyboardPopWindow(Context context, EditText bindedEditText,int keyboardType) {
		this(context, bindedEditText);
		initNewSafeKeyboardType(keyboardType);
	}
	public NewSafeKeyboardPopWindow(Context context, EditText bindedEditText,int keyboardType,
									NewSafeKeyboard.OnConfirmClickedListener confirmClickedListener) {
		this(context, bindedEditText,keyboardType);
		setOnConfirmClickedListener(confirmClickedListener);
	}
    public NewSafeKeyboardPopWindow(Context context, EditText bindedEditText) {
    	this(context);//解耦的一部分方案，本类只适合在以EditText为中心的逻辑中使用。
    	setBindedEditText(bindedEditText);
    }
    /**
     * this() runs the no-argument constructor, which inflates a new keyboard, so instances built
     * this way are separate from the singleton.
     */
    public NewSafeKeyboardPopWindow(Context context) {
    	this();
    	setConText(context);
    }

    /**
     * @param animate 是否回调键盘消失监听
     */
    public void removeShow(boolean animate) {
        // Cancels pending scroll and add messages, so a dismiss within 100 ms of showPop stops the
        // view from being added afterwards.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (scrolled) {
        	scrolled = false;
        	View view = getRootView();
    		if (view != null)
    			view.scrollTo(0, 0);
        }
        // Removes the view only while showing; the dismiss callback fires only when animate is
        // true and removal did not throw.
        if (showing) {
            showing = false;
            try {
                windowManager.removeView(keyboard);
                if (dismissListener != null && animate) {
                    dismissListener.OnPopWindowsDismissed();
                }
            } catch (Exception e) {
				LogUtils.logException(e);
            }
        }
    }

    public void dismiss() {
    	removeShow(true);
    }

	public void showPop(EditText nsEdit,MotionEvent event) {
		// In auto-test mode the keyboard never shows and nothing is scheduled.
		if (App_Config.IS_AUTO_TEST) {
			return;
		}
		if (null == nsEdit) {
			nsEdit = bindedEditText;
		}
		if (showing) {
			return;
		}
		showing = true;
		int[] showLocation = new int[2];
		nsEdit.getLocationOnScreen(showLocation);
		int nsEditY=showLocation[1];
		View view = getRootView();
		if (view != null) {
			nsEditY=nsEditY+view.getScrollY();//通过scroll使页面滑动之后，起始性能nsEditY还是基于最开始的y坐标；
			LogUtils.d("NewSafeKeyboardPopWindow","showPop ==getScrollY"+view.getScrollY());
		}
		// How far the field's bottom falls below the keyboard top. For example, y 1500, height 120
		// and keyboardY 1314 give 306, which is above 5, so the page scrolls by 306; the scroll is
		// capped at keyboardHeight.
		int emty = nsEditY + nsEdit.getHeight() - keyboardY;
		if (emty > 5) {
			if (emty > keyboardHeight) {
				emty = keyboardHeight;
			}
			scrolled = true;
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = emty;
			// The scroll waits 100 ms by default, or 2000 ms when useLongDelay is set.
			int delay = 100;
			if (useLongDelay) {
				delay = 2*1000;
			}
			handler.sendMessageDelayed(msg, delay);
		}
		Message msg = handler.obtainMessage();
		msg.what = 2;
		// The keyboard is added after 100 ms whether or not a scroll was scheduled.
		handler.sendMessageDelayed(msg, 100);
		onTouchEvent(nsEdit, event);
	}
	/**
	 * 设置点击确认按钮后的回调
	 */
	public void setOnConfirmClickedListener(NewSafeKeyboard.OnConfirmClickedListener confirmClickedListener) {
		if (keyboard != null) {
			keyboard.setOnConfirmClickedListener(confirmClickedListener);
		}
	}
	/**
	 * 设置点击删除按钮后的回调
	 */
	public void setOnDeleteClickedListener(NewSafeKeyboard.OnDeleteClickedListener deleteClickedListener) {
		if (keyboard != null) {
			keyboard.setOnDeleteClickedListener(deleteClickedListener);
		}
	}
	/**
	 * xml中使用控件，popwindow消失监听
	 */
	public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	
	

	public interface OnPopWindowsDismissListener {
		public void OnPopWindowsDismissed();
	}

}
