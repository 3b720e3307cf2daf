/*
 * Runs the advanced identity check screen. On create it exchanges a random number, then asks a
 * presenter for the account's auth status and shows a status, checking or success fragment. ID
 * card images, from the scanner or an album, and a liveness image are uploaded through OSSUtils,
 * and the returned object ids go to the presenter, whose responses switch fragments or end the
 * activity. finish() turns the auth status into an AuthResult for updateAuthResult. The tags given
 * to replaceFragment steer onBackPressed, and the presenter field must be set by requestAuthStatus
 * before any upload callback calls getPresenter.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthBitmapUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthInfoBeanUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthInfoBeanNew;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.bean.IdCardBeanNew;
import com.mivaro.mobile.epa.advancedauth.fragment.AdvancedAuthCheckingFragment;
import com.mivaro.mobile.epa.advancedauth.fragment.AdvancedAuthFailFragment;
import com.mivaro.mobile.epa.advancedauth.fragment.AdvancedAuthIdResultFragment;
import com.mivaro.mobile.epa.advancedauth.fragment.AdvancedAuthStatusFragment;
import com.mivaro.mobile.epa.advancedauth.fragment.AdvancedAuthSuccessFragment;
import com.mivaro.mobile.epa.advancedauth.presenter.AdvancedAuthPresenter;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 高阶认证页
 */
