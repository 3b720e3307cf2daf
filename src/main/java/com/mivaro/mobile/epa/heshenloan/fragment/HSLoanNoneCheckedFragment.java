/*
 * Entry screen of ID-card capture: the scan button works only while the agreement checkbox is
 * ticked, and the agreement link opens its own activity. A scan click either offers a
 * camera-or-album choice when the album switch is on, or goes straight to camera capture. Choosing
 * the album replaces this screen with the album fragment. Camera capture launches the card SDK,
 * and its confirm shows progress on the SDK activity before sending the new-ID request.
 * reqResultCallback then routes the reply the same way the result screen does, moving to
 * HSLoanIdResultFragment on success.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.app.Fragment;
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

/**
 * 扫描身份证界面
 */

public class HSLoanNoneCheckedFragment extends HSBaseFragment implements View.OnClickListener {
    public TextView toCardIdButton;

    /**
     * Sent with every new-ID request made from this screen, including retries.
     */
    public UomBean uomBean = new UomBean("xdhs", "JR01050500210009001B", "HSLoanNoneCheckedFragment");

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registers the statistics page id and title before the layout is built.
        initPageName(getString(R.string.hsloan_statistics_page_none_checked), getString(R.string.hsloan_statistics_page_none_checked_title));
        View view = inflater.inflate(R.layout.hsloan_fragment_nonechecked, null);
        // This button's starting enabled state comes from the layout; only the checkbox listener
        // changes it afterwards.
        toCardIdButton = (TextView) view.findViewById(R.id.toCardId);
        toCardIdButton.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the scan button enabled exactly while the agreement box is checked.
                if (isChecked) {
                    toCardIdButton.setEnabled(true);
                } else {
                    toCardIdButton.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement opens as a separate activity, so this fragment stays in place
                // underneath.
                getActivity().startActivity(new Intent(getActivity(), HSLoanTreatyActivity.class));
            }
        });
        // The page-entry trace is recorded each time the view is created.
        HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode02));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the scan button uses this listener, so every call is a scan request; the album
        // switch decides between the pick dialog and direct capture.
        if(HSLoanSwitchUitl.albumAvaible()){
            showOcrPickDialog();
        }else {
            // The click statistic and capture trace here match those recorded by the dialog's
            // camera button.
            HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_none_checked),
                    getString(R.string.hsloan_modid_none_checked), getString(R.string.hsloan_click_page_none_checked));
            HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode05));
            startIdCapture();
        }
    }

    /**
     * Both listeners are created on first use and reused for later dialog shows, because they read
     * no per-call state.
     */
    public final void showOcrPickDialog() {
        if (mAlbumClickListener == null) {
            mAlbumClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog first so it does not stay over the album screen.
                    HSLoanOCRPickDialog.dismissDialog();
                    HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_none_checked),
                            getString(R.string.hsloan_modid_none_checked), getString(R.string.hsloan_dialog_page_none_checked02));
                    ((HSLoanActivity) getActivity()).replaceFragment(new HSLoanIDByAlbumFragment(), "ADVANCEAUTH_ALBUM", true);
                }
            };
        }
        // The camera choice records the same trace as the direct path and then starts the same
        // capture.
        if(mCameraClickListener==null){
            mCameraClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HSLoanOCRPickDialog.dismissDialog();
                    HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_none_checked),
                            getString(R.string.hsloan_modid_none_checked), getString(R.string.hsloan_dialog_page_none_checked01));
                    HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode05));
                    startIdCapture();
                }
            };
        }
        // Shows the dialog with the camera listener first and the album listener second.
        HSLoanOCRPickDialog.show(getActivity().getFragmentManager(), mCameraClickListener, mAlbumClickListener);
    }

    /**
     * Launches the card SDK; nothing happens until the user confirms there.
     */
    public final void startIdCapture() {
        STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
            @Override
            public void confirm() {
                // Confirm can arrive after the host is destroyed, so this returns before touching
                // it.
                if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                    return;
                }
                // The progress dialog is attached to the SDK activity because that screen stays on
                // top while the request runs.
                ProgressViewDialog.getInstance().showProgressDialog(STIDCardProxy.getInstance().getSTIDActivity());
                ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
            }
        });
    }

    public View.OnClickListener mAlbumClickListener;
    public View.OnClickListener mCameraClickListener;

    /**
     * Handles replies to new-ID requests from capture and from its own retry button.
     */
    public HSLoanPresenter.IAdvancedReqResult reqResultCallback = new HSLoanPresenter.IAdvancedReqResult() {
        @Override
        public void success(BasicBean bean) {
            // Dismissed before the lifecycle check so the spinner never outlives a finished
            // request.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanNoneCheckedFragment.this)) {
                return;
            }
            // The card SDK screen is closed for every response code, uncovering this fragment's
            // host.
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
            // On "0000", the ID data goes under the keys HSLoanIdResultFragment reads, and that
            // fragment replaces this one under tag "IDRESULT".
            if ("0000".equals(bean.getResponseCode())) {
                IdCardBeanNew idcard = new IdCardBeanNew(bean.getJSONObjectData());
                Bundle bundle = new Bundle();
                bundle.putString("idNo", idcard.idNo);
                bundle.putString("certValidityStart", idcard.certValidityStart);
                bundle.putString("certValidityEnd", idcard.certValidityEnd);
                Fragment fragment = new HSLoanIdResultFragment();
                fragment.setArguments(bundle);
                ((HSLoanActivity) getActivity()).replaceFragment(fragment, "IDRESULT", true);
            } else if ("A544".equals(bean.getResponseCode())) {
                // On "A544", shows the server message in a single-button dialog with no follow-up
                // action.
                CustomAlertDialog.showNoTitleRightBtn(getActivity().getFragmentManager(), bean.getResponseMsg(), "确定", null, false);
            } else if ("5015".equals(bean.getResponseCode())) {
                ((HSLoanActivity) getActivity()).setStatus(HSLoanResult.NEED_LOGON);
                // On "5015", sets NEED_LOGON as the result status and ends the host activity.
                getActivity().finish();
            } else {
                // Other codes only toast the server message and leave the user on this screen.
                ToastUtil.showMessage(bean.getResponseMsg());
            }
        }

        @Override
        public void fail(String msg) {
            // The error dialog needs the SDK activity's fragment manager, so it is skipped if that
            // activity is already gone.
            if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(), msg,
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes the SDK screen without resending.
                            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                        }
                    }, "再试一次", new View.OnClickListener() {
                        // Retry resends with the same callback and UomBean, so the next outcome is
                        // handled here again.
                        @Override
                        public void onClick(View v) {
                            ((HSLoanActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
                        }
                    }, false);
        }
    };
}
