/*
 * Shows the outcome of an ID-card scan: front and back card images, the ID number, and the
 * validity range taken from the fragment arguments. One button starts the face liveness check, and
 * its confirm asks the host activity to send the auth request. The other button restarts card
 * capture, and its confirm sends a new ID request whose reply reaches reqResultCallback. On
 * success that callback replaces this screen with a fresh instance built from the response. The
 * host must be an HSLoanActivity, and the arguments must be set before the view is created.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.app.Fragment;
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
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBitmapUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanStringCommon;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.heshenloan.bean.IdCardBeanNew;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.heshenloan.R;

import java.io.File;

/**
 * 身份证 识别结果
 */

public class HSLoanIdResultFragment extends HSBaseFragment implements View.OnClickListener {

    public TextView faceLiveButton;

    /**
     * Passed unchanged with both the auth request and the new-ID request made from this screen.
     */
    public UomBean uomBean = new UomBean("xdhs", "JR01050500210009001E", "HSLoanIdResultFragment");

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registers the statistics page id and title before the layout is built.
        initPageName(getString(R.string.hsloan_statistics_page_id_result), getString(R.string.hsloan_statistics_page_id_result_title));
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.hsloan_fragment_id_result, null);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        faceLiveButton = (TextView) view.findViewById(R.id.to_face_live);
        faceLiveButton.setOnClickListener(this);
        // Converts the 60x40 dp thumbnail size to pixels; with density 3.0 the front or back file
        // is decoded at 180x120 px.
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Prefers the image the card SDK still holds in memory, and falls back to the saved OCR
        // file only when the info or the front image is null.
        if (STIDCardProxy.getInstance().getIdCardInfo() != null &&
                STIDCardProxy.getInstance().getIdCardInfo().getFrontImage() != null) {
            ((ImageView) view.findViewById(R.id.id_image_front)).setImageBitmap(STIDCardProxy.getInstance().getIdCardInfo().getFrontImage());
        } else {
            File file = new File(HSLoanStringCommon.OCR_FILE_FRONT);
            // If neither source exists, the image view keeps whatever the layout gives it.
            if (file.exists()) {
                ((ImageView) view.findViewById(R.id.id_image_front)).setImageBitmap(HSLoanBitmapUtil.getScaledBitmapFromFile(file, (int) (60 * density), (int) (40 * density)));
            }
        }
        if (STIDCardProxy.getInstance().getIdCardInfo() != null &&
                STIDCardProxy.getInstance().getIdCardInfo().getBackImage() != null) {
            ((ImageView) view.findViewById(R.id.id_image_back)).setImageBitmap(STIDCardProxy.getInstance().getIdCardInfo().getBackImage());
        } else {
            // Same fallback for the back side, using its own file path.
            File file = new File(HSLoanStringCommon.OCR_FILE_BACK);
            if (file.exists()) {
                ((ImageView) view.findViewById(R.id.id_image_back)).setImageBitmap(HSLoanBitmapUtil.getScaledBitmapFromFile(file, (int) (60 * density), (int) (40 * density)));
            }
        }
        // getArguments() is dereferenced directly, so a caller that sets no bundle crashes here.
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.hsloan_id_result)).setText(bundle.getString("idNo", ""));
        String start = bundle.getString("certValidityStart", "");
        String end = bundle.getString("certValidityEnd", "");
        // Missing keys default to "", so an absent range shows just "-"; "20200101" and "20300101"
        // give "20200101-20300101".
        String time = start + "-" + end;
        ((TextView) view.findViewById(R.id.advanced_auth_cert_result)).setText(time);
        view.findViewById(R.id.reCapture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any other view does nothing.
        if (v.getId() == R.id.to_face_live) {
            HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_id_result),
                    getString(R.string.hsloan_modid_id_result), getString(R.string.hsloan_click_page_id_result));
            // The data trace is recorded before the liveness screen opens, not after it confirms.
            HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode06));
            STLiveProxy.getInstance().toSTLive(getActivity(), new ISTLive() {
                @Override
                public void confirm() {
                    // confirm can arrive after the host is gone, so this returns early instead of
                    // casting a dead activity.
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    ((HSLoanActivity) getActivity()).sendAuthRequest(uomBean);
                }
            });
        } else if (v.getId() == R.id.reCapture) {
            // Re-runs card capture; the new result is sent to the same callback that the retry
            // dialog reuses.
            STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                @Override
                public void confirm() {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
                }
            });
        }
    }

    /**
     * Handles replies to new-ID requests, both from re-capture here and from its own retry button.
     */
    public HSLoanPresenter.IAdvancedReqResult reqResultCallback = new HSLoanPresenter.IAdvancedReqResult() {
        @Override
        public void success(BasicBean basicBean) {
            // The progress dialog is dismissed before the lifecycle check, so it does not stay up
            // when the fragment is already gone.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanIdResultFragment.this)) {
                return;
            }
            // The card SDK screen is closed for every response code, not only on success.
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
            // On "0000", the parsed ID data is packed under the same three keys bindViews reads,
            // and a new result fragment replaces this one under tag "IDRESULT".
            if ("0000".equals(basicBean.getResponseCode())) {
                IdCardBeanNew idcard = new IdCardBeanNew(basicBean.getJSONObjectData());
                Bundle bundle = new Bundle();
                bundle.putString("idNo", idcard.idNo);
                bundle.putString("certValidityStart", idcard.certValidityStart);
                bundle.putString("certValidityEnd", idcard.certValidityEnd);
                Fragment fragment = new HSLoanIdResultFragment();
                fragment.setArguments(bundle);
                ((HSLoanActivity) getActivity()).replaceFragment(fragment, "IDRESULT", true);
            } else if ("A544".equals(basicBean.getResponseCode())) {
                // On "A544", shows the server message in a single-button dialog with no follow-up
                // action.
                CustomAlertDialog.showNoTitleRightBtn(getActivity().getFragmentManager(), basicBean.getResponseMsg(), "确定", null, false);
            } else if ("5015".equals(basicBean.getResponseCode())) {
                ((HSLoanActivity) getActivity()).setStatus(HSLoanResult.NEED_LOGON);
                // On "5015", records NEED_LOGON as the result status and then closes the host
                // activity.
                getActivity().finish();
            } else {
                // Any other code only shows the server message as a toast.
                ToastUtil.showMessage(basicBean.getResponseMsg());
            }
        }

        @Override
        public void fail(String responseMsg) {
            // The failure dialog is shown over the card SDK activity, so that activity's state is
            // checked instead of this fragment's.
            if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), responseMsg,
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling closes the card SDK screen and leaves the user on this
                            // page.
                            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                        }
                    }, "再试一次", new View.OnClickListener() {
                        // Retry resends with this same callback, so the new outcome loops back
                        // into success or fail.
                        @Override
                        public void onClick(View v) {
                            ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
                        }
                    }, false);
        }
    };
}
