/*
 * Title bar for the sheet pages, added at full width and 50dp high. A left icon and right text are
 * both clickable and report TitleBarInterface left or right. initTitleBar sets the title and uses
 * sentinel ids to hide the icon or right text. initTitleRight swaps the right text for a drawable.
 * setTitleBarClickStatus turns both click targets on or off together.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 收银台标题自定义布局
 */
public class SheetPayTitleBar extends RelativeLayout implements View.OnClickListener {

	public TitleBarInterface titleBarInterface;
	
	public TextView titleText;
	public TextView rightText;
	public ImageView titleIcon;
	public View rootView;

	public SheetPayTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SheetPayTitleBar(Context context) {
		super(context);
		initView(context);
	}
	public final void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.sheet_pay_titlebar, null);
		// The 50dp height is converted to pixels for the current screen density.
		addView(rootView, LayoutParams.MATCH_PARENT, ResUtil.dip2px(context, 50.0F));
		titleText = (TextView) rootView.findViewById(R.id.sheet_pay_title_tv);
		titleIcon = (ImageView) rootView.findViewById(R.id.sheet_pay_title_iv);
		rightText= (TextView) rootView.findViewById(R.id.sheet_pay_title_right);
		titleIcon.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏的内容和显示状态
	 * 
	 * @param titleId
	 *            ，标题，为资源文件ID
	 * @param iconId
	 *            ，左侧图标资源ID，为1时隐藏
	 * @param rightId
	 *            ，右侧文字资源ID，为1001时隐藏
	 */
	public void initTitleBar(int titleId,int iconId, int rightId) {
		titleText.setText(titleId);
		// INVISIBLE keeps the icon's space in the layout, and an invisible view does not take
		// taps.
		if(iconId==0x00000001){
			titleIcon.setVisibility(View.INVISIBLE);
		}else {
			titleIcon.setVisibility(View.VISIBLE);
			// Any other value is used as the drawable resource for the icon.
			titleIcon.setImageResource(iconId);
		}
		if(rightId==0x000003e9){
			rightText.setVisibility(View.INVISIBLE);
		}else {
			rightText.setVisibility(View.VISIBLE);
			// Any other value is used as a string resource id for the right text.
			rightText.setText(rightId);
		}
	}

	/**
	 * 设置右边图标
	 */
	public void initTitleRight(int rightId){
		// The text is cleared and the drawable placed on its left, so only the icon shows, and
		// taps still report right.
		Drawable drawable=this.getResources().getDrawable(rightId);
		rightText.setText("");
		rightText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		rightText.setVisibility(View.VISIBLE);
	}

    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sheet_pay_title_iv) {
			if(titleBarInterface != null){
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
			}
		} else if (id == R.id.sheet_pay_title_right) {
			if(titleBarInterface != null){
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.right);
			}
		}
	}

	public void setBackTransparent(){
		if(rootView!=null){
			rootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
		this.titleBarInterface = titleBarInterface;
	}

	public interface TitleBarInterface{
		int left = 0;
		int right = 1;
		void onTitleBarClickListener(int where);
	}


	/**
	 * 设置标题栏点击状态，false：不允许点击,true允许点击
	 * @param clickStatus
	 */
	public void setTitleBarClickStatus(boolean clickStatus) {
		// While false, taps on the icon and right text no longer reach onClick; setting visibility
		// elsewhere does not restore this.
		if (clickStatus) {
			titleIcon.setClickable(true);
			rightText.setClickable(true);
		} else {
			titleIcon.setClickable(false);
			rightText.setClickable(false);
		}
	}
}
