/*
 * Shows the result of an ID card capture: the front and back card images, the ID number and the
 * validity range, with buttons to go on to the face liveness check or to recapture the card.
 * Recapture reopens the capture screen. On confirm, it sends a new ID request through the host
 * activity, and idRequestCallback handles the result. On success the callback replaces this page
 * with a fresh instance built from the returned data. On failure it offers cancel or retry. The
 * uomBean set in onCreateView is shared by every request, so requests must come after the view is
 * created.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthBitmapUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.bean.IdCardBeanNew;
import com.mivaro.mobile.epa.advancedauth.presenter.AdvancedAuthPresenter;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

import java.io.File;

public class AdvancedAuthIdResultFragment extends AdvancedAuthBaseFragment implements View.OnClickListener {
    public TextView toFaceLiveView;
    public UomBean uomBean;
    /**
     * The progress dialog is dismissed before the lifecycle check, so it closes even when this
     * fragment is already gone.
     */
    public AdvancedAuthPresenter.IAdvancedReqResult idRequestCallback = new AdvancedAuthPresenter.IAdvancedReqResult() {
        @Override
        public void success(BasicBean result) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Returning early here matters because getActivity() is cast and used further down and
            // would fail on a detached fragment.
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), AdvancedAuthIdResultFragment.this)) {
                return;
            }
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
            String code = result.getResponseCode();
            // Only this response code leads to a new result page. Any other code shows the server
            // message as a toast, and the capture screen stays closed.
            if ("0000".equals(code)) {
                IdCardBeanNew idCardBeanNew = new IdCardBeanNew(result.getJSONObjectData());
                Bundle bundle = new Bundle();
                bundle.putString("idNo", idCardBeanNew.idNo);
                bundle.putString("certValidityStart", idCardBeanNew.certValidityStart);
                bundle.putString("certValidityEnd", idCardBeanNew.certValidityEnd);

                // A new instance is used instead of refreshing this one because the arguments are
                // read only in initView. A fresh fragment therefore picks up the new ID number and
                // validity values.
                Fragment fragment = new AdvancedAuthIdResultFragment();
                fragment.setArguments(bundle);
                ((AdvancedAuthActivity) getActivity()).replaceFragment(fragment,"IDRESULT", true);
            } else {
                ToastUtil.showMessage(result.getResponseMsg());
            }
        }

        @Override
        public void fail(String error) {
            // The check targets the capture activity rather than this fragment, because the dialog
            // is shown on that activity's fragment manager. If the capture activity is destroyed,
            // the progress dialog is left open.
            if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), error, "取消", closeClickListener, "再试一次", retryClickListener, false);
        }
    };
    /**
     * Cancel only closes the capture screen, which returns the user to this page unchanged.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
        }
    };
    /**
     * Retry reuses the same callback, so a repeated failure shows the same dialog again. It needs
     * this fragment attached to an AdvancedAuthActivity and uomBean already set.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AdvancedAuthActivity) getActivity()).sendNewIdRequest(idRequestCallback, uomBean);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_auth_fragment_id_result, null);
        updatePageName(getString(R.string.advan_auth_sa_pageid_idresult), getString(R.string.advan_auth_sa_pagetitle_idresult));
        // This is the only place uomBean is assigned, so the listeners and callbacks above depend
        // on onCreateView having run.
        uomBean = new UomBean("gjsm", getString(R.string.advan_auth_sa_pageid_idresult), "AdvancedAuthIdResultFragment");
        initView(view);
        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode03));
        return view;
    }

    /**
     * 界面初始化
     */
    public final void initView(View view) {
        toFaceLiveView = (TextView) view.findViewById(R.id.to_face_live);
        toFaceLiveView.setOnClickListener(this);


        // Density converts the 60 by 40 dp thumbnail into pixels. For example, a density of 3
        // gives 180 by 120.
        float density = getActivity().getResources().getDisplayMetrics().density;
        //身份证头像面
        if (STIDCardProxy.getInstance().getIdCardInfo() != null
                && STIDCardProxy.getInstance().getIdCardInfo().getFrontImage() != null) {
            ((ImageView) view.findViewById(R.id.id_image_front)).setImageBitmap(STIDCardProxy.getInstance().getIdCardInfo().getFrontImage());
        } else {
            String path = getActivity().getCacheDir() + "/front.jpeg";
            File f = new File(path);
            if (f.exists()) {
                //宽60 高40
                Bitmap bitmap = AdvancedAuthBitmapUtil.getScaledBitmapFromFile(f, (int) (60 * density), (int) (40 * density));
                ((ImageView) view.findViewById(R.id.id_image_front)).setImageBitmap(bitmap);                }
        }
        //身份证国徽面
        if (STIDCardProxy.getInstance().getIdCardInfo() != null
                && STIDCardProxy.getInstance().getIdCardInfo().getBackImage() != null) {
            ((ImageView) view.findViewById(R.id.id_image_back)).setImageBitmap(STIDCardProxy.getInstance().getIdCardInfo().getBackImage());
        } else {
            String path = getActivity().getCacheDir() + "/back.jpeg";
            File f = new File(path);
            if (f.exists()) {
                //宽60 高40
                Bitmap bitmap = AdvancedAuthBitmapUtil.getScaledBitmapFromFile(f, (int) (60 * density), (int) (40 * density));
                ((ImageView) view.findViewById(R.id.id_image_back)).setImageBitmap(bitmap);
            }
        }

        //获取身份证号
        String idNo = getArguments().getString("idNo", "");
        String certValidityStart = getArguments().getString("certValidityStart", "");
        String certValidityEnd = getArguments().getString("certValidityEnd", "");

        TextView idNoEdit = (TextView) view.findViewById(R.id.advanced_auth_id_result);
        idNoEdit.setText(idNo);
        // When both dates are missing, this shows a lone "-".
        String certValid = certValidityStart + "-" + certValidityEnd;

        TextView certValidView = (TextView) view.findViewById(R.id.advanced_auth_cert_result);
        certValidView.setText(certValid);

        view.findViewById(R.id.reCapture).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each branch records a click event and a trace page code before starting its SDK flow.
        if (view.getId() == R.id.to_face_live) {
            AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_idresult), getString(R.string.advan_auth_sa_modid_idresult), getString(R.string.advan_auth_sa_eleid_toface));
            AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode04));
            //人脸活体
            STLiveProxy.getInstance().toSTLive(getActivity(), new ISTLive() {
                @Override
                public void confirm() {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    ((AdvancedAuthActivity) getActivity()).sendAuthRequest(uomBean);
                }
            });
        } else if (view.getId() == R.id.reCapture) {
            AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_idresult), getString(R.string.advan_auth_sa_modid_idresult), getString(R.string.advan_auth_sa_eleid_toId));
            AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode02));
            //重拍返回身份证识别界面
            STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                @Override
                public void confirm() {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    ((AdvancedAuthActivity) getActivity()).sendNewIdRequest(idRequestCallback, uomBean);
                }
            });
        }
    }
}