public class AdvancedAuthActivity extends AdvancedAuthBaseActivity {
    /**
     * Read from the "authSourceNo" intent extra in onCreate, so it is null when the extra is
     * absent. Only the liveness request reads it, through getAuthSourceNo; the ID requests take
     * their source number from ModuleInfoUtil instead.
     */
    public String authSourceNo;
    /**
     * Stays null until requestAuthStatus runs. Each call to requestAuthStatus replaces it with a
     * new presenter, and the upload success callbacks read it through getPresenter.
     */
    public AdvancedAuthPresenter presenter;
    /**
     * Reacts only to what == 1010 and ignores every other message. msg.obj is cast to String, so a
     * sender must put a String there or the cast throws.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1010){
                Toast.makeText(AdvancedAuthActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * The progress dialog shown here is not dismissed on SUCCESS. It stays up through
     * requestAuthStatus, whose response or error handler dismisses it. Every other result
     * dismisses it at once.
     */
    public final void exchangeRandomNum() {
        ProgressViewDialog.getInstance().showProgressDialog(this);
        // The empty string argument and the cookie store from EpaHttpUrlConnection are passed
        // through unchanged.
        ExchangeRmdNumUtil.exchangeRmdNum(ModuleInfoUtil.getAppId(),
                ExchangeRmdNumUtil.SourceType.fromString(ModuleInfoUtil.getSourceType().getResult()),
                ModuleInfoUtil.getAppVersion(), "", this, EpaHttpUrlConnection.getCookieStore(),
                new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult exchangeRmdNumResult, ExchangeRmdNumInterface exchangeRmdNumInterface, String randomNum) {
                        switch (exchangeRmdNumResult) {
                            case SUCCESS:
                                // Only SUCCESS carries on to the status request. Every other case
                                // ends the activity.
                                requestAuthStatus();
                                break;
                            // FAIL, OPEN_AUTH_UNBIND and default all set status 2. That status is
                            // none of -1, 0, 1 or 3, so finish() reports FAILURE.
                            case FAIL:
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                setAuthStatus(2);
                                finish();
                                break;
                            case OPEN_AUTH_UNBIND:
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                setAuthStatus(2);
                                finish();
                                break;
                            case NEED_LOGON:
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                // Status 3 is the value finish() maps to NEEDLOGON.
                                setAuthStatus(3);
                                finish();
                                break;
                            default:
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                setAuthStatus(2);
                                finish();
                                break;
                        }
                    }
                });
    }



    /**
     * Step two of the start sequence, after exchangeRandomNum succeeds. On response code "0000" it
     * wraps the data in an AdvancedAuthInfoBeanNew and picks a page from it. Any other code, or a
     * Volley error, shows a toast and ends with status 2.
     */
    public final void requestAuthStatus(){
        presenter = new AdvancedAuthPresenter();
        presenter.sendAuthStatusRequest(new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(BasicBean basicBean) {
                // The response can arrive after the user has left, so nothing is touched on a
                // destroyed activity. In that case the progress dialog is also left as it is.
                if(ActivityLifeCycleUtil.isActivityDestory(AdvancedAuthActivity.this)){
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                if("0000".equals(basicBean.getResponseCode())){
                    AdvancedAuthInfoBeanNew infoBeanNew = new AdvancedAuthInfoBeanNew(basicBean.getJSONObjectData());
                    // The later handlers in this class read their info bean back with
                    // ModuleInfoUtil.getInfoBeanNew().
                    ModuleInfoUtil.setAuthInfoBean(infoBeanNew);
                    // The header stays hidden until a valid status arrives.
                    findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
                    // The checks run in a fixed order: already authed, then pending, then
                    // everything else falls to the status page.
                    if(AdvancedAuthInfoBeanUtil.isAccountAdvancedAuthed(infoBeanNew)){
                        // isNeedPageFinish chooses between showing a result fragment and ending at
                        // once with a status. The same choice recurs after each later successful
                        // or failed step.
                        if(infoBeanNew.isNeedPageFinish()){
                            // The "ADVANCEAUTHRESULT" tag makes onBackPressed finish the activity
                            // instead of popping back to an earlier page.
                            replaceFragment(new AdvancedAuthSuccessFragment(),"ADVANCEAUTHRESULT",true);
                        } else {
                            setAuthStatus(0);
                            finish();
                        }
                    } else if(AdvancedAuthInfoBeanUtil.isAdvancedAuthPending(infoBeanNew)){
                        replaceFragment(new AdvancedAuthCheckingFragment(),"ADVANCEAUTHRESULT",true);
                    } else {
                        // An empty tag is used, so back from the status page falls through to the
                        // pendingAuthParam and finish rules.
                        replaceFragment(new AdvancedAuthStatusFragment(),"",true);
                    }
                } else {
                    ToastUtil.showMessage(basicBean.getResponseMsg());
                    setAuthStatus(2);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                ToastUtil.showMessage(VolleyErrorHelper.getMessage(volleyError));
                setAuthStatus(2);
                finish();
            }
        });
    }
    /**
     * Maps the auth status to the result given to updateAuthResult: -1 gives ABORT, 0 gives
     * SUCCESS, 3 gives NEEDLOGON and 1 gives PENGDING_REVIEW. Any other value, such as the 2 set
     * on errors, gives FAILURE. The result is reported before super.finish(), so it is reported on
     * every finish path, including back presses that never set a status.
     */
    @Override
    public void finish() {
        if (authStatus == -1){
            updateAuthResult(IAdvancedAuth.AuthResult.ABORT);
        } else if(authStatus == 0){
            // On success the user's simple auth flag is set before the result is reported.
            ExchangeRmdNumUtil.getUser().setAuthFlagSimple("03");
            updateAuthResult(IAdvancedAuth.AuthResult.SUCCESS);
        } else if(authStatus == 3){
            updateAuthResult(IAdvancedAuth.AuthResult.NEEDLOGON);
        } else if(authStatus == 1){
            // A pending review marks the user as having an advanced record.
            ExchangeRmdNumUtil.getUser().setExistsAdvanced(true);
            updateAuthResult(IAdvancedAuth.AuthResult.PENGDING_REVIEW);
        } else {
            updateAuthResult(IAdvancedAuth.AuthResult.FAILURE);
        }
        super.finish();
    }

    /**
     * Always targets R.id.layout_frament. When addToStack is true the back stack entry has no
     * name, so pops go one entry at a time. commitAllowingStateLoss lets network callbacks switch
     * pages after the activity's state has been saved; a plain commit would throw
     * IllegalStateException at that point.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToStack) {
        FragmentTransaction to = getFragmentManager().beginTransaction();
        to.replace(R.id.layout_frament, fragment, tag);
        if(addToStack)to.addToBackStack(null);
        to.commitAllowingStateLoss();
    }

    /**
     * Handles the ID submission response in one of two modes. If the account is not yet
     * reality-authed, a "0000" response marks OCR done and moves on to the ID result page or to
     * liveness, and the method returns. Otherwise the response decides the final outcome directly.
     */
    public void idOcrResultNext(BasicBean basicBean, final UomBean uomBean){
        final AdvancedAuthInfoBeanNew infoBeanNew = ModuleInfoUtil.getInfoBeanNew();
        if(!AdvancedAuthInfoBeanUtil.isRealityAuthed(infoBeanNew)){
            if("0000".equals(basicBean.getResponseCode())){
                // Updates the shared bean in place, so later readers of ModuleInfoUtil see
                // ocrStatus "1".
                infoBeanNew.ocrStatus = "1";
                if(infoBeanNew.isNeedPageFinish()) {
                    // The ID number and certificate validity dates go to
                    // AdvancedAuthIdResultFragment as arguments. Its "IDRESULT" tag makes back ask
                    // before leaving it.
                    IdCardBeanNew idCardBeanNew = new IdCardBeanNew(basicBean.getJSONObjectData());
                    Bundle bundle = new Bundle();
                    bundle.putString("idNo", idCardBeanNew.idNo);
                    bundle.putString("certValidityStart", idCardBeanNew.certValidityStart);
                    bundle.putString("certValidityEnd", idCardBeanNew.certValidityEnd);
                    Fragment fragment = new AdvancedAuthIdResultFragment();
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, "IDRESULT", true);
                } else {
                    AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode04));
                    // Liveness is started here, and its confirm callback continues the flow
                    // through sendAuthRequest with the same uomBean.
                    STLiveProxy.getInstance().toSTLive(this, new ISTLive() {
                        @Override
                        public void confirm() {
                            // confirm can come back after this activity is gone, in which case no
                            // request is sent.
                            if(ActivityLifeCycleUtil.isActivityDestory(AdvancedAuthActivity.this)){
                                return;
                            }
                            sendAuthRequest(uomBean);
                        }
                    });
                }
            } else {
                // On a non-"0000" code the user stays on the current page with only a toast.
                ToastUtil.showMessage(basicBean.getResponseMsg());
            }
            return;
        }
        IdCardBeanNew idCardBeanNew = new IdCardBeanNew(basicBean.getJSONObjectData());
        // The ID card scanner is closed before any branch runs, so each outcome starts with the
        // scanner shut.
        STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
        // "A541" leads to the checking page, the same page requestAuthStatus shows for a pending
        // auth.
        if ("A541".equals(idCardBeanNew.getResponseCode())) {
            replaceFragment(new AdvancedAuthCheckingFragment(), "ADVANCEAUTHRESULT", true);
        } else if ("0000".equals(idCardBeanNew.getResponseCode())) {
            // A "0000" code alone is not enough; advancedSuccess must be exactly the string
            // "true". Any other value shows only a toast, and the activity stays open.
            if ("true".equals(idCardBeanNew.advancedSuccess)) {//根据 advancedSuccess 判断是否成功
                if(infoBeanNew.isNeedPageFinish()){
                    replaceFragment(new AdvancedAuthSuccessFragment(), "ADVANCEAUTHRESULT", true);
                } else {
                    setAuthStatus(0);
                    finish();
                }
            } else {
                ToastUtil.showMessage(idCardBeanNew.getResponseMsg());
            }

        } else {
            Fragment fragment = new AdvancedAuthFailFragment();
            // The empty tag leaves back handling to the later checks in onBackPressed, unlike the
            // result pages.
            replaceFragment(fragment, "", true);
        }
    }

    /**
     * The checks run in a fixed order, so a result page always wins over an ID result page, which
     * wins over an album page. After those come the pendingAuthParam prompt and then a plain
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().findFragmentByTag("ADVANCEAUTHRESULT") != null) {
            finish();
        } else if(getFragmentManager().findFragmentByTag("IDRESULT")!=null){
            // Confirming 放弃 pops the ID result page. If an "ADVANCEAUTH_ALBUM" page is then still
            // found, a second pop removes it too. "好的" has no listener and only closes the dialog.
            CustomAlertDialog.showTitleTwoBtn(getFragmentManager(), "再努力一下吧！", "身份证信息未完成上传,请继续完善", "放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                    if(getFragmentManager().findFragmentByTag("ADVANCEAUTH_ALBUM")!=null)
                        getFragmentManager().popBackStack();
                }
            }, "好的", null, false);
        } else if (getFragmentManager().findFragmentByTag("ADVANCEAUTH_ALBUM")!=null){
            getFragmentManager().popBackStack();
        } else if(!TextUtils.isEmpty(AdvancedAuthHelper.instance.pendingAuthParam)){
            // pendingAuthParam is shown as the dialog message. Only the confirm button finishes
            // the activity; cancel has no listener.
            CustomAlertDialog.showNoTitleTwoBtn(getFragmentManager(), AdvancedAuthHelper.instance.pendingAuthParam, "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an auth listener the activity sets no layout and starts no request.
        if (authListener == null){
            return;
        }
        authSourceNo = getIntent().getStringExtra("authSourceNo");
        setContentView(R.layout.activity_advanced_auth);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exchangeRandomNum();
        // The application context is set after the random-number exchange has already been
        // started.
        EpaKitsApplication.setmContext(getApplication());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued 1010 message so its toast is not shown after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        AdvancedAuthBitmapUtil.recycle();
    }

    /**
     * Uploads the liveness image under the "imageObjectId" key. The returned object id is then
     * sent with uomBean and authSourceNo to the presenter's ST auth request. The progress dialog
     * and any failure dialog are shown over the liveness activity, since that screen is in front
     * at this point.
     */
    public void sendAuthRequest(final UomBean uomBean){
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        ArrayList<String> fils = new ArrayList<>();
        // One ".png" suffix, matching the single image put in the map.
        fils.add(".png");
        HashMap map = new HashMap<>();
        map.put("imageObjectId", STLiveProxy.getInstance().getImagesLive());
        OSSUtils.getInstance().getAndUpload("emsOssAuth", fils, map, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> map) {
                getPresenter(AdvancedAuthActivity.this).sendAuthSTRequest(uomBean, AdvancedAuthActivity.this,
                        getAuthSourceNo(AdvancedAuthActivity.this), map.get("imageObjectId"), new Response.Listener<BasicBean>() {
                            @Override
                            public void onResponse(BasicBean basicBean) {
                                // The activity may be finishing or destroyed when the response
                                // arrives. isDestroyed is only called behind the SDK version
                                // check.
                                if (AdvancedAuthActivity.this == null || AdvancedAuthActivity.this.isFinishing()) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT > 17) {
                                    if (AdvancedAuthActivity.this.isDestroyed()) {
                                        return;
                                    }
                                }
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                AdvancedAuthInfoBeanNew infoBeanNew = ModuleInfoUtil.getInfoBeanNew();
                                // A null bean leaves the liveness screen open, with only the
                                // progress dialog dismissed.
                                if (basicBean != null) {
                                    STLiveProxy.getInstance().close(AdvancedAuthActivity.this);
                                    // "5015" ends with status 3, which finish() reports as
                                    // NEEDLOGON.
                                    if ("5015".equals(basicBean.getResponseCode())) {
                                        setAuthStatus(3);
                                        finish();
                                    } else if ("0000".equals(basicBean.getResponseCode())) {
                                        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode05));
                                        if(infoBeanNew.isNeedPageFinish()){
                                            replaceFragment(new AdvancedAuthSuccessFragment(), "ADVANCEAUTHRESULT", true);
                                        } else {
                                            setAuthStatus(0);
                                            finish();
                                        }
                                    } else if ("A541".equals(basicBean.getResponseCode()) || "A543".equals(basicBean.getResponseCode())) {

                                        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode07));
                                        replaceFragment(new AdvancedAuthCheckingFragment(), "ADVANCEAUTHRESULT", true);
                                    } else {
                                        AdvancedAuthSAUtil.setDataTrace(getString(R.string.advan_auth_pagecode06));
                                        if(infoBeanNew.isNeedPageFinish()){
                                            replaceFragment(new AdvancedAuthFailFragment(), "ADVANCEAUTHRESULT", true);
                                        } else {
                                            setAuthStatus(2);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String fail) {
                // If the liveness activity is gone, the failure is dropped without a dialog.
                if(ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())){
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                        fail, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the liveness screen. "再试一次" reruns the whole
                                // upload with the same uomBean.
                                STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
                            }
                        },
                        "再试一次", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAuthRequest(uomBean);
                            }
                        }, false);
            }
        });
    }

    /**
     * Uploads three images from the ID card scanner: the original front, the original back and the
     * cropped front. The returned id map goes to sendAuthIdSTRequest with mode "0"; the album
     * variant passes "1". The result listener is passed through, so its caller gets the
     * presenter's outcome.
     */
    public void sendNewIdRequest(final AdvancedAuthPresenter.IAdvancedReqResult result, final UomBean uomBean) {
        ArrayList<String> fils = new ArrayList<String>();
        // Three ".jpeg" suffixes, the same count as the three images put in the map.
        fils.add(".jpeg");
        fils.add(".jpeg");
        fils.add(".jpeg");
        HashMap map = new HashMap<>();
        map.put("frontObjectId", AdvancedAuthBitmapUtil.getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage()));
        map.put("backObjectId", AdvancedAuthBitmapUtil.getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage()));
        map.put("frontCutObjectId", AdvancedAuthBitmapUtil.getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getFrontImage()));
        OSSUtils.getInstance().getAndUpload("emsOssAuth", fils, map, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String,String> mapResult) {
                getPresenter(AdvancedAuthActivity.this).sendAuthIdSTRequest(AdvancedAuthActivity.this,
                        ModuleInfoUtil.getAuthSourceNo(), mapResult, "0", result, uomBean);
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String fail) {
                // The failure dialog belongs to the scanner activity, so it is skipped once that
                // activity is destroyed. Retry here does not re-show the progress dialog.
                if(ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())){
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(),
                        fail, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                            }
                        },
                        "再试一次", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendNewIdRequest(result, uomBean);
                            }
                        }, false);
            }
        });
    }
    /**
     * The album path supplies only front and back bytes, so only two suffixes are listed. The
     * success callback fills in frontCutObjectId by reusing the front object id before sending the
     * map with mode "1".
     */
    public void sendNewIdByAlbumRequest(final AdvancedAuthPresenter.IAdvancedReqResult result, final UomBean uomBean, final byte[] frontByte, final byte[] backByte) {
        ArrayList<String> files = new ArrayList<>();
        files.add(".jpeg");
        files.add(".jpeg");
        HashMap map = new HashMap<>();
        map.put("frontObjectId", frontByte);
        map.put("backObjectId", backByte);
        OSSUtils.getInstance().getAndUpload("emsOssAuth", files, map, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> map) {
                // The presenter call expects a frontCutObjectId entry, and the album path has no
                // cropped image, so the front id stands in for it.
                map.put("frontCutObjectId", map.get("frontObjectId"));
                getPresenter(AdvancedAuthActivity.this).sendAuthIdSTRequest(AdvancedAuthActivity.this,
                        ModuleInfoUtil.getAuthSourceNo(), map, "1", result, uomBean);
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String fail) {
                // The failure dialog is shown over this activity, not the scanner, because album
                // uploads start from here.
                if (ActivityLifeCycleUtil.isActivityDestory(AdvancedAuthActivity.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                CustomAlertDialog.showNoTitleTwoBtn(AdvancedAuthActivity.this.getFragmentManager(),
                        fail, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                            }
                        },
                        "再试一次", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The failure handler dismissed the progress dialog, so retry
                                // shows it again before uploading the same bytes.
                                ProgressViewDialog.getInstance().showProgressDialog(AdvancedAuthActivity.this);
                                sendNewIdByAlbumRequest(result,uomBean,frontByte,backByte);
                            }
                        }, false);
            }
        });
    }
    /**
     * Returns the presenter field as it is; it is null if requestAuthStatus has not yet run on
     * this activity.
     */
    public static AdvancedAuthPresenter getPresenter(AdvancedAuthActivity activity) {
        return activity.presenter;
    }

    public static String getAuthSourceNo(AdvancedAuthActivity activity) {
        return activity.authSourceNo;
    }

    /**
     * Calling this again creates a fresh presenter and reloads the status. It does not show a
     * progress dialog of its own, though the response handler dismisses one.
     */
    public static void runRequestAuthStatus(AdvancedAuthActivity activity) {
        activity.requestAuthStatus();
    }


}
