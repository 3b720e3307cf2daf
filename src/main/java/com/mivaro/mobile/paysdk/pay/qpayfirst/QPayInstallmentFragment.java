/*
 * Screen that lets the user pick a credit-card installment plan from a list. onCreate reads the
 * plans, the preselected index and an optional disclaimer from the fragment arguments and builds
 * the adapter. onCreateView then wires the back button and the list. A tap on a plan records the
 * choice in the adapter, pops this fragment off the back stack and reports the position to the
 * registered InstallmentListener. Page views and clicks are sent to SnStatisticUtils with maps
 * built by the private helpers.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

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

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkInstallmentAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡首次支持分期付款fragment
 */
public class QPayInstallmentFragment extends BaseFragment {


    public static final String TAG = "QPayInstallmentFragment";

    /**
     * 标题栏
     */
    public SheetPayTitleBar titleBar;

    /**
     * 内容
     */
    public ListView listView;

    /**
     * 分期数据
     */
    public ArrayList<InstallmentItem> installments;


    public SdkInstallmentAdapter adapter;

    /**
     * Starts as the "index" argument and is overwritten by the position of each tapped plan.
     */
    public int selectedIndex;

    /**
     * Optional agreement text; when it is empty, no footer is added to the list.
     */
    public String disclaimer;

    /**
     * Set through setListener; when it is null, a selection still closes the page but nobody is
     * told.
     */
    public InstallmentListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments installments and adapter stay null, and setupListView then leaves the
        // list unbound.
        Bundle bundle = getArguments();
        if (bundle != null) {
            installments = bundle.getParcelableArrayList("installments");
            selectedIndex = bundle.getInt("index");
            disclaimer = bundle.getString("disclaimer");
            adapter = new SdkInstallmentAdapter(getActivity(), false, installments, selectedIndex, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_credit_card_install, null);
        interceptViewClickListener(view);
        initView(view);
        return view;
    }

    /**
     * Binds the title bar and list from the inflated layout, then calls setupListView.
     * setupListView does nothing if either the list or the adapter is missing.
     */
    public final void initView(View view) {
        if (view != null) {
            titleBar = (SheetPayTitleBar) view.findViewById(R.id.credit_card_install_titlebar);
            listView = (ListView) view.findViewById(R.id.credit_card_install_lv);
            //标题栏初始 与点击事件设置
            titleBar.initTitleBar(R.string.paysdk2_installment_title, R.drawable.paysdk2_back, 1001);
            titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
                @Override
                public void onTitleBarClickListener(int flag) {
                    // Flag 0 is the back action: it records the click and pops this fragment.
                    switch (flag) {
                        case 0:
                            //点击返回
                            SnStatisticUtils.setClickEvent(getBackClickStatisticsData());
                            QPayInstallmentFragment.this.getFragmentManager().popBackStack();
                            break;
                    }

                }
            });

        }
        setupListView();
    }

    /**
     * 初始化listView
     */
    public final void setupListView() {
        // The footer is added before setAdapter because older ListView versions accept footer
        // views only before an adapter is set.
        if (listView != null && adapter != null) {
            //添加尾视图 用以显示 分期的服务协议。默认没有协议 不会添加
            if (!TextUtils.isEmpty(disclaimer)) {
                listView.setFooterDividersEnabled(false);
                addDisclaimerFooter();
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The list has no header views, so the footer sits at position
                    // installments.size(). With 3 plans, positions 0 to 2 are plans and position 3
                    // is the disclaimer, which is ignored.
                    if (position == installments.size()) {
                        //点击协议
                        return;
                    }
                    //点击列表
                    SnStatisticUtils.setClickEvent(getSelectInstallmentClickStatisticsData());
                    // The chosen position is stored and passed to the adapter before the page is
                    // popped, so the adapter's selected row matches what the listener receives.
                    selectedIndex = position;
                    adapter.updateSelectedItem(selectedIndex);
                    QPayInstallmentFragment.this.getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
        }
    }

    /**
     * 添加尾视图
     */
    public final void addDisclaimerFooter() {
        // Footer is a vertical block: a 0.5dp grey divider line, then the disclaimer text.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View view = new View(getContext());
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.paysdk_color_DCDCDC));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dip2px(getContext(), 0.5f)));
        linearLayout.addView(view);
        // Margins are converted from dp to pixels for the screen density: 14 top, 10 bottom, 20
        // left and 14 right.
        int topPadding = ResUtil.dip2px(getContext(), 14);
        int bottomPadding = ResUtil.dip2px(getContext(), 10);
        int leftPadding = ResUtil.dip2px(getContext(), 20);
        int rightPadding = ResUtil.dip2px(getContext(), 14);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the text spans the list width and is
        // only as tall as its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
        TextView textView = new TextView(getContext());
        textView.setText(disclaimer);
        textView.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        listView.addFooterView(linearLayout);
    }

    @Override
    public void onPause() {
        // Page leave is recorded before super.onPause, while page entry is recorded after
        // super.onResume.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    /**
     * Returns a new map on each call, so the click helpers can add their own keys without changing
     * the page-view data.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("pageid", "JR010101003100050005");
        statisticsMap.put("pageName", ResUtil.getString(R.string.paysdk_static_signinfo_installment));
        return statisticsMap;
    }

    /**
     * 获取点击返回按钮统计信息
     */
    private Map<String, String> getBackClickStatisticsData() {
        // Page keys plus the module and element ids for the back button.
        Map<String, String> setMap = getFragmentShowStatisticsData();
        setMap.put("modid", "div20200810114213928");
        setMap.put("eleid", "pit20200810114348283");
        return setMap;
    }

    /**
     * 获取点击分期选项按钮统计信息
     */
    private Map<String, String> getSelectInstallmentClickStatisticsData() {
        // Page keys plus the module and element ids for a plan selection.
        Map<String, String> setMap = getFragmentShowStatisticsData();
        setMap.put("modid", "div20200810114423944");
        setMap.put("eleid", "pit20200810114457407");
        return setMap;
    }

    /**
     * 选择回调
     */
    public interface InstallmentListener {

        void onSelect(int position);
    }

    public void setListener(InstallmentListener listener) {
        this.listener = listener;
    }
}
