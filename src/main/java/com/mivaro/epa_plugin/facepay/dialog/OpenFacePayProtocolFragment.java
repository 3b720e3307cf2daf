/*
 * Runs the flow that opens face payment from an agreement screen. Confirm calls
 * presenter.queryStatus() only after the user ticks the agreement. The presenter reports back
 * through the FacePayView methods below. checkLoginAndProceed queries the password status, and
 * openPasswordDialog then shows the simple-password or pay-password dialog, whose input goes to
 * presenter.validateSpwd. registerLoginListener keeps the returned spwdSessionId and starts
 * liveness capture. The captured image is uploaded through OSSUtils, and its success listener
 * sends the image key, session id and store code to presenter.openFacePay. The fields
 * spwdSessionId, imageBestMap and passwordType carry state between these asynchronous steps.
 */
package com.mivaro.epa_plugin.facepay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.PluginBaseFragment;
import com.mivaro.epa.ui.SimplePasswordEditText;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.facepay.FacePayResult;
import com.mivaro.epa_plugin.facepay.activity.OpenFacePayFailedActivity;
import com.mivaro.epa_plugin.facepay.activity.OpenFacePayResultActivity;
import com.mivaro.epa_plugin.facepay.activity.OpenFacePayReviewActivity;
import com.mivaro.epa_plugin.facepay.model.FacePayRemote;
import com.mivaro.epa_plugin.facepay.presenter.FacePayPresenter;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.auth.request.PayRequest;
import com.mivaro.epa_plugin.sms.BindMobileSmsRequester;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.oss.OSSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view. The presenter is only created in onCreateView, so no click or
 * callback that touches presenter can run before the view is inflated.
 */
