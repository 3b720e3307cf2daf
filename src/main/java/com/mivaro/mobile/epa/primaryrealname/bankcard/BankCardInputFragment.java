/*
 * Runs the first step of real-name binding. The user types a debit card number through a secure
 * pop-up keyboard, and the Next button sends it to a card-BIN check; on success,
 * BankCardInfoFragment opens with the card details and the activated flag. The activated argument,
 * read in handleArguments, decides whether the stored user name or the name entry area is shown,
 * and whether the card field is prefilled from RealNameConfig.realNameInfo. initData builds the
 * presenter, wires the clicks and then calls initTitle, which creates the keyboard and the text
 * listeners, so cardNumberEdit and keyboardPopWindow stay null until then. Returning from the
 * no-card web page starts an account-auth query, whose result may update the shared user record
 * and close the host activity.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.EditTextUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CommEdit;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnBankListActivity;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnDegradeH5Activity;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnInfoChangeGuideActivity;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.presenter.AccountAuthApi;
import com.mivaro.mobile.epa.primaryrealname.presenter.MainQueryPresenter;
import com.mivaro.mobile.epa.primaryrealname.net.AuthResult;
import com.mivaro.mobile.epa.primaryrealname.net.CardInfoResponse;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;

import java.util.regex.Pattern;

/**
 * 借记卡信息输入界面
 */

