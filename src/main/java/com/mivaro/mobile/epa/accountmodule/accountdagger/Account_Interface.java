package com.mivaro.mobile.epa.accountmodule.accountdagger;

import android.app.Activity;
import android.content.Context;

/** The signed-in payment account, and the account pages the modules open. */
public interface Account_Interface {
    String getAccountNo();

    String getLogonId();

    String getName();

    void gotoNeedLogon(Context context);

    void gotoNeedLogon(Context context, AccountAutoLoginListener listener);

    void gotoBillDetail(Activity activity, String source, String orderId);

    void gotoPayManage(Activity activity);
}
