/*
 * Shows collection-income history as a refreshable list in one of two modes chosen by the "date"
 * extra. With no date it shows a summary block followed by a paged list of months; with a date it
 * shows only that month's summary and its daily rows. loadData sends the month request and, in
 * year mode, the month-list request; each callback sets its loaded flag and calls setMonthData or
 * setYearData, which poll every 100 ms until both flags are set, so rows are cleared and filled
 * only after both requests end. onRefresh, onLoadMore and the empty-view retry reset the shared
 * flags, pageIndex and refreshing before reloading, and updateListState ends the animation and
 * swaps in the empty view when the adapter is empty.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryMonth;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryMonthItem;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryYear;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryYearItem;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.PaymentRecyclerView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RecyclerViewHolder;
import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RefreshRecyclerAdapter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview.MRefreshViewFooter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview.PaymentRefreshView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MDate;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;

/**
 * 历史收入-月列表
 */
@SuppressWarnings("all")
public class CollectMoneyHistoryMonthActivity extends Activity {
    /**
     * 具体某一月统计类型的Type
     */
    private final int statisticType = 1;
    /**
     * 具体某年月份列表Type
     */
    private final int yearItemType = 2;

    /**
     * 某一月的日期列表项Type
     */
    private final int monthItemType = 3;
    /**
     * 分隔线Type
     */
    private final int splitterType = 4;
    /**
     * 页面的主要控件
     */
    private View emptyView;
    private TextView emptyText;
    private PaymentRefreshView refreshView;
    private PaymentRecyclerView recyclerView;
    /**
     * 控件的适配器
     */
    private RefreshRecyclerAdapter adapter;
    /**
     * Created at field initialisation; carries the 100 ms retry posts from setMonthData and
     * setYearData, which onDestroy removes.
     */
    private Handler handler = new Handler();

    /**
     * 数据请求接口
     */
    private CollectMoneyHistoryNetHelper netHelper;
    /**
     * Month as yyyyMM, or null, which selects year mode.
     */
    private String date;
    /**
     * Next month-list page to request; starts at 1 and advances only after a page that returned
     * rows.
     */
    private int pageIndex = 1;
    /**
     * True for a full load, which ends with the progress dialog dismissed and stopRefresh; false
     * for a load-more, which ends with stopLoadMore.
     */
    private boolean refreshing = false;
    /**
     * Loaded flags mean the request has finished, successfully or not; shown flags mean its result
     * has been applied to the list.
     */
    private boolean yearLoaded = false;
    private boolean monthLoaded = false;
    private boolean monthShown = false;
    private boolean yearShown = false;
    /**
     * Decides whether pull-to-load is enabled; set by setYearData by comparing month rows with the
     * server total.
     */
    private boolean hasMoreData = false;


