/*
 * Shows the installment options for the payment channel chosen earlier and, when one is tapped,
 * copies that option's fields onto the channel and replaces this screen with a NewPayFragment.
 * onCreate reads the arguments and builds the list adapter before onCreateView inflates the layout
 * and wires up the title bar and list, so readArguments must run before initViews. The channel is
 * taken from the shared cashierResponseInfo, which is changed in applyInstallment and then passed
 * on in the new fragment's bundle. Page statistics are reported on each resume and pause.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkInstallmentAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 选择分期数支付方式
 * </p>
 */
public class NewPayInstallFragment extends NewPayBaseFragment {

    /**
     * 渲染View
     */
    public View rootView;
    /**
     * 分期数列表
     */
    public ArrayList<InstallmentItem> installmentItems;
    /**
     * 当前选中项
     */
    public int selectedIndex;
    /**
     * Adapter
     */
    public SdkInstallmentAdapter installmentAdapter;
    /**
     * PayChannelInfoBean
     */
    public PayChannelInfoBean payChannelInfo;
    /**
     * 支付通用参数
     */
    public CashierResponseInfoBean cashierResponseInfo;
    /**
     * 当前选中支付方式位置
     */
    public int checkedModelIndex;
    /**
     * titlebar
     */
    public SheetPayTitleBar titleBar;
    /**
     * 分期列表
     */
    public ListView listView;

