package com.mivaro.mobile.epa.verifypayment.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password sheets' SheetPayLoadingView under this module's name.
 */
public class SheetPayLoadingView extends com.mivaro.mobile.epa.paypwdinputview.view.SheetPayLoadingView {

    public SheetPayLoadingView(Context context) {
        super(context);
    }

    public SheetPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetPayLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