    /**
     * 显示某一月数据，两组请求都结束后才显示，否则稍后重试
     *
     * @param month
     */
    private void setMonthData(final CollectMoneyHistoryMonth month) {
        // Both failure callbacks also set their loaded flag, so a failed partner request still
        // ends this wait.
        if (monthLoaded && yearLoaded) {
            if (isYearMode()) {
                // Whichever result is applied first clears the old rows, so a refresh keeps stale
                // rows until new data is ready and the second result does not wipe the first.
                if (!yearShown && !monthShown) {
                    //两组数据都未显示时，先清空列表
                    adapter.remove();
                }
            } else {
                // yearShown is forced true in month mode, so only monthShown decides whether to
                // clear.
                if (!monthShown) {
                    //某一月数据未显示时，先清空列表
                    adapter.remove();
                }
            }

            // A missing or empty day list adds neither header nor day rows, but the month still
            // counts as shown.
            if (month.getDaysStatis() != null && month.getDaysStatis().size() > 0) {
                // Indexes 0 and 1 place the summary header and then the day rows ahead of any rows
                // setYearData has already appended.
                adapter.insert(0, R.layout.activity_payment_collect_history_statistic, statisticType, new RefreshRecyclerAdapter.OnBindDataListener<Object>() {
                    @Override
                    public void onBindData(RecyclerViewHolder holder, Object o) {
                        TextView count = (TextView) holder.$(R.id.collect_money_history_statistic_count);
                        TextView date = (TextView) holder.$(R.id.collect_money_history_statistic_date);
                        TextView amount = (TextView) holder.$(R.id.collect_money_history_statistic_amount);

                        amount.setText("¥ " + AmountUtils.convertF2Y(month.getTotalAmount() + ""));
                        date.setText(MDate.format(month.getDateTime(), "yyyyMM", "yyyy年MM月"));
                        count.setText(String.format(getString(R.string.collect_money_history_count_total), month.getTransNum()));
                    }
                });

                adapter.insert(1, R.layout.activity_payment_collect_history_month_item, monthItemType, monthBinder, month.getDaysStatis());
            }
            // Passing a non-null code means an empty list shows 暂无记录 without a retry click.
            monthShown = true;
            //两组数据都已显示后更新列表状态
            if (yearShown) {
                updateListState("-1", null);
            }
        } else {
            // Retries the same data in 100 ms until the other request has finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMonthData(month);
                }
            }, 100);
        }
    }

    /**
     * 请求某一月数据
     */
    private void requestMonthData() {
        // Cleared before sending so that setYearData waits for this response.
        monthLoaded = false;
        netHelper.getHistoryMonth(date, 0, new NetCallBack<CollectMoneyHistoryMonth>() {
            @Override
            public void onSuccess(CollectMoneyHistoryMonth data) {
                // Set before setMonthData so its loaded check can pass.
                monthLoaded = true;
                setMonthData(data);
            }

            // errCode is null only for transport errors, which leads to the retry prompt.
            @Override
            public void onFailure(String errCode, String errMsg) {
                //失败也视为加载结束，只是无数据显示
                monthLoaded = true;
                // 服务端返回的错误（errCode非空时）要显示
                updateListState(errCode, errMsg);
            }
        });
    }

    /**
     * 请求月份列表数据
     */
    private void requestYearData() {
        yearLoaded = false;
        netHelper.getHistory(pageIndex, new NetCallBack<CollectMoneyHistoryYear>() {
            @Override
            public void onSuccess(CollectMoneyHistoryYear data) {
                // Set before setYearData so its loaded check can pass.
                yearLoaded = true;
                setYearData(data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                //失败也视为加载结束，只是无数据显示
                yearLoaded = true;
                // 服务端返回的错误（errCode非空时）要显示
                updateListState(errCode, errMsg);
            }
        });
    }

    /**
     * 更新rv显示的内容
     *
     * @param errCode 服务端返回的错误码（errCode非空时）要显示，否则重试
     * @param errMsg  错误信息
     */
    private void updateListState(String errCode, String errMsg) {
        // Called once per load cycle, either after both results are shown or from a failure
        // callback.
        if (refreshing) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            refreshView.stopRefresh();
            refreshing = false;
        } else {
            refreshView.stopLoadMore();
        }

        //没有数据时显示空View
        if (adapter.getAdapterItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            // The helper reports transport failures with a null code. Server codes, its own -0x
            // codes and the -1 passed after a successful load are all non-null.
            if (errCode != null) {
                //服务端返回的错误
                emptyText.setText(errMsg == null ? "暂无记录" : errMsg);
                emptyView.setOnClickListener(null);
            } else {
                //网络错误，点击重新加载
                emptyText.setText("请检查网络或点击重新加载");
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In month mode the click only stops the refresh animation and loads
                        // nothing.
                        pageIndex = 1;
                        //设置为年月列表时，才需要刷新数据
                        if (isYearMode()) {
                            adapter.remove();
                            // Marks this as a full load so updateListState later finishes it with
                            // stopRefresh.
                            refreshing = true;
                            loadData();
                        } else {
                            refreshView.stopRefresh();
                        }
                    }
                });
            }
        } else {
            emptyView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collect_history_month);
        this.netHelper = new CollectMoneyHistoryNetHelper();

        // Must run before startInitialLoad because loadData chooses the mode from date.
        readIntentDate();
        startInitialLoad();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending 100 ms retries from running after destroy and asks the helper to cancel
        // its requests.
        handler.removeCallbacksAndMessages(null);
        if (netHelper != null) {
            netHelper.cancelPendingRequests();
        }
    }

    /**
     * 大小不一样的字符串拼接，左边部分放大2倍
     */
    private SpannableString buildSpannedText(String left, String right) {
        SpannableString s = new SpannableString(left + right);
        // For ("12", "笔") the text is "12笔", and only the span 0..2, the "12", is drawn twice as
        // large.
        s.setSpan(new RelativeSizeSpan(2.0f), 0, left.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * 跳转到某日的收款记录
     */
    private void startDayActivity(String date) {
        Intent intent = new Intent(CollectMoneyHistoryMonthActivity.this, CollectMoneyHistoryDayActivity.class);
        // The day activity receives the day as yyyyMMdd, taken from the row item.
        intent.putExtra("date", date);
        startActivity(intent);
    }

    private RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryMonthItem> monthBinder = new RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryMonthItem>() {
        @Override
        public void onBindData(RecyclerViewHolder holder, final CollectMoneyHistoryMonthItem item) {
            TextView count = (TextView) holder.$(R.id.collect_money_history_month_item_count);
            TextView date = (TextView) holder.$(R.id.collect_money_history_month_item_date);
            TextView amount = (TextView) holder.$(R.id.collect_money_history_month_item_amount);

            // Turns yyyyMMdd into MM月dd日 through MDate.format.
            date.setText(MDate.format(item.getDayTime(), "yyyyMMdd", "MM月dd日"));
            // The amount goes through AmountUtils.convertF2Y as a string, and the number is
            // enlarged ahead of the 元 unit.
            amount.setText(buildSpannedText(AmountUtils.convertF2Y(item.getDayAmount() + "") + "", "元"));
            count.setText(buildSpannedText(item.getDayNum() + "", "笔"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDayActivity(item.getDayTime());
                }
            });
        }
    };


    /**
     * 跳转到某年某月的收款记录
     */
    private void startMonthActivity(String date) {
        // Opens another instance of this activity; the non-null date puts it in month mode.
        Intent intent = new Intent(CollectMoneyHistoryMonthActivity.this, CollectMoneyHistoryMonthActivity.class);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    private RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryYearItem> yearBinder = new RefreshRecyclerAdapter.OnBindDataListener<CollectMoneyHistoryYearItem>() {
        @Override
        public void onBindData(RecyclerViewHolder holder, final CollectMoneyHistoryYearItem item) {
            // Month rows use the day-row layout (see setYearData), so the same view ids apply.
            TextView count = (TextView) holder.$(R.id.collect_money_history_month_item_count);
            TextView date = (TextView) holder.$(R.id.collect_money_history_month_item_date);
            TextView amount = (TextView) holder.$(R.id.collect_money_history_month_item_amount);

            date.setText(MDate.format(item.getMonthTime(), "yyyyMM", "yyyy年MM月"));
            amount.setText(buildSpannedText(AmountUtils.convertF2Y(item.getMonthAmount() + "") + "", "元"));
            count.setText(buildSpannedText(item.getMonthNum() + "", "笔"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMonthActivity(item.getMonthTime());
                }
            });
        }
    };

    /**
     * 展示月份列表数据，两组请求都结束后才显示，否则稍后重试
     *
     * @param year
     */
    public void setYearData(final CollectMoneyHistoryYear year) {
        if (monthLoaded && yearLoaded) {
            // Same rule as setMonthData: the first of the two results applied clears the list.
            if (!yearShown && !monthShown) {
                //两组数据都未显示时，先清空列表
                adapter.remove();
            }

            if (year.getMonthStatis() != null && year.getMonthStatis().size() > 0) {
                // pageIndex is still 1 only for the first page, so the splitter is added once,
                // above the first month rows.
                if (pageIndex < 2) {
                    adapter.add(R.layout.activity_payment_collect_history_month_splitor, splitterType);
                }

                adapter.add(R.layout.activity_payment_collect_history_month_item, yearItemType, yearBinder, year.getMonthStatis());
                // An empty page leaves pageIndex unchanged.
                pageIndex++;
            }
            yearShown = true;
            //两组数据都已显示后更新列表状态
            if (monthShown) {
                updateListState("-1", null);
            }

            // Counts only month-list rows. For example, a total of 20 with 12 rows loaded keeps
            // loading enabled, and after a second page brings the count to 20 it is disabled.
            hasMoreData = adapter.getCount(yearItemType) >= year.getTransNum() ? false : true;
            refreshView.setPullLoadEnable(hasMoreData);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setYearData(year);
                }
            }, 100);
        }
    }

    private void readIntentDate() {
        date = getIntent().getStringExtra("date");// yyyyMM
    }

    /**
     * 标题栏部分的初始化
     */
    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("历史收入");

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化加载
     */
    private void startInitialLoad() {
        // Same reset as onRefresh, plus the progress dialog that updateListState dismisses at the
        // end of a full load.
        pageIndex = 1;
        monthShown = false;
        yearShown = false;
        refreshing = true;
        ProgressViewDialog.getInstance().showProgressDialog(this);
        loadData();
    }

    /**
     * 主要页面控件初始化
     */
    private void initViews() {
        setupTitleBar();
        emptyView = findViewById(R.id.collect_money_history_month_emptyView);
        emptyText = (TextView) findViewById(R.id.collect_money_history_month_empty_text);
        refreshView = (PaymentRefreshView) findViewById(R.id.collect_money_history_month_refreshView);
        recyclerView = (PaymentRecyclerView) findViewById(R.id.collect_money_history_month_recyclerView);

        refreshView.setPinnedTime(300);
        refreshView.setPullLoadEnable(false);
        // Pull-to-load stays off until setYearData finds more pages.
        refreshView.setAutoLoadMore(false);
        refreshView.setRefreshViewListener(new PaymentRefreshView.SimpleRefreshListener() {
            @Override
            public void onLoadMore(boolean isPull) {
                // Loads only the next month-list page. monthLoaded and monthShown remain true from
                // the earlier load, so setYearData appends at once without clearing.
                if (isYearMode() && hasMoreData) {
                    refreshing = false;
                    requestYearData();
                } else {
                    refreshView.stopLoadMore();
                }
            }

            @Override
            public void onRefresh(boolean isPull) {
                // Clearing both shown flags makes the first result of the refresh replace the old
                // rows.
                pageIndex = 1;
                monthShown = false;
                yearShown = false;
                refreshing = true;
                loadData();
            }
        });

        // The adapter exists only from here, and every data callback writes into it.
        recyclerView.setAdapter(adapter = new RefreshRecyclerAdapter());
        adapter.setCustomLoadMoreView(new MRefreshViewFooter(this));
    }

    private boolean isYearMode() {
        return date == null;
    }

    private void loadData() {
        requestMonthData();
        if (isYearMode()) {
            requestYearData();
        } else {
            // Month mode has no month list; marking it loaded and shown lets setMonthData proceed
            // alone and finish the list state itself.
            yearLoaded = true;
            yearShown = true;
        }
    }
}
