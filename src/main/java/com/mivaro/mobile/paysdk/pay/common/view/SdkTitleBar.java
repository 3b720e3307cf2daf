/*
 * Title bar that inflates a title text, a back image and a right button. Taps on the back image
 * and right button are reported to TitleBarInterface as its left or right constant. initTitleBar
 * sets the title from a string resource.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * 收银台标题自定义布局
 */
public class SdkTitleBar extends RelativeLayout implements View.OnClickListener {

	public TitleBarInterface titleBarInterface;
	
	public TextView titleText;
	public ImageView backButton;
	public Button rightButton;
	public View rootView;
	public LayoutInflater inflater;

	public SdkTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SdkTitleBar(Context context) {
		super(context);
		initView(context);
	}
	public final void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.paysdk_activity_title, null);
		addView(rootView);

		titleText = (TextView) rootView.findViewById(R.id.title);
		backButton = (ImageView) rootView.findViewById(R.id.btn_back1);
		// The back image is always shown, whatever the layout declares.
		backButton.setVisibility(View.VISIBLE);
		rightButton= (Button) rootView.findViewById(R.id.btn_right);

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏的内容
	 * 
	 * @param resId
	 *            ，标题，为资源文件ID
	 */
	public void initTitleBar(int resId) {
		titleText.setText(resId);
	}

    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back1) {
			// With no listener set, taps are ignored.
			if(titleBarInterface != null){
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
			}
		} else if (id == R.id.btn_right) {
			if(titleBarInterface != null){
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.right);
			}
		}
	}

	public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
		this.titleBarInterface = titleBarInterface;
	}

	public interface TitleBarInterface{
		/**
		 * left (0) and right (1) are the only values passed to onTitleBarClickListener.
		 */
		int left = 0;
		int right = 1;
		void onTitleBarClickListener(int where);
	}


}
