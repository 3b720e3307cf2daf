package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password sheets' SheetPayTitleBar under this module's name; its listener is told
 * onTitleBarClick(flag), flag 0 for close and 1 for "forgot password".
 */
public class SheetPayTitleBar extends com.mivaro.mobile.epa.paypwdinputview.view.SheetPayTitleBar {

    public interface TitleBarInterface {
        void onTitleBarClick(int flag);
    }

    public SheetPayTitleBar(Context context) {
        super(context);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitleBarInterface(final TitleBarInterface titleBarInterface) {
        setTitleBarInterface(titleBarInterface == null ? null
                : new com.mivaro.mobile.epa.paypwdinputview.view.SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                titleBarInterface.onTitleBarClick(id);
            }
        });
    }
}
