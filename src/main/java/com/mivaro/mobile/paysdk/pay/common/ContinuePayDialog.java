/*
 * Shows a dialog after a failed payment that offers a recommended way to continue, another way,
 * and an optional protocol link, and builds the statistics maps for what it shows and what is
 * clicked. show() replaces any fragment tagged NAME, keeps the new one in static activeDialog, and
 * copies isFrontCashier and payFailGoPaySubType from the arguments into static fields.
 * onCreateView then fills the views from the arguments, wires the listeners given earlier through
 * the static setters, and sends one exposure event chosen by payFailGoPayType and
 * payFailGoPaySubType. setPaying and reset switch the recommended row between an in-progress look
 * and its normal look, and the static isPaying flag they set also gates the protocol link. Every
 * statistics map starts from getFragmentShowStatisticsData and then gets a modid and an eleid,
 * which is empty for exposure and fixed for clicks.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayProtocolActivity;

import java.util.HashMap;
import java.util.Map;

public class ContinuePayDialog extends DialogFragment {

    public static final String NAME = "ContinuePayDialog";

    /**
     * Static, so that setPaying, reset and dismissDialog reach the dialog most recently created by
     * show(). Each show() overwrites it, and dismissDialog sets it back to null.
     */
    public static ContinuePayDialog activeDialog;
    /**
     * These three are read when onCreateView runs. A click handler is attached only if its
     * listener is non-null at that moment, and the handler looks the listener up again at click
     * time, so a later setter call replaces the target.
     */
    public static View.OnClickListener recommendBtnListener;
    public static View.OnClickListener otherWayBtnListener;
    public static View.OnClickListener cancelBtnListener;
    /**
     * Overwritten with getArguments() in each onCreateView, so reset reads bankName from the
     * arguments of the view built most recently.
     */
    public static Bundle dialogArguments;
    /**
     * Changed only when the arguments contain the key. Otherwise the value from an earlier show()
     * is kept and still picks the cashier code.
     */
    public static boolean isFrontCashier;
    /**
     * "-1" means no sub type: onPause and onResume skip statistics. "1", "2" and "3" select a
     * statistics branch, and any other value goes to the add-card branch. Like isFrontCashier, it
     * keeps its old value when a later show() omits the key.
     */
    public static String payFailGoPaySubType = "-1";
    /**
     * Set true by setPaying and false by reset and dismissDialog. While it is true, clicks on the
     * protocol row do nothing.
     */
    public static boolean isPaying;
    /**
     * Assigned in onCreateView, so getRootView returns null until the view has been created.
     */
    public FrameLayout customDialogLayout;

    public static boolean isPaying() {
        return isPaying;
    }

    public static String getPayFailGoPaySubType() {
        return payFailGoPaySubType;
    }

    /**
     * Static wrappers that only forward to the instance builders. The click handlers in
     * onCreateView pass ContinuePayDialog.this to them.
     */
    public static Map singlePayClickStatistics(ContinuePayDialog view, String channel, String type) {
        return view.singlePayClickStatisticsData(channel, type);
    }

    public static Map autoPayClickStatistics(ContinuePayDialog view) {
        return view.getAutoPayClickStatisticsData();
    }

    public static Map protocolSinglePayClickStatistics(ContinuePayDialog view, String channel, String type) {
        return view.protocolSinglePayClickStatisticsData(channel, type);
    }

    public static Map otherSinglePayClickStatistics(ContinuePayDialog view, String channel, String type) {
        return view.otherSinglePayClickStatisticsData(channel, type);
    }

    public static Map addCardClickStatistics(ContinuePayDialog view) {
        return view.getAddCardClickStatisticsData();
    }

    /**
     * Click map for the add-card case: the add-card exposure map with its empty eleid replaced by
     * a fixed click id, so pageid, cashier, orderType and modid match the exposure.
     */
    private Map<String, String> getAddCardClickStatisticsData() {
        Map<String, String> addCardContinuePayExposureStatisticsData = getAddCardContinuePayExposureStatisticsData();
        addCardContinuePayExposureStatisticsData.put("eleid", "pit20200828164357795");
        return addCardContinuePayExposureStatisticsData;
    }

    /**
     * Exposure maps put an empty eleid. The matching click builders overwrite that key, since put
     * on an existing key replaces the value.
     */
    private Map<String, String> getAddCardContinuePayExposureStatisticsData() {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("modid", "div20210126180657274");
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    private Map<String, String> getAutoPayClickStatisticsData() {
        Map<String, String> manyWayContinuePayExposureStatisticsData = getManyWayContinuePayExposureStatisticsData();
        manyWayContinuePayExposureStatisticsData.put("eleid", "pit20200828164108925");
        return manyWayContinuePayExposureStatisticsData;
    }

    /**
     * Builds a new HashMap on every call, so each builder can add or overwrite keys without
     * affecting any other map. pageName comes from string resources, and orderType is always "00".
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100090017");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_pay_continue));
        map.put("cashier", isFrontCashier ? "01" : "02");//01前台收银台，02后台收银台
        map.put("orderType", "00");
        return map;
    }

    /**
     * Returns null before any show() and after dismissDialog.
     */
    public static ContinuePayDialog getInstance() {
        return activeDialog;
    }

    private Map<String, String> getManyWayContinuePayExposureStatisticsData() {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("modid", "div20210126180415542");
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    private Map<String, String> getOtherPayWaysClickStatisticsData() {
        Map<String, String> otherWayExposureStatisticsData = getOtherWayExposureStatisticsData();
        otherWayExposureStatisticsData.put("eleid", "pit20200828164543717");
        return otherWayExposureStatisticsData;
    }

    private Map<String, String> getOtherWayExposureStatisticsData() {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("modid", "div20200828151316481");
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    public static View.OnClickListener getRecommendBtnListener() {
        return recommendBtnListener;
    }

    public static Map otherPayWaysClickStatistics(ContinuePayDialog view) {
        return view.getOtherPayWaysClickStatisticsData();
    }

    public static View.OnClickListener getOtherWayBtnListener() {
        return otherWayBtnListener;
    }

    /**
     * The style is set here, before the fragment is shown, because DialogFragment applies it when
     * it builds its dialog.
     */
    public static ContinuePayDialog createInstance() {
        ContinuePayDialog fragment = new ContinuePayDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return fragment;
    }

    public static void setCancelBtnListener(View.OnClickListener listener) {
        cancelBtnListener = listener;
    }

    public static void setOtherWayBtnListener(View.OnClickListener listener) {
        otherWayBtnListener = listener;
    }

    public static void setRecommendBtnListener(View.OnClickListener listener) {
        recommendBtnListener = listener;
    }

    /**
     * executePendingTransactions runs first so that a fragment added by a commit that is still
     * pending can be found by tag and removed, rather than left beside the new one. Removal uses
     * commitAllowingStateLoss, so it does not throw after the host has saved its state. An
     * IllegalStateException is logged as a double removal and any other exception is logged as an
     * error. In both cases the method still returns activeDialog, which may be the new instance
     * not yet shown, or the earlier one if the failure came before createInstance.
     */
    public static ContinuePayDialog show(FragmentManager manager, Bundle arguments) {
        try {
            manager.executePendingTransactions();
            ContinuePayDialog fragment = (ContinuePayDialog) manager.findFragmentByTag(NAME);
            FragmentTransaction remove = null;
            if (fragment != null) {
                remove = manager.beginTransaction();
            }

            if (null != remove) {
                remove.remove(fragment).commitAllowingStateLoss();
            }
            activeDialog = createInstance();

            // Defaults to false, so the dialog cannot be cancelled by back or an outside touch
            // unless the caller passes isCancelable=true.
            boolean isCancelable = arguments.getBoolean("isCancelable", false);

            if (arguments.containsKey("isFrontCashier")) {
                isFrontCashier = arguments.getBoolean("isFrontCashier", false);
            }

            if (arguments.containsKey("payFailGoPaySubType")) {
                payFailGoPaySubType = arguments.getString("payFailGoPaySubType");
            }

            activeDialog.setCancelable(isCancelable);
            activeDialog.setArguments(arguments);
            // Goes to the show(FragmentManager, String) override below, which commits with state
            // loss allowed.
            activeDialog.show(manager, NAME);

        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return activeDialog;
    }

    /**
     * Works on the static activeDialog, which may not be the instance this is called on. isPaying
     * is cleared first, and the finally block nulls activeDialog even if the dismiss throws, so
     * getInstance returns null afterwards.
     */
    public void dismissDialog() {
        if (null != activeDialog) {
            try {
                isPaying = false;
                activeDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                activeDialog = null;
            }
        }
    }

    public boolean getPayStatus() {
        return isPaying;
    }

    public ViewGroup getRootView() {

        return customDialogLayout;
    }

    /**
     * channel and type may be null when the arguments lacked those keys. HashMap stores null
     * values, so the map still holds both keys.
     */
    public final Map<String, String> singlePayClickStatisticsData(String channel, String type) {
        Map<String, String> map = singlePayExposureStatisticsData(channel, type);
        map.put("eleid", "pit20200828164141637");
        return map;
    }

    public final Map<String, String> singlePayExposureStatisticsData(String channel, String type) {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("modid", "div20210126180555459");
        fragmentShowStatisticsData.put("payFailGoPaySinglePayChannel", channel);
        fragmentShowStatisticsData.put("payFailGoPaySinglePayType", type);
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    public final Map<String, String> protocolSinglePayClickStatisticsData(String channel, String type) {
        Map<String, String> map = protocolSinglePayExposureStatisticsData(channel, type);
        map.put("eleid", "pit20210310221616822");
        return map;
    }

    /**
     * Same keys as the single-pay exposure map, differing only in the modid value.
     */
    public final Map<String, String> protocolSinglePayExposureStatisticsData(String channel, String type) {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("payFailGoPaySinglePayChannel", channel);
        fragmentShowStatisticsData.put("payFailGoPaySinglePayType", type);
        fragmentShowStatisticsData.put("modid", "div20210310221309385");
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    public final Map<String, String> otherSinglePayClickStatisticsData(String channel, String type) {
        Map<String, String> map = otherSinglePayExposureStatisticsData(channel, type);
        map.put("eleid", "pit20210222102951293");
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each local starts at null, false or -1 and changes only when the matching key is
        // present. A missing key therefore leaves the layout's own content in place, and a color
        // argument of -1 counts as not set.
        View view = inflater.inflate(R.layout.paysdk_continue_pay_dialog, container, false);
        String payChannel = null;
        String payType = null;
        String protocolProCopy = null;
        String protocolTitle = null;
        String protocolLink = null;
        String title = null;
        String bankName = null;
        int bankColor = -1;
        boolean markShow = false;
        boolean priceShow = false;
        String priceTxt = null;
        String promotionTxt = null;
        boolean otherWayShow = false;
        String otherWay = null;
        int otherWayColor = -1;
        String cancelTxt;
        int cancelTxtColor;
        String payTips = null;
        String payFailGoPayOtherPay = null;
        // "-1" is kept when the key is absent, and that turns off both the exposure event and the
        // click statistics of the recommended row.
        String payFailGoPayType = "-1";
        dialogArguments = getArguments();
        if (dialogArguments != null) {
            if (dialogArguments.containsKey("payFailGoPaySinglePayChannel")) {
                payChannel = dialogArguments.getString("payFailGoPaySinglePayChannel");
            }
            if (dialogArguments.containsKey("payFailGoPaySinglePayType")) {
                payType = dialogArguments.getString("payFailGoPaySinglePayType");
            }
            if (dialogArguments.containsKey("protocolProCopy")) {
                protocolProCopy = dialogArguments.getString("protocolProCopy");
            }
            if (dialogArguments.containsKey("protocolTitle")) {
                protocolTitle = dialogArguments.getString("protocolTitle");
            }
            if (dialogArguments.containsKey("protocolLink")) {
                protocolLink = dialogArguments.getString("protocolLink");
            }
            if (dialogArguments.containsKey("title")) {
                title = dialogArguments.getString("title");
            }
            if (dialogArguments.containsKey("bankName")) {
                bankName = dialogArguments.getString("bankName");
            }
            if (dialogArguments.containsKey("bankNameColor")) {
                bankColor = dialogArguments.getInt("bankNameColor");
            }
            if (dialogArguments.containsKey("markShow")) {
                markShow = dialogArguments.getBoolean("markShow");
            }
            if (dialogArguments.containsKey("priceShow")) {
                priceShow = dialogArguments.getBoolean("priceShow");
            }
            if (dialogArguments.containsKey("priceTxt")) {
                priceTxt = dialogArguments.getString("priceTxt");
            }
            if (dialogArguments.containsKey("promotionTxt")) {
                promotionTxt = dialogArguments.getString("promotionTxt");
            }
            if (dialogArguments.containsKey("otherWayShow")) {
                otherWayShow = dialogArguments.getBoolean("otherWayShow");
            }
            if (dialogArguments.containsKey("otherWay")) {
                otherWay = dialogArguments.getString("otherWay");
            }
            if (dialogArguments.containsKey("otherWayColor")) {
                otherWayColor = dialogArguments.getInt("otherWayColor");
            }
            if (dialogArguments.containsKey("cancelTxt")) {
                cancelTxt = dialogArguments.getString("cancelTxt");
            }
            if (dialogArguments.containsKey("cancelTxtColor")) {
                cancelTxtColor = dialogArguments.getInt("cancelTxtColor");
            }
            if (dialogArguments.containsKey("payTips")) {
                payTips = dialogArguments.getString("payTips");
            }
            if (dialogArguments.containsKey("payFailGoPayOtherPay")) {
                payFailGoPayOtherPay = dialogArguments.getString("payFailGoPayOtherPay");
            }

            if (dialogArguments.containsKey("payFailGoPayType")) {
                payFailGoPayType = dialogArguments.getString("payFailGoPayType");
            }
        }

        customDialogLayout = (FrameLayout) view.findViewById(R.id.custon_dialog);
        TextView tv_title = (TextView) view.findViewById(R.id.continue_pay_dialog_title);
        LinearLayout linearLayout_recommend = (LinearLayout) view.findViewById(R.id.continue_pay_dialog_recommend);
        TextView tv_recommend = (TextView) view.findViewById(R.id.continue_pay_dialog_bank);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.continue_pay_dialog_mark);
        LinearLayout linearLayout_price = (LinearLayout) view.findViewById(R.id.continue_pay_dialog_price_layout);
        TextView tv_price = (TextView) view.findViewById(R.id.continue_pay_dialog_price);
        TextView tv_promotion = (TextView) view.findViewById(R.id.continue_pay_dialog_promotion);
        Button tv_otherWay = (Button) view.findViewById(R.id.continue_pay_dialog_otherway);
        TextView continue_pay_dialog_price_tips = (TextView) view.findViewById(R.id.continue_pay_dialog_price_tips);

        LinearLayout linearLayout_protocol = (LinearLayout) view.findViewById(R.id.continue_pay_dialog_protocol);
        TextView tv_protocol = (TextView) view.findViewById(R.id.continue_pay_dialog_protocol_tips);
        TextView tv_protocol_title = (TextView) view.findViewById(R.id.continue_pay_dialog_protocol_txt);


        // The tips view is only ever made visible here. With empty payTips it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(payTips)) {
            continue_pay_dialog_price_tips.setVisibility(View.VISIBLE);
            continue_pay_dialog_price_tips.setText(payTips);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(bankName)) {
            tv_recommend.setText(bankName);
        }
        // otherWay is applied after this text further down, so if both payFailGoPayOtherPay and
        // otherWay are non-empty, the button ends up showing otherWay.
        if (!TextUtils.isEmpty(payFailGoPayOtherPay)) {
            tv_otherWay.setText(payFailGoPayOtherPay);
        }
        if (bankColor != -1) {
            tv_recommend.setTextColor(bankColor);
        }
        if (markShow) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        if (priceShow) {
            linearLayout_price.setVisibility(View.VISIBLE);
        } else {
            linearLayout_price.setVisibility(View.GONE);
        }
        // Promotion text wins over price text. For example, with promotionTxt "A" and priceTxt
        // "B", only the promotion view is made visible and the price view is left as the layout
        // has it. The parent layout still depends on priceShow.
        if (!TextUtils.isEmpty(promotionTxt)) {
            tv_promotion.setVisibility(View.VISIBLE);
            tv_promotion.setText(promotionTxt);
        } else if (!TextUtils.isEmpty(priceTxt)) {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText(priceTxt);
        }

        // The other-way exposure is sent only when the button is shown, so hidden buttons produce
        // no exposure.
        if (otherWayShow) {
            tv_otherWay.setVisibility(View.VISIBLE);
            SnStatisticUtils.setExposureEvent(getOtherWayExposureStatisticsData());
        } else {
            tv_otherWay.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(otherWay)) {
            tv_otherWay.setText(otherWay);
        }
        if (otherWayColor != -1) {
            tv_otherWay.setTextColor(otherWayColor);
        }

        final String finalProtocolLink = protocolLink;
        final String finalProtocolTitle = protocolTitle;
        // The protocol row appears only when both the link and the copy text are non-empty. The
        // title alone is not checked and only fills the format string.
        if (TextUtils.isEmpty(protocolLink) || TextUtils.isEmpty(protocolProCopy)) {
            linearLayout_protocol.setVisibility(View.GONE);
        } else {
            String format = String.format(ResUtil.getString(R.string.paysdk_first_protal), finalProtocolTitle);
            linearLayout_protocol.setVisibility(View.VISIBLE);
            tv_protocol.setText(protocolProCopy);
            tv_protocol_title.setText(format);
            linearLayout_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a payment is in progress, so the protocol page cannot be
                    // opened on top of it. The link and title are passed as the "url" and "name"
                    // extras.
                    if (!isPaying()) {
                        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", finalProtocolLink);
                        bundle.putString("name", finalProtocolTitle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
        // Final copies, so the anonymous listeners below can capture these values.
        final String finalPayType = payType;
        final String finalPayChannel = payChannel;
        final String finalPayFailGoPayType = payFailGoPayType;
        final String finalProtocolLink1 = protocolLink;
        final String finalProtocolProCopy = protocolProCopy;

        // The null check is made once, here. getRecommendBtnListener() is called at click time, so
        // a listener replaced later through the setter is the one invoked.
        if (null != linearLayout_recommend && null != recommendBtnListener) {
            linearLayout_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub type is read from the static field at click time, not when the view
                    // was built. For example, with "3" and both link and copy present, the
                    // protocol click map is sent; with "3" and no link, the other-single map is
                    // sent; with "0", the add-card map is sent. The statistic is sent before the
                    // caller's listener runs.
                    if (!"-1".equals(finalPayFailGoPayType)) {
                        if ("1".equals(getPayFailGoPaySubType())) {
                            SnStatisticUtils.setClickEvent(singlePayClickStatistics(ContinuePayDialog.this, finalPayChannel, finalPayType));
                        } else if ("2".equals(getPayFailGoPaySubType())) {
                            SnStatisticUtils.setClickEvent(autoPayClickStatistics(ContinuePayDialog.this));
                        } else if ("3".equals(getPayFailGoPaySubType())) {
                            if (!TextUtils.isEmpty(finalProtocolLink1) && !TextUtils.isEmpty(finalProtocolProCopy)) {
                                SnStatisticUtils.setClickEvent(protocolSinglePayClickStatistics(ContinuePayDialog.this, finalPayChannel, finalPayType));
                            } else {
                                SnStatisticUtils.setClickEvent(otherSinglePayClickStatistics(ContinuePayDialog.this, finalPayChannel, finalPayType));
                            }
                        } else { // 添加新卡
                            SnStatisticUtils.setClickEvent(addCardClickStatistics(ContinuePayDialog.this));
                        }
                    }
                    getRecommendBtnListener().onClick(v);
                }
            });
        }
        if (null != tv_otherWay && null != otherWayBtnListener) {
            tv_otherWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the click statistic first and then delegates to the current other-way
                    // listener.
                    SnStatisticUtils.setClickEvent(otherPayWaysClickStatistics(ContinuePayDialog.this));

                    getOtherWayBtnListener().onClick(v);
                }
            });
        }

        // Sent once per view creation. Its branches mirror the click handler, and the protocol
        // test uses the same condition that decides whether the protocol row is visible, so the
        // exposure matches what is shown.
        if (!"-1".equals(finalPayFailGoPayType)) {
            if ("1".equals(payFailGoPaySubType)) {
                SnStatisticUtils.setExposureEvent(singlePayExposureStatisticsData(finalPayChannel, finalPayType));
            } else if ("2".equals(payFailGoPaySubType)) {
                SnStatisticUtils.setExposureEvent(getManyWayContinuePayExposureStatisticsData());
            } else if ("3".equals(payFailGoPaySubType)) {
                if (!TextUtils.isEmpty(protocolLink) && !TextUtils.isEmpty(protocolProCopy)) {
                    SnStatisticUtils.setExposureEvent(protocolSinglePayExposureStatisticsData(finalPayChannel, finalPayType));
                } else {
                    SnStatisticUtils.setExposureEvent(otherSinglePayExposureStatisticsData(finalPayChannel, finalPayType));
                }
            } else { // 添加新卡
                SnStatisticUtils.setExposureEvent(getAddCardContinuePayExposureStatisticsData());
            }
        }
        return view;
    }

    /**
     * Exposure for a single way without a protocol. It carries the same channel and type keys as
     * the other single-pay maps, under its own modid.
     */
    public final Map<String, String> otherSinglePayExposureStatisticsData(String channel, String type) {
        Map<String, String> fragmentShowStatisticsData = getFragmentShowStatisticsData();
        fragmentShowStatisticsData.put("modid", "div20210126180735794");
        fragmentShowStatisticsData.put("payFailGoPaySinglePayChannel", channel);
        fragmentShowStatisticsData.put("payFailGoPaySinglePayType", type);
        fragmentShowStatisticsData.put("eleid", "");
        return fragmentShowStatisticsData;
    }

    @Override
    public void onPause() {
        // Page time statistics are sent only when a sub type was given. The pause event goes out
        // before super.onPause and the resume event after super.onResume, each with a new base
        // map.
        if (!"-1".equals(payFailGoPaySubType)) {
            SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!"-1".equals(payFailGoPaySubType)) {
            SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
        }
    }

    /**
     * Returns early if no dialog is active or its view is not created yet. The bank name is
     * restored from dialogArguments, defaulting to "", but the color is a fixed resource rather
     * than bankNameColor, and the mark is made visible whatever markShow was.
     */
    public void reset() {
        if (activeDialog == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) activeDialog.getView();
        if (rootView == null) {
            return;
        }
        isPaying = false;
        LinearLayout linearLayout_recommend = (LinearLayout) rootView.findViewById(R.id.continue_pay_dialog_recommend);
        linearLayout_recommend.setEnabled(true);
        TextView tv_recommend = (TextView) rootView.findViewById(R.id.continue_pay_dialog_bank);
        String bankName = StringUtil.getBundleString(dialogArguments, "bankName", "");
        tv_recommend.setText(bankName);
        tv_recommend.setTextColor(ResUtil.getColor(R.color.paysdk_text_color_blue));
        Button tv_otherWay = (Button) rootView.findViewById(R.id.continue_pay_dialog_otherway);
        tv_otherWay.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
        tv_otherWay.setEnabled(true);
        ImageView iv_mark = (ImageView) rootView.findViewById(R.id.continue_pay_dialog_mark);
        iv_mark.setVisibility(View.VISIBLE);

    }

    /**
     * Requires a non-null activeDialog whose view already exists, since both are used without
     * checks. The method disables the recommended row and the other-way button, replaces the bank
     * text with the paying string, greys the button and hides the mark; reset reverses each step.
     */
    public void setPaying() {
        ViewGroup rootView = (ViewGroup) activeDialog.getView();
        isPaying = true;
        LinearLayout linearLayout_recommend = (LinearLayout) rootView.findViewById(R.id.continue_pay_dialog_recommend);
        linearLayout_recommend.setEnabled(false);
        TextView tv_recommend = (TextView) rootView.findViewById(R.id.continue_pay_dialog_bank);
        tv_recommend.setText(ResUtil.getString(R.string.paysdk_paying));
        tv_recommend.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
        Button tv_otherWay = (Button) rootView.findViewById(R.id.continue_pay_dialog_otherway);
        tv_otherWay.setTextColor(ResUtil.getColor(R.color.paysdk_color_CACACA));
        tv_otherWay.setEnabled(false);
        ImageView iv_mark = (ImageView) rootView.findViewById(R.id.continue_pay_dialog_mark);
        iv_mark.setVisibility(View.GONE);

    }

    /**
     * Adds the fragment with commitAllowingStateLoss instead of the default commit, so a show
     * after the host saved its state does not throw. The add is not run immediately, which is why
     * the static show() first calls executePendingTransactions before looking up the tag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

}
