package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password sheets' SheetPayTitleBar under this module's name.
 */
public class SheetPayTitleBar extends com.mivaro.mobile.epa.paypwdinputview.view.SheetPayTitleBar {

    public SheetPayTitleBar(Context context) {
        super(context);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
