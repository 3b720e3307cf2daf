package com.mivaro.mobile.mp.snview.spage.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The page's pull-to-refresh header: holds what the page shows while it is pulled down (the
 * refresh progress view and the page's own header content).
 */
public class RefreshHeadView extends FrameLayout {

    public RefreshHeadView(Context context) {
        super(context);
        setTag(new SBaseViewTag());
    }
}
