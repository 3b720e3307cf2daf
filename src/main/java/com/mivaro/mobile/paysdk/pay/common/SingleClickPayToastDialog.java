/*
 * Shows a non-cancelable toast dialog with a payment amount and a channel name, and closes it
 * after a timeout. show clears the previous static amount and channel, copies the "money" and
 * "channel" keys from the Bundle into them through readArguments, and posts message 0 on
 * timeoutHandler. onCreateView formats these static values when the view is built. When the
 * timeout fires, the handler dismisses the dialog and then calls the listener; a direct
 * dismissDialog removes the pending message, so no callback runs.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;

public class SingleClickPayToastDialog extends DialogFragment {
    public static final String MONEY = "money";
    public static final String CHANNEL = "channel";
    public static SingleClickPayToastDialog currentDialog;
    /**
     * 支付金额提示
     */
    public static String moneyAmount = null;
    /**
     * 支付渠道提示
     */
    public static String channelName = null;

    public static TimeEndListener timeEndListener = null;

    /**
     * Message 0 is the only message used; the listener is read when it fires, so the one stored by
     * the latest show is called.
     */
    public static Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog(); // 消散dialog
            if (null != getTimeEndListener()) {
                getTimeEndListener().timeEnd();
            }
        }
    };

    public static TimeEndListener getTimeEndListener() {
        return timeEndListener;
    }

    /**
     * Only keys present in args are copied, and a missing key keeps the current value, which show
     * has just cleared through reset. A null args leaves both fields unchanged.
     */
    public static void readArguments(Bundle args) {
        if (null != args) {
            if (args.containsKey(MONEY)) {
                moneyAmount = args.getString(MONEY);
            }
            if (args.containsKey(CHANNEL)) {
                channelName = args.getString(CHANNEL);
            }
        }
    }

    public static SingleClickPayToastDialog createDialog() {
        SingleClickPayToastDialog newFragment = new SingleClickPayToastDialog();
        newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return newFragment;
    }

    /**
     * 主动调用此方法消失。主动消失不会有回调。
     */
    public static void dismissDialog() {
        timeoutHandler.removeMessages(0);

        if (null != currentDialog) {
            try {
                moneyAmount = null;
                channelName = null;
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    public static void reset() {
        moneyAmount = null;
        channelName = null;
    }

    public static void show(FragmentManager fm, Bundle bundle, long timeout, TimeEndListener timeEndListener) {
        try {
            fm.executePendingTransactions();
            // This literal tag must match the one passed to currentDialog.show below, or the
            // earlier dialog would not be found and removed.
            SingleClickPayToastDialog fragment = (SingleClickPayToastDialog) fm.findFragmentByTag("SingleClickPayToastDialog");
            FragmentTransaction ft = null;
            if (fragment != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
            // Clearing before readArguments keeps a previous toast's amount or channel from
            // showing when the new Bundle omits that key.
            reset();
            timeoutHandler.removeMessages(0);
            currentDialog = createDialog();
            readArguments(bundle);
            SingleClickPayToastDialog.timeEndListener = timeEndListener;
            currentDialog.setCancelable(false);
            currentDialog.show(fm, "SingleClickPayToastDialog");

            // timeout is in milliseconds; message 0 was removed above, so only this new timeout
            // stays pending.
            timeoutHandler.sendEmptyMessageDelayed(0, timeout);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.paysdk_dialog_singleclickpay_toast, container, false);

        if (!TextUtils.isEmpty(moneyAmount)) {
            // Digits before the decimal point are drawn at 40dp, and the point and decimals at
            // 20dp. For "128.50", index is 3 and len 6, so "128" gets 40dp and ".50" gets 20dp;
            // without a point the whole string is 40dp.
            int index = moneyAmount.indexOf(".");
            int len = moneyAmount.length();
            SpannableString spanString = new SpannableString(moneyAmount);
            if (index == -1) {
                AbsoluteSizeSpan bigSizeSize = new AbsoluteSizeSpan(40, true);
                spanString.setSpan(bigSizeSize, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                AbsoluteSizeSpan bigSizeSize = new AbsoluteSizeSpan(40, true);
                spanString.setSpan(bigSizeSize, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan smallSizeSize = new AbsoluteSizeSpan(20, true);
                spanString.setSpan(smallSizeSize, index, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView promotionMoneyTV = (TextView) layoutView.findViewById(R.id.promotionMoney);
            promotionMoneyTV.setText(spanString);
        } else {
            // An empty or missing amount is written into the static field itself, so it stays
            // "0.00" until reset or dismissDialog clears it; it renders as "0" at 40dp and ".00"
            // at 20dp.
            moneyAmount = "0.00";
            SpannableString spanString = new SpannableString(moneyAmount);
            int index = moneyAmount.indexOf(".");
            int len = moneyAmount.length();
            AbsoluteSizeSpan bigSizeSize = new AbsoluteSizeSpan(40, true);
            spanString.setSpan(bigSizeSize, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan smallSizeSize = new AbsoluteSizeSpan(20, true);
            spanString.setSpan(smallSizeSize, index, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView promotionMoneyTV = (TextView) layoutView.findViewById(R.id.promotionMoney);
            promotionMoneyTV.setText(spanString);
        }

        // Without a channel name, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(channelName)) {
            TextView channelLabTV = (TextView) layoutView.findViewById(R.id.channelLab);
            channelLabTV.setText(channelName);
        }

        return layoutView;
    }

    public interface TimeEndListener {
        void timeEnd();
    }

}
