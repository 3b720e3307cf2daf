/*
 * Shows a centered popup that offers payment agreement documents for a card being bound, and opens
 * the chosen one in the in-app web container through EfwProxy. show() chooses the two-button
 * layout when the bind parameters carry a protocol URL, and the single-button layout otherwise,
 * and stores the result in popupWindow. Both click listeners dismiss that stored window before
 * acting on the button id, so they only work after show() has run.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.epa.ui.popup.SelectPopupWindow;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.quickpay.model.CardBindParams;
import com.mivaro.epa_plugin.webview.EfwProxy;

public class BankCardPopup {
    public SelectPopupWindow popupWindow;
    public Activity activity;
    public CardBindParams authInfo;
    public View anchorView;

    public BankCardPopup(Activity activity, CardBindParams authInfo, View anchorView) {
        this.activity = activity;
        this.authInfo = authInfo;
        this.anchorView = anchorView;
    }

    /**
     * Used with the two-button layout: the first button opens the fixed signing document and the
     * second opens authInfo.protocolUrl.
     */
    public OnClickListener twoButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            int i = v.getId();
            if (i == R.id.pop_btn_first) {
                openSigningDoc();
            } else if (i == R.id.pop_btn_second) {
                openProductProtocol();
            }
        }
    };

    /**
     * Used when there is no protocol URL; only the first button leads anywhere, to the signing
     * document.
     */
    public OnClickListener singleButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            int i = v.getId();
            if (i == R.id.pop_btn_first) {
                openSigningDoc();
            } else if (i == R.id.pop_btn_second) {
            }
        }
    };

    public void openSigningDoc() {
        EfwProxy.Companion c = EfwProxy.Companion;
        Activity activity = this.activity;
        c.start(activity, "https://docs.example/eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm");
    }

    public final void openProductProtocol() {
        EfwProxy.Companion c = EfwProxy.Companion;
        Activity activity = this.activity;
        c.start(activity, authInfo.protocolUrl);
    }

    public void show() {
        String productUrl = authInfo.protocolUrl;
        // TextUtils.isEmpty also catches null, so a null or empty protocolUrl falls to the
        // single-button branch and the button that opens protocolUrl is offered only when a URL
        // exists.
        if (null != productUrl && !TextUtils.isEmpty(productUrl)) {
            popupWindow = new TwoButtonPopup(activity, twoButtonListener);
        } else {
            popupWindow = new SingleButtonPopup(activity, singleButtonListener);
        }
        // Gravity.CENTER with zero offsets centers the popup in the window that holds anchorView.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
