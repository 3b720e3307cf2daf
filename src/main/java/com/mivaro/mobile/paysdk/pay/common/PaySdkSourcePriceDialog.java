/*
 * Shows a frameless dialog with a title, a price and a cancel button, then switches it between a
 * prompt state and a paying state with a loading indicator. Callers set the two static click
 * listeners, then call the static show with a Bundle. show replaces any fragment already under
 * NAME, stores the new instance in currentDialog and adds it. onCreateView then reads the Bundle
 * and wires the listeners. setPaying, reset, dismissDialog and setPayingBtnLoading all act on
 * currentDialog rather than on the instance they are called on, and the static paying flag records
 * which state is showing.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.R;

import java.util.ArrayList;

public class PaySdkSourcePriceDialog extends DialogFragment {
    /**
     * Shared handle to the most recently shown dialog; show sets it and dismissDialog clears it,
     * so only one instance is addressed at a time.
     */
    public static PaySdkSourcePriceDialog currentDialog;
    public static final String NAME = "PaySdkSourcePriceDialog";
    /**
     * Set from getArguments each time onCreateView runs, so it holds the Bundle of the last
     * created view.
     */
    public static Bundle arguments;
    /**
     * Both listeners are read only in onCreateView, so they must be set before the view is
     * created; setting them later does not affect a view already shown.
     */
    public static View.OnClickListener cancelBtnListener;
    public static View.OnClickListener sourcePayBtnListener;
    /**
     * True from setPaying until reset or dismissDialog runs.
     */
    public static boolean paying = false;
    /**
     * Set to the custon_dialog frame in onCreateView and null until then.
     */
    public FrameLayout rootView;

    public static PaySdkSourcePriceDialog newInstance() {
        PaySdkSourcePriceDialog dialogFragment = new PaySdkSourcePriceDialog();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return dialogFragment;
    }

    public static PaySdkSourcePriceDialog getInstance() {
        return PaySdkSourcePriceDialog.currentDialog;
    }

    public static void setCancelBtnListener(View.OnClickListener l) {
        cancelBtnListener = l;
    }

    public static void setSourcePayBtnListener(View.OnClickListener l) {
        sourcePayBtnListener = l;
    }

    public static PaySdkSourcePriceDialog show(FragmentManager fragmentMgr, Bundle args) {
        try {
            // Runs queued transactions first, so a dialog added by an earlier
            // commitAllowingStateLoss is visible to findFragmentByTag and gets removed.
            fragmentMgr.executePendingTransactions();
            PaySdkSourcePriceDialog errorFragment = (PaySdkSourcePriceDialog) fragmentMgr.findFragmentByTag(PaySdkSourcePriceDialog.NAME);
            FragmentTransaction ft = null;
            if (null != errorFragment) {
                ft = fragmentMgr.beginTransaction();
            }

            if (null != ft) {
                // Removing the old fragment leaves a single fragment tagged NAME in the manager
                // before the new one is added.
                ft.remove(errorFragment).commitAllowingStateLoss();
            }
            // currentDialog is replaced before args is read, so a null args throws at getBoolean
            // after the swap; the exception is logged and the returned dialog is never added.
            currentDialog = PaySdkSourcePriceDialog.newInstance();
            // The dialog is not cancelable unless the Bundle sets isCancelable to true.
            boolean cancelable = args.getBoolean("isCancelable", false);
            PaySdkSourcePriceDialog.currentDialog.setCancelable(cancelable);
            PaySdkSourcePriceDialog.currentDialog.setArguments(args);
            PaySdkSourcePriceDialog.currentDialog.show(fragmentMgr, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return currentDialog;
    }

    /**
     * Acts on the shared currentDialog, not on this; the finally block clears the reference even
     * when dismissing throws, so the next show starts fresh.
     */
    public void dismissDialog() {
        if (null != currentDialog) {
            try {
                // Cleared first so that getPayStatus reports false once the dialog is gone.
                PaySdkSourcePriceDialog.paying = false;
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                currentDialog = null;
            }
        }
    }

    public boolean getPayStatus() {
        return PaySdkSourcePriceDialog.paying;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View paySdkView = inflater.inflate(R.layout.paysdk_source_price_pay_dialog, container, false);
        arguments = getArguments();
        // Each text replaces the layout's default only when the Bundle holds a non-empty value;
        // missing or empty keys keep the inflated text.
        String title = null, price = null, cancelTxt = null;
        if (null != arguments) {
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            if (arguments.containsKey("priceTxt")) {
                price = arguments.getString("priceTxt");
            }
            if (arguments.containsKey("cancelTxt")) {
                cancelTxt = arguments.getString("cancelTxt");
            }
        }
        rootView = paySdkView.findViewById(R.id.custon_dialog);
        TextView titleView = paySdkView.findViewById(R.id.source_price_pay_dialog_title);
        LinearLayout payLayout = paySdkView.findViewById(R.id.source_price_pay_dialog_pay);
        TextView priceView = paySdkView.findViewById(R.id.source_price_pay_dialog_price);
        Button cancelBtn = paySdkView.findViewById(R.id.source_price_pay_dialog_cancel);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        }
        if (!TextUtils.isEmpty(cancelTxt)) {
            cancelBtn.setText(cancelTxt);
        }
        if (null != payLayout && null != PaySdkSourcePriceDialog.sourcePayBtnListener) {
            payLayout.setOnClickListener(PaySdkSourcePriceDialog.sourcePayBtnListener);
        }
        if (null != cancelBtn && null != PaySdkSourcePriceDialog.cancelBtnListener) {
            cancelBtn.setOnClickListener(PaySdkSourcePriceDialog.cancelBtnListener);
        }

        return paySdkView;
    }


    public void reset() {
        // Returns quietly when there is no dialog or no view. Otherwise it restores the prompt
        // state that setPaying hid and re-enables cancel, leaving the loading indicator in place.
        ViewGroup rootView = null == currentDialog ? null : (ViewGroup) currentDialog.getView();
        if (null == rootView) {
            return;
        }
        PaySdkSourcePriceDialog.paying = false;
        rootView.findViewById(R.id.source_price_pay_dialog_trips).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.source_price_pay_dialog_paying).setVisibility(View.GONE);
        Button cancelBtn = rootView.findViewById(R.id.source_price_pay_dialog_cancel);
        cancelBtn.setTextColor(ResUtil.getColor(R.color.paysdk_text_color_blue));
        cancelBtn.setEnabled(true);

    }

    public void setPaying() {
        // Unlike reset, this needs currentDialog to be non-null; it changes state only once that
        // dialog's view has been created.
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        if (null != rootView) {
            PaySdkSourcePriceDialog.paying = true;
            rootView.findViewById(R.id.source_price_pay_dialog_trips).setVisibility(View.GONE);
            rootView.findViewById(R.id.source_price_pay_dialog_paying).setVisibility(View.VISIBLE);
            // A new indicator is installed each time paying starts.
            setPayingBtnLoading();
            Button cancelBtn = rootView.findViewById(R.id.source_price_pay_dialog_cancel);
            cancelBtn.setTextColor(ResUtil.getColor(R.color.paysdk_color_CACACA));
            cancelBtn.setEnabled(false);
        }
    }

    public void setPayingBtnLoading() {
        // Reads the view of currentDialog but the resources of this fragment, so call it on an
        // attached instance, as setPaying does.
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        LoadingIndicatorView indicatorView = rootView.findViewById(R.id.source_price_pay_dialog_paying_loading);
        BallAlphaIndicator controller = new BallAlphaIndicator();
        // Converts 8.5dp to pixels for the gap between balls; at a density of 2.0 that gives 17px.
        controller.setCircleSpace(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5F, getResources().getDisplayMetrics()));
        controller.setDurationTime(1500);
        ArrayList<ValueAnimator> mAnims = new ArrayList<>();
        // Each animator has keyframes at fractions 0, 0.5 and 1. Halfway through the cycle the
        // three give 255, 255 and 0, and at the end all reach 255, so the three sequences are
        // staggered.
        ValueAnimator scaleValue = ValueAnimator.ofInt(255, 255, 255);
        mAnims.add(scaleValue);
        ValueAnimator scaleValue2 = ValueAnimator.ofInt(0, 255, 255);
        mAnims.add(scaleValue2);
        ValueAnimator scaleValue3 = ValueAnimator.ofInt(0, 0, 255);
        mAnims.add(scaleValue3);
        controller.setDefaultAnimators(mAnims);
        controller.setColor(ResUtil.getColor(R.color.paysdk_color_333333));
        indicatorView.setIndicator(controller);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog through a transaction committed with commitAllowingStateLoss, so showing
        // it after the host has saved its state does not throw; the add is then not kept in the
        // saved state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
