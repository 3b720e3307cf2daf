/*
 * Shows the account-freeze screen, choosing the newer or the legacy layout from the host
 * activity's "isOpen" extra. onCreateView copies the intent extras and the host package check into
 * fields before calling initView or initLegacyView, because both pick the image, text and button
 * label from those flags. In the newer layout the button goes through handlePrimaryAction to the
 * unfreeze manager's changePhone or unFreeze, or returns result 2. In the legacy layout the button
 * may broadcast a change-bind-phone action, then finishes the activity and reports ABORT to the
 * unfreeze manager.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class AccountFreezeFragment extends BaseFragment {


    /**
     * From the "needChangePhone" extra; in both layouts it selects the phone-change content over
     * the plain freeze content.
     */
    public boolean needChangePhone;
    /**
     * Read only by the newer layout: when true and no phone change is needed, the button returns
     * result 2 instead of starting an unfreeze.
     */
    public boolean toPcUnfreeze;
    /**
     * True only when the host application's package name equals the fixed epa package name; it
     * gates the legacy change-phone broadcast and the "use old" link, and picks the guide text.
     */
    public boolean isEpaApp;
    /**
     * Optional text from the intent; when non-null it replaces the built-in guide string in every
     * branch of both layouts.
     */
    public String tipMsg;
    public boolean isOpen;

    public TextView freezeText;
    public ImageView freezeImage;
    public Button actionButton;
    public TextView useOldText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

        final View v;
        isOpen = getActivity().getIntent().getBooleanExtra("isOpen", false);
        if (isOpen) {
            v = inflater.inflate(R.layout.pay_kernel_fragment_account_freeze, null);
        } else {
            v = inflater.inflate(R.layout.pay_kernel_fragment_old_account_freeze, null);
        }

        // These extras are read after inflation but before either init method, since both bind the
        // views from these fields.
        needChangePhone = getActivity().getIntent().getBooleanExtra("needChangePhone", false);
        toPcUnfreeze = getActivity().getIntent().getBooleanExtra("toPcUnfreeze", false);
        String packageName = PayKernelApplication.getInstance().getPackageName();
        isEpaApp = packageName.equals("com.mivaro.mobile.epa");
        tipMsg = getActivity().getIntent().getStringExtra("tipMsg");

        if (isOpen) {
            initView(v);
        } else {
            initLegacyView(v);
        }

        return v;
    }

    /**
     * Binds the legacy layout, where the button always finishes the activity and reports ABORT,
     * whatever content is shown.
     */
    public final void initLegacyView(View v) {
        freezeImage = (ImageView) v.findViewById(R.id.paysdk_account_freeze_image);
        freezeText = (TextView) v.findViewById(R.id.paysdk_account_freeze_text);
        actionButton = (Button) v.findViewById(R.id.paysdk_account_freeze_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out only when a phone change is needed and the host is the
                // epa app; otherwise the button acts as a plain back.
                if (needChangePhone && isEpaApp) {
                    Intent intent = new Intent();
                    intent.setAction("com.mivaro.paysdk.ACTION_START_CHANGE_BINDPHONE");
                    intent.setPackage(PayKernelApplication.getInstance().getPackageName());//只发本应用的广播，安全
                    getActivity().sendBroadcast(intent);
                }
                getActivity().finish();
                SNFundUnfreezeManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });

        useOldText = (TextView) v.findViewById(R.id.paysdk_account_freeze_use_old);
        // The "use old" link opens an informational dialog whose single button only dismisses it;
        // the link is visible only in the epa phone-change case set below.
        useOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, "好的");
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.setContent(bundle, R.string.paysdk_kernel_account_freeze_show_text);
                CustomDialog.show(getFragmentManager(), bundle);
            }
        });
        // Example: needChangePhone true, not the epa app and tipMsg null gives the
        // phone_guide_other text, the back label and a hidden link.
        if (needChangePhone) {
            freezeImage.setImageResource(R.drawable.paysdk_old_phone_freeze);
            if (tipMsg != null) {
                freezeText.setText(tipMsg);
            } else if (isEpaApp) {
                freezeText.setText(R.string.paysdk_kernel_account_freeze_phone_guide);
            } else {
                freezeText.setText(R.string.paysdk_kernel_account_freeze_phone_guide_other);
            }
            if (isEpaApp) {
                actionButton.setText(R.string.paysdk_kernel_old_account_freeze_change_phone);
                useOldText.setVisibility(View.VISIBLE);
            } else {
                actionButton.setText(R.string.paysdk_kernel_back_text);
                useOldText.setVisibility(View.INVISIBLE);
            }
        } else {
            freezeImage.setImageResource(R.drawable.paysdk_old_account_freeze);
            if (tipMsg != null) {
                freezeText.setText(tipMsg);
            } else {
                freezeText.setText(R.string.paysdk_kernel_account_freeze_no_trade_guide);
            }
            actionButton.setText(R.string.paysdk_kernel_back_text);
            useOldText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the newer layout; it has no "use old" link, and the button's action is decided by the
     * flags at click time.
     */
    public final void initView(View v) {
        freezeImage = (ImageView) v.findViewById(R.id.paysdk_account_freeze_image);
        freezeText = (TextView) v.findViewById(R.id.paysdk_account_freeze_text);
        actionButton = (Button) v.findViewById(R.id.paysdk_account_freeze_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrimaryAction();
            }
        });
        if (needChangePhone) {
            bindChangePhoneView();
        } else {
            bindUnfreezeView();
        }
    }

    /**
     * needChangePhone takes priority over toPcUnfreeze: with both true the tap calls changePhone2,
     * not finishWithResult.
     */
    public final void handlePrimaryAction() {
        if (needChangePhone) {
            changePhone2();
        } else if (toPcUnfreeze) {
            finishWithResult();
        } else {
            unFreeze2();
        }
    }

    /**
     * Result code 2 is the same code the auth guide screens set when the user backs out, and it
     * reaches the caller's onActivityResult.
     */
    public final void finishWithResult() {
        getActivity().setResult(2);
        getActivity().finish();
    }

    public final void bindChangePhoneView() {
        freezeImage.setImageResource(R.drawable.paysdk_phone_freeze);
        actionButton.setText(R.string.paysdk_kernel_account_freeze_change_phone);
        if (tipMsg != null) {
            freezeText.setText(tipMsg);
        } else if (isEpaApp) {
            freezeText.setText(R.string.paysdk_kernel_account_freeze_phone_guide);
        } else {
            freezeText.setText(R.string.paysdk_kernel_account_freeze_phone_guide_other);
        }
    }

    public final void bindUnfreezeView() {
        freezeImage.setImageResource(R.drawable.paysdk_account_freeze);

        if (tipMsg != null) {
            freezeText.setText(tipMsg);
        } else {
            freezeText.setText(R.string.paysdk_kernel_account_freeze_no_trade_guide);
        }
        // The label matches handlePrimaryAction: back text when the tap will only finish,
        // otherwise the apply-for-unfreeze label.
        if (toPcUnfreeze) {
            actionButton.setText(R.string.paysdk_kernel_back_text);
        } else {
            actionButton.setText("申请解冻");
        }
    }

    /**
     * Passes the host activity to the unfreeze manager; this fragment does not finish the activity
     * on this path.
     */
    public final void changePhone2() {
        SNFundUnfreezeManager.getInstance().changePhone(getActivity());
    }

    public final void unFreeze2() {
        SNFundUnfreezeManager.getInstance().unFreeze(getActivity());
    }
}
