/*
 * Runs an identity-check step of a loan flow. A checkbox enables the submit button. Submitting
 * either opens a camera/album chooser or goes straight to the ID-card capture screen, depending on
 * HSLoanSwitchUitl.albumAvaible(). When the capture screen calls confirm, the host activity sends
 * the ID request with reqResultCallback and uomBean. The callback's result then decides which
 * fragment replaces this one, whether a dialog or toast appears, or whether the activity finishes.
 * getActivity() is cast to HSLoanActivity in several places, so the host must be one.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanSwitchUitl;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.heshenloan.bean.IdCardBeanNew;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanTreatyActivity;
import com.mivaro.mobile.epa.heshenloan.view.HSLoanOCRPickDialog;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.heshenloan.R;

public class HSLoanRealManCheckedFragment extends HSBaseFragment implements View.OnClickListener {
    /**
     * Passed with every sendNewIdRequest call, both the first attempt and the retry from the
     * failure dialog.
     */
    public UomBean uomBean = new UomBean("xdhs", "JR01050500210009001D",
            HSLoanRealManCheckedFragment.class.getSimpleName());
    /**
     * Built lazily by showPickDialog on its first call and reused by later calls.
     */
    public View.OnClickListener cameraClickListener;
    public View.OnClickListener albumClickListener;
    public TextView submitView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        initPageName(getString(R.string.hsloan_statistics_page_real_man_checked), getString(R.string.hsloan_statistics_page_real_man_checked_title));
        View view = inflater.inflate(R.layout.hsloan_fragment_realmanchecked, null);
        submitView = view.findViewById(R.id.toCardId);
        submitView.setOnClickListener(this);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // Once the listener has fired, the submit button is enabled only while the box is checked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the treaty screen as a new activity on top, so this page stays in place
                // underneath.
                getActivity().startActivity(new Intent(getActivity(), HSLoanTreatyActivity.class));
            }
        });

        HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode04));
        return view;
    }

    @Override
    public void onClick(View v) {
        // With the album option, the choice is made in the dialog. Without it, the click is logged
        // and capture starts at once, the same steps the dialog's camera listener takes.
        if (HSLoanSwitchUitl.albumAvaible()) {//弹提示框相册拍照选项
           showPickDialog();
        } else {//直接跳摄像头页面
            HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_real_man_checked), getString(R.string.hsloan_modid_real_man_checked),
                    getString(R.string.hsloan_click_page_real_man_checked));

            HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode05));
            launchStidVerify();
        }
    }


    /**
     * Shows the chooser with the two shared listeners. Each listener dismisses the dialog before
     * acting, so the capture or album screen appears without the dialog on top.
     */
    public final void showPickDialog(){
        if (albumClickListener == null) {//相册
            albumClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HSLoanOCRPickDialog.dismissDialog();

                    //进入相册
                    HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_real_man_checked), getString(R.string.hsloan_modid_real_man_checked),
                            getString(R.string.hsloan_dialog_page_real_man_checked02));
                    ((HSLoanActivity)getActivity()).replaceFragment(new HSLoanIDByAlbumFragment(), "ADVANCEAUTH_ALBUM", true);
                }
            };
        }
        if (cameraClickListener == null) {//拍照
            cameraClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HSLoanOCRPickDialog.dismissDialog();
                    //拍照
                    HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_real_man_checked), getString(R.string.hsloan_modid_real_man_checked),
                            getString(R.string.hsloan_dialog_page_real_man_checked01));
                    HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode05));
                    launchStidVerify();
                }
            };
        }
        // Uses the activity's platform fragment manager, not a support one.
        HSLoanOCRPickDialog.show(getActivity().getFragmentManager(), cameraClickListener, albumClickListener);
    }

    //跳转到身份证识别页面
    public final void launchStidVerify(){
        //OCR识别
        STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
            @Override
            public void confirm() {
                // The capture screen can confirm after the host activity is gone. In that case the
                // request is skipped rather than cast a dead activity.
                if (ActivityLifeCycleUtil.isActivityDestory(HSLoanRealManCheckedFragment.this.getActivity())) return;
                ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
            }
        });
    }


    //获取结果请求结果接口回调定义
    public HSLoanPresenter.IAdvancedReqResult reqResultCallback = new HSLoanPresenter.IAdvancedReqResult() {

        @Override
        public void fail(String failmsg) {
            // Checks the capture activity rather than the host, because the failure dialog is
            // shown over the capture screen. The user stays there to cancel, which closes it, or
            // to retry.
            if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) return;
            ProgressViewDialog.getInstance().dismissProgressDialog();

            CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), failmsg, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                }
            }, "再试一次", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
                }
            }, false);
        }


        @Override
        public void success(BasicBean result) {
            // Unlike fail, this checks that the host and this fragment are still alive, since
            // every branch below works on the host.
            if (ActivityLifeCycleUtil.isFragmentDestory(HSLoanRealManCheckedFragment.this.getActivity(), HSLoanRealManCheckedFragment.this)) return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The codes A541, 0000 and any unmatched code are read from bean. A544 and 5015 are
            // read from result, and A544 also shows result's message.
            IdCardBeanNew bean = new IdCardBeanNew(result.getJSONObjectData());;

            //关闭识别页面
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());

            // Code A541 replaces this page with the checking fragment under the tag
            // ADVANCEAUTHRESULT.
            if ("A541".equals(bean.getResponseCode())) {
                HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode09));
                ((HSLoanActivity)getActivity()).replaceFragment(new HSLoanCheckingFragment(), "ADVANCEAUTHRESULT", true);
            } else if ("A544".equals(result.getResponseCode())) {
                CustomAlertDialog.showNoTitleRightBtn(getActivity().getFragmentManager(), result.getResponseMsg(), "确定", null, false);
            } else if ("0000".equals(bean.getResponseCode())) {
                // The flag is compared as the string "true". A null or any other value takes the
                // toast branch.
                if("true".equals(bean.verifyApplySuccess)) {
                    HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode07));
                    ((HSLoanActivity)getActivity()).replaceFragment(new HSLoanSuccessFragment(), "ADVANCEAUTHRESULT", true);
                } else {
                    HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode08));
                    ToastUtil.showMessage(bean.getResponseMsg());
                }
            } else if("5015".equals(result.getResponseCode())){
                ((HSLoanActivity)getActivity()).setStatus(HSLoanResult.NEED_LOGON);
                getActivity().finish();
            } else {
                // Any other response code, including null, logs the failure trace and toasts
                // bean's message.
                HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode08));
                ToastUtil.showMessage(bean.getResponseMsg());
            }
        }
    };
}
