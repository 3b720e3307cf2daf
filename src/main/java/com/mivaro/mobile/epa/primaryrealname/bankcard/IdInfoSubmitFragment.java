/*
 * Captures both sides of an ID card through STIDCardProxy, uploads the two images with OSSUtils,
 * then submits the returned image ids with the user's name and ID number through
 * IdCardUploadPresenter. Control runs from the submit click to toSTID, then confirm, uploadImages,
 * successCallback, presenter.uploadActiveIdInfo and finally presenterCallback. The callbacks share
 * the fields for image bytes, image ids, name and ID number, so each retry resends the same data
 * without capturing again. initData must run before a submit so that userName and idNo are set. A
 * second control offers to dial the online service number.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.presenter.IdCardUploadPresenter;
import com.mivaro.mobile.epa.primaryrealname.util.ImageUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 身份信息提交
 */
public class IdInfoSubmitFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Created lazily in successCallback; the retry in onError reuses it and is reached only after
     * that callback has run.
     */
    private IdCardUploadPresenter presenter;
    private Button idInfoSubmitButton;
    private TextView onlineTelText;
    /**
     * Ids returned by the image upload for each side; kept so that a retry from onError resubmits
     * them without uploading again.
     */
    private String frontId;
    private String backId;
    /**
     * Encoded copies of the captured images; kept so that the retry in failCallback uploads the
     * same pictures without a new capture.
     */
    private byte[] frontImageBytes;
    private byte[] backImageBytes;
    /**
     * Default from the stored user in initData, replaced by non-empty fragment arguments.
     */
    private String userName;
    private String idNo;
    /**
     * The same keys index the upload map and the result map in successCallback, so both sides must
     * use the same constants.
     */
    private final String frontIdKey = "front_id";
    private final String backIdKey = "back_id";
    private final String jpegSuffix = ".jpeg";

    @Override
    public String getFragmentTag() {
        return "PrnIdInfoSubmitFragment";
    }

    @Override
    public void initData() {
        idInfoSubmitButton = (Button) findView(R.id.id_info_submit);
        idInfoSubmitButton.setOnClickListener(this);
        onlineTelText = (TextView) findView(R.id.submit_online_tel);
        onlineTelText.setOnClickListener(this);
        titleView.setLeftButton(false, R.string.prn_sdk_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // getUser() values are the defaults. An argument "name" of "" counts as empty, so the
        // stored name stays; a non-empty "name" replaces it. idNo follows the same rule.
        userName = ExchangeRmdNumUtil.getUser().getUserName();
        idNo = ExchangeRmdNumUtil.getUser().getIdNo();
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("name"))) {
            userName = getArguments().getString("name");
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("idNo"))) {
            idNo = getArguments().getString("idNo");
        }
    }

    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_upload), getString(R.string.prn_sa_pagetitle_upload));
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_sdk_activate_id_info;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_id_info_submit_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_info_submit) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_upload) , getString(R.string.prn_sa_modid_upload),getString(R.string.prn_sa_eleid_upload));
            // confirm is called by the capture flow once the user accepts the photos.
            STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                @Override
                public void confirm() {
                    // Both sides are required; if either bitmap is null, only a toast is shown and
                    // nothing is uploaded.
                    if (STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage() != null && STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage() != null) {
                        frontImageBytes = ImageUtil.bitmapToBytes(STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage());
                        backImageBytes = ImageUtil.bitmapToBytes(STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage());
                        // The capture activity is passed because the progress dialog and any later
                        // dialogs are shown on it.
                        uploadImages(STIDCardProxy.getInstance().getSTIDActivity());
                    } else {
                        ToastUtil.showMessage("抱歉，身份证拍摄有误，请重试");
                    }
                }
            });
        } else if (id == R.id.submit_online_tel) {

            // The dialog shows the service number, and its call button opens the dialer with that
            // number.
            CustomAlertDialog.showNoTitleTwoBtn(getActivity(), getFragmentManager(), R.string.prn_sdk_activate_online_service_tel, R.string.prn_sdk_dialog_cancel, null, R.string.prn_sdk_dialog_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ResUtil.getString(getActivity(),R.string.prn_sdk_activate_online_service_tel)));
                    // Without this check, startActivity would throw ActivityNotFoundException on a
                    // device that has no dialer.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, false);
        }
    }


    /**
     * 身份证图片上传
     */
    private void uploadImages(final Activity activity) {
        // The progress dialog stays open until failCallback or presenterCallback dismisses it.
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        ArrayList<String> imageNames = new ArrayList<>();
        Map<String, byte[]> data = new HashMap<>();
        // One suffix is added per image, giving two names for the two map entries.
        imageNames.add(jpegSuffix);
        imageNames.add(jpegSuffix);
        data.put(frontIdKey, frontImageBytes);
        data.put(backIdKey, backImageBytes);
        // On success, successCallback receives the ids keyed like data; on failure, failCallback
        // receives a message.
        OSSUtils.getInstance().getAndUploadFTPGS("emsOssAuth", imageNames, data, successCallback, failCallback);
    }


    private OSSUtils.IOSSSuccess successCallback = new OSSUtils.IOSSSuccess() {
        @Override
        public void success(Map<String, String> imgUrl) {
            if (null == presenter) {
                presenter = new IdCardUploadPresenter();
            }

            // If a key is missing from imgUrl, get returns null and that null is sent to the
            // presenter unchanged.
            frontId = imgUrl.get(frontIdKey);
            backId = imgUrl.get(backIdKey);

            presenter.uploadActiveIdInfo(getActivity(), frontId, backId, userName, idNo, presenterCallback);
        }
    };

    private OSSUtils.IFail failCallback = new OSSUtils.IFail() {
        @Override
        public void fail(String msg) {
            // Dismissed before the retry dialog; uploadImages shows it again when the user
            // retries.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The dialog needs the capture activity's fragment manager, so it is shown only while
            // that activity is still alive.
            if (!ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), msg, "取消", null, "再试一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadImages(STIDCardProxy.getInstance().getSTIDActivity());
                    }
                }, false);
            }

        }
    };

    private IdCardUploadPresenter.UploadCallback presenterCallback = new IdCardUploadPresenter.UploadCallback() {
        @Override
        public void onSuccess() {
            // The capture activity is closed first. Navigation to the finish page happens only if
            // this fragment is still attached.
            if (!ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                STIDCardProxy.getInstance().getSTIDActivity().finish();
            }
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(),IdInfoSubmitFragment.this)) {
                return;
            }
            startFragment(new IdInfoSubmitFinishFragment());
            // With no provider, the flow stops after navigation and neither flag is set; otherwise
            // logon is marked as required, which the under-review page later reports.
            if(RealNameConfig.getUserInfoProvider() == null){
                return;
            }
            RealNameConfig.getUserInfoProvider().setExistRemainPIC(true);
            RealNameConfig.setLogonRequired(true);
        }

        @Override
        public void onFailure(String error) {

            // A definite failure closes the capture activity, shows the error and leaves this page
            // through the back action.
            if (!ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                STIDCardProxy.getInstance().getSTIDActivity().finish();
            }
            ToastUtil.showMessage(getActivity(),error);
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                return;
            }
            getActivity().onBackPressed();
        }

        @Override
        public void onError(String error) {

            if (!ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                // A retry resubmits the saved ids, name and number through the presenter without
                // uploading the images again.
                CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), error, "取消", null, "再试一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.uploadActiveIdInfo(IdInfoSubmitFragment.this.getActivity(), frontId, backId, userName, idNo, presenterCallback);

                    }
                }, false);
            }
        }
    };

}
