/*
 * Collects a new payment password in two steps, entering it and then confirming it, each with its
 * own secure edit field and pop-up keyboard. confirmStep records the current step, and
 * updateFragmentTitle switches between steps by swapping the visible field, the keyboard and the
 * title. When the confirm field fills, checkAndSubmitPassword compares the two entries. On a match
 * it puts the password into the arguments bundle and sends it through PasswordActionManager; on a
 * mismatch it counts the miss and returns to the first step on the third. Back in the confirm step
 * returns to the first step instead of leaving, and page statistics switch between the two step
 * names on each change.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.NumberSoftShowTimer;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

public class MobilePayPwdSetFragment extends BaseFragment {

    public static final String TAG = MobilePayPwdSetFragment.class.getSimpleName();
    
    public SecurityPasswordEditText firstPwdEdit;
    public SecurityPasswordEditText secondPwdEdit;
    public TextView titleText;
    public String firstPassword;
    public String secondPassword;
    //false:输入密码步骤，true：确认密码步骤
    public boolean confirmStep;
    public View inputView;

    public NewPaySafeKeyboardPopWindowController firstKeyboard;
    public NewPaySafeKeyboardPopWindowController secondKeyboard;

    public NumberSoftShowTimer countDownTimer;

    /**
     * Static, so the mismatch count is shared by every instance of this fragment and outlives any
     * one of them. checkAndSubmitPassword keeps it between 0 and 2.
     */
    public static int errorCount = 0;
    
    /**
     * One-shot flags: each keyboard pops up automatically only on the first resume that finds its
     * step active. Later resumes leave it hidden after onPause has dismissed it.
     */
    public boolean showFirstKeyboardOnResume = true;
    public boolean showSecondKeyboardOnResume = true;

    /**
     * MobilePayPwdActivity calls this for each key press. Back always hides both keyboards. In the
     * confirm step it also resets the mismatch count, returns to the first step, swaps page
     * statistics and returns true, so the activity does not go back. For the first step or any
     * other key it returns false and the activity's default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismissKeyboards();
            if(confirmStep){
                errorCount = 0 ;
                updateFragmentTitle(false);
                trackPageStep(false, R.string.sdk_static_pay_sec_pwdguide);
                trackPageStep(true, R.string.sdk_static_pay_fir_pwdguide);
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page statistics start on the first-step name here, because updateFragmentTitle(false) in
        // initViews does not record them itself.
        trackPageStep(true,R.string.sdk_static_pay_fir_pwdguide);
        inputView = inflater.inflate(R.layout.paysdk_mobile_pwd_input,null);
        ((MobilePayPwdActivity)getActivity()).setHeadTitle(ResUtil.getString(R.string.paysdk_mobile_pwd_title_setting));
        ((MobilePayPwdActivity)getActivity()).hideHeadRightBtn();
        interceptViewClickListener(inputView);
        initViews();
        return inputView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboards are created here, before onCreateView, because initViews binds them to the
        // edit fields. Both need getActivity() to be available at this point.
        firstKeyboard = new NewPaySafeKeyboardPopWindowController(getActivity());
        secondKeyboard = new NewPaySafeKeyboardPopWindowController(getActivity());
    }

    /**
     * 初始化页面控件
     */
    public final void initViews(){

        titleText = inputView.findViewById(R.id.paysdk_pwd_set_tv);

        //首次输入密码
        firstPwdEdit = inputView.findViewById(R.id.skd_pwd_set_edit);
        firstPwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String password) {
                // 过于简单的密码不允许设置
                if (firstKeyboard.isFormatSimplePwd(password)) {
                    // A too-simple entry is cleared and the step does not advance, so the user
                    // retypes in the first field.
                    firstPwdEdit.clearSecurityEdit();
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
                    return;
                }
                firstPassword = password;
                updateFragmentTitle(true);
            }
        });

        //首次输入密码键盘
        firstKeyboard.setBindedEditText(firstPwdEdit.getSecurityEdit());
        firstKeyboard.initNewSafeKeyboardType(3);
        firstKeyboard.setNeedSupportLongPress(true);
        firstKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                firstPwdEdit.delTextValue();
            }
        });

        //确定密码
        secondPwdEdit = inputView.findViewById(R.id.skd_pwd_set_edit_two);
        //确定交易密码
        secondPwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String password) {
                secondPassword = password;
                checkAndSubmitPassword();
                if (errorCount == 3) {
                    dismissKeyboards();
                    FunctionUtils.hideSoftInputFromWindow(getActivity());
                }
            }
        });

        //支付密码键盘
        secondKeyboard.setBindedEditText(secondPwdEdit.getSecurityEdit());
        secondKeyboard.initNewSafeKeyboardType(3);
        secondKeyboard.setNeedSupportLongPress(true);
        secondKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                secondPwdEdit.delTextValue();
            }
        });
        // The fragment starts in the first step, which clears both fields and shows the first
        // keyboard.
        updateFragmentTitle(false);
    }

    public final void trackPageStep(boolean pageCreate, int resId){
        if(pageCreate){
            StatisticUtil.onResume(this, ResUtil.getString(resId));
        }else{
            StatisticUtil.onPause(this, ResUtil.getString(resId),TAG);
        }
    }

    public boolean checkInputPassword() {
        // With the old keyboard the stored plain strings are compared. Otherwise firstKeyboard
        // compares the two edit fields, so firstPassword and secondPassword are not read on that
        // path.
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()){
            return secondPassword.equals(firstPassword);
        }else{
            return firstKeyboard.checkPwd(firstPwdEdit, secondPwdEdit);
        }
    }

    public final void checkAndSubmitPassword(){
        /**检查两次输入的密码是否一致**/
        if(checkInputPassword()){
            errorCount = 0;
            Bundle bundle = getArguments();
            PasswordActionManager actionManager = new PasswordActionManager();
            if (KeyBoardConfig.getInstance().isSafeKeyboardOld()){
                // Writes into the fragment's own arguments bundle, which must be non-null. The old
                // keyboard's value is sent as its MD5 string and the new keyboard's value as
                // received.
                bundle.putString("paymentSimplepwd", FunctionUtils.getCommonMD5Str(secondPassword));
            }else{
                bundle.putString("paymentSimplepwd", secondPassword);
            }
            actionManager.toPasswordRequest(bundle, this);
            // Both fields are cleared once the request has been handed to the manager.
            firstPwdEdit.clearSecurityEdit();
            secondPwdEdit.clearSecurityEdit();
        } else {
            // Misses count up: from 0 a miss makes 1, from 1 it makes 2, and from 2 the third miss
            // resets the count to 0 and sends the user back to the first step, where both fields
            // are cleared. Every miss shows the mismatch toast and clears the confirm field.
            if(errorCount == 2){
                //一共三次，开三次之后回到第一个流程
                errorCount = 0;
                updateFragmentTitle(false);
                trackPageStep(false,R.string.sdk_static_pay_sec_pwdguide);
                trackPageStep(true,R.string.sdk_static_pay_fir_pwdguide);
            }else{
                errorCount ++;
            }
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
            secondPwdEdit.clearSecurityEdit();
        }
    }

    /**
     * Same step handling as the back branch of onKeyDown, but without hiding the keyboards. True
     * means the press moved back to the first step; false leaves the press to the caller.
     */
    public boolean onBackPressed(){
        boolean result;
        if(confirmStep){
            errorCount = 0 ;
            updateFragmentTitle(false);
            trackPageStep(false, R.string.sdk_static_pay_sec_pwdguide);
            trackPageStep(true, R.string.sdk_static_pay_fir_pwdguide);
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True shows the confirm step and moves statistics from the first page name to the second.
     * False shows the first step and clears both fields but leaves statistics to the caller.
     * confirmStep is set last, after the views and keyboards have been switched.
     */
    public void updateFragmentTitle(boolean secondEnter){
        if(secondEnter){
            firstPwdEdit.setVisibility(View.GONE);
            secondPwdEdit.setVisibility(View.VISIBLE);
            firstKeyboard.dismiss();
            secondKeyboard.showPop();
            titleText.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            trackPageStep(false, R.string.sdk_static_pay_fir_pwdguide);
            trackPageStep(true, R.string.sdk_static_pay_sec_pwdguide);
        }else{
            firstPwdEdit.setVisibility(View.VISIBLE);
            secondPwdEdit.setVisibility(View.GONE);
            secondKeyboard.dismiss();
            firstKeyboard.showPop();
            firstPwdEdit.clearSecurityEdit();
            secondPwdEdit.clearSecurityEdit();
            titleText.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_inittext));
        }
        confirmStep = secondEnter;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled and dropped before the fragment is destroyed, so it does not run
        // on after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    public final void dismissKeyboards(){
        if (firstKeyboard != null){
            firstKeyboard.dismiss();
        }
        if (secondKeyboard != null){
            secondKeyboard.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the keyboard of the current step is popped up, and each only once per flag.
        if (null != firstKeyboard && showFirstKeyboardOnResume && !confirmStep){
            showFirstKeyboardOnResume = false;
            firstKeyboard.showPop();
        }
        if (null != secondKeyboard && showSecondKeyboardOnResume && confirmStep){
            showSecondKeyboardOnResume = false;
            secondKeyboard.showPop();
        }
    }

    @Override
    public void onPause() {
        // Both keyboards are hidden whenever the fragment pauses, and onResume does not show them
        // again once its flags are spent.
        dismissKeyboards();
        super.onPause();
    }

}
