/*
 * Shows an introduction screen for the collect-money code. A recycler view holds a header and four
 * fixed icon, title and hint rows, and the screen also has a back button and a help link. The help
 * link opens a help-center page in an H5 web view through a globally registered listener. onCreate
 * must build the items before initRecyclerView hands the list to the adapter. Both the back and
 * help clicks send a click statistic first, and onResume and onPause report page events under
 * pageName.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.PaymentRecyclerView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RecyclerAdapter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RecyclerViewHolder;
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.util.ArrayList;
import java.util.List;

public class CollectMoneyCodeIntroductionActivity extends Activity {

    public List<IntroItem> items;
    public RecyclerAdapter adapter;
    /**
     * Computed once per instance and passed to both onResume and onPause, so the paired page
     * events carry the same name.
     */
    public String pageName = CustomStatisticsProxy.getSANewPageName("JR010505002100120002", "收款码说明", null);

    /**
     * Holds three Android resource ids for one row. The static getters read them when a row is
     * bound.
     */
    public static class IntroItem {
        public int iconRes;
        public int titleRes;
        public int hintRes;

        public IntroItem(int iconRes, int titleRes, int hintRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.hintRes = hintRes;
        }

        public static int getIconRes(IntroItem item) {
            return item.iconRes;
        }

        public static int getTitleRes(IntroItem item) {
            return item.titleRes;
        }

        public static int getHintRes(IntroItem item) {
            return item.hintRes;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collect_code_introduction);
        initItems();
        initRecyclerView();
    }

    public final void initItems() {
        // Capacity 4 matches the four rows added; the order here is the order of the list passed
        // to the adapter.
        items = new ArrayList<>(4);
        items.add(new IntroItem(R.drawable.payment_collect_code_introduction_receive, R.string.collect_money_introduction_receive, R.string.collect_money_introduction_receive_hint));
        items.add(new IntroItem(R.drawable.payment_collect_code_introduction_notice, R.string.collect_money_introduction_notice, R.string.collect_money_introduction_notice_hint));
        items.add(new IntroItem(R.drawable.payment_collect_code_introduction_statistic, R.string.collect_money_introduction_statistic, R.string.collect_money_introduction_statistic_hint));
        items.add(new IntroItem(R.drawable.payment_collect_code_introduction_crash, R.string.collect_money_introduction_cash, R.string.collect_money_introduction_cash_hint));
    }

    public final void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.collect_money_introduction_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("6VRH", "gatheringsm", "gatheringsmback");
                finish();
            }
        });
    }

    public final void initRecyclerView() {
        // The title bar is wired only when initRecyclerView runs, so this call must stay here or
        // move into onCreate.
        initTitleBar();
        PaymentRecyclerView recyclerView = (PaymentRecyclerView) findViewById(R.id.collect_money_code_introduction_recyclerView);
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
        // The header layout is registered with no data. The item layout is registered next, with
        // the items list and a listener that fills each row's views from an IntroItem's resource
        // ids.
        adapter.add(R.layout.activity_payment_collect_code_introduction_header);
        adapter.add(R.layout.activity_payment_collect_code_introduction_item, new RecyclerAdapter.OnBindDataListener<IntroItem>() {
            @Override
            public void onBindData(RecyclerViewHolder holder, IntroItem data) {
                // holder.$ looks up a view by id inside the row being bound.
                ImageView iconView = (ImageView) holder.$(R.id.collect_money_code_introduction_item_icon);
                TextView titleView = (TextView) holder.$(R.id.collect_money_code_introduction_item_title);
                TextView hintView = (TextView) holder.$(R.id.collect_money_code_introduction_item_hint);
                iconView.setImageResource(IntroItem.getIconRes(data));
                titleView.setText(IntroItem.getTitleRes(data));
                hintView.setText(IntroItem.getHintRes(data));
            }
        }, items);
        TextView helpView = (TextView) findViewById(R.id.collect_money_code_introduction_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("6VRH", "gatheringsm", "gatheringsmhelp");
                // Goes through the static openHelp because the code is inside an anonymous
                // listener, and passes the outer activity explicitly.
                CollectMoneyCodeIntroductionActivity.openHelp(CollectMoneyCodeIntroductionActivity.this);
            }
        });
    }

    public static void openHelp(CollectMoneyCodeIntroductionActivity activity) {
        activity.gotoHelpCenter();
    }

    public final void gotoHelpCenter() {
        // "skm" is appended as is, with no separator added, to whatever help-center URL the
        // network config returns.
        String gotoUrl = PaymentNetworkConfig.Companion.getInstance().getHelpCenterUrl()+ "skm";
        // With no listener registered, a help click does nothing beyond sending its statistic.
        if (PaymentCodeGlobalInfo.INSTANCE.getListener() != null)
            PaymentCodeGlobalInfo.INSTANCE.getListener().gotoH5WebVIew(this, gotoUrl, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view statistic on resume; the empty strings in onPause stand in the slots where
        // this call passes null.
        CustomStatisticsProxy.onResumeForSA(this
                , getString(R.string.payment_statistics_collect_info)
                , pageName, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomStatisticsProxy.onPauseForSA(this, getString(R.string.payment_statistics_collect_info), "", pageName, "");
    }
}
