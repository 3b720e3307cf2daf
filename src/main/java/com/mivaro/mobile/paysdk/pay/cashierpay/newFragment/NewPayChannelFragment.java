/*
 * Shows the cashier's list of payment channels and turns a tap into the next step. onCreate reads
 * the bundle into fields and fills a SdkChannelCheckedAdapter, onCreateView inflates the layout
 * and binds the title bar and list, and onActivityCreated wires the title bar and the item
 * listener, so the adapter and views must exist in that order. A tap on an installment-capable
 * channel hands off to InstallManager, a plain channel reopens NewPayFragment at the new position,
 * and the add-card row starts a PayAddCardManager request. Its AddCardObserver then opens
 * QPayFirstActivity, shows a freeze dialog or shows a toast. lockSelection and unlockSelection,
 * together with isListEnabled and isToRefresh, keep the list and title bar inert while that
 * request is pending.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.InstallManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.setting.SdkPaySettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收银台下单接口-选择支付方式列表Fragment
 */
public class NewPayChannelFragment extends NewPayBaseFragment
{

    public static final String TAG = "NewPayChannelFragment";
    public SdkChannelCheckedAdapter mChannelAdapter;
    public ArrayList<PayChannelInfoBean> payChannelList;
    public View rootView;

    public SheetPayTitleBar titleBarView;
    public ListView lvContent;
    public int checkedPosition;//选择的支付方式
    public boolean hasVerifyPwd;//是否有验证过密码
    // 是否是第一次认证密码
    public boolean isFirstVerifyPwd;
    /**
     * False only between lockSelection and unlockSelection; the item listener and
     * interceptBackPressed both read it.
     */
    public boolean isListEnabled = true;
    /**
     * Cleared by requestAddCard and set again when AddCardObserver gets its result, so onResume
     * does not unlock the list while the add-card request is still pending.
     */
    public boolean isToRefresh = true;
    /**
     * Read only by the title bar's position 0 handler. There, this flag, isFromSignFailed or
     * isFromFastPayFailed makes an empty back stack reopen NewPayFragment instead of exiting the
     * SDK.
     */
    public boolean isQuickToAddCard = false;
    /**
     * Passed to InstallManager only when the user taps the channel that is already checked; a
     * newly chosen channel uses its own value or "1".
     */
    public String installments;//其它支付方式传的分期数
    public boolean isFromSignFailed = false;//快捷签失败
    public boolean isFromCountinuePay = false;//继续支付
    public boolean isFromFastPayFailed = false;//快捷下单失败

    /**
     * Read from the "cashierBean" argument. Its pay channel list feeds the adapter, and the
     * add-card result writes its fields back into it before it is forwarded.
     */
    public CashierResponseInfoBean cashierInfo;

    public NewPayChannelFragment()
    {
    }


    /**
     * Builds a fresh map on every call, so onResume and onPause each send their own copy;
     * orderType is added only when the order info exists and its type is non-empty.
     */
    private Map<String, String> getFragmentShowStatisticsData()
    {

        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101002100050008");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_ebuy_standard_pay_channel));
        map.put("cashier", "01");
        if (cashierInfo != null && cashierInfo.getOrderInfo() != null)
        {
            if (!TextUtils.isEmpty(cashierInfo.getOrderInfo().getOrderType()))
            {
                map.put("orderType", cashierInfo.getOrderInfo().getOrderType());
            }

        }
        return map;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // During an add-card request isToRefresh is false, so coming back to this fragment then
        // leaves the list locked. After the result arrives, returning from QPayFirstActivity
        // unlocks it here.
        if (isToRefresh)
        {
            unlockSelection();
        }
        // 页面统计
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so the adapter already exists when
        // setupChannelList attaches it.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.sheet_pay_channel, null);
        interceptViewClickListener(rootView);
        bindViews();
        return rootView;
    }


    @Override
    public boolean interceptBackPressed()
    {
        // Returns true while an add-card request holds the list locked, and false otherwise.
        return !isListEnabled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so titleBarView and lvContent are already bound when the list
        // is set up.
        setupChannelList();
    }

