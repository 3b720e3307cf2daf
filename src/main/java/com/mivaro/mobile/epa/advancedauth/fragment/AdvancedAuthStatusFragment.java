/*
 * Drives the status page of a three-step verification (bank card, ID card, face) and sends the
 * user to the first step that is not yet done. onCreateView builds the three item rows, marks
 * finished steps from ModuleInfoUtil.getInfoBeanNew() and ties the verify button's enabled state
 * to the agreement checkbox. A verify tap runs the real-name flow if the account step is open,
 * otherwise ID capture (a picker dialog or the scan screen), otherwise liveness. ID requests
 * report back through reqResultCallback. Its failure dialog can retry the same request with the
 * same callback.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthInfoBeanUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedSwitchUitl;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthInfoBeanNew;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.presenter.AdvancedAuthPresenter;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthTreatyActivity;
import com.mivaro.mobile.epa.advancedauth.view.AdvancedAuthIdOCRPickDialog;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;

/**
 * 描述:高级认证状态页
 */
public class AdvancedAuthStatusFragment extends AdvancedAuthBaseFragment implements View.OnClickListener {

    /**
     * Its label is set by refreshAuthStatus, and it is enabled only while the agreement checkbox
     * is checked.
     */
    public TextView verifyButton;
    /**
     * The three status views stay null until the matching bind method runs, so markAuthed must not
     * be called on them before onCreateView.
     */
    public TextView accountStatusView;
    public TextView idStatusView;
    public TextView faceStatusView;
    /**
     * Built in onCreateView and passed with every ID and auth request, so it is null before the
     * view exists.
     */
    public UomBean uomBean;
    /**
     * Both picker listeners are created lazily by showIdPickDialog and reused each time the dialog
     * is shown again.
     */
    public View.OnClickListener albumClickListener;
    public View.OnClickListener stidClickListener;
    /**
     * Receives the result of sendNewIdRequest, whether it came from a scan confirm or from a retry
     * tap.
     */
    public AdvancedAuthPresenter.IAdvancedReqResult reqResultCallback = new AdvancedAuthPresenter.IAdvancedReqResult() {
        @Override
        public void success(BasicBean basicBean) {
            // The progress dialog is dismissed before the lifecycle check, so it closes even when
            // the fragment is already gone.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), AdvancedAuthStatusFragment.this)) {
                return;
            }
            // Marks the ID row, closes the scan screen, then hands the result and uomBean to the
            // activity for the next step.
            markAuthed(idStatusView);
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
            ((AdvancedAuthActivity) getActivity()).idOcrResultNext(basicBean, uomBean);
        }

