/*
 * After the normal measure pass, rewrites each child's layout params so the children share the
 * screen evenly. On a pad they split the display height; elsewhere they split the display width.
 * Only the params change here, after super.onMeasure has already measured the children with their
 * old values.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

public class HomeNavigationLinearLayout extends LinearLayout {
	public HomeNavigationLinearLayout(Context context) {
		this(context, null);
	}

	public HomeNavigationLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeNavigationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    int count = getChildCount();
	    if (count <= 0) {
	    	return;
	    }
	    
	    if (DisplayUtils.isPad()) {
	    	int displayHeight = DisplayUtils.getDisplayHeight();
			int baseHeight = getResources().getDimensionPixelSize(R.dimen.snim_navigation_bar_height);
			int currentHeigth = displayHeight / count;
			// Each child normally gets display height / count. If two thirds of the display exceed
			// count bar heights, they share two thirds instead. Example: a 1200px display, 4
			// children and a 100px bar give 800 > 400, so each gets 2400 / 12 = 200px instead of
			// 300px.
			if (displayHeight * 2 / 3 > baseHeight * count) {
				currentHeigth = displayHeight * 2 / (count * 3);
			}
			for (int i = 0; i < count; i++) {
				ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
				lp.height = currentHeigth;
			}
	    } else {
	    	int currentWidth = DisplayUtils.getDisplayWidth();
			for (int i = 0; i < count; i++) {
				ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
				// Integer division can leave a few pixels unused, e.g. 1080 / 7 = 154 each, 1078
				// in total.
				lp.width = currentWidth / count;
			}
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