    public final void bindViews()
    {
        titleBarView = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_channel_titlebar);
        lvContent = (ListView) findView(rootView, R.id.sheet_pay_channel_listView);
    }

    /**
     * 从之前传递过来的参数
     */
    public final void readArguments()
    {
        // Each key is read only if present, so a missing key keeps the field's initial value;
        // checkedPosition then stays 0 and the flags stay false.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (getArguments().containsKey("checkedModel"))
            {
                //获取前面选择的支付方式
                checkedPosition = getArguments().getInt("checkedModel");
            }
            if (getArguments().containsKey("isQuickToAddCard"))
            {
                isQuickToAddCard = getArguments().getBoolean("isQuickToAddCard");
            }
            if (getArguments().containsKey("isFromSignFailed"))
            {
                isFromSignFailed = getArguments().getBoolean("isFromSignFailed");
            }
            if (getArguments().containsKey("isFromCountinuePay"))
            {
                isFromCountinuePay = getArguments().getBoolean("isFromCountinuePay");
            }
            if (getArguments().containsKey("isFromFastPayFailed"))
            {
                isFromFastPayFailed = getArguments().getBoolean("isFromFastPayFailed");
            }
            if (getArguments().containsKey("mInstallments"))
            {
                installments = getArguments().getString("mInstallments");
            }
            if (getArguments().containsKey("cashierBean"))
            {
                cashierInfo = getArguments().getParcelable("cashierBean");
            }
            if (getArguments().containsKey("hasVerifyPwd"))
            {
                hasVerifyPwd = getArguments().getBoolean("hasVerifyPwd", false);

            }
            if (getArguments().containsKey("isFirstVerifyPwd"))
            {
                //第一次认证密码
                isFirstVerifyPwd = getArguments().getBoolean("isFirstVerifyPwd", false);
            }
        }

        // Without cashierInfo, neither payChannelList nor mChannelAdapter is set.
        if (cashierInfo != null)
        {
            payChannelList = cashierInfo.getPayModeStamp();
            mChannelAdapter = new SdkChannelCheckedAdapter(payActivity,cashierInfo.getBindCardDocList());

            //转账时移除添加银行卡选项
            if (SNPay.getInstance().isTrans2Account())
            {
                // Only the first row with code "2007" is removed, since the loop stops at the
                // first match; nothing changes if no row has that code.
                int index = -1;
                for (int i = 0; i < payChannelList.size(); i++)
                {
                    if ("2007".equals(payChannelList.get(i).getPayTypeCode()))
                    {
                        index = i;
                        break;
                    }
                }
                if (index != -1)
                {
                    payChannelList.remove(index);
                }
            }

            // Rows are added after the removal, so in transfer mode the adapter never receives the
            // dropped add-card row.
            mChannelAdapter.addAll(payChannelList);
        }
    }

    public final void setupChannelList()
    {
        //是否显示标题返回箭头
        if (NewStrs.SDKDEFAULTMODULE != checkedPosition)
        {
            // When checkedPosition differs from NewStrs.SDKDEFAULTMODULE the back icon is used;
            // otherwise the close icon is used.
            titleBarView.initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_back,
                    1001);
        }
        else
        {
            titleBarView.initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_close,
                    1001);
        }
        // Continuing a payment always shows the close icon, overriding the choice made just above.
        if (isFromCountinuePay)
        {
            titleBarView
                    .initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_close,
                            1001);
        }
        titleBarView.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface()
        {
            @Override
            public void onTitleBarClickListener(int position)
            {
                switch (position)
                {
                    case 0:
                        // Position 0: when checkedPosition is 1001 the SDK exits with ABORT at
                        // once; otherwise a back stack entry is popped if one exists.
                        if (1001 != checkedPosition)
                        {
                            if (getFragmentManager().getBackStackEntryCount() > 0)
                            {
                                getFragmentManager().popBackStack();
                            }
                            else
                            {
                                // With an empty back stack, only the add-card, sign-failed and
                                // fast-pay-failed entries reopen NewPayFragment at the current
                                // position; every other case aborts the SDK.
                                if (isQuickToAddCard || isFromSignFailed
                                        || isFromFastPayFailed)
                                {
                                    openPayFragment(checkedPosition);
                                }
                                else
                                {
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            }
                        }
                        else
                        {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                        break;
                    case 1:
                        // Position 1 opens the payment settings screen.
                        startPaySettingActivity();
                        break;
                    default:
                        break;
                }
            }
        });
        lvContent.setAdapter(mChannelAdapter);
        LogUtils.d(TAG, "showChannel: " + NewStrs.SDKDEFAULTMODULE + "===" + checkedPosition);
        // Marks the row at checkedPosition and passes isFirstVerifyPwd along to the adapter.
        mChannelAdapter.setCheckedItem(checkedPosition, isFirstVerifyPwd);
        lvContent.setOnItemClickListener(itemClickListener);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Ignored while an add-card request holds the list locked.
            if (!isListEnabled)
            {
                return;
            }
            if ("2007"
                    .equals(payChannelList.get(position).getPayTypeCode()))
            {//添加银行卡
                requestAddCard();
            }
            else
            {
                // Apart from a "2007" row, which is handled above, a tap on the last row never
                // changes the selection, except in transfer mode, where the add-card row was
                // removed and the last row is a real channel.
                if (!SNPay.getInstance().isTrans2Account() && position >= parent.getCount() - 1)
                {
                    return;
                }
                // Rows whose channel reports itself unusable are ignored, and the current
                // selection stays as it was.
                if (!payChannelList.get(position).isIsUsable())
                {
                    return;
                }
                // Compared before checkedPosition is overwritten, so isClick is true only when the
                // user taps the already checked row again.
                boolean isClick = checkedPosition == position;
                //选择进入分期付款或者快捷分期付款时打开分期界面
                checkedPosition = position;
                boolean isClicked = false;
                // Reads the channel from cashierInfo's list at the new position rather than from
                // payChannelList.
                PayChannelInfoBean channelInfo = cashierInfo.getPayModeStamp().get(checkedPosition);
                // A channel goes to the installment flow when its code is an installment type and
                // it allows installments, or when it supports quick-pay installments on its own.
                if ((FunctionUtils.isInstallmentPayType(channelInfo.getPayTypeCode()) && channelInfo.isCanInstallment())
                        || channelInfo.isSupportQuickPayInstallment())
                {
                    isClicked = true;
                    // Once an installment channel is opened, the red dot is cleared both globally
                    // and on this row.
                    SDKUtils.isShowDot = false;
                    mChannelAdapter.uploadRedDot(view);
                    InstallManager installManager = new InstallManager();
                    if (isClick)
                    {//再次选择了当前的分期方式
                        installManager.setParam(payActivity,
                                NewPayChannelFragment.this,
                                cashierInfo,
                                checkedPosition,
                                installments,
                                hasVerifyPwd);
                    }
                    else
                    {//新选择的分期方式
                        String otherPayInstallment = channelInfo.getInstallments();
                        LogUtils.e(TAG, "otherPayInstallment:" + otherPayInstallment);
                        // Example: a newly tapped channel whose installments value is "6" is sent
                        // with "6"; with null or "" it is sent with "1".
                        if (TextUtils.isEmpty(otherPayInstallment))
                        {
                            installManager.setParam(payActivity,
                                    NewPayChannelFragment.this,
                                    cashierInfo,
                                    checkedPosition,
                                    "1",//其它分期方式传默认的1期
                                    hasVerifyPwd);
                        }
                        else
                        {//其它分期方式使用传过来的分期值
                            installManager.setParam(payActivity,
                                    NewPayChannelFragment.this,
                                    cashierInfo,
                                    checkedPosition,
                                    otherPayInstallment,
                                    hasVerifyPwd);
                        }
                    }

                    // The flag passed to sendInstallDetailRequest is true only for the
                    // "EPP_CREDITPAYMENT" code.
                    if ("EPP_CREDITPAYMENT"
                            .equals(channelInfo.getPayTypeCode()))
                    {
                        installManager.sendInstallDetailRequest(true);
                    }
                    else
                    {
                        installManager.sendInstallDetailRequest(false);
                    }
                }

                // Non-installment channels pop this fragment and open a fresh NewPayFragment
                // carrying the new position, the cashier data and the password-verified flag;
                // installment channels leave navigation to InstallManager.
                if (!isClicked)
                {
                    getFragmentManager().popBackStack();
                    Bundle extras = new Bundle();
                    extras.putInt("checkedModel", position);
                    extras.putParcelable("cashierBean", cashierInfo);
                    extras.putBoolean("hasVerifyPwd", hasVerifyPwd);
                    Fragment fragment = new NewPayFragment();
                    fragment.setArguments(extras);
                    payActivity.replaceFragment(fragment, NewPayFragment.class.getSimpleName(),
                            false);
                }
            }
        }
    };

    public final void requestAddCard()
    {
        // Locks first so that a second tap, a title bar click or the back button cannot act while
        // the request runs.
        lockSelection();
        isToRefresh = false;
        PayAddCardManager payAddCardManager = new PayAddCardManager();
        // Only the order info is sent; the result comes back through AddCardObserver.
        payAddCardManager.sendNewAddCardRequest(cashierInfo.getOrderInfo(), new AddCardObserver());
    }

    /**
     * 添加卡的观察者
     */
    public class AddCardObserver implements NetDataListener<CashierBean>
    {
        @Override
        public void onUpdate(CashierBean result)
        {
            // Reset before the lifecycle check, so even a result that arrives after the fragment
            // is gone lets a later onResume unlock the list.
            isToRefresh = true;
            if (ActivityUtil.isFragmentDestory(payActivity, NewPayChannelFragment.this))
            {
                return;
            }
            // A null result shows the generic server-error message and unlocks the list.
            if (result == null)
            {
                onAddCardFinished("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // The payload is cast before the code is checked, so a response must carry a
            // NoCardResponseInfoBean.
            NoCardResponseInfoBean responseInfo = (NoCardResponseInfoBean) result.getResponseData();
            if ("0000".equals(result.getResponseCode()))
            {
                Intent intent = new Intent(payActivity,QPayFirstActivity.class);
                // A usable unfreeze notice shows the dialog instead of opening the add-card
                // screen; the empty arguments only unlock the list, without a toast.
                if (checkRiskUserUnfreeze(responseInfo.getUnfreezeInfo()))
                {
                    onAddCardFinished("", "");
                    return;
                }
                // The add-card data is copied into cashierInfo, so QPayFirstActivity receives it
                // both inside the cashier bean and as the separate response bean.
                cashierInfo.setAddCardShowCashierStamp(responseInfo.getAddCardShowCashierStamp());
                cashierInfo.setAddCardTipsLabel(responseInfo.getAddCardTipsLabel());
                cashierInfo.setNoCardAddCardInfo(responseInfo.getNoCardAddCardInfo());
                cashierInfo.setNoCardBankInfo(responseInfo.getNoCardBankInfo());
                cashierInfo.setNoCardIdInfo(responseInfo.getNoCardIdInfo());
                cashierInfo.setUnfreezeInfo(responseInfo.getUnfreezeInfo());
                cashierInfo.setJumpNoCardAddCard(responseInfo.getJumpNoCardAddCard());
                intent.putExtra("cashierBean", cashierInfo);
                intent.putExtra("noCardResponseInfoBean", responseInfo);
                // On success the list is not unlocked here; it stays locked until onResume runs
                // with isToRefresh true.
                if (getActivity() != null)
                {
                    getActivity().startActivity(intent);
                }

            }
            else
            {
                // Any code other than "0000" unlocks the list and shows the server's message if it
                // is non-empty.
                String retCode = result.getResponseCode();
                String retMsg = result.getResponseMsg();
                onAddCardFinished(retCode, retMsg);

            }
        }

    }

    public final void onAddCardFinished(String retCode, String retMsg)
    {
        // Always unlocks, whether or not a message is shown.
        unlockSelection();
        if (!TextUtils.isEmpty(retMsg))
        {
            Toast.makeText(payActivity, retMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查风险用户解冻风险标识
     */
    public boolean checkRiskUserUnfreeze(final UnfreezeInfo unfreezeInfo)
    {

        // Returns false and shows nothing unless the info carries both a URL and a message.
        if (unfreezeInfo == null || TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl())
                || TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg()))
        {
            return false;
        }
        SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
        // The activity is captured now so that the confirm button can still pass it to the
        // unfreeze manager later.
        final Activity activity = getActivity();
        Bundle freezeArgs = new Bundle();
        // The dialog cannot be cancelled, so the user must press exit or unfreeze.
        freezeArgs.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(freezeArgs, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setRightBtnTxt(freezeArgs, R.string.paysdk_dialog_user_unfreeze);
        CustomDialog
                .setDialogBackground(freezeArgs, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setContent(freezeArgs, unfreezeInfo.getUnfreezeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SnStatisticUtils.setClickEvent(buildUnfreezeExitClickData());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm records the click, dismisses the dialog, then hands the unfreeze URL to
                // SNFundUnfreezeManager.
                SnStatisticUtils.setClickEvent(buildUnfreezeConfirmClickData());
                CustomDialog.dismissDialog();
                SNFundUnfreezeManager.getInstance()
                        .unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(),
                                new SNFundUnfreezeManager.FundUnfreezeListener()
                                {
                                    @Override
                                    public void onFundFreezeCallBack(
                                            KernelConfig.SDKResult sdkResult)
                                    {
                                    }
                                });
            }
        });
        CustomDialog.show(getFragmentManager(), freezeArgs);
        // Returns true once the dialog is shown, which makes the observer stop the add-card flow.
        return true;
    }

    public Map<String, String> dialogFreezeExposureStatisticsData()
    {
        // Each call returns a new map, so the click builders can overwrite eleid without changing
        // the exposure data.
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20200220130112235");
        map.put("eleid", "");
        return map;
    }

    public final Map<String, String> buildUnfreezeExitClickData()
    {
        // Same page and module as the exposure event, with the exit button's element id.
        Map<String, String> stringStringHashMap = dialogFreezeExposureStatisticsData();
        stringStringHashMap.put("eleid", "pit20200220140425376");
        return stringStringHashMap;
    }

    public final Map<String, String> buildUnfreezeConfirmClickData()
    {
        // Same page and module as the exposure event, with the unfreeze button's element id.
        Map<String, String> stringStringHashMap = dialogFreezeExposureStatisticsData();
        stringStringHashMap.put("eleid", "pit20200220130303095");
        return stringStringHashMap;
    }


    //启动支付设置页面
    public final void startPaySettingActivity()
    {
        Intent psIntent = new Intent(payActivity, SdkPaySettingActivity.class);
        startActivity(psIntent);
    }

    /**
     * 打开支付界面
     *
     * @param position 选中的支付方式
     */
    public final void openPayFragment(int position)
    {
        // Unlike the item click path, this sets isFirst and does not pass hasVerifyPwd.
        Bundle extras = new Bundle();
        extras.putParcelable("cashierBean", cashierInfo);
        extras.putInt("checkedModel", position);
        extras.putBoolean("isFirst", true);
        NewPayFragment fragment = new NewPayFragment();
        fragment.setArguments(extras);
        payActivity.replaceFragment(fragment, NewPayFragment.class.getSimpleName(),
                false);
    }

    public final void lockSelection()
    {
        // Disables list taps, title bar clicks and the adapter's adding state together;
        // unlockSelection reverses all three.
        isListEnabled = false;
        titleBarView.setTitleBarClickStatus(false);
        mChannelAdapter.openAddingStatus();
    }

    public final void unlockSelection()
    {
        isListEnabled = true;
        titleBarView.setTitleBarClickStatus(true);
        mChannelAdapter.closeAddingStatus();
    }

}
