/*
 * Confirm-pay button that switches between a loading layout and a text label. setSdkLoadingStatus
 * picks which one shows and which string the label carries. initView starts the button in the
 * NORMAL state.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

public class SheetPayLoadingButton extends FrameLayout {

	public FrameLayout loadingContainer;
	public LayoutInflater inflater;
	public View rootView;
	public LinearLayout loadingBtnLayout;
	public TextView loadingText;

	public SheetPayLoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SheetPayLoadingButton(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The three child views must be looked up before the initial status call, because that call
	 * changes them.
	 */
	public final void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.paysdk_progress_button, null);
		addView(rootView);
		loadingBtnLayout = (LinearLayout) rootView.findViewById(R.id.paysdk2_loading_btn_layout);
		loadingText = (TextView) rootView.findViewById(R.id.paysdk2_loading_txt_layout);
		loadingContainer = (FrameLayout) rootView.findViewById(R.id.paysdk2_loading_container);
		//需要设置初始值
		setSdkLoadingStatus(SdkLoadingInterface.NORMAL);
	}

	/*
	 * 设置按钮文字
	 */
	public void setButtonText(String text) {
		// Any later non-loading status replaces this text with its own string resource.
		loadingText.setText(text);
	}

	/*
	 * 设置按钮的加载状态
	 */
	public void setSdkLoadingStatus(int status){
		switch (status){
			case SdkLoadingInterface.LOADING:
				// The label text is kept, only hidden, so returning to NORMAL resets it to the
				// confirm-pay string.
				loadingBtnLayout.setVisibility(VISIBLE);
				loadingText.setVisibility(GONE);
				break;
			case SdkLoadingInterface.NORMAL:
				loadingText.setText(R.string.paysdk_confrim_pay);
				loadingBtnLayout.setVisibility(GONE);
				loadingText.setVisibility(VISIBLE);
				break;
			// PROTOL and SECSIGN share the confirm-with-protocol label. A status outside the four
			// constants matches no case and changes nothing.
			case SdkLoadingInterface.PROTOL:
			case SdkLoadingInterface.SECSIGN:
				loadingText.setText(R.string.paysdk2_confirm_pay_with_protocol);
				loadingBtnLayout.setVisibility(GONE);
				loadingText.setVisibility(VISIBLE);
				break;
		}
	}

	public interface SdkLoadingInterface {
		int LOADING = 1;
		int NORMAL = 2;
		int PROTOL = 3;
		int SECSIGN = 4;
	}

}
