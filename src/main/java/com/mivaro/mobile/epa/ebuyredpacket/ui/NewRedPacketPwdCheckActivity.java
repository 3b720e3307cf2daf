/*
 * Shows a payment-password dialog for a red packet withdraw order, checks the entered password
 * over the network, and ends with RESULT_OK when the check passes. onCreate reads the order from
 * the intent and picks the simple or the normal dialog from orderInfoBean.isSimplePwd(). Only one
 * of simplePwdDialog and normalPwdDialog is ever set, so later code acts on whichever is non-null.
 * Each dialog's complete listener sends the password through netHelper, and checkPwdCallBack turns
 * SMS or failure answers into Handler messages. handleMessage then swaps in an SMS fragment or
 * shows a hint dialog whose buttons retry, cancel or open the find-password page, which reports
 * back through onActivityResult.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseActivity;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketWithdrawOrderInfoBean;
import com.mivaro.mobile.epa.ebuyredpacket.net.NewRedPacketPwdCheckNetHelper;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ResUtil;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MyHintDialog;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment;
import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public class NewRedPacketPwdCheckActivity extends EbuyRedPacketBaseActivity {


    public SimplePwdDialogFragment simplePwdDialog;
    public NormalPwdDialogFragment normalPwdDialog;
    public NewRedPacketWithdrawOrderInfoBean orderInfoBean;
    public NewRedPacketPwdCheckNetHelper netHelper;
    /**
     * Passed unchanged to both password requests; onCreate overwrites this default from the intent
     * extras.
     */
    public String faresAccountType = "";

    // 101: SMS verification required; 102/103: wrong password (simple/normal); 104: too many attempts
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Messages come only from checkPwdCallBack, which removes any pending message with the
            // same code before sending, so at most one of each code waits in the queue.
            switch (msg.what) {
                case 101:
                    // With no order, or no String verify id, no SMS fragment is shown, but the
                    // password dialog below is still dismissed.
                    if (orderInfoBean != null) {
                        if (null != msg.obj && msg.obj instanceof String) {
                            NewRedPacketSmsCheckFragment smsCheckFragment = new NewRedPacketSmsCheckFragment();
                            Bundle bundle = new Bundle();
                            // The SMS fragment gets the bound mobile, the verify id from
                            // checkNeedSms and the order's consume number; commitAllowingStateLoss
                            // lets the replace go through even after the activity state has been
                            // saved.
                            bundle.putString("new_repkg_sms_phoneno", ExchangeRmdNumUtil.getUser().getBindMobile());
                            bundle.putString("new_repkg_sms_verifyid", (String) msg.obj);
                            bundle.putString("new_repkg_sms_consumno", orderInfoBean.consumeNo);
                            smsCheckFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.new_redpkg_pwdcheck_container, smsCheckFragment).commitAllowingStateLoss();
                        }
                    }
                    // Only one dialog exists per activity, so this else-if dismisses whichever one
                    // onCreate created.
                    if (simplePwdDialog != null) {
                        simplePwdDialog.dismissDialog();
                    } else if (normalPwdDialog != null) {
                        normalPwdDialog.dismissDialog();
                    }
                    break;
                // Code 102 ties the retry button to the simple dialog; the second button always
                // opens the find-password page.
                case 102:
                    if (null != msg.obj && msg.obj instanceof String) {
                        MyHintDialog.showMyHintDialog((String) msg.obj, ResUtil.getString(R.string.new_redpkg_retry), ResUtil.getString(R.string.new_redpkg_findpwd), simpleRetryClickListener, findPwdClickListener, getSupportFragmentManager(), false);
                    }
                    break;
                // Same hint as 102, but retry resets the normal dialog instead.
                case 103:
                    if (null != msg.obj && msg.obj instanceof String) {
                        MyHintDialog.showMyHintDialog((String) msg.obj, ResUtil.getString(R.string.new_redpkg_retry), ResUtil.getString(R.string.new_redpkg_findpwd), normalRetryClickListener, findPwdClickListener, getSupportFragmentManager(), false);
                    }
                    break;
                // Here the first button cancels and closes the activity instead of letting the
                // user retry.
                case 104:
                    if (null != msg.obj && msg.obj instanceof String) {
                        MyHintDialog.showMyHintDialog((String) msg.obj, ResUtil.getString(R.string.new_redpkg_cancel), ResUtil.getString(R.string.new_redpkg_findpwd), cancelClickListener, findPwdClickListener, getSupportFragmentManager(), false);
                    }
                    break;
            }
        }
    };

    public View.OnClickListener findPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            openFindPwdPage();
        }
    };

    /**
     * Closes the hint, then the open password dialog, then the activity, without setting a result.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            if (simplePwdDialog != null) {
                simplePwdDialog.dismissDialog();
            } else if (normalPwdDialog != null) {
                normalPwdDialog.dismissDialog();
            }
            finish();
        }
    };


    /**
     * Retry only clears the hint and resets the input; nothing is sent again until the next
     * submit.
     */
    public View.OnClickListener simpleRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            if (simplePwdDialog != null) {
                simplePwdDialog.resetView();
            }
        }
    };

    public View.OnClickListener normalRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            if (normalPwdDialog != null) {
                normalPwdDialog.resetView();
            }
        }
    };

    /**
     * Closing the dialog finishes the activity with no result set, so the caller sees
     * RESULT_CANCELED.
     */
    public SimplePwdDialogFragment.CloseListener simpleCloseListener = new SimplePwdDialogFragment.CloseListener() {
        @Override
        public void close() {
            finish();
        }
    };

    public SimplePwdDialogFragment.CompleteListener simpleCompleteListener = new SimplePwdDialogFragment.CompleteListener() {
        @Override
        public void submit(String pwd) {
            // orderInfoBean is non-null here because onCreate returns before any dialog is shown
            // when it is null.
            netHelper.checkSimplePwdReq(pwd, orderInfoBean.consumeYgValidateId, orderInfoBean.consumeNo, faresAccountType,checkPwdCallBack);
        }
    };

    public SimplePwdDialogFragment.FindPwdListener simpleFindPwdListener = new SimplePwdDialogFragment.FindPwdListener() {
        @Override
        public void findPwd() {
            openFindPwdPage();
        }
    };

    public NormalPwdDialogFragment.CloseListener normalCloseListener = new NormalPwdDialogFragment.CloseListener() {
        @Override
        public void close() {
            finish();
        }
    };

    public NormalPwdDialogFragment.CompleteListener normalCompleteListener = new NormalPwdDialogFragment.CompleteListener() {
        @Override
        public void submit(String pwd) {
            netHelper.checkNormalPwdReq(pwd, orderInfoBean.consumeYgValidateId, orderInfoBean.consumeNo, faresAccountType,checkPwdCallBack);
        }
    };

    public NormalPwdDialogFragment.FindPwdListener normalFindPwdListener = new NormalPwdDialogFragment.FindPwdListener() {
        @Override
        public void findPwd() {
            openFindPwdPage();
        }
    };

    /**
     * Every callback first checks that the activity is not destroyed, since the network answer may
     * arrive after the user has left.
     */
    public NewRedPacketPwdCheckNetHelper.checkPwdCallBack checkPwdCallBack = new NewRedPacketPwdCheckNetHelper.checkPwdCallBack() {
        @Override
        public void checkSuccess() {
            if (ActivityLifeCycleUtil.isActivityDestory(NewRedPacketPwdCheckActivity.this)) {
                return;
            }
            // RESULT_OK lets the caller tell a passed check from a close or cancel, which finish
            // without a result.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void checkNeedSms(String verifyId) {
            if (ActivityLifeCycleUtil.isActivityDestory(NewRedPacketPwdCheckActivity.this)) {
                return;
            }
            // The verify id travels in msg.obj to case 101, which hands it to the SMS fragment.
            handler.removeMessages(101);
            Message msg = handler.obtainMessage(101);
            msg.obj = verifyId;
            handler.sendMessage(msg);
        }

        @Override
        public void checkFailed(String errCode, String msg) {
            if (ActivityLifeCycleUtil.isActivityDestory(NewRedPacketPwdCheckActivity.this)) {
                return;
            }
            // Codes map as 7404 to 103, 4001 to 102, and 7405 or 4002 to 104; any other code sends
            // nothing, so no hint appears. For example checkFailed("4001", text) shows text with a
            // retry button that resets the simple dialog.
            if ("7404".equals(errCode)) {
                handler.removeMessages(103);
                Message msg1 = handler.obtainMessage(103);
                msg1.obj = msg;
                handler.sendMessage(msg1);
            } else if ("4001".equals(errCode)) {
                handler.removeMessages(102);
                Message msg1 = handler.obtainMessage(102);
                msg1.obj = msg;
                handler.sendMessage(msg1);
            } else if ("7405".equals(errCode) || "4002".equals(errCode)) {
                handler.removeMessages(104);
                Message msg1 = handler.obtainMessage(104);
                msg1.obj = msg;
                handler.sendMessage(msg1);
            }

        }
    };


    /**
     * Logs a click event, then opens PayPwdTransferActivity with request code 1024, which
     * onActivityResult matches.
     */
    public final void openFindPwdPage() {
        CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_findpwd));
        Intent intent = new Intent(NewRedPacketPwdCheckActivity.this, PayPwdTransferActivity.class);
        startActivityForResult(intent, 1024);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the simple dialog is reset for a new entry, while the normal dialog is
        // dismissed and the activity finishes without a result; any other result resets whichever
        // dialog exists.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                if (simplePwdDialog != null) {
                    simplePwdDialog.resetView();
                } else if (normalPwdDialog != null) {
                    normalPwdDialog.dismissDialog();
                    finish();
                }
            } else {
                if (simplePwdDialog != null) {
                    simplePwdDialog.resetView();
                } else if (normalPwdDialog != null) {
                    normalPwdDialog.resetView();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView inflates the layout, and the decor view
        // background is then made transparent.
        setTheme(R.style.dialog);
        setContentView(R.layout.erp_activity_redpacket_pwdcheck);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // The order must arrive as a parcelable under "orderInfo"; without it the activity
        // finishes at once and shows no dialog.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getParcelable("orderInfo") != null) {
            orderInfoBean = getIntent().getExtras().getParcelable("orderInfo");
        }
        if (orderInfoBean == null) {
            finish();
            return;
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            // If the extras lack "faresAccountType", getString returns null and replaces the empty
            // default.
            faresAccountType = getIntent().getExtras().getString("faresAccountType");
        }
        netHelper = new NewRedPacketPwdCheckNetHelper();
        // The password dialogs use the platform getFragmentManager, whereas the SMS fragment in
        // case 101 goes through getSupportFragmentManager.
        if (orderInfoBean.isSimplePwd()) {
            simplePwdDialog = SimplePwdDialogFragment.getInstance();
            simplePwdDialog.showDialog(getFragmentManager(), simpleCloseListener, simpleCompleteListener, simpleFindPwdListener);
        } else {
            normalPwdDialog = NormalPwdDialogFragment.getInstance();
            normalPwdDialog.showDialog(getFragmentManager(), normalCloseListener, normalCompleteListener, normalFindPwdListener);
        }
    }
}
