/*
 * Shows the payments received on one day as a paged list with pull-to-refresh: a summary header
 * row with total amount, date and count, then one row per transaction, and each row opens its bill
 * detail. A missing "date" extra selects today mode, which changes the title, adds a button to the
 * monthly history and adds a footer row. onCreate reads the date, sends the first page request and
 * then builds the views. Each network callback clears the in-flight flag, rebuilds or appends the
 * adapter contents, advances pageIndex and decides whether load-more stays enabled.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryDay;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryDayItem;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.PaymentRecyclerView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RecyclerViewHolder;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RefreshRecyclerAdapter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview.MRefreshViewFooter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview.PaymentRefreshView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MDate;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodePageUtil;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public class CollectMoneyHistoryDayActivity extends Activity {


    /**
     * Next page to request, counting from 1; reset to 1 on refresh and incremented only after a
     * response that reports transactions.
     */
    public int pageIndex = 1;
    /**
     * Null means today mode; otherwise passed unchanged to getHistoryDay as the day to query.
     */
    public String date;
    public CollectMoneyHistoryNetHelper netHelper;
    public PaymentRefreshView refreshView;
    public PaymentRecyclerView recyclerView;
    public RefreshRecyclerAdapter adapter;
    /**
     * refreshing and loadingMore mark which kind of request is in flight, so refresh and load-more
     * never overlap; the callbacks clear whichever one is set.
     */
    public boolean refreshing = false;
    public boolean loadingMore = false;
    /**
     * Recomputed after every successful page; onLoadMore does nothing while it is false.
     */
    public boolean canLoadMore= true;
    public String iconUrl;
    /**
     * Computed once per instance so onPause and onResume report the same page name.
     */
    public String pageName = CustomStatisticsProxy.getSANewPageName("JR010505002100040003",
            "收款记录", null);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collect_history_day);
        netHelper = new CollectMoneyHistoryNetHelper();
        // The date must be read before the first request, because requestHistoryDay sends it. The
        // request goes out before initViews, but its callbacks use refreshView and adapter, which
        // initViews assigns, so they depend on being delivered after onCreate has finished.
        readDateExtra();
        startInitialLoad();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (netHelper != null) {
            // Cancels requests that are still pending when the activity is destroyed.
            netHelper.cancelPendingRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResumeForSA, using the same statistics label and page name.
        CustomStatisticsProxy.onPauseForSA(this,
                getString(R.string.payment_statistics_collect_history),
                "", pageName, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomStatisticsProxy.onResumeForSA(this,
                getString(R.string.payment_statistics_collect_history), pageName, null);
    }

    public final void gotoBillDetail(CollectMoneyHistoryDayItem item) {
        // The bill detail page receives only the item's transfer number.
        PaymentCodePageUtil.INSTANCE.gotoBillDetail(this, item.getTransferNo());
    }

    public final void readDateExtra() {
        Intent intent = getIntent();
        // A launch without this extra leaves date null, which isTodayMode treats as today.
        date = intent.getStringExtra("date");
    }

    public final void initHeader() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(isTodayMode() ? "今日收入" : "历史收入");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("Nv1Gs", "gatheringbill",
                        "gatheringbillback");
                finish();
            }
        });
        Button btn_right = (Button) findViewById(R.id.btn_right);
        // Only today mode wires the right button, to open the monthly history; in history mode it
        // keeps whatever the layout defines.
        if (isTodayMode()) {
            btn_right.setText("历史收入");
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentCodeStatisticUtil.INSTANCE.commonClick("Nv1Gs", "gatheringbill",
                            "gatheringbillhistory");
                    Intent intent = new Intent(CollectMoneyHistoryDayActivity.this, CollectMoneyHistoryMonthActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public final void startInitialLoad() {
        // The dialog is dismissed only in a callback that still sees refreshing set.
        ProgressViewDialog.getInstance().showProgressDialog(this);
        pageIndex = 1;
        // Here loadingMore still holds its initial false, so the first page is always requested;
        // the check mirrors onRefresh.
        if (!loadingMore) {
            refreshing = true;
            requestHistoryDay();
        }
    }

    public final void initViews() {
        initHeader();
        refreshView = (PaymentRefreshView) findViewById(R.id.collect_money_history_day_refreshView);
        recyclerView = (PaymentRecyclerView) findViewById(R.id.collect_money_history_day_recyclerView);
        refreshView.setPinnedTime(300);
        // Load-more stays off until a successful response shows the server total is larger than
        // the rows shown.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.setRefreshViewListener(new PaymentRefreshView.SimpleRefreshListener(){
            @Override
            public void onRefresh(boolean firstRefresh) {
                // A refresh and a load-more never run together. A refresh started during a
                // load-more is dropped and its spinner stopped at once, and the page index is kept
                // for the pending load-more.
                if (!loadingMore) {
                    pageIndex = 1;
                    refreshing = true;
                    requestHistoryDay();
                } else {
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore(boolean firstLoad) {
                // pageIndex already points at the next page, because each successful page
                // incremented it.
                if (!refreshing && canLoadMore) {
                    loadingMore = true;
                    requestHistoryDay();
                }
            }
        });

        recyclerView.setAdapter(adapter = new RefreshRecyclerAdapter() {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position, boolean firstBind) {
                super.onBindViewHolder(holder, position, firstBind);
                // Rows after the statistic header form one rounded card; today mode also has a footer row
                if (isTodayMode()) {
                    // The bounds here are one lower than in history mode; for example, with a
                    // count of 5, position 1 gets the rounded top, 2 plain white, 3 (count - 2)
                    // the rounded bottom, and 4 is left unchanged. With a count of exactly 3,
                    // position 1 is the only styled row and gets all four corners rounded.
                    if (getAdapterItemCount() >= 3) {
                        if (getAdapterItemCount() == 3) {
                            if (position == 1) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_corner_white);
                            }
                        } else if (position >= 1) {
                            if (position == 1) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_top_white);
                            } else if (position < getAdapterItemCount() - 2) {
                                holder.itemView.setBackgroundColor(ResUtil.getColor(CollectMoneyHistoryDayActivity.this, R.color.white));
                            } else if (position == getAdapterItemCount() - 2) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_bottom_white);
                            }
                        }
                    }
                } else {
                    // With a count of 4, position 1 gets the rounded top, 2 plain white and 3
                    // (count - 1) the rounded bottom; with a count of 2, the single row at 1 is
                    // fully rounded. Position 0, the statistic header, is never restyled.
                    if (getAdapterItemCount() >= 2) {
                        if(getAdapterItemCount() == 2){
                            if (position == 1) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_corner_white);
                            }
                        }else if(position >= 1){
                            if (position == 1) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_top_white);
                            } else if (position == getAdapterItemCount() - 1) {
                                holder.itemView.setBackgroundResource(R.drawable.payment_bg_round_bottom_white);
                            } else {
                                holder.itemView.setBackgroundColor(ResUtil.getColor(CollectMoneyHistoryDayActivity.this, R.color.white));
                            }
                        }
                    }
                }
            }
        });
        if (isTodayMode()) {
            // Added once, during view setup, so it stays through later refreshes that rebuild the
            // contents.
            adapter.addFooter(R.layout.activity_payment_collect_history_footer);
        }
        // Replaces the adapter's load-more view with the app's refresh footer.
        adapter.setCustomLoadMoreView(new MRefreshViewFooter(this));
    }

    public final boolean isTodayMode() {
        return date == null;
    }

    public final void requestHistoryDay() {
        netHelper.getHistoryDay(date, pageIndex,
                new NetCallBack<CollectMoneyHistoryDay>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure, pageIndex and the list are left as they were, so the next
                        // refresh or load-more asks for the same page again.
                        if (refreshing) {
                            ProgressViewDialog.getInstance().dismissProgressDialog();
                            refreshView.stopRefresh();
                            refreshing = false;
                        }
                        if (loadingMore) {
                            refreshView.stopLoadMore();
                            loadingMore = false;
                        }
                        // A toast appears only when both the code and the message are present.
                        if (code != null && msg != null) {
                            ToastUtil.showMessage(msg);
                        }
                    }

                    @Override
                    public void onSuccess(final CollectMoneyHistoryDay data) {
                        if (refreshing) {
                            ProgressViewDialog.getInstance().dismissProgressDialog();
                            refreshView.stopRefresh();
                            refreshing = false;
                        }
                        if (loadingMore) {
                            refreshView.stopLoadMore();
                            loadingMore = false;
                        }
                        iconUrl = data.getIconUrl();
                        // pageIndex is below 2 only for a first page, from the initial load or a
                        // refresh, so the old rows are cleared and a new header is bound to this
                        // response's totals. Later pages only append.
                        if (pageIndex < 2) {
                            adapter.removeContents();
                            adapter.add(R.layout.activity_payment_collect_history_statistic, new RefreshRecyclerAdapter.OnBindDataListener<Object>() {
                                @Override
                                public void onBindData(RecyclerViewHolder holder, Object item) {
                                    TextView countTv = (TextView) holder.$(R.id.collect_money_history_statistic_count);
                                    TextView dateTv = (TextView) holder.$(R.id.collect_money_history_statistic_date);
                                    TextView amountTv = (TextView) holder.$(R.id.collect_money_history_statistic_amount);
                                    // The total is turned into a string and converted by
                                    // AmountUtils.convertF2Y before the currency sign is added.
                                    amountTv.setText("¥ " + AmountUtils.convertF2Y(data.getTotalAmount() + ""));
                                    dateTv.setText(MDate.format(data.getDateTime(), "yyyyMMdd", "MM月dd日"));
                                    // The count shows getTransNum, the server's total for the day,
                                    // not the number of rows loaded so far.
                                    countTv.setText(String.format(getString(R.string.collect_money_history_count_total), data.getTransNum()));
                                }
                            });

                        }
                        // A response reporting zero transactions adds no rows and leaves pageIndex
                        // as it was; canLoadMore then becomes false, because 0 < 0 is false.
                        if (data.getTransNum() > 0) {
                            adapter.add(R.layout.activity_payment_collect_history_day_item, itemBinder, data.getTransfers());
                            pageIndex++;
                        }
                        // Paging ends once the adapter holds as many transaction rows (the
                        // statistic header not counted) as the server's total. For example, 20
                        // held against a total of 25 keeps load-more on.
                        canLoadMore = adapter.getCount(R.layout.activity_payment_collect_history_day_item) < data.getTransNum();
                        // Turns pull-to-load-more on or off to match canLoadMore.
                        refreshView.setPullLoadEnable(canLoadMore);
                    }
                });
    }

    /**
     * One shared binder for every transaction row; each row's click listener captures its own
     * item.
     */
    public RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryDayItem> itemBinder = new RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryDayItem>() {

        @Override
        public void onBindData(RecyclerViewHolder holder, final CollectMoneyHistoryDayItem item) {
            ImageView portraitIv = (ImageView) holder.$(R.id.collect_money_history_day_item_head);
            TextView nameTv = (TextView) holder.$(R.id.collect_money_history_day_item_name);
            TextView timeTv = (TextView) holder.$(R.id.collect_money_history_day_item_date);
            TextView amountTv = (TextView) holder.$(R.id.collect_money_history_day_item_amount);
            PaymentGlideUtil.INSTANCE.loadImage(CollectMoneyHistoryDayActivity.this, item.getPayerHeadPortrait(), portraitIv, R.drawable.payment_head_portrait);
            // The amount is converted the same way as the header total and shown with a leading
            // plus sign.
            amountTv.setText("+ " + AmountUtils.convertF2Y(item.getAmount() + ""));
            // The payment time is parsed from yyyyMMddHHmmss and shown as month, day and time.
            timeTv.setText(MDate.format(item.getPayTime(), "yyyyMMddHHmmss", "MM月dd日 HH:mm:ss"));
            nameTv.setText(item.getPayerUserName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBillDetail(item);
                }
            });


        }
    };
}
