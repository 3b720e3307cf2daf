/*
 * Collects the applicant's name and ID number for the loan flow and enables the submit button only
 * while both look well-formed. On submit it checks the ID number with IdCardValidator and sends
 * both values through HSLoanPresenter. Input can be typed or filled by the ID-card OCR scanner,
 * and the shared idFromOcr flag records whether the current text came unchanged from a scan.
 * Depending on the response, the flow either goes to the not-verified page, or, for scanned input,
 * uploads the card images and runs an identity check whose result picks the verified or
 * not-verified page. Navigation casts the host to HSLoanActivity, so the fragment must live in
 * that activity.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBitmapUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanSwitchUitl;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.IdCardValidator;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.heshenloan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HSLoanFillInfoFragment extends HSBaseFragment
        implements View.OnClickListener {

    private EditText nameEditText;
    private EditText idEditText;
    private TextView fillInfoButton;
    private ImageView deleteNameButton;
    private ImageView deleteIdButton;
    private ImageView ocrButton;
    /**
     * True only while both fields hold exactly what the last OCR scan produced. Any edit or clear
     * resets it, and a submit with this flag set triggers the image upload and identity-check
     * path.
     */
    private boolean idFromOcr = false;
    private HSLoanPresenter presenter;
    /**
     * Secure keyboard used for the ID field. The focus listener and the confirm button both
     * dismiss it.
     */
    private NewSafeKeyboardPopWindow keyboardPopWindow;
    /**
     * Sent with both the fill-info request and the identity-check request.
     */
    private UomBean uomBean = new UomBean("xdhs", "JR010505002100090022", "HSLoanFillInfoFragment");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Page names are registered before inflation so the statistics calls in onClick report
        // under this page.
        initPageName(getString(R.string.hsloan_statistics_page_fillInfo),
                getString(R.string.hsloan_statistics_page_fillInfo_title));
        View view = inflater.inflate(R.layout.heloan_fragment_fill_info, null);
        fillInfoButton = view.findViewById(R.id.hsloan_fillinfo);
        fillInfoButton.setOnClickListener(this);
        nameEditText = view.findViewById(R.id.hsloan_edit_name);
        idEditText = view.findViewById(R.id.hsloan_edit_id);
        // Both fields share one watcher, so editing either one re-evaluates the whole form and
        // clears idFromOcr.
        nameEditText.addTextChangedListener(textWatcher);
        idEditText.addTextChangedListener(textWatcher);
        deleteNameButton = view.findViewById(R.id.hsloan_edit_del1);
        deleteNameButton.setOnClickListener(this);
        deleteIdButton = view.findViewById(R.id.hsloan_edit_del2);
        deleteIdButton.setOnClickListener(this);
        ocrButton = view.findViewById(R.id.hsloan_OCR);
        ocrButton.setOnClickListener(this);
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), idEditText, 1);
        keyboardPopWindow.setOnConfirmClickedListener(new NewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                keyboardPopWindow.dismiss();
            }
        });
        // Delete buttons are shown only while their field has focus and is non-empty. On focus
        // loss the ID field also closes the secure keyboard. afterTextChanged keeps the same rule
        // while typing.
        idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    keyboardPopWindow.dismiss();
                    deleteIdButton.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(idEditText.getText().toString()))
                    deleteIdButton.setVisibility(View.VISIBLE);
            }
        });
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    deleteNameButton.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(nameEditText.getText().toString()))
                    deleteNameButton.setVisibility(View.VISIBLE);
            }
        });
        // The presenter is created here and used only from click handlers, so onClick relies on
        // onCreateView having run.
        presenter = new HSLoanPresenter();
        HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode01));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hsloan_fillinfo) {
            HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_fillInfo)
                    , getString(R.string.hsloan_modid_fillInfo)
                    , getString(R.string.hsloan_click_page_fillInfo));
            // The trimmed ID text is validated here, but the values sent below and saved later are
            // the untrimmed field contents.
            if (IdCardValidator.getInstance().validateIdCardNo(idEditText.getEditableText().toString().trim())) {
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                presenter.sendFillInfoRequest(nameEditText.getEditableText().toString(),
                        idEditText.getEditableText().toString(),
                        null,
                        new Response.Listener<NetworkBean>() {
                            @Override
                            public void onResponse(NetworkBean response) {
                                // A late response after the activity is destroyed is dropped
                                // before any UI work, including dismissing the progress dialog.
                                if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                                    return;
                                }
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                // Codes 0000 and 7521 are handled the same. Without a scan the
                                // flow goes straight to the not-verified page and saves the user
                                // info as full.
                                if ("0000".equals(response.getResponseCode())
                                        || "7521".equals(response.getResponseCode())) {
                                    if (idFromOcr) {
                                        // upload the scanned ID card images before the identity check
                                        ArrayList<String> keys = new ArrayList<>();
                                        keys.add(".jpeg");
                                        keys.add(".jpeg");
                                        HashMap bytesMap = new HashMap<>();
                                        bytesMap.put("frontObjectId", HSLoanBitmapUtil.getBytesByBitmap(
                                                STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage()));
                                        bytesMap.put("backObjectId", HSLoanBitmapUtil.getBytesByBitmap(
                                                STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage()));
                                        // The dialog dismissed above is shown again and stays up
                                        // until reqResult or the upload failure handler dismisses
                                        // it.
                                        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                                        OSSUtils.getInstance().getAndUpload("emsOssAuth", keys, bytesMap, new OSSUtils.IOSSSuccess() {
                                            @Override
                                            public void success(Map<String, String> map) {
                                                presenter.sendAuthIdSTRequest(getActivity(), HSLoanModuleInfoUtil.getAuthSourceNo(), map, "0", reqResult, uomBean);
                                            }
                                        }, new OSSUtils.IFail() {
                                            @Override
                                            public void fail(String msg) {
                                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                                navigateToNoneChecked();
                                            }
                                        });
                                    } else {
                                        navigateToNoneChecked();
                                    }
                                } else if ("5015".equals(response.getResponseCode())) {
                                    ((HSLoanActivity) getActivity()).setStatus(HSLoanResult.NEED_LOGON);
                                    getActivity().finish();
                                } else if ("7601".equals(response.getResponseCode())) {
                                    // Code 7601 only shows the server message. Nothing is saved
                                    // and the page stays.
                                    CustomAlertDialog.showNoTitleRightBtn(getFragmentManager()
                                            , response.getResponseMsg(), "确定", null, false);
                                } else if ("7603".equals(response.getResponseCode())) {
                                    // Code 7603 shows the message and also saves the name and ID
                                    // with setCompleteInfo rather than the full flag.
                                    CustomAlertDialog.showNoTitleRightBtn(getFragmentManager()
                                            , response.getResponseMsg(), "确定", null, false);
                                    saveUserInfo(false);
                                } else {
                                    ToastUtil.showMessage(response.getResponseMsg());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ProgressViewDialog.getInstance().dismissProgressDialog();
                                ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                            }
                        }, uomBean);
            } else {
                CustomAlertDialog.showNoTitleRightBtn(getFragmentManager()
                        , IdCardValidator.getInstance().getCodeError(), "确定", null, false);
            }
        } else if (v.getId() == R.id.hsloan_edit_del1) {
            // Clearing fires the watcher, which already resets idFromOcr. The explicit reset keeps
            // the rule even if the watcher changes.
            nameEditText.getEditableText().clear();
            deleteNameButton.setVisibility(View.INVISIBLE);
            idFromOcr = false;
        } else if (v.getId() == R.id.hsloan_edit_del2) {
            idEditText.getEditableText().clear();
            deleteIdButton.setVisibility(View.INVISIBLE);
            idFromOcr = false;
        } else if (v.getId() == R.id.hsloan_OCR) {
            HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_fillInfo)
                    , getString(R.string.hsloan_modid_fillInfo)
                    , getString(R.string.hsloan_click_page_fillInfo_ocr));
            // The scanner reports through confirm(). The proxy is closed first, then its stored
            // IdCardInfo is read, and a null result shows a failure toast and leaves the fields
            // unchanged.
            STIDCardProxy.getInstance().toSTID(getActivity(), new ISTIDCard() {
                @Override
                public void confirm() {
                    STIDCardProxy.getInstance().close(getActivity());
                    IdCardInfo idCardInfo = STIDCardProxy.getInstance().getIdCardInfo();
                    if (idCardInfo == null) {
                        ToastUtil.showMessage("OCR识别失败");
                        return;
                    }

                    nameEditText.setText(idCardInfo.getName());
                    idEditText.setText(idCardInfo.getNumber());
                    // Must come after both setText calls, because each one fires onTextChanged,
                    // which sets idFromOcr back to false.
                    idFromOcr = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so a change to the OCR switch takes effect
        // when the user returns to this page.
        if (HSLoanSwitchUitl.fillinfoOcrAvaible()) {
            ocrButton.setVisibility(View.VISIBLE);
        } else {
            ocrButton.setVisibility(View.GONE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any change to either field, typed or programmatic, marks the input as no longer
            // scanned.
            idFromOcr = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: a two-character Chinese name with an 18-character ID enables submit, while
            // a 17-character ID or a Latin-letter name disables it.
            fillInfoButton.setEnabled(isFormValid());
            if (nameEditText.hasFocus()) {
                if (!TextUtils.isEmpty(nameEditText.getText().toString()))
                    deleteNameButton.setVisibility(View.VISIBLE);
                else
                    deleteNameButton.setVisibility(View.INVISIBLE);
            } else if (idEditText.hasFocus()) {
                if (!TextUtils.isEmpty(idEditText.getText().toString()))
                    deleteIdButton.setVisibility(View.VISIBLE);
                else
                    deleteIdButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Receives the outcome of the identity check started after a successful image upload.
     */
    private HSLoanPresenter.IAdvancedReqResult reqResult = new HSLoanPresenter.IAdvancedReqResult() {
        @Override
        public void fail(String msg) {
            // fail checks the fragment state before dismissing the dialog, while success below
            // dismisses first and then checks.
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanFillInfoFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            navigateToNoneChecked();
        }

        @Override
        public void success(BasicBean basicBean) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanFillInfoFragment.this)) {
                return;
            }
            // Only 0000 leads to the verified page, added with tag BACKGUIDE. Every other code
            // goes to the not-verified page, the same as a failure.
            if ("0000".equals(basicBean.getResponseCode())) {
                HSLoanIdCheckedFragment fragment = new HSLoanIdCheckedFragment();
                ((HSLoanActivity) getActivity()).replaceFragment(fragment, "BACKGUIDE", true);
            } else {
                navigateToNoneChecked();
            }
        }
    };

    /**
     * The button rule is weaker than the submit check: the ID only needs 18 characters here, and
     * onClick runs the full IdCardValidator check.
     */
    private boolean isFormValid() {
        String name = nameEditText.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(name) && isNameValid(name)) {
            String id = idEditText.getEditableText().toString().trim();
            if (!TextUtils.isEmpty(id) && id.length() == 18) {
                return true;
            }
        }
        return false;
    }

    private boolean isNameValid(String name) {
        // Accepts 2 to 32 characters, each from the CJK range u4e00 to u9fa5, a bullet or middle
        // dot, or ASCII or full-width parentheses. matches() requires the whole trimmed name to
        // fit, so any Latin letter, digit or inner space fails.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5\\•\\·\\(\\)（）]{2,32}");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Stores the current field text in the shared user object. isFull picks which of the two
     * completion flags is set, and neither call clears the other flag.
     */
    private void saveUserInfo(boolean isFull) {
        ExchangeRmdNumUtil.getUser().setUserName(nameEditText.getEditableText().toString());
        ExchangeRmdNumUtil.getUser().setIdNo(idEditText.getEditableText().toString());
        if (isFull) {
            ExchangeRmdNumUtil.getUser().setUserInfoFull(true);
        } else {
            ExchangeRmdNumUtil.getUser().setCompleteInfo(true);
        }
    }

    private void navigateToNoneChecked() {
        // The replacement is passed an empty tag. saveUserInfo runs after the switch and still
        // reads this fragment's fields, so the stored values are the submitted ones.
        HSLoanNoneCheckedFragment fragment = new HSLoanNoneCheckedFragment();
        ((HSLoanActivity) getActivity()).replaceFragment(fragment, "", true);
        saveUserInfo(true);
    }

}
