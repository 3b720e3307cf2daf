/*
 * Searches companies by keyword and lists the results page by page, and lets the user open a
 * result, or their own company, in CompanyInfoActivity. A key entered in the search bar starts
 * page 1 through searchCompany, which runs a SopSearchCompanyRunnable on the thread pool. That
 * runnable reports back through mHandler, which merges the page into mResultData and refreshes the
 * adapter. A footer view stays on the list only while more pages remain, and clicking it requests
 * the next page with the same key. Only one search runs at a time, and the progress dialog field
 * is shared by the method that opens it and the handler that closes it.
 */
package com.mivaro.snmessenger.company;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SopSearchCompanyRunnable;
import com.mivaro.snmessenger.search.OnSearchListener;
import com.mivaro.snmessenger.search.StandardSearchBar;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 搜索单位
 */
public class SearchCompanyActivity extends BaseActivity {
    /**
     * 搜索结果
     */
    private ArrayList<SopCompanyInfo> mResultData = new ArrayList<SopCompanyInfo>();

    private StandardSearchBar mSearchBar;
    private TextView mMyCompany;

    private ListView mSearchResultListView;
    /**
     * The adapter reads mResultData directly, so each change to that list is followed by
     * notifyDataSetChanged.
     */
    private CompanyInfoListAdapter mResultAdapter;

    /**
     * Inflated once and reused: it is attached or removed as pages arrive, and its click listener
     * is replaced with each new page.
     */
    private View mListFooterView;
    private TextView mTitle;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Held so that a second search is refused while one is running, and so onDestroy can cancel
     * it.
     */
    private SopSearchCompanyRunnable mSopSearchCompanyRunnable;

    /**
     * 更新界面
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped without
            // touching any view.
            if (isFinishing()) {
                return;
            }

            // Any reply ends the pending search, so the dialog closes before the result is
            // applied; nulling the field lets showProgressDialog open a new one later.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case 614:
                    if (msg.obj != null) {
                        final SopSearchCompanyRunnable.SearchCompanyResult result = (SopSearchCompanyRunnable.SearchCompanyResult) msg.obj;
                        boolean ifLastPage = result.isIfLastPage();
                        boolean ifFirstPage = result.isFirstPage();
                        // A first page replaces the list and later pages are appended; for
                        // example, page 1 with 10 items and then page 2 with 5 items gives 15
                        // rows.
                        if (ifFirstPage) {
                            mResultData.clear();
                        }
                        mResultData.addAll(result.getDataList());
                        if (mResultData.isEmpty()) {
                            showEmptyView();
                        } else {
                            mSearchResultListView.setVisibility(View.VISIBLE);
                        }
                        final int nextPageNo = result.getNextPageNo();
                        if (!ifLastPage) {
                            // The count check stops the footer from being added twice when several
                            // non-last pages arrive in a row.
                            if (mSearchResultListView.getFooterViewsCount() == 0) {
                                mSearchResultListView.addFooterView(mListFooterView);
                            }
                            // The listener captures this result's key and next page number, so a
                            // click requests exactly the page after the one just shown.
                            mListFooterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    searchCompany(result.getSearchKey(), nextPageNo);
                                }
                            });
                        } else if (mSearchResultListView.getFooterViewsCount() > 0) {
                            mSearchResultListView.removeFooterView(mListFooterView);
                        }
                        mResultAdapter.notifyDataSetChanged();
                    }
                    break;
                case 615:
                    // Earlier results are dropped, so the list falls back to the empty layout
                    // instead of showing stale rows.
                    mResultData.clear();
                    mResultAdapter.notifyDataSetChanged();
                    showEmptyView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_company_layout);

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a search that is still running is handed to the thread pool for cancelling; the
        // field is cleared in either case.
        if (mSopSearchCompanyRunnable != null && mSopSearchCompanyRunnable.isExisting()) {
            ThreadPoolManager.cancel(mSopSearchCompanyRunnable);
        }

        mSopSearchCompanyRunnable = null;
    }

    /**
     * 初始化UI控件
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMyCompany = (TextView) findViewById(R.id.my_company);
        // The my-company link is offered only when the logged-in account has a company code;
        // INVISIBLE keeps the link's space in the layout.
        if (TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            mMyCompany.setVisibility(View.INVISIBLE);
        } else {
            mMyCompany.setVisibility(View.VISIBLE);
            mMyCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchCompanyActivity.this, CompanyInfoActivity.class);
                    // The account's uid is passed here, whereas result rows pass a company code.
                    intent.putExtra(EventUtils.EXTRA_JID, LoginAccountManager.getAccount().getUid());
                    startActivity(intent);
                }
            });
        }

        mSearchBar = (StandardSearchBar) findViewById(R.id.search_bar);
        mSearchBar.hideSearchButton();

        mSearchBar.setHint(R.string.enter_company_name);

        mSearchBar.setSearchListener(mOnSearchListener);

        mSearchResultListView = (ListView) findViewById(R.id.result_list);
        mResultAdapter = new CompanyInfoListAdapter(this, mResultData);
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
        mTitle = (TextView) mListFooterView.findViewById(R.id.title);
        // Before API 19, ListView wraps the adapter for footers only if a footer exists when
        // setAdapter runs, so adding and removing one here lets the handler attach the footer
        // later.
        if (Build.VERSION.SDK_INT <= 18) {
            // API 18 及以下：设置 adapter 前先添加 footer，设置后再移除
            mSearchResultListView.addFooterView(mListFooterView);
            mSearchResultListView.setAdapter(mResultAdapter);
            mSearchResultListView.removeFooterView(mListFooterView);
        } else {
            mSearchResultListView.setAdapter(mResultAdapter);
        }
        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so they are shifted by the header count; taps on a
                // header or on the footer fall outside the adapter range and are ignored.
                int headerCount = mSearchResultListView.getHeaderViewsCount();
                if (position < headerCount || position >= mResultAdapter.getCount() + headerCount) {
                    return;
                }
                Intent intent = new Intent(SearchCompanyActivity.this, CompanyInfoActivity.class);
                intent.putExtra(EventUtils.EXTRA_COMPANY_CODE, mResultData.get(position - headerCount).getCompanyCode());
                startActivity(intent);
            }
        });
    }

    /**
     * 搜索单位
     * @param searchKey 搜索关键字
     * @param pageNo 结果页码
     */
    private void searchCompany(String searchKey, int pageNo) {
        // While a search is running, new requests, footer clicks included, are dropped rather than
        // queued.
        if (mSopSearchCompanyRunnable != null && mSopSearchCompanyRunnable.isExisting()) {
            return;
        }

        showProgressDialog();

        mSopSearchCompanyRunnable = new SopSearchCompanyRunnable(mHandler, searchKey, pageNo);
        ThreadPoolManager.execute(mSopSearchCompanyRunnable);
    }

    /**
     * 显示空数据视图
     */
    private void showEmptyView() {
        View view = findViewById(R.id.empty_result_layout);
        // ListView shows this layout by itself whenever the adapter is empty, so setting it again
        // on later empty results changes nothing.
        mSearchResultListView.setEmptyView(view);
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // An open dialog is kept, so repeated calls show only one dialog.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(com.mivaro.snmessenger.R.string.loading_ellipsis);

        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * 搜索框回调
     */
    private OnSearchListener mOnSearchListener = new OnSearchListener() {
        @Override
        public void onSearch(String searchKey) {
            // A new search from the bar always starts at page 1.
            searchCompany(searchKey, 1);
        }

        @Override
        public void onSearchTextChanged(String searchKey) {

        }
    };
}