public class BankCardInputFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Read from the "activated" argument. When true, the page shows the stored user name, skips
     * the card prefill, and passes the flag on to the next fragment.
     */
    public boolean activated;
    public EditText cardNumberEdit;
    public Button nextButton;
    /**
     * Card digits with spaces removed, kept in step with the edit text by afterTextChanged. It is
     * sent as-is to checkCardBin and copied into the result's cardId.
     */
    public String cardNumber;
    public String nonDigitReg = "[^0-9]";
    public Pattern nonDigitePattern = Pattern.compile(nonDigitReg);
    /**
     * Secure keyboard bound to cardNumberEdit and created in initTitle. releaseResources dismisses
     * it, and every click calls that first.
     */
    public NewSafeKeyboardPopWindow keyboardPopWindow;

    /**
     * Passed with both the card-BIN check and the auth query. Its third value matches the fragment
     * tag.
     */
    public UomBean uomBean = new UomBean("cjsmx", "2006", "PrnBankCardInputFragment");

    public MainQueryPresenter bankCardInfoPresenter;
    public AccountAuthApi advancedAuthPresenter;
    /**
     * Created once, together with advancedAuthPresenter, on the first requestAdvancedAuth call and
     * reused on every later one.
     */
    public AccountAuthApi.AccountAuthCallback advancedAuthListener;

    @Override
    public String getFragmentTag() {
        return "PrnBankCardInputFragment";
    }

    @Override
    public void handleArguments(Bundle args) {
        // Defaults to false when the argument is missing.
        activated = args.getBoolean("activated", false);
    }

    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_input), getString(R.string.prn_sa_pagetitle_input));
    }

    @Override
    public void initData() {
        // Built from the attached activity before any click can reach submitBankCardQuery.
        bankCardInfoPresenter = new MainQueryPresenter(activity);

        RelativeLayout prnRlActiveName = (RelativeLayout) findView(R.id.rl_prn_active_name);
        TextView prnTvShortName = (TextView) findView(R.id.tv_prn_short_name);
        // Activated users see their stored name in place of prn_rlv. The name text keeps its
        // layout default when the provider returns an empty name.
        if (activated) {
            String userName = RealNameConfig.getUserInfoProvider().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                prnTvShortName.setText(userName);
            }
            prnRlActiveName.setVisibility(View.VISIBLE);
            findView(R.id.prn_rlv).setVisibility(View.GONE);
        } else {
            prnRlActiveName.setVisibility(View.GONE);
            findView(R.id.prn_rlv).setVisibility(View.VISIBLE);
        }

        findView(R.id.iv_prn_name_tip).setOnClickListener(this);
        ((TextView) findView(R.id.tv_prn_support_bankcard_list)).setOnClickListener(this);
        ImageView ocrCard = (ImageView) findView(R.id.iv_prn_bankcard_ocr);
        // OCR scanning is offered only when the host package name equals this literal and the
        // transfer activity class can be loaded. Otherwise the icon is hidden and never gets a
        // click listener.
        if (TextUtils.equals("com.mivaro.mobile.epa", activity.getPackageName())) {
            try {
                Class.forName("com.mivaro.mobile.epa.ui.ocr.SDKOcrTransferActivity");
                ocrCard.setVisibility(View.VISIBLE);
                ocrCard.setOnClickListener(this);
            } catch (ClassNotFoundException e) {
                ocrCard.setVisibility(View.GONE);
            }
        } else {
            ocrCard.setVisibility(View.GONE);
        }

        nextButton = (Button) findView(R.id.btn_prn_next_step);
        nextButton.setOnClickListener(this);
        // When the switch is off, the entry is hidden and gets no listener, so its onClick branch
        // cannot fire.
        boolean showNoCardSignTip = ModuleSwitchUtil.isNoCardSignEnabled();
        if (showNoCardSignTip) {
            findView(R.id.prn_nocard_sign).setOnClickListener(this);
        } else {
            findView(R.id.prn_nocard_sign).setVisibility(View.GONE);
        }
        // Runs after nextButton is assigned, because the prefill setText inside initTitle fires
        // afterTextChanged, which enables or disables nextButton.
        initTitle();
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_real_name;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_bankcard_input;
    }

    /**
     * Sets up the card number input. It takes the edit text and delete icon from the CommEdit,
     * binds the secure keyboard, and installs the touch, focus and text listeners. It then either
     * prefills the card or checks the stored identity, depending on activated.
     */
    public final void initTitle() {
        CommEdit inputLayout = (CommEdit) findView(R.id.cet_prn_bankcard_num);
        cardNumberEdit = inputLayout.getEditText();
        final ImageView delImg = inputLayout.getEditDelImg();
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), cardNumberEdit, 6);
        keyboardPopWindow.setNeedSupportLongPress(true);
        keyboardPopWindow.setOnConfirmClickedListener(confirmListener);

        //短按弹出安全键盘，长按交给系统处理
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            // Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a long press.
            private long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still receive the down event, so the system
                // can start its own long-press handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: down at 0 ms and up at 1200 ms gives 1200 > 1000, so the event goes
                    // to the system. Up at 300 ms shows the secure keyboard and consumes the
                    // event. Exactly 1000 ms counts as a tap.
                    if ((System.currentTimeMillis() - downTime) > 1000) {
                        return false;
                    }
                    getKeyboardPopWindow(BankCardInputFragment.this).showPop();
                    return true;
                }
                // Move and other actions are consumed, so the system does not receive them.
                return true;
            }
        });
        cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon is hidden on focus loss. On focus gain it appears only if text
                // exists; an empty field leaves its visibility unchanged.
                if (!v.hasFocus()) {
                    delImg.setVisibility(View.GONE);
                } else {
                    if (getCardNumberEdit(BankCardInputFragment.this).length() > 0) {
                        delImg.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                }
            }
        });
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                nonDigitePattern.matcher(s).replaceFirst("").trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces in the displayed text are stripped, so "6222 0212 3" is stored as
                // "622202123".
                setCardNumber(BankCardInputFragment.this, s.toString().replace(" ", ""));
                // Runs on every change, including the programmatic setText calls in initTitle and
                // onActivityResult.
                RealNameConfig.reset();
                // Next is enabled once at least 6 characters remain after stripping: "12345" keeps
                // it disabled, "123456" enables it.
                getNextButton(BankCardInputFragment.this).setEnabled(getCardNumber(BankCardInputFragment.this).length() >= 6);
            }
        });

        EditTextUtils.setEditTextAddSpace(cardNumberEdit);
        // Focusing the field lets the focus listener decide whether to show the delete icon.
        cardNumberEdit.requestFocus();

        // Not activated: prefill the card from realNameInfo. If no card is saved, show the
        // keyboard; otherwise run the confirm listener, which only dismisses the keyboard.
        if (!activated) {
            cardNumberEdit.setText(RealNameConfig.realNameInfo.getBankcardId());
            if (TextUtils.isEmpty(RealNameConfig.realNameInfo.getBankcardId())) {
                keyboardPopWindow.showPop();
            } else {
                confirmListener.OnConfirmClicked();
            }
        } else {
            // Activated: the stored state is reset when realNameInfo's name or ID number differs
            // from the current user's. equals is called on realNameInfo's values, so they must be
            // non-null here.
            if (!RealNameConfig.realNameInfo.getName().equals(RealNameConfig.getUserInfoProvider().getUserName()) ||
                    !RealNameConfig.realNameInfo.getIdNo().equals(RealNameConfig.getUserInfoProvider().getIdNo())) {
                RealNameConfig.reset();
            }
        }
    }

    @Override
    public void handleBackPress() {
        // Back press is tracked and reported to the caller as CANCEL before the host activity
        // closes.
        SaTracker.trackClick(getString(R.string.prn_sa_pageid_input),
                getString(R.string.prn_sa_modid_input), getString(R.string.prn_sa_eleid_input_back));
        RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.CANCEL,
                RealNameConfig.isLogonRequired(), null);
        finishHostActivity();
    }

    /**
     * Confirm on the secure keyboard only closes it; submitting still needs the Next button.
     */
    public NewSafeKeyboard.OnConfirmClickedListener confirmListener = new NewSafeKeyboard.OnConfirmClickedListener() {
        @Override
        public void OnConfirmClicked() {
            releaseResources();
        }
    };

    /**
     * Dismisses the keyboard, shows the shared progress dialog and sends cardNumber to the
     * card-BIN check. Each callback first returns early if the fragment or activity is gone, then
     * dismisses the dialog.
     */
    public final void submitBankCardQuery() {
        releaseResources();
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        bankCardInfoPresenter.checkCardBin(cardNumber, new MainQueryPresenter.CardBinCallback() {
            @Override
            public void onSuccess(CardInfoResponse.CardInfo cardInfo) {
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivityForQuerySuccess(BankCardInputFragment.this),
                        BankCardInputFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                // A null card info from a successful call only closes the dialog and keeps the
                // user on this page.
                if (cardInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The card info is given the stripped card number, then handed to
                // BankCardInfoFragment under "bankcard", with "activated" carried over.
                cardInfo.cardId = getCardNumber(BankCardInputFragment.this);
                bundle.putBoolean("activated", isActivated(BankCardInputFragment.this));
                bundle.putSerializable("bankcard", cardInfo);
                startNextFragment(BankCardInputFragment.this, new BankCardInfoFragment(), bundle);
            }

            @Override
            public void onAcceptedWithMessage(String message) {
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivityForQueryError(BankCardInputFragment.this),
                        BankCardInputFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                // An accepted-with-message reply is shown as a one-button dialog, and the user
                // stays on this page.
                CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), message, getString(R.string.prn_confirm), null, false);
            }

            @Override
            public void onError(String message) {
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivityForQueryFailure(BankCardInputFragment.this),
                        BankCardInputFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                // Errors are shown as a toast and logged, leaving the entered card in place for
                // another try.
                ToastUtil.showMessage(getActivity(), message);
                LogUtils.e("PrnBankCardInputFragment", "BankCardInfoQueryListener return: " + message);
            }
        }, uomBean);
    }

    /**
     * 查询实名认证信息
     */
    public final void requestAdvancedAuth() {
        if (advancedAuthPresenter == null) {
            advancedAuthPresenter = new AccountAuthApi(activity);
            advancedAuthListener = new AccountAuthApi.AccountAuthCallback() {
                @Override
                public void onSuccess(AuthResult response) {
                    if (ActivityLifeCycleUtil.isFragmentDestory(getActivityForAuthSuccess(BankCardInputFragment.this), BankCardInputFragment.this)) {
                        return;
                    }
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    // applyAuthResult updates the shared user record. A false result means nothing
                    // is reported and the page stays open.
                    boolean finish = processAuthResult(BankCardInputFragment.this, response);
                    if (!finish) {
                        return;
                    }
                    // Success is delivered with the user info string only when a callback is
                    // registered. The host activity finishes either way.
                    if (RealNameConfig.getCallback() != null) {
                        RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS,
                                RealNameConfig.isLogonRequired(), RealNameConfig.getUserInfoString());
                    }
                    finishFragment(BankCardInputFragment.this);
                }

                @Override
                public void onFail(String message) {
                    if (ActivityLifeCycleUtil.isFragmentDestory(getActivityForAuthFailure(BankCardInputFragment.this), BankCardInputFragment.this)) {
                        return;
                    }
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    // Failure keeps the page open so the user can retry or enter a card.
                    ToastUtil.showMessage(getActivityForAuthToast(BankCardInputFragment.this), message);
                    LogUtils.e("PrnBankCardInputFragment", "AdvancedAuthInfoQueryListener err: " + message);
                }
            };
        }

        advancedAuthPresenter.fetchAuthInfo(advancedAuthListener, uomBean);
    }

    @Override
    public void releaseResources() {
        // Null until initTitle runs, so earlier calls do nothing.
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the OCR scan started in onClick. A non-empty "ocr_result" replaces the
        // field text, which runs afterTextChanged and updates cardNumber and the Next button.
        if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                String card = data.getStringExtra("ocr_result");
                if (!TextUtils.isEmpty(card)) {
                    cardNumberEdit.setText(card);
                }
            }
        } else if (requestCode == 2000) {
            // Request code 2000 is the no-card web page. The auth query runs whatever result code
            // or data it returns.
            requestAdvancedAuth();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click first dismisses the secure keyboard.
        releaseResources();
        if (id == R.id.iv_prn_name_tip) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_input),
                    getString(R.string.prn_sa_modid_input), getString(R.string.prn_sa_eleid_input_change));
            // The second button opens the identity info change guide; the cancel button has no
            // action.
            CustomAlertDialog.showNoTitleTwoBtn(activity, activity.getFragmentManager(),
                    R.string.prn_name_tip_content, R.string.prn_cancel, null, R.string.prn_change_identity_info,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), PrnInfoChangeGuideActivity.class));
                        }
                    }, false);
        } else if (id == R.id.btn_prn_next_step) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_input),
                    getString(R.string.prn_sa_modid_input), getString(R.string.prn_sa_eleid_input_confirm));
            submitBankCardQuery();
        } else if (id == R.id.tv_prn_support_bankcard_list) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_input),
                    getString(R.string.prn_sa_modid_input), getString(R.string.prn_sa_eleid_input_list));
            startActivity(new Intent(activity, PrnBankListActivity.class));
        } else if (id == R.id.iv_prn_bankcard_ocr) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_input),
                    getString(R.string.prn_sa_modid_input), getString(R.string.prn_sa_eleid_input_ocr));
            // The OCR activity is addressed by class name, matching the Class.forName check in
            // initData. isCCR is set, and the result comes back under request code 1.
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(getActivity(), "com.mivaro.mobile.epa.ui."
                    + "ocr.SDKOcrTransferActivity");
            intent.setComponent(cn);
            intent.putExtra("isCCR", true);
            startActivityForResult(intent, 1);
        } else if (id == R.id.prn_nocard_sign) {
            // Opens the card list URL in the web activity under request code 2000.
            Intent intent = new Intent(getActivity(), PrnDegradeH5Activity.class);
            intent.putExtra("url", UrlConfig.getCardListUrl());
            startActivityForResult(intent, 2000);
        }
    }

    /**
     * Returns true only for codes "01" and "02", after marking the user authenticated, setting the
     * simple auth flag to "02" or "03" respectively, and requiring logon. "00" or any other code
     * returns false. Before the code check, the name and ID number are copied to the user record
     * whenever the stored info is not yet full and both values are non-empty.
     */
    public final boolean applyAuthResult(AuthResult authResponse) {
        if (!RealNameConfig.getUserInfoProvider().isUserInfoFull()
                && !TextUtils.isEmpty(authResponse.idNo) && !TextUtils.isEmpty(authResponse.userName)) {
            ExchangeRmdNumUtil.getUser().setUserName(authResponse.userName);
            ExchangeRmdNumUtil.getUser().setIdNo(authResponse.idNo);
            ExchangeRmdNumUtil.getUser().setUserInfoFull(true);
        }
        if ("00".equals(authResponse.code)) {
            return false;
        }
        if ("01".equals(authResponse.code)) {
            ExchangeRmdNumUtil.getUser().setAuthStatus(true);
            ExchangeRmdNumUtil.getUser().setAuthFlagSimple("02");
        } else if ("02".equals(authResponse.code)) {
            ExchangeRmdNumUtil.getUser().setAuthStatus(true);
            ExchangeRmdNumUtil.getUser().setAuthFlagSimple("03");
        } else {
            return false;
        }
        RealNameConfig.setLogonRequired(true);
        return true;
    }


    /**
     * The static helpers below give the anonymous listeners access to a given instance. Each one
     * only reads a field, writes one, or forwards to an instance method.
     */
    public static Activity getActivityForQueryError(BankCardInputFragment object) {
        return object.activity;
    }

    public static Activity getActivityForQueryFailure(BankCardInputFragment object) {
        return object.activity;
    }

    public static Activity getActivityForAuthSuccess(BankCardInputFragment object) {
        return object.activity;
    }

    /**
     * Closes the whole host activity, not only this fragment.
     */
    public static void finishFragment(BankCardInputFragment object) {
        object.finishHostActivity();
    }

    public static Activity getActivityForAuthFailure(BankCardInputFragment object) {
        return object.activity;
    }

    public static Activity getActivityForAuthToast(BankCardInputFragment object) {
        return object.activity;
    }

    public static NewSafeKeyboardPopWindow getKeyboardPopWindow(BankCardInputFragment object) {
        return object.keyboardPopWindow;
    }

    /**
     * Returns the value just assigned.
     */
    public static String setCardNumber(BankCardInputFragment object, String value) {
        return object.cardNumber = value;
    }

    public static void startNextFragment(BankCardInputFragment object, BaseFragment2 newInstance, Bundle bundle) {
        object.startFragmentWithBundle(newInstance, bundle);
    }

    public static boolean processAuthResult(BankCardInputFragment object, AuthResult response) {
        return object.applyAuthResult(response);
    }

    public static EditText getCardNumberEdit(BankCardInputFragment object) {
        return object.cardNumberEdit;
    }

    public static String getCardNumber(BankCardInputFragment object) {
        return object.cardNumber;
    }

    public static Button getNextButton(BankCardInputFragment object) {
        return object.nextButton;
    }

    public static Activity getActivityForQuerySuccess(BankCardInputFragment object) {
        return object.activity;
    }

    public static boolean isActivated(BankCardInputFragment object) {
        return object.activated;
    }
}
