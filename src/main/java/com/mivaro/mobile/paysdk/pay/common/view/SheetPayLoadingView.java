/*
 * Loading placeholder that only inflates the sheet loading layout and adds it as its one child. It
 * keeps no state and has no behaviour beyond construction.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * 收银台加载布局
 */
public class SheetPayLoadingView extends LinearLayout {
	public LayoutInflater inflater;
	public View rootView;

	public SheetPayLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public SheetPayLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public final void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.sheet_pay_loading_view, null);
		addView(rootView);


	}
}