    /**
     * 是否已验证密码
     */
    public boolean hasVerifyPwd;
    /**
     * 免责声明
     */
    public String disclaimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because setupListView attaches installmentAdapter,
        // and that adapter is only created at the end of readArguments.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's view; the views below are
        // looked up inside this root.
        rootView = inflater.inflate(R.layout.sheet_pay_install, null);
        interceptViewClickListener(rootView);
        initViews();
        return rootView;
    }

    /**
     * 初始化列表
     */
    public final void initInstallmentAdapter() {
        // The boolean passed to the adapter depends only on the channel's pay type code; equals is
        // called on the literal, so a null code takes the false branch.
        if ("EPP_CREDITPAYMENT".equals(payChannelInfo.getPayTypeCode())) {
            installmentAdapter = new SdkInstallmentAdapter(payActivity, true, installmentItems, selectedIndex, payChannelInfo
                    .getInstallmentsName());
        } else {
            installmentAdapter = new SdkInstallmentAdapter(payActivity, false, installmentItems, selectedIndex, payChannelInfo
                    .getInstallmentsName());
        }
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_install_titlebar);
        listView = (ListView) findView(rootView,R.id.sheet_pay_install_listView);
        listView = (ListView) findView(rootView, R.id.sheet_pay_install_listView);
        titleBar.initTitleBar(R.string.paysdk2_installment_title, R.drawable.paysdk2_back, 1001);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {

            @Override
            public void onTitleBarClickListener(int clickIndex) {
                // Only click index 0 is handled, and it pops one entry to go back; any other index
                // is ignored.
                if (clickIndex == 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        setupListView();
    }

    /**
     * 设置列表项
     */
    public final void setupListView() {
        // The footer is added only when a disclaimer came in the arguments, and it is added before
        // setAdapter, which older platform versions require for footer views.
        if (!TextUtils.isEmpty(disclaimer)) {
            listView.setFooterDividersEnabled(false);
            addDisclaimerFooter();
        }
        listView.setAdapter(installmentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部声明项时不处理
                if (position == installmentItems.size()) {
                    return;
                }

                selectedIndex = position;
                installmentAdapter.updateSelectedItem(selectedIndex);

                // An empty auth code is passed, with the rate of the tapped option.
                applyInstallment(selectedIndex, "", installmentItems.get(selectedIndex).getRate());
            }
        });
    }

    /**
     * 底部添加声明的Item
     */
    public final void addDisclaimerFooter() {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.VERTICAL);
        View view = new View(getContext());
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.paysdk_color_DCDCDC));
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dip2px(getContext(), 0.5f));
        view.setLayoutParams(lp);
        footer.addView(view);
        // Text margins in dp are converted to pixels: 14 left, 10 top, 20 right, 14 bottom.
        int left = ResUtil.dip2px(getContext(), 14);
        int top = ResUtil.dip2px(getContext(), 10);
        int right = ResUtil.dip2px(getContext(), 20);
        int bottom = ResUtil.dip2px(getContext(), 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        TextView mTextView = new TextView(getContext());
        mTextView.setText(disclaimer);
        mTextView.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setLayoutParams(params);
        footer.addView(mTextView);
        listView.addFooterView(footer);
    }

    /**
     * 读取传递过来的参数项
     *
     * @param arguments
     */
    public final void readArguments(Bundle arguments) {
        // The cashier bean must be present, because the next lines call it directly, and
        // "checkedModel" must be a valid index into its pay mode list; a missing "index" or
        // "checkedModel" reads as 0.
        cashierResponseInfo = arguments.getParcelable("cashierBean");
        installmentItems = arguments.getParcelableArrayList("installment");
        selectedIndex = arguments.getInt("index");
        checkedModelIndex = arguments.getInt("checkedModel");
        payChannelInfo = cashierResponseInfo.getPayModeStamp().get(checkedModelIndex);
        // When a key is absent, the field keeps its default: false for hasVerifyPwd and null for
        // the disclaimer, which means no footer.
        if (arguments.containsKey("hasVerifyPwd")) {
            hasVerifyPwd = getArguments().getBoolean("hasVerifyPwd", false);
        }
        if (arguments.containsKey("disclaimer")) {
            disclaimer = arguments.getString("disclaimer");
        }
        // The adapter is built from the items and selectedIndex that were just read, so it already
        // exists when the list view is set up.
        initInstallmentAdapter();
    }

    /**
     * 携带参数返回到PayFragment
     *
     * @param position
     */
    public final void applyInstallment(int position, String authCode, String rate) {
        // Pops every back stack entry at once, not just this one, before the payment fragment is
        // shown.
        if (payActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            payActivity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // 传值到PayFragment
        Bundle bundle = new Bundle();
        // The channel is fetched again from cashierResponseInfo by the index in the arguments; the
        // setters below act on that channel, and cashierResponseInfo is what goes into the new
        // bundle.
        int checkedModelIndex = getArguments().getInt("checkedModel");
        PayChannelInfoBean payChannelInfo = cashierResponseInfo.getPayModeStamp().get(checkedModelIndex);
        payChannelInfo.setAuthCode(authCode);
        payChannelInfo.setRate(rate);
        payChannelInfo.setRxfTag("1");//分期支付标记
        payChannelInfo.setRxfPayMoney(installmentItems.get(position).getFinalPayAmount());
        payChannelInfo.setInstallments(installmentItems.get(position).getInstalments());
        // The pay type, RCS and provider codes replace the channel's own values only when the
        // option supplies a non-empty value. The sign type flag also needs a non-null qpayStamp.
        if (!TextUtils.isEmpty(installmentItems.get(position).getPayTypeCode())) {
            payChannelInfo.setPayTypeCode(installmentItems.get(position).getPayTypeCode());
        }
        if (!TextUtils.isEmpty(installmentItems.get(position).getRcsCode())) {
            payChannelInfo.setRcsCode(installmentItems.get(position).getRcsCode());
        }
        if (!TextUtils.isEmpty(installmentItems.get(position).getProviderCode())) {
            payChannelInfo.setProviderCode(installmentItems.get(position).getProviderCode());
        }
        if (!TextUtils.isEmpty(installmentItems.get(position).getSignTypeFlag())
                && payChannelInfo.getQpayStamp() != null) {
            payChannelInfo.getQpayStamp().setSignTypeFlag(installmentItems.get(position).getSignTypeFlag());
        }
        // Protocol info and both promotion fields are copied even when the option's value is null.
        payChannelInfo.setProtocolInfo(installmentItems.get(position).getProtocolInfo());
        payChannelInfo.setSupportInstallments(true);// 是否支持分期
        payChannelInfo.setRxfPromotion(installmentItems.get(position).getPromotion()); // 分期支付促销活动
        payChannelInfo.setPromotion(installmentItems.get(position).getPromotion());
        // 分期信息
        payChannelInfo.setInstallmentInfo(installmentItems.get(position));
        // The password-verified flag read from the arguments is passed on unchanged.
        bundle.putInt("checkedModel", checkedModelIndex);
        bundle.putParcelable("cashierBean", cashierResponseInfo);
        bundle.putBoolean("hasVerifyPwd", hasVerifyPwd);
        Fragment fragment = new NewPayFragment();
        fragment.setArguments(bundle);
        payActivity.replaceFragmentBackAnim(fragment, NewPayFragment.class.getSimpleName(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same map is built for both resume and pause, so the two events report matching page
        // data.
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onPause() {
        super.onPause();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    /**
     * 埋点方法
     *
     * @return map
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR01010100310009001D");
        map.put("pageName", ResUtil.getString(R.string.sdk_static_pay_rxf));
        map.put("cashier", "01");
        map.put("orderType", "00");
        return map;
    }
}
