/*
 * Final retrieval step: the user enters a new pay password, and an eye icon toggles whether it is
 * shown. On Next, the password is checked locally with EpaInputRuleUtil. Only a password that
 * passes isPwdRight shows the progress view and is sent through
 * RetrievePayPwdNetDataHelper.resetPayPwd with "2". ResetPwdListener handles the reply. On "0000"
 * it returns the password as the "payPwd" extra with RESULT_OK and finishes the host activity; on
 * any other code it shows the server message and stays.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ButtonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

/**
 * @Action     找回密码设置支付密码
 */
public class RetrievePwdSetFragment extends BaseFragment {

    public EditText pwdEdit;
    public ImageView eyeImg;
    public Button nextBtn;
    public boolean isPwdVisible = false;
    public RetrievePayPwdNetDataHelper netDataHelper = null;
    public ResetPwdListener resetListener = null;
    public RetrievePayPwdActivity activity = null;
    public String idNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_kernel_fragment_retrieve_paypwd_pwd, null);
        setHeadTitle("找回支付密码");
        // initNetHelper runs before initView, so the reset listener is attached before Next can be
        // clicked.
        initNetHelper();
        initView(view);
        return view;
    }

    public final void initNetHelper() {
        netDataHelper = new RetrievePayPwdNetDataHelper();
        resetListener = new ResetPwdListener();
        netDataHelper.setRetrievePayPwdListener(resetListener);
    }

    public final void initView(View view) {
        // The cast requires the host to be RetrievePayPwdActivity; any other host throws
        // ClassCastException here.
        activity = (RetrievePayPwdActivity) getActivity();
        CommEdit pwdCommEdit = view.findViewById(R.id.paysdk_pay_pwd);
        pwdEdit = pwdCommEdit.getEditText();
        eyeImg = pwdCommEdit.getShowImg();
        nextBtn = view.findViewById(R.id.paysdk_next);
        // Without arguments, idNo stays null.
        if (getArguments() != null) {
            idNo = getArguments().getString("idNo");
        }
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled from 6 characters on: 5 disables it, 6 enables it. At 21
                // characters the enabled state is computed first. The text is then cut to 20, and
                // that setText fires this watcher again with 20.
                if (pwdEdit.length() >= 6) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
                // 密码最长20位，超出部分截掉
                if(pwdEdit.length()>20) {
                    pwdEdit.setText(pwdEdit.getText().subSequence(0,20));
                    // setText puts the cursor at the start, so it is moved back to the end of the
                    // cut text.
                    pwdEdit.setSelection(pwdEdit.length());
                }
            }
        });

        // Applied once before any click so the field starts hidden, since isPwdVisible starts
        // false.
        refreshPwdState();
        eyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPwdVisible) {
                    isPwdVisible = false;
                } else {
                    isPwdVisible = true;
                }
                refreshPwdState();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password that fails isPwdRight picks one of two messages. It gets the rule
                // message when it has no Chinese and passes isPwdRightStr; otherwise it gets the
                // complexity error.
                if (!EpaInputRuleUtil.isPwdRight(pwdEdit.getText().toString())) {
                    if (!EpaInputRuleUtil.isHaveChinese(pwdEdit.getText().toString()) && EpaInputRuleUtil.isPwdRightStr(pwdEdit.getText().toString())) {
                        ToastUtil.showMessage(R.string.paysdk_register_pwd_rule);
                    } else {
                        ToastUtil.showMessage(R.string.paysdk_complex_pwd_error);
                    }
                } else {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                    netDataHelper.resetPayPwd(pwdEdit.getText().toString(),"2");
                }
            }
        });
    }

    public final void refreshPwdState() {
        EditTextUtils.setTransformationMethod(pwdEdit, isPwdVisible);
        ButtonUtils.setCheckTxtStatus(getActivity(), eyeImg, isPwdVisible);
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_two));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_two), "RetrievePwdSetFragment");
        super.onPause();
    }


    /**
     * 找回密码修改支付密码返回
     **/
    public class ResetPwdListener implements NetDataListener<FindPayPwdMethodBean> {

        @Override
        public void onUpdate(FindPayPwdMethodBean bean) {
            ProgressView.getInstance().dismissProgress();
            // The progress view is closed first, so it does not stay up when the fragment or
            // activity is already gone.
            if (ActivityUtil.isFragmentDestory(getActivity(), RetrievePwdSetFragment.this)) {
                return;
            }
            if ("0000".equals(bean.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                Intent intent = new Intent();
                // The password is read from the field at reply time, not at click time.
                intent.putExtra("payPwd", pwdEdit.getText().toString());
                // The result is set before finish so that it reaches the caller of the host
                // activity.
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();

            } else {
                ToastUtil.showMessage(bean.getResponseMsg());
            }

        }

    }
}
