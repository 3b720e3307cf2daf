/*
 * Hosts the loan identity verification flow. onCreate inflates the layout, then initFromIntent
 * parses the JSON in the "data" extra into accountInfo and picks the first fragment from the
 * response code and the account's auth state. The upload methods send liveness or ID card images
 * through OSSUtils and, on success, hand the returned object ids to HSLoanPresenter; the fail
 * handlers in this package show retry dialogs that call these methods again. Screens are swapped
 * with replaceFragment, and the tags it assigns steer onBackPressed. The result field, set by
 * setStatus, is reported through HSLoanModuleInfoUtil.callBack whenever finish runs.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBackGuideUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBitmapUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanInfoBeanUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.heshenloan.bean.HSAccountInfoBean;
import com.mivaro.mobile.epa.heshenloan.bean.IdCardBeanNew;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanCheckingFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanFillInfoFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanIdCheckedFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanIdResultFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanNoneCheckedFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanRealManCheckedFragment;
import com.mivaro.mobile.epa.heshenloan.fragment.HSLoanSuccessFragment;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.heshenloan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSLoanActivity extends Activity {
    /**
     * Created at the start of initFromIntent, before any early return, so it is set even when the
     * intent carries no data.
     */
    public HSLoanPresenter presenter;

    /**
     * Stays null when the data extra is empty; becomes a bean built from an empty JSONObject if
     * parsing throws JSONException.
     */
    public HSAccountInfoBean accountInfo;

    /**
     * Reported on each finish; stays CANCEL unless setStatus changes it, for example to NEED_LOGON
     * after response code 5015 in sendAuthRequest.
     */
    public HSLoanResult result = HSLoanResult.CANCEL;

    /**
     * Must run after setContentView because it looks up layout_header and btn_back. A missing or
     * empty extra returns right after the presenter is created, leaving accountInfo null and
     * adding no fragment.
     */
    public final void initFromIntent() {
        presenter = new HSLoanPresenter();
        String data = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(data);
            accountInfo = new HSAccountInfoBean(object);
            // Code A501 leads to the fill-info screen, and 0000 leads to a screen chosen by auth
            // state; any other code adds no fragment.
            if ("A501".equals(accountInfo.getResponseCode())) {
                HSLoanModuleInfoUtil.setEventCode(getString(R.string.heshen_eventcode01));
                findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
                // A fragment tagged BACKGUIDE makes onBackPressed show the guide dialog instead of
                // leaving.
                replaceFragment(new HSLoanFillInfoFragment(), "BACKGUIDE", true);
            } else if ("0000".equals(accountInfo.getResponseCode())) {
                findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
                // The order matters: a pending undo-identify apply wins over OCR auth, which wins
                // over reality auth. For example, an account that is both OCR authed and reality
                // authed lands on HSLoanIdCheckedFragment.
                if (HSLoanInfoBeanUtil.isUndoIdentifyApplyPending(accountInfo)) {
                    replaceFragment(new HSLoanCheckingFragment(), "ADVANCEAUTHRESULT", true);
                } else if (HSLoanInfoBeanUtil.isOCRAuthed(accountInfo)) {
                    HSLoanModuleInfoUtil.setEventCode(getString(R.string.heshen_eventcode04));
                    replaceFragment(new HSLoanIdCheckedFragment(), "BACKGUIDE", true);
                } else if (HSLoanInfoBeanUtil.isRealityAuthed(accountInfo)) {
                    HSLoanModuleInfoUtil.setEventCode(getString(R.string.heshen_eventcode03));
                    replaceFragment(new HSLoanRealManCheckedFragment(), "BACKGUIDE", true);
                } else {
                    HSLoanModuleInfoUtil.setEventCode(getString(R.string.heshen_eventcode02));
                    replaceFragment(new HSLoanNoneCheckedFragment(), "BACKGUIDE", true);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON no fragment is added, but accountInfo is non-null, so later code
            // that reads it gets a bean rather than null.
            accountInfo = new HSAccountInfoBean(new JSONObject());
        }


        // Routes the header back button through onBackPressed so it follows the same tag-based
        // rules as the system back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void finish() {
        // Each call to finish, whether from back handling or from the upload callbacks, reports
        // the current result before the activity closes.
        HSLoanModuleInfoUtil.callBack(result);
        super.finish();
    }

    /**
     * Static accessor for the presenter field; returns null if called before initFromIntent has
     * run.
     */
    public static HSLoanPresenter getPresenter(HSLoanActivity activity) {
        return activity.presenter;
    }

    /**
     * Handles the server reply to an ID card upload. Without reality auth, a 0000 reply shows
     * HSLoanIdResultFragment with the parsed idNo and validity dates as arguments; any other code
     * toasts the reply message.
     */
    public void idOcrResultNext(BasicBean newIdBasicBean, UomBean uomBean) {
        if (!HSLoanInfoBeanUtil.isRealityAuthed(accountInfo)) {
            if ("0000".equals(newIdBasicBean.getResponseCode())) {
                IdCardBeanNew icbn = new IdCardBeanNew(newIdBasicBean.getJSONObjectData());
                Bundle arguments = new Bundle();
                arguments.putString("idNo", icbn.idNo);
                arguments.putString("certValidityStart", icbn.certValidityStart);
                arguments.putString("certValidityEnd", icbn.certValidityEnd);
                Fragment idCheckingFragment = new HSLoanIdResultFragment();
                idCheckingFragment.setArguments(arguments);
                replaceFragment(idCheckingFragment, "IDRESULT", true);
            } else {
                ToastUtil.showMessage(newIdBasicBean.getResponseMsg());
            }
        } else {
            // With reality auth done, A541 shows the checking screen and A544 shows a one-button
            // dialog built from the raw reply. The remaining branches read the code and message
            // from the IdCardBeanNew parsed from the data payload instead.
            IdCardBeanNew icbn = new IdCardBeanNew(newIdBasicBean.getJSONObjectData());
            if ("A541".equals(newIdBasicBean.getResponseCode())) {
                Fragment idCheckingFragment = new HSLoanCheckingFragment();
                replaceFragment(idCheckingFragment, "ADVANCEAUTHRESULT", true);
            } else if ("A544".equals(newIdBasicBean.getResponseCode())) {
                CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), newIdBasicBean.getResponseMsg(), "确定", null, false);
            } else if ("0000".equals(icbn.getResponseCode())) {
                // Success needs both a 0000 code and verifyApplySuccess equal to the string
                // "true"; for example, 0000 with verifyApplySuccess "false" only toasts the
                // message.
                if ("true".equals(icbn.verifyApplySuccess)) {
                    Fragment idCheckingFragment = new HSLoanSuccessFragment();
                    replaceFragment(idCheckingFragment, "ADVANCEAUTHRESULT", true);
                } else {
                    ToastUtil.showMessage(icbn.getResponseMsg());
                }
            } else {
                ToastUtil.showMessage(icbn.getResponseMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tags are checked in a fixed order and the first one found decides. A result screen
        // tagged ADVANCEAUTHRESULT closes the activity outright.
        if (getFragmentManager().findFragmentByTag("ADVANCEAUTHRESULT") != null) {
            finish();
        } else if (getFragmentManager().findFragmentByTag("IDRESULT") != null) {
            // On the ID result screen a confirm dialog appears first. Confirming pops the result
            // screen and, if a screen tagged ADVANCEAUTH_ALBUM is still found, pops once more so
            // both leave together.
            CustomAlertDialog.showTitleTwoBtn(getFragmentManager(), "再努力一下吧！", "身份证信息未完成上传,请继续完善", "放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                    if (getFragmentManager().findFragmentByTag("ADVANCEAUTH_ALBUM") != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            }, "好的", null, false);
        } else if (getFragmentManager().findFragmentByTag("ADVANCEAUTH_ALBUM") != null) {
            getFragmentManager().popBackStack();
        } else if (getFragmentManager().findFragmentByTag("BACKGUIDE") != null) {
            HSLoanBackGuideUtil.showGuideDialog(this);
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsloan_main);
        // initFromIntent runs after setContentView because it looks up views inside hsloan_main.
        initFromIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmap cleanup through HSLoanBitmapUtil runs only here, after the activity's own
        // teardown.
        HSLoanBitmapUtil.recycle();
    }

    public void setStatus(HSLoanResult status) {
        this.result = status;
    }

    /**
     * Replaces the fragment in layout_frament under the given tag, which onBackPressed later looks
     * up. The back stack entry is unnamed, so pops go by order alone. commitAllowingStateLoss lets
     * callbacks that arrive after state is saved still commit, though such a change may not
     * survive a restore.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.layout_frament, fragment, tag);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void sendAuthRequest(UomBean uomBean) {
        // The progress dialog is shown on the liveness activity and is later dismissed by either
        // the response listener or AuthFailHandler.
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        ArrayList<String> fileNameList = new ArrayList<String>();
        // The single suffix lines up with the single image placed in the map below.
        fileNameList.add(".png");
        HashMap<String, byte[]> map = new HashMap<String, byte[]>();
        map.put("faceObjectId", STLiveProxy.getInstance().getImagesLive());
        AuthFailHandler failHandler = new AuthFailHandler(this, uomBean);
        OSSUtils.IOSSSuccess ossSuccess = new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> imageStrMap) {
                Response.Listener<BasicBean> listener = new Response.Listener<BasicBean>() {

                    @Override
                    public void onResponse(BasicBean basicBean) {
                        // Ignores replies that arrive once the activity is finishing or, on SDK
                        // levels above JELLY_BEAN_MR1, once it is destroyed.
                        if (HSLoanActivity.this != null && !HSLoanActivity.this.isFinishing()) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && HSLoanActivity.this.isDestroyed()) {
                                return;
                            }
                            ProgressViewDialog.getInstance().dismissProgressDialog();
                            // A null bean leaves the liveness screen open with the progress dialog
                            // already dismissed; otherwise the liveness screen is closed before
                            // the code is examined.
                            if (basicBean != null) {
                                STLiveProxy.getInstance().close(HSLoanActivity.this);
                                // Code 5015 sets NEED_LOGON and finishes, so callBack reports it;
                                // 0000 shows the success screen; A541 or A543 shows the checking
                                // screen; any other code toasts the message and leaves the current
                                // fragment in place.
                                if ("5015".equals(basicBean.getResponseCode())) {
                                    setStatus(HSLoanResult.NEED_LOGON);
                                    finish();
                                } else if ("0000".equals(basicBean.getResponseCode())) {
                                    HSStaticsClick.setDataTrace(HSLoanActivity.this.getString(R.string.identityverify_pagecode07));
                                    Fragment idCheckingFragment = new HSLoanSuccessFragment();
                                    replaceFragment(idCheckingFragment, "ADVANCEAUTHRESULT", true);
                                } else if ("A541".equals(basicBean.getResponseCode()) || "A543".equals(basicBean.getResponseCode())) {
                                    HSStaticsClick.setDataTrace(HSLoanActivity.this.getString(R.string.identityverify_pagecode09));
                                    Fragment idCheckingFragment = new HSLoanCheckingFragment();
                                    replaceFragment(idCheckingFragment, "ADVANCEAUTHRESULT", true);
                                } else {
                                    HSStaticsClick.setDataTrace(HSLoanActivity.this.getString(R.string.identityverify_pagecode08));
                                    ToastUtil.showMessage(basicBean.getResponseMsg());
                                }
                            }
                        }
                    }
                };
                // The uploaded object id is read back under the same key, faceObjectId, that named
                // the image bytes.
                presenter.sendAuthSTRequest(HSLoanActivity.this, HSLoanModuleInfoUtil.getAuthSourceNo(), imageStrMap.get("faceObjectId"), listener, uomBean);
            }
        };
        OSSUtils.getInstance().getAndUpload("emsOssAuth", fileNameList, map, ossSuccess, failHandler);
    }

    /**
     * Uploads the front and back images currently held by STIDCardProxy as two .jpeg entries, then
     * passes the resulting id map to sendAuthIdSTRequest with flag "0". IdFailHandler's retry
     * calls this method again, so the images are read from the proxy afresh.
     */
    public void sendNewIdRequest(HSLoanPresenter.IAdvancedReqResult result, UomBean uomBean) {
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(".jpeg");
        fileList.add(".jpeg");
        HashMap<String, byte[]> map = new HashMap<String, byte[]>();
        map.put("frontObjectId", HSLoanBitmapUtil.getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage()));
        map.put("backObjectId", HSLoanBitmapUtil.getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage()));
        IdFailHandler failHandler = new IdFailHandler(this, result, uomBean);
        OSSUtils.IOSSSuccess ossSuccess = new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> imageIdStrMap) {
                presenter.sendAuthIdSTRequest(HSLoanActivity.this, HSLoanModuleInfoUtil.getAuthSourceNo(), imageIdStrMap, "0", result, uomBean);
            }
        };
        OSSUtils.getInstance().getAndUpload("emsOssAuth", fileList, map, ossSuccess, failHandler);
    }

    /**
     * Works like sendNewIdRequest, but uses image bytes supplied by the caller and flag "1".
     * AlbumFailHandler keeps those bytes so a retry uploads them again.
     */
    public void sendNewIdByAlbumRequest(HSLoanPresenter.IAdvancedReqResult result, UomBean uomBean, byte[] frontImage, byte[] backImage) {
        ArrayList<String> files = new ArrayList<String>();
        files.add(".jpeg");
        files.add(".jpeg");
        HashMap<String, byte[]> map = new HashMap<String, byte[]>();
        map.put("frontObjectId", frontImage);
        map.put("backObjectId", backImage);
        AlbumFailHandler failHandler = new AlbumFailHandler(this, result, uomBean, frontImage, backImage);
        OSSUtils.IOSSSuccess ossSuccess = new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> imageIdStrMap) {
                presenter.sendAuthIdSTRequest(HSLoanActivity.this, HSLoanModuleInfoUtil.getAuthSourceNo(), imageIdStrMap, "1", result, uomBean);
            }
        };
        OSSUtils.getInstance().getAndUpload("emsOssAuth", files, map, ossSuccess, failHandler);
    }
}
