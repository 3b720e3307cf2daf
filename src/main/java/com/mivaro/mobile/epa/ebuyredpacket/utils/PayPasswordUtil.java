/*
 * Decides whether the user must be asked to set a pay password and shows a non-cancelable
 * two-button dialog for it. The right button starts the set flow, through PayPwdManagerUtils on
 * the EPA channel or the host callback otherwise, and reports back through SetPayPassword. The
 * left button calls SetPayPasswordLeft. The Activity overload uses CustomAlertDialog with fixed
 * texts. The FragmentActivity overloads use MyHintDialog with resource texts and listeners that
 * must be set before show.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MyHintDialog;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;

public class PayPasswordUtil {
    public static PayPasswordUtil instance;

    /**
     * Called when the left, cancel-style button is tapped.
     */
    public interface SetPayPasswordLeft {
        void callback();
    }

    /**
     * On the host channel only onResponse is called, and onCancel comes only from the EPA password
     * flow.
     */
    public interface SetPayPassword {
        void onResponse(boolean isSuccess);

        void onCancel();
    }

    public static PayPasswordUtil getInstance() {
        if (instance == null) {
            synchronized (PayPasswordUtil.class) {
                if (instance == null) {
                    instance = new PayPasswordUtil();
                }
            }
        }
        return instance;
    }

    public boolean isShowSetPayPasswordDialog(ExchangeRmdNumInterface exchangeRmdNumData) {
        // True only when the data is non-null, auth status is true, the pay password is not set,
        // and the "setPayPwdSwitch" switch exists with status "open". Auth true, no password and a
        // "close" switch gives false.
        if (exchangeRmdNumData != null && exchangeRmdNumData.isAuthStatus() && !exchangeRmdNumData.getPayPwdStatus()) {
            if (SwitchProxy.getSwitch("setPayPwdSwitch") != null &&
                    "open".equals(SwitchProxy.getSwitch("setPayPwdSwitch").getModuleStatus())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void showSetPayPasswordDialog(final Activity activity, final SetPayPassword payPasswordListener,
                                         final SetPayPasswordLeft leftListener) {
        // Uses the platform fragment manager, so this overload takes any Activity.
        CustomAlertDialog.showTitleTwoBtn(activity.getFragmentManager(), "设置支付密码", "账户资料不全，需补充支付密码", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHintDialog.dismissDialog();
                        if (leftListener != null) {
                            leftListener.callback();
                        }
                    }
                }, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
                            // Empty IDs make startSetPayPwd use its default source IDs.
                            PayPwdManagerUtils.setPayPwd(activity, "", "", new PayPwdManager.SetPayPwdListener() {
                                @Override
                                public void response(boolean isSetSuccess) {
                                    if (payPasswordListener != null) {
                                        payPasswordListener.onResponse(isSetSuccess);
                                    }
                                }

                                @Override
                                public void cancel() {
                                    if (payPasswordListener != null) {
                                        payPasswordListener.onCancel();
                                    }
                                }
                            });
                        } else {
                            EbuyRedPacketEntryHelp.getInstance().onNeedSetPayPassword(activity,
                                    new EbuyRedPacketProxy.OnExternalCallBackResult() {
                                        @Override
                                        public void onCallBackResult(boolean isSuccess) {
                                            if (payPasswordListener != null) {
                                                payPasswordListener.onResponse(isSuccess);
                                            }
                                        }
                                    });
                        }
                    }
                }, false);
    }

    public void showSetPayPasswordDialog(final FragmentActivity activity, final SetPayPassword payPasswordListener) {
        // Because FragmentActivity is more specific than Activity, passing null here still selects
        // the MyHintDialog overload below, not the CustomAlertDialog one.
        showSetPayPasswordDialog(activity, payPasswordListener, null);
    }

    public void showSetPayPasswordDialog(final FragmentActivity activity, final SetPayPassword payPasswordListener,
                                         final SetPayPasswordLeft leftListener) {

        // These keys and values configure the MyHintDialog that show() displays below.
        Bundle bundle = new Bundle();
        bundle.putString("title", ResUtil.getString(R.string.pay_pwd_dialog_title));
        bundle.putInt("titleColor", ResUtil.getColor(R.color.broken_money_title_color));
        bundle.putString("content", ResUtil.getString(R.string.pay_pwd_dialog_content));
        bundle.putString("leftBtnTxt", ResUtil.getString(R.string.pay_pwd_dialog_left_btn));
        bundle.putString("rightBtnTxt", ResUtil.getString(R.string.pay_pwd_dialog_right_btn));
        bundle.putBoolean("leftGray", true);
        // Both listeners are set through static calls before show(), so they are in place when the
        // dialog appears.
        MyHintDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog.dismissDialog();
                if (leftListener != null) {
                    leftListener.callback();
                }
            }
        });
        MyHintDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the flow starts, so it does not stay behind the
                // password screens.
                MyHintDialog.dismissDialog();
                if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
                    PayPwdManagerUtils.setPayPwd(activity, "", "", new PayPwdManager.SetPayPwdListener() {
                        @Override
                        public void response(boolean isSetSuccess) {
                            if (payPasswordListener != null) {
                                payPasswordListener.onResponse(isSetSuccess);
                            }
                        }

                        @Override
                        public void cancel() {
                            if (payPasswordListener != null) {
                                payPasswordListener.onCancel();
                            }
                        }
                    });
                } else {
                    EbuyRedPacketEntryHelp.getInstance().onNeedSetPayPassword(activity,
                            new EbuyRedPacketProxy.OnExternalCallBackResult() {
                                @Override
                                public void onCallBackResult(boolean isSuccess) {
                                    if (payPasswordListener != null) {
                                        payPasswordListener.onResponse(isSuccess);
                                    }
                                }
                            });
                }
            }
        });
        MyHintDialog hintDialog = MyHintDialog.show(activity.getSupportFragmentManager(), bundle);
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose a
        // button.
        hintDialog.setCancelable(false);
    }
}