public class OpenFacePayProtocolFragment extends PluginBaseFragment
        implements View.OnClickListener, FacePayPresenter.FacePayView {

    public Button confirmButton;
    public View protocolCheckedView;
    public View protocolUncheckedView;
    public FacePayPresenter presenter;
    /**
     * Filled in bindViews from getArguments() and may be null, in which case the store code sent
     * to openFacePay is "".
     */
    public Bundle arguments;
    /**
     * Taken from the password validation response in registerLoginListener and sent with both the
     * openFacePay and the openBySms requests.
     */
    public String spwdSessionId;
    /**
     * Null until the first successful image upload. Read by authResultCallback and by
     * getRequestParams, so the SMS path relies on an earlier upload having filled it.
     */
    public Map<String, String> imageBestMap;
    /**
     * While true, openPasswordDialog shows the pay-password dialog only when it is not already
     * added, and any error text is not applied. While false, the error becomes the dialog's tip
     * and the dialog is shown again every time.
     */
    public boolean usePayPwdInput = true;
    // "1": simple password was entered, "0": pay password was entered
    public String passwordType = "";

    /**
     * Called when the simple-password field is full. It marks passwordType "1" so
     * registerLoginListener later dismisses the right dialog, and it encrypts the digits before
     * validation. Empty input is ignored.
     */
    public SimplePasswordEditText.SecurityEditCompleListener passwordCompletedListener = new SimplePasswordEditText.SecurityEditCompleListener() {
        @Override
        public void onNumCompleted(String editText) {
            if (!TextUtils.isEmpty(editText)) {
                passwordType = "1";
                String handleResult = CryptoUtils.encrypt(editText);
                presenter.validateSpwd(handleResult, passwordType);
            }
        }
    };

    /**
     * Submit handler for the pay-password dialog. It marks passwordType "0" and passes the
     * dialog's trimmed text from getPassword to validateSpwd unchanged.
     */
    public View.OnClickListener payPwdSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(PayPwdInputDialogFragment.getInstance().getPassword())) {
                passwordType = "0";
                presenter.validateSpwd(PayPwdInputDialogFragment.getInstance().getPassword(), passwordType);
            }
        }
    };

    /**
     * Runs after the face image upload succeeds. It does nothing if this fragment's activity is
     * gone. Otherwise it closes the liveness screen, keeps the uploaded image map for a later SMS
     * step, and starts the open request.
     */
    public OSSUtils.IOSSSuccess ossUploadSuccessListener = new OSSUtils.IOSSSuccess() {
        @Override
        public void success(Map<String, String> images) {
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            STLiveProxy.getInstance().close(getActivity());
            imageBestMap = images;

            JSONObject params = new JSONObject();
            try {
                params.put("imageBest", images.get("imageBest"));
                params.put("spwdSessionId", spwdSessionId);
                // Bundle.get returns null when "store_code" is absent, and JSONObject.put with a
                // null value leaves storCode out of params.
                params.put("storCode", arguments != null ? arguments.get("store_code") : "");
                params.put("source", "1");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            presenter.openFacePay(params);
        }
    };

    /**
     * Runs when the image upload fails. The retry dialog is shown on the liveness activity's
     * fragment manager, because that screen is in front of this fragment. The left button closes
     * liveness capture, and the right button calls retry() to capture again.
     */
    public OSSUtils.IFail ossUploadFailListener = new OSSUtils.IFail() {
        @Override
        public void fail(String url) {
            if (ActivityUtils.isActivityDestroyed(STLiveProxy.getInstance().getSTSilentActivity())) {
                return;
            }

            Bundle args = new Bundle();
            MyHintDialog2.setContentText(args, getString(R.string.face_upload_fail));
            MyHintDialog2.setLeftBtnText(args, "放弃");
            MyHintDialog2.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();
                    STLiveProxy.getInstance().close(getActivity());
                }
            });
            MyHintDialog2.setRightBtnText(args, "再试一次");
            MyHintDialog2.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();
                    STLiveProxy.getInstance().retry();
                }
            });
            MyHintDialog2.showFragment(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(), args, false);
            ProgressViewDialogHelper.getInstance().dismiss();
        }
    };

    /**
     * Receives the SMS verification result. A successful body is JSON with "key" and "value",
     * which become one parameter pair. For example, {"key":"smsCode","value":"123456"} plus the
     * stored image and session id gives {"smsCode":"123456","imageBest":…,"spwdSessionId":…}.
     */
    public BindMobileSmsRequester.ValidateSmsCallback authResultCallback =
            new BindMobileSmsRequester.ValidateSmsCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                        ProgressViewDialogHelper.getInstance().dismiss();
                        return;
                    }

                    // A null body is reported as a network error, and the progress dialog is
                    // closed here because nothing else will close it.
                    if (responseBody == null) {
                        ProgressViewDialogHelper.getInstance().dismiss();
                        ToastUtils.show(getResources().getString(R.string.network_response_error));
                        return;
                    }

                    // If responseBody is not valid JSON, the exception is raised before params is
                    // created, so openBySms receives null.
                    JSONObject params = null;
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        params = new JSONObject();
                        params.put(result.getString("key"), result.getString("value"));
                        params.put("imageBest", imageBestMap.get("imageBest"));
                        params.put("spwdSessionId", spwdSessionId);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    presenter.openBySms(params);
                }

                @Override
                public void onFailure(String errMsg) {
                    ProgressViewDialogHelper.getInstance().dismiss();
                    ToastUtils.show(errMsg);
                }
            };

    /**
     * Called once the password has been validated. It stores the session id needed by the later
     * requests and starts liveness capture. It then dismisses the dialog that passwordType says
     * was used: "1" for simple password, "0" for pay password, and any other value dismisses
     * neither.
     */
    @Override
    public void registerLoginListener(ResponseBean2 response) {
        spwdSessionId = response.getResponseData().optString("spwdSessionId");
        startLivenessCheck();
        if ("1".equals(passwordType)) {
            PasswordDialogFragment.getInstance().dismissDialog();
            PasswordDialogFragment.dismissKeyboard();
        } else if ("0".equals(passwordType)) {
            PayPwdInputDialogFragment.getInstance().dismissDialog();
        }
    }

    /**
     * Shows a progress dialog and queries the password status for the current account. On success
     * it caches the status and lock flags and opens the matching dialog. A failure shows its
     * message only if one is present. A null response or a destroyed activity returns quietly
     * after the progress dialog is closed.
     */
    @Override
    public void checkLoginAndProceed() {
        ProgressViewDialogHelper.getInstance().show(getActivity());
        PayRequest requester = new PayRequest();
        requester.setCallback(new ResponseCallback<FacePayResult>() {
            @Override
            public void onResponse(FacePayResult response) {
                ProgressViewDialogHelper.getInstance().dismiss();
                if (response == null) {
                    return;
                }

                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return;
                }

                if (response.isSuccess()) {
                    UserInfoUtils.setSimplepwdStatus2(response.getStatus());
                    UserInfoUtils.setSimplepwdLock2(response.getLocked());
                    openPasswordDialog(response.getStatus());
                } else {
                    if (!TextUtils.isEmpty(response.getErrorMessage())) {
                        ToastUtils.show(response.getErrorMessage());
                    }
                }
            }
        });
        requester.queryPwdStatus(UserInfoUtils.getAccountNo2());
    }

    public final void openPasswordDialog(String storePwdStatus) {
        openPasswordDialog(storePwdStatus, null);
    }

    /**
     * A storePwdStatus of "1" opens the simple-password dialog, sets or clears its error and
     * attaches passwordCompletedListener. Any other value, null included, goes to the pay-password
     * dialog. For example, status "0" with usePayPwdInput true shows the pay dialog only if it is
     * not yet added, and error is ignored.
     */
    public final void openPasswordDialog(String storePwdStatus, String error) {
        if ("1".equals(storePwdStatus)) {
            if (!PasswordDialogFragment.getInstance().isAdded()) {
                PasswordDialogFragment.getInstance().show(getFragmentManager());
                if (!TextUtils.isEmpty(error)) {
                    PasswordDialogFragment.getInstance().setErrorMessage(error);
                } else {
                    PasswordDialogFragment.getInstance().clearErrorMessage();
                }
                PasswordDialogFragment.setCompleteListener(passwordCompletedListener);
            }
        } else {
            if (usePayPwdInput) {
                if (!PayPwdInputDialogFragment.getInstance().isAdded()) {
                    PayPwdInputDialogFragment.getInstance().showDialog(getFragmentManager(), payPwdSubmitListener);
                }
            } else {
                // The tip is static in PayPwdInputDialogFragment and is read when its view is
                // built, so it has to be set before showDialog.
                if (!TextUtils.isEmpty(error)) {
                    PayPwdInputDialogFragment.getInstance().setTip(error);
                } else {
                    PayPwdInputDialogFragment.getInstance().clearTip();
                }
                PayPwdInputDialogFragment.getInstance().showDialog(getFragmentManager(), payPwdSubmitListener);
            }
        }
    }

    /**
     * Clears the simple-password digits so the user can enter them again after a data error.
     */
    @Override
    public void onDataError() {
        PasswordDialogFragment.clearPassword();
    }

    @Override
    public void onNeedSms() {
        // The result of SMS verification arrives in authResultCallback.
        SmsVerifyDialogFragment.getInstance().show(getFragmentManager(), "FTIS-M-015", authResultCallback);
    }

    /**
     * Like onAuditPassed and onNeedVerify, this starts one result activity from hostActivity and
     * then backs out of this screen so it does not stay underneath.
     */
    @Override
    public void onSuccess() {
        Intent intent = new Intent(hostActivity, OpenFacePayResultActivity.class);
        launchActivity(intent);
        getActivity().onBackPressed();
    }

    @Override
    public void onAuditPassed() {
        Intent intent = new Intent(hostActivity, OpenFacePayReviewActivity.class);
        launchActivity(intent);
        getActivity().onBackPressed();
    }

    @Override
    public void onNeedVerify() {
        Intent intent = new Intent(hostActivity, OpenFacePayFailedActivity.class);
        launchActivity(intent);
        getActivity().onBackPressed();
    }

    /**
     * errorMsg is not used. The dialog always shows the fixed "current account already opened"
     * text with a single button that dismisses it.
     */
    @Override
    public void onErrorMessage(String errorMsg) {
        String content = getString(R.string.current_account_opened_face_pay);
        Bundle args = new Bundle();
        MyHintDialog2.setContentText(args, content);
        MyHintDialog2.setRightBtnText(args, "知道了");
        MyHintDialog2.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog2.dismissDialog();
            }
        });
        MyHintDialog2.showFragment(getActivity().getFragmentManager(), args, false);
    }

    @Override
    public void onUserAlias(String alias) {
        // An empty alias is treated as a bad response. Otherwise the user is asked to confirm, and
        // confirming restarts the flow at checkLoginAndProceed.
        if (TextUtils.isEmpty(alias)) {
            ToastUtils.show(getResources().getString(R.string.network_response_error));
            return;
        }
        String content = getString(R.string.other_account_opened_face_pay, alias);
        Bundle args = new Bundle();
        MyHintDialog2.setContentText(args, content);
        MyHintDialog2.setLeftBtnText(args, "取消");
        MyHintDialog2.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog2.dismissDialog();
            }
        });
        MyHintDialog2.setRightBtnText(args, "确认开启");
        MyHintDialog2.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog2.dismissDialog();
                checkLoginAndProceed();
            }
        });
        MyHintDialog2.showFragment(getActivity().getFragmentManager(), args, false);
    }

    @Override
    public void onAuditAlias(String alias) {
        // Same handling as onUserAlias, but the dialog uses the text for another account whose
        // opening is under review.
        if (TextUtils.isEmpty(alias)) {
            ToastUtils.show(getResources().getString(R.string.network_response_error));
            return;
        }
        String content = getString(R.string.other_account_review_face_pay, alias);
        Bundle args = new Bundle();
        MyHintDialog2.setContentText(args, content);
        MyHintDialog2.setLeftBtnText(args, "取消");
        MyHintDialog2.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog2.dismissDialog();
            }
        });
        MyHintDialog2.setRightBtnText(args, "确认开启");
        MyHintDialog2.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHintDialog2.dismissDialog();
                checkLoginAndProceed();
            }
        });
        MyHintDialog2.showFragment(getActivity().getFragmentManager(), args, false);
    }

    /**
     * Gives the presenter the host activity through the view interface.
     */
    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Returns the uploaded image map, which is null before any upload succeeds.
        return imageBestMap;
    }

    /**
     * Binds the close, agreement-link and question views. The confirm button and the two checkbox
     * views get their listeners in bindClickListeners, so both methods must run before the user
     * can act.
     */
    public final void bindViews(View rootView) {
        arguments = getArguments();
        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        protocolUncheckedView = rootView.findViewById(R.id.protocol_cb_unchecked);
        protocolCheckedView = rootView.findViewById(R.id.protocol_cb_checked);
        rootView.findViewById(R.id.close_icon).setOnClickListener(this);
        rootView.findViewById(R.id.protocol).setOnClickListener(this);
        rootView.findViewById(R.id.protocol_question).setOnClickListener(this);
    }

    public final void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        protocolUncheckedView.setOnClickListener(this);
        protocolCheckedView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the presenter is created, and a new presenter is made each time
        // the view is created.
        int layoutId = R.layout.fragment_face_pay_protocol;
        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);
        bindClickListeners();
        presenter = new FacePayPresenter(this, new FacePayRemote());
        return view;
    }

    /**
     * The liveness SDK calls confirm() after capture. It does nothing if the liveness activity is
     * already gone. If no images were captured, it shows a toast and calls retry() so the user
     * stays on the capture screen.
     */
    public final void startLivenessCheck() {
        STLiveProxy.getInstance().toSTLive(getActivity(), new ISTLive() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                    return;
                }
                if (STLiveProxy.getInstance().getImagesLive() != null) {
                    uploadFaceImages();
                } else {
                    ToastUtil.showMessage("拍摄数据为空，请重试。");
                    STLiveProxy.getInstance().retry();
                }
            }
        });
    }

    /**
     * Shows progress on the liveness activity, because that screen is in front. It uploads the
     * captured images under the key "imageBest" with the single type ".jpg". The outcome goes to
     * ossUploadSuccessListener or ossUploadFailListener.
     */
    public final void uploadFaceImages() {
        ProgressViewDialogHelper.getInstance().show(STLiveProxy.getInstance().getSTSilentActivity());
        ArrayList<String> doType = new ArrayList<>();
        doType.add(".jpg");
        HashMap keyValues = new HashMap<>();
        keyValues.put("imageBest", STLiveProxy.getInstance().getImagesLive());
        OSSUtils.getInstance().getAndUploadFTPGS("openFacePay", doType, keyValues,
                ossUploadSuccessListener, ossUploadFailListener);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.close_icon) {
            if (!ActivityUtils.isActivityDestroyed(getActivity()) && !isDetached()) {
                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.protocol) {
            String protocolUrl = AppConfig.getInstance().getFacePayProtocolUrl();
            openWebView(protocolUrl);
        } else if (viewId == R.id.protocol_question) {
            String qaUrl = AppConfig.getInstance().getFacePayQuestionUrl();
            openWebView(qaUrl);
        } else if (viewId == R.id.confirm) {
            // Whether the agreement is accepted is known only by which checkbox view is visible. A
            // GONE checked view means not agreed, so confirm shows a hint instead of calling the
            // presenter.
            if (protocolCheckedView.getVisibility() == View.GONE) {
                ToastUtils.show(getString(R.string.agree_protocol_hint));
            } else {
                AppInfoHelper.reportClick(getActivity(), R.string.sn490001);
                ProgressViewDialogHelper.getInstance().show(getActivity());
                // preventDismiss keeps the progress dialog up while queryStatus runs.
                ProgressViewDialogHelper.getInstance().preventDismiss();
                presenter.queryStatus();
            }
        } else if (viewId == R.id.protocol_cb_unchecked) {
            // The two checkbox views swap visibility, and confirm is enabled only while the
            // checked view is showing.
            protocolUncheckedView.setVisibility(View.GONE);
            protocolCheckedView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
        } else if (viewId == R.id.protocol_cb_checked) {
            protocolCheckedView.setVisibility(View.GONE);
            protocolUncheckedView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
        }
    }
}