        @Override
        public void fail(String errorDescription) {
            // Checks the scan activity rather than this fragment, because the error dialog is
            // hosted on that activity's fragment manager.
            if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().
                    getSTIDActivity().getFragmentManager(), errorDescription, "取消",
                    cancelClickListener, "再试一次", retryClickListener, false);
        }
    };
    /**
     * Cancel only closes the scan screen, and no status is changed.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
        }
    };
    /**
     * Retry reuses reqResultCallback, so a repeated failure shows this same dialog again.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((AdvancedAuthActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, final Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.advanced_auth_status, null);
        updatePageName(getString(R.string.advan_auth_sa_pageid_status),getString(R.string.advan_auth_sa_pagetitle_status));
        // Created after the page name is set, using the same status page id string.
        uomBean = new UomBean("gjsm", getString(R.string.advan_auth_sa_pageid_status), "AdvancedAuthStatusFragment");

        verifyButton = (TextView) inflate.findViewById(R.id.advan_vertify);
        // The rows must be bound before refreshAuthStatus, because it writes into the status views
        // these calls assign.
        bindCardAuthItem((LinearLayout) inflate.findViewById(R.id.advan_card_auth));
        bindIdAuthItem((LinearLayout) inflate.findViewById(R.id.advan_id_auth));
        bindFaceAuthItem((LinearLayout) inflate.findViewById(R.id.advan_face_auth));
        refreshAuthStatus();
        updateEventCode();
        CheckBox mCb = (CheckBox) inflate.findViewById(R.id.checkBox);
        // The button's enabled state mirrors the checkbox on every change.
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);

                }
            }
        });
        // Runs after the listener is attached, so any checked-state change it makes also updates
        // the button.
        AdvancedSwitchUitl.initProtocalCheck(mCb);
        inflate.findViewById(R.id.advan_protocal).setOnClickListener(this);
        inflate.findViewById(R.id.advan_vertify).setOnClickListener(this);
        return inflate;
    }

    /**
     * Builds a bit mask from the three steps (account 1, ID 2, face 4) and maps it to an event
     * code string. For example, account and face done with ID open gives 1 + 4 = 5, which selects
     * eventcode07. The eight cases cover every value from 0 to 7.
     */
    public final void updateEventCode() {
        int code = 0;
        AdvancedAuthInfoBeanNew infoBeanNew = ModuleInfoUtil.getInfoBeanNew();
        if (AdvancedAuthInfoBeanUtil.isAccountAuthed(infoBeanNew)) {
            code += 1;
        }
        if (AdvancedAuthInfoBeanUtil.isOCRAuthed(infoBeanNew)) {
            code += 2;
        }
        if (AdvancedAuthInfoBeanUtil.isRealityAuthed(infoBeanNew)) {
            code += 4;
        }
        int resourceId = -1;
        switch (code) {
            case 0:
                resourceId = R.string.advan_auth_eventcode01;
                break;
            case 1:
                resourceId = R.string.advan_auth_eventcode05;
                break;
            case 2:
                resourceId = R.string.advan_auth_eventcode02;
                break;
            case 3:
                resourceId = R.string.advan_auth_eventcode06;
                break;
            case 4:
                resourceId = R.string.advan_auth_eventcode03;
                break;
            case 5:
                resourceId = R.string.advan_auth_eventcode07;
                break;
            case 6:
                resourceId = R.string.advan_auth_eventcode04;
                break;
            case 7:
                resourceId = R.string.advan_auth_eventcode08;
                break;
            default:
                break;
        }
        // Stores the chosen event code, then records the status page trace code.
        ModuleInfoUtil.setEventCode(getActivity().getString(resourceId));
        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode01));
    }

    /**
     * Only ever marks rows as done and never resets them. The ID row otherwise keeps its pending
     * text from bindIdAuthItem. The button reads "start" when no step is done and "continue"
     * otherwise.
     */
    public final void refreshAuthStatus() {
        AdvancedAuthInfoBeanNew infoBeanNew = ModuleInfoUtil.getInfoBeanNew();
        if (AdvancedAuthInfoBeanUtil.isAccountAuthed(infoBeanNew)) {
            markAuthed(accountStatusView);
        }
        if (AdvancedAuthInfoBeanUtil.isOCRAuthed(infoBeanNew)) {
            markAuthed(idStatusView);
        }
        if (AdvancedAuthInfoBeanUtil.isRealityAuthed(infoBeanNew)) {
            markAuthed(faceStatusView);
        }
        if (!(AdvancedAuthInfoBeanUtil.isAccountAuthed(infoBeanNew) || AdvancedAuthInfoBeanUtil.isOCRAuthed(infoBeanNew) ||
                AdvancedAuthInfoBeanUtil.isRealityAuthed(infoBeanNew))) {
            verifyButton.setText("开始认证");
        } else {
            verifyButton.setText("继续认证");

        }
    }

    /**
     * Each bind method sets the item's number and title, places its icon above the text and keeps
     * the row's status view in a field.
     */
    public final void bindCardAuthItem(LinearLayout linearLayout) {
        TextView item = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_tip);
        item.setText("01\n银行卡认证");
        Drawable drawable = getResources().getDrawable(R.drawable.advanced_auth_bangka_icon);
        // setCompoundDrawables does not size the drawable, so its bounds are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item.setCompoundDrawables(null, drawable, null, null);
        accountStatusView = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_status);

    }

    public final void bindIdAuthItem(LinearLayout linearLayout) {
        TextView item = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_tip);
        item.setText("02\n身份证认证");
        Drawable drawable = getResources().getDrawable(R.drawable.advanced_auth_zhengjian_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item.setCompoundDrawables(null, drawable, null, null);
        idStatusView = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_status);
        // Only the ID row gets a pending default, so the account and face rows show the layout's
        // own text until marked.
        idStatusView.setText("待上传");

    }

    public final void bindFaceAuthItem(LinearLayout linearLayout) {
        TextView item = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_tip);
        item.setText("03\n刷脸认证");
        Drawable drawable = getResources().getDrawable(R.drawable.advanced_auth_shualian_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item.setCompoundDrawables(null, drawable, null, null);
        faceStatusView = (TextView) linearLayout.findViewById(R.id.advanced_auth_item_status);
    }

    /**
     * The protocol link opens the agreement screen. The verify button logs the click and then
     * picks the next step.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.advan_protocal) {
            getActivity().startActivity(new Intent(getActivity(), AdvancedAuthTreatyActivity.class));
        } else if (view.getId() == R.id.advan_vertify) {
            AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_status), getString(R.string.advan_auth_sa_modid_status),
                    getString(R.string.advan_auth_sa_eleid_status));
            // The account step always comes first, and startVerify is reached here only once it is
            // done.
            if (!AdvancedAuthInfoBeanUtil.isAccountAuthed(ModuleInfoUtil.getInfoBeanNew())) {
                startRealNameVerify();
                return;
            }
            startVerify();
        }

    }

    /**
     * If ID is not done, uses the picker when album upload is available, otherwise opens the scan
     * screen directly. If ID is done, moves on to liveness.
     */
    public final void startVerify() {
        if (!AdvancedAuthInfoBeanUtil.isOCRAuthed(ModuleInfoUtil.getInfoBeanNew())) {
            if (AdvancedSwitchUitl.albumAvaible()) {
                showIdPickDialog();
            } else {
                AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode02));
                // The progress dialog is shown on the scan activity, which is on top when confirm
                // fires, and the request result arrives in reqResultCallback.
                STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                    @Override
                    public void confirm() {
                        if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                            return;
                        }
                        ProgressViewDialog.getInstance().showProgressDialog(STIDCardProxy.getInstance().getSTIDActivity());
                        ((AdvancedAuthActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);

                    }
                });
            }
        } else {
            startLiveVerify();
        }
    }

    /**
     * Logs the picker trace and shows a dialog offering scan or album upload.
     */
    public final void showIdPickDialog() {
        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode08));
        if (albumClickListener == null) {
            albumClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album choice closes the dialog, logs it and replaces this page with the
                    // album upload fragment under the tag "ADVANCEAUTH_ALBUM".
                    AdvancedAuthIdOCRPickDialog.dismissDialog();
                    AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_status), getString(R.string.advan_auth_sa_modid_status),
                            getString(R.string.advan_auth_sa_eleid_status_sdkupload));
                    AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode09));
                    ((AdvancedAuthActivity) getActivity()).replaceFragment(new AdvancedAuthIDByAlbumFragment(), "ADVANCEAUTH_ALBUM", true);
                }
            };
        }
        if (stidClickListener == null) {
            stidClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdvancedAuthIdOCRPickDialog.dismissDialog();
                    AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_status), getString(R.string.advan_auth_sa_modid_status),
                            getString(R.string.advan_auth_sa_eleid_status_albumupload));
                    AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode02));
                    // Follows the same scan-and-request path as the direct branch in startVerify.
                    STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                        @Override
                        public void confirm() {
                            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                                return;
                            }
                            ProgressViewDialog.getInstance().showProgressDialog(STIDCardProxy.getInstance().getSTIDActivity());
                            ((AdvancedAuthActivity) getActivity()).sendNewIdRequest(reqResultCallback, uomBean);
                        }
                    });
                }
            };
        }
        // The scan listener is passed before the album listener.
        AdvancedAuthIdOCRPickDialog.show(getActivity().getFragmentManager(), stidClickListener, albumClickListener);
    }

    /**
     * Opens the liveness screen. On confirm it sends the auth request with uomBean and shows no
     * progress dialog.
     */
    public final void startLiveVerify() {
        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode04));
        STLiveProxy.getInstance().toSTLive(getActivity(), new ISTLive() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                    return;
                }
                ((AdvancedAuthActivity) getActivity()).sendAuthRequest(uomBean);
            }
        });
    }

    /**
     * The auth source number is passed for two arguments. Only a SUCCESS result is acted on, and
     * every other result is ignored.
     */
    public final void startRealNameVerify() {
        PrimaryRealNameProxy.gotoRealName(ModuleInfoUtil.getAppId(), ModuleInfoUtil.getPrimarySourceType(),
                ModuleInfoUtil.getAppVersion(), getActivity(), null,
                ModuleInfoUtil.getAuthSourceNo(), ModuleInfoUtil.getAuthSourceNo(), false, new PrimaryRealNameProxy.PrimaryRealNameListener() {
                    @Override
                    public void callBack(PrimaryRealNameProxy.PrimaryRealNameResult result, boolean pass, String message) {
                        switch (result) {
                            case SUCCESS:
                                markAuthed(accountStatusView);
                                AdvancedAuthInfoBeanNew infoBeanNew = ModuleInfoUtil.getInfoBeanNew();
                                // If ID and face were already done, this finishes the flow at
                                // level "02". Otherwise the level becomes "01" and the flow
                                // continues through startVerify.
                                if (AdvancedAuthInfoBeanUtil.isOCRAuthed(infoBeanNew) && AdvancedAuthInfoBeanUtil.isRealityAuthed(infoBeanNew)) {
                                    ModuleInfoUtil.getInfoBeanNew().authLevel = "02";
                                    // Either shows the success page, or sets status 0 and closes
                                    // the activity directly.
                                    if (infoBeanNew.isNeedPageFinish()) {
                                        ((AdvancedAuthActivity) getActivity()).replaceFragment(new AdvancedAuthSuccessFragment(), "ADVANCEAUTHRESULT", true);
                                    } else {
                                        ((AdvancedAuthActivity) getActivity()).setAuthStatus(0);
                                        getActivity().finish();
                                    }
                                } else {
                                    ModuleInfoUtil.getInfoBeanNew().authLevel = "01";
                                    ToastUtil.showMessage(R.string.advan_primary_success);
                                    startVerify();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Switches a row to the done state: done text, a check icon on the left and dark text colour.
     */
    public final void markAuthed(TextView tipView) {
        tipView.setText("已认证");
        Drawable drawable = getResources().getDrawable(R.drawable.advanced_auth_yes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tipView.setCompoundDrawables(drawable, null, null, null);
        tipView.setTextColor(getResources().getColor(R.color.advanced_color_333333));
    }
}
