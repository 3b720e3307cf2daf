/*
 * Shows global search results as an expandable list of typed groups and runs the searches that
 * fill it. A caller sets the mode with init, then starts a combined search with
 * startGlobalSearchRunnable or a paged search with refreshSearchResult. Both run on
 * ThreadPoolManager and are handed mHandler, whose messages carry the results back. The handler
 * sorts each SearchBean into a per-type list by its type field. The update methods then turn the
 * non-empty lists into parallel entries of mGroups and mMembers, which the adapter reads. Results
 * older than the newest applied one are dropped, and detaching from the window cancels any search
 * still running.
 */
package com.mivaro.snmessenger.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GlobalSearchMoreRunnable;
import com.mivaro.snmessenger.businessunit.GlobalSearchRunnable;
import com.mivaro.snmessenger.session.GlobalSearchActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A final LinearLayout that inflates its own layout and holds all search state; the inner
 * SearchGroupInfo reads this view's mode and search-more flag.
 */
public final class GlobalSearchResultView extends LinearLayout {
    private static final String TAG = GlobalSearchResultView.class.getSimpleName();

    private View mSearchMoreView;

    private View mSearchMoreDividerArea;
    
    private TextView mEmptyText;

    private View mEmptyLayout;

    private View mSearchResultFooterView;

    private ExpandableListView mExpandableListView;

    private TextView mSearchKeyTxt;

    private TextView mSearchContentTxt;

    private InputMethodManager mInputMethodManager;

    private String mSearchKey = "";

    /**
     * Created once in the constructor over mGroups and mMembers, so those two lists are shared
     * with it and each change to them is followed by notifyDataSetChanged.
     */
    private final GlobalSearchResultAdapter mGlobalSearchResultAdapter;

    /**
     * Child lists parallel to mGroups: entry i holds the beans under group i. Each entry is one of
     * the per-type lists below, held by reference, so refilling a per-type list in place changes
     * the group on screen.
     */
    private final ArrayList<List<SearchBean>> mMembers = new ArrayList<List<SearchBean>>();

    /**
     * Group headers parallel to mMembers; each add and remove is done on both lists at the same
     * index so they stay aligned.
     */
    private final ArrayList<SearchGroupInfo> mGroups = new ArrayList<SearchGroupInfo>();

    private final String mContactsKey = SnApp.getAppContext().getString(
            R.string.contact);

    private final String mOrganizationStructureKey = SnApp.getAppContext()
            .getString(R.string.organizational_structure);

    private final String mDiscussGroupKey = SnApp.getAppContext().getString(
            R.string.group_chat);

    private final String mChatLogKey = SnApp.getAppContext().getString(
            R.string.chat_record);
    
    private final String mServiceNumberKey = SnApp.getAppContext().getString(
            R.string.service_number);
    
    private final String mAgentKey = SnApp.getAppContext().getString(
            R.string.customer_service);
    
    private ArrayList<SearchBean> mCommonContactsMember = new ArrayList<SearchBean>();

    private final ArrayList<SearchBean> mNotCommonContactsMember = new ArrayList<SearchBean>();

    private final ArrayList<SearchBean> mOrganizationStructureMember = new ArrayList<SearchBean>();

    private ArrayList<SearchBean> mDiscussGroupMember = new ArrayList<SearchBean>();

    private ArrayList<SearchBean> mChatLogMember = new ArrayList<SearchBean>();
    
    private ArrayList<SearchBean> mServiceNumberMember = new ArrayList<SearchBean>();
    
    private ArrayList<SearchBean> mAgentMember = new ArrayList<SearchBean>();

    /**
     * The single list object used as the contacts group; updateContactsList refills it in place
     * from the common and non-common contact lists so the same instance can be found again in
     * mMembers.
     */
    private ArrayList<SearchBean> mContactsMember = new ArrayList<SearchBean>();

    private GlobalSearchRunnable mGlobalSearchRunnable;

    private GlobalSearchMoreRunnable mGlobalSearchMoreRunnable;

    /**
     * Passed to each new runnable and to the adapter; it decides which groups are built, which
     * empty-result text is shown and how group footers behave.
     */
    private int mMode = 0;

    /**
     * 是否是搜索更多显示结果
     */
    private boolean mIsSearchMoreResult = false;

    /** 是否显示“搜索更多” */
    private boolean mIsShowSearchMoreView = false;

    private ProgressBarDialogFragment mDialog;

    private SearchProgressChangeListener mSearchProgressChangeListener;

    /**
     * Search time of the newest result applied by messages 123 and 143; a result whose bundled
     * time is smaller is ignored, so a late answer to an older query cannot overwrite a newer one.
     */
    private long mSearchResultTime;

    /**
     * Receives the runnables' messages on the looper of the thread that builds the view, because
     * the no-argument Handler constructor is used, and applies them to the per-type lists and the
     * UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is applied once the hosting activity is finishing; getContext() must be an
            // Activity for this cast, as it must for the adapter in the constructor.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            // Every message ends the loading dialog, including the failure message 882, which
            // therefore needs no dismiss of its own.
            dismissDialog();
            switch (msg.what) {
            // Message 123 carries the slow result: type 4 beans refill the non-common contacts and
            // type 3 beans the chat log, on top of the groups already built from message 122.
            case 123:
                // A canceled quick runnable means this result belongs to an abandoned search; the
                // listener is still told the search ended before the result is dropped.
                if (mGlobalSearchRunnable != null
                        && mGlobalSearchRunnable.isCanceled()) {
                    if (mSearchProgressChangeListener != null) {
                        mSearchProgressChangeListener.onSearchEnd();
                    }
                    return;
                }
                ArrayList<SearchBean> slowSearchList = (ArrayList<SearchBean>) msg.obj;
                Bundle bundle = msg.getData();
                long time = bundle.getLong("BUNDLE_KEY_SEARCH_TIME");
                // Example: if mSearchResultTime is 1000 and this bundle says 900, the result is
                // stale and returns here; at 1000 or later it is applied and becomes the new mark.
                if (mSearchResultTime > time) {
                    return;
                }
                mSearchResultTime = time;
                // Only the two slow-result lists are cleared; the lists filled by message 122
                // stay, so the combined view keeps both.
                mNotCommonContactsMember.clear();
                mChatLogMember.clear();
                for (SearchBean bean : slowSearchList) {
                    // In mode 2, any bean whose type is not 1 is skipped.
                    if (mMode == 2
                            && bean.type != 1) {
                        continue;
                    }
                    switch (bean.type) {
                    case 4:
                        mNotCommonContactsMember.add(bean);
                        break;
                    case 3:
                        mChatLogMember.add(bean);
                        break;
                    }
                }
                // When the common, non-common, discussion, chat log, service number and agent
                // lists are all empty, a mode-specific empty text is chosen. refreshNoResultLayout
                // still keeps the list visible while the search-more view is showing.
                if (mCommonContactsMember.isEmpty()
                        && mNotCommonContactsMember.isEmpty()
                        && mDiscussGroupMember.isEmpty()
                        && mChatLogMember.isEmpty()
                        && mServiceNumberMember.isEmpty()
                        && mAgentMember.isEmpty()) {
                    int resId;
                    switch (mMode) {
                    case 5:
                        resId = R.string.search_local_message_fail;
                        break;
                    case 4:
                        resId = R.string.search_local_room_fail;
                        break;
                    case 3:
                        resId = R.string.search_local_contact_fail;
                        break;
                    case 6:
                        resId = R.string.search_local_service_fail;
                        break;
                    case 7:
                        resId = R.string.search_local_agent_fail;
                        break;
                    case 0:
                    default:
                        resId = R.string.no_local_search_result;
                        break;
                    }
                    refreshNoResultLayout(resId);
                }
                // Clearing the reference marks the quick search as finished, so later detach or
                // restart calls find nothing to cancel.
                mGlobalSearchRunnable = null;
                int totalCount = bundle
                        .getInt("BUNDLE_KEY_TOTAL_COUNT_FIELD");
                // Appends the chat log group to the groups from the quick phase, then reports full
                // progress as 100.
                updateGlobalSlowSearchList(totalCount);
                if (mSearchProgressChangeListener != null) {
                    mSearchProgressChangeListener.onProgressChanged(100);
                }
                break;


            // Message 882 only shows a toast; the dialog was already dismissed above and the
            // current groups stay as they were.
            case 882:
                Toast.makeText(getContext(), R.string.network_search_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            // Message 143 carries one page of a paged search started by refreshSearchResult, with
            // its page number, page size and total count in the bundle.
            case 143:
                List<SearchBean> moreResultList = (List<SearchBean>) msg.obj;
                Bundle loadMoreBundle = msg.getData();
                long curSearchResultTime = loadMoreBundle.getLong("BUNDLE_KEY_SEARCH_TIME");
                if (mSearchResultTime > curSearchResultTime) {
                    // 过期数据
                    return;
                }
                mSearchResultTime = curSearchResultTime;
                int pageNo = loadMoreBundle
                        .getInt("BUNDLE_KEY_CURRENT_PAGE_NO_FIELD");
                int pageSize = loadMoreBundle
                        .getInt("BUNDLE_KEY_PAGE_SIZE_FIELD");
                totalCount = loadMoreBundle
                        .getInt("BUNDLE_KEY_TOTAL_COUNT_FIELD");
                // Applies the page; refreshSearchMoreResult decides from the page number whether
                // to rebuild or only show the empty text.
                refreshSearchMoreResult(moreResultList, pageNo, pageSize,
                        totalCount);
                break;
                
            
            // Message 122 carries the quick result and reports half progress as 50. It clears each
            // per-type list except the chat log, refills them by bean type and rebuilds the groups
            // from scratch.
            case 122:
                if (mGlobalSearchRunnable != null
                        && mGlobalSearchRunnable.isCanceled()) {
                    if (mSearchProgressChangeListener != null) {
                        mSearchProgressChangeListener.onSearchEnd();
                    }
                    return;
                }
                ArrayList<SearchBean> globalQuickSearchList = (ArrayList<SearchBean>) msg.obj;
                bundle = msg.getData();
                time = bundle.getLong("BUNDLE_KEY_SEARCH_TIME");
                if (mSearchResultTime > time) {
                    return;
                }
                mContactsMember.clear();
                mCommonContactsMember.clear();
                mNotCommonContactsMember.clear();
                mOrganizationStructureMember.clear();
                mDiscussGroupMember.clear();
                mServiceNumberMember.clear();
                mAgentMember.clear();
                for (SearchBean bean : globalQuickSearchList) {
                    if (mMode == 2
                            && bean.type != 1) {
                        continue;
                    }
                    switch (bean.type) {
                    case 1:
                        mCommonContactsMember.add(bean);
                        break;
                    case 4:
                        mNotCommonContactsMember.add(bean);
                        break;
                    case 2:
                        mDiscussGroupMember.add(bean);
                        break;
                    case 7:
                        mAgentMember.add(bean);
                        break;
                    case 6:
                        mServiceNumberMember.add(bean);
                        break;
                    }
                }
                totalCount = bundle
                        .getInt("BUNDLE_KEY_TOTAL_COUNT_FIELD");
                // The bundled total count becomes the contacts group's total and drives its
                // next-page number.
                updateGlobalQuickSearchList(totalCount);
                if (mSearchProgressChangeListener != null) {
                    mSearchProgressChangeListener.onProgressChanged(50);
                }
                break;
            }
        }
    };

    public GlobalSearchResultView(Context context) {
        this(context, null);
    }

    /**
     * Inflates title_search_result_view into this layout and builds the footer from a separate
     * inflation, so the search-more view, divider, key text and content text all live inside the
     * list footer.
     */
    public GlobalSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.title_search_result_view,
                this, true);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mExpandableListView = (ExpandableListView) findViewById(R.id.session_search_expandiblelistview);
        mSearchResultFooterView = LayoutInflater.from(context).inflate(
                R.layout.search_result_footer, null);

        mSearchMoreView = mSearchResultFooterView.findViewById(R.id.search_more);
        mSearchMoreDividerArea = mSearchResultFooterView.findViewById(R.id.divider_area);
        mSearchKeyTxt = (TextView) mSearchResultFooterView
                .findViewById(R.id.search_key);
        mSearchContentTxt = (TextView) mSearchResultFooterView.findViewById(R.id.search_content);
        // The cast needs an Activity context; a plain application context would throw
        // ClassCastException here.
        mGlobalSearchResultAdapter = new GlobalSearchResultAdapter(
                (Activity) getContext(), mGroups, mMembers);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added after an adapter is set.
        mExpandableListView.addFooterView(mSearchResultFooterView);
        mExpandableListView.setAdapter(mGlobalSearchResultAdapter);
        mExpandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View view, int groupPosition, long id) {
                        // Returning true consumes the click, so in mode 0 tapping a header never
                        // collapses or expands a group; other modes keep the default toggle.
                        return mMode == 0;
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GlobalSearchResultView(Context context, AttributeSet attrs,
            int defStyle) {
        this(context, attrs);
    }

    /**
     * 清除搜索结果
     */
    public void clearSearchResult() {
        // Clears only the shown groups; the per-type lists keep their beans until the next result
        // refills them.
        mGroups.clear();
        mMembers.clear();
        mGlobalSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere in the view hides the keyboard, and the event is still
        // dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Nulling the field lets showDialog build a fresh dialog next time, since it creates one only
     * when the field is null.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Expands group indices 0 to mMembers.size() - 1; it is called after each rebuild because new
     * groups start collapsed.
     */
    private void expandAllGroup() {
        if (mMembers.isEmpty()) {
            return;
        }
        for (int i = 0; i < mMembers.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    public ExpandableListView getListView() {
        return mExpandableListView;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * 隐藏空布局
     */
    public void hideEmptyLayout() {
        mEmptyLayout.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);
        mEmptyText.setText(null);
    }

    /**
     * Call this before searching, because the mode it stores goes to each new runnable and to the
     * adapter. It also sets the footer: hidden for search-more results and for modes other than 0,
     * 4 and 6. For those three modes only the content text changes and the visibility stays as it
     * was.
     */
    public void init(int mode, boolean isSearchMore) {
        mIsSearchMoreResult = isSearchMore;
        mMode = mode;
        if (mGlobalSearchResultAdapter != null) {
            mGlobalSearchResultAdapter.setMode(mode);
        }
        if (mIsSearchMoreResult) {
            mSearchMoreView.setVisibility(View.GONE);
        } else {
            switch (mMode) {
            case 5:
                mSearchMoreView.setVisibility(View.GONE);
                break;
            case 3:
                mSearchMoreView.setVisibility(View.GONE);
                break;
            case 4:
                mSearchContentTxt.setText(R.string.group_number_search);
                break;
            case 6:
                mSearchContentTxt.setText(R.string.service_number);
                break;
            case 0:
                mSearchContentTxt.setText(R.string.normal_search_content);
                break;
            default:
                mSearchMoreView.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, cancels a quick or paged search that is still running, drops both references
        // and tells the listener the search ended.
        if (mGlobalSearchRunnable != null && mGlobalSearchRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGlobalSearchRunnable);
        }
        mGlobalSearchRunnable = null;

        if (mSearchProgressChangeListener != null) {
            mSearchProgressChangeListener.onSearchEnd();
        }

        if (mGlobalSearchMoreRunnable != null
                && mGlobalSearchMoreRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGlobalSearchMoreRunnable);
        }
        mGlobalSearchMoreRunnable = null;
    }

    /**
     * The search-more view sits in the list footer, so hiding the list would hide it too. The
     * empty layout with resId is therefore shown only when that view is GONE; otherwise the list
     * stays visible.
     */
    private void refreshNoResultLayout(int resId) {
        if (mSearchMoreView.getVisibility() == View.GONE) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyText.setText(resId);
            mExpandableListView.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索更多时刷新显示数据
     * 
     * @param members
     * @param pageNo
     */
    private void refreshSearchMoreResult(List<SearchBean> members, int pageNo,
            int pageSize, int totalCount) {
        // By precedence this reads (members non-empty) || pageNo <= 1. Example: an empty page 1
        // still rebuilds and ends in the no-results text through the empty mMembers check. An
        // empty page 3 leaves mMembers and mGroups untouched and only updates the empty layout.
        if (members != null && !members.isEmpty() || pageNo <= 1) {
            // Groups are rebuilt in the order contacts, mServiceNumberMember, mDiscussGroupMember.
            // Each update method looks its list up in mMembers, which was just cleared, so each
            // non-empty list is appended once.
            mMembers.clear();
            mGroups.clear();
            setMembers(members, pageNo);
            updateContactsList(pageNo, pageSize, totalCount);
            updateSvrCodeList();
            updateRoomList();
            mGlobalSearchResultAdapter.notifyDataSetChanged();
            if (mMembers == null || mMembers.isEmpty()) {
                refreshNoResultLayout(R.string.search_no_results);
            } else {
                expandAllGroup();
            }
        } else {
            refreshNoResultLayout(R.string.search_no_results);
        }
    }

    /**
     * Starts a paged search for searchKeyStr at pageNo; a group footer calls it again with its
     * next page. An empty key hides the whole view, and when the user is not logged in the groups
     * are only cleared.
     */
    public void refreshSearchResult(String searchKeyStr, int pageNo) {
        mSearchKey = searchKeyStr;
        if (TextUtils.isEmpty(mSearchKey)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        // 未登录时只显示本地数据
        if (!SnApp.getApplication().isLoginOK()) {
            mMembers.clear();
            mGroups.clear();
            mGlobalSearchResultAdapter.notifyDataSetChanged();
            return;
        }

        // Any character from this set in the key, spaces, tabs and line breaks included, clears
        // the groups and shows the invalid-character text without starting a search.
        if (SearchTools.contains(mSearchKey, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
            mMembers.clear();
            mGroups.clear();
            mGlobalSearchResultAdapter.notifyDataSetChanged();
            refreshNoResultLayout(R.string.cannot_input_invalid_char);
        } else if (!SearchTools.acceptServerSearchByStringLength(mSearchKey)) {
            mMembers.clear();
            mGroups.clear();
            mGlobalSearchResultAdapter.notifyDataSetChanged();
            refreshNoResultLayout(R.string.searchkey_min_length_prompt);
        } else {
            // A running quick search is canceled first and the listener told it ended; the handler
            // then drops that search's results through its isCanceled check.
            if (mGlobalSearchRunnable != null
                    && mGlobalSearchRunnable.isExisting()) {
                ThreadPoolManager.cancel(mGlobalSearchRunnable);
                if (mSearchProgressChangeListener != null) {
                    mSearchProgressChangeListener.onSearchEnd();
                }
            }

            // While a paged search is still running, a new request is ignored rather than queued,
            // so a second footer tap during loading has no effect.
            if (mGlobalSearchMoreRunnable == null
                    || !mGlobalSearchMoreRunnable.isExisting()) {
                showDialog();
                mGlobalSearchMoreRunnable = new GlobalSearchMoreRunnable(
                        mHandler, mSearchKey, pageNo, mMode);
                ThreadPoolManager.execute(mGlobalSearchMoreRunnable);
            }
        }
    }

    /**
     * @param isSearchMoreResult
     *            the mIsSearchMoreResult to set
     */
    public void setIsSearchMore(boolean isSearchMoreResult) {
        mIsSearchMoreResult = isSearchMoreResult;
    }

    /**
     * @param listener
     *            the listener passed to the adapter
     */
    public void setSearchBeanClickListener(SearchBeanClickListener listener) {
        if (mGlobalSearchResultAdapter != null) {
            mGlobalSearchResultAdapter.setSearchBeanClickListener(listener);
        }
    }

    public void setSearchKeyText(String searchKey) {
        if (mSearchKeyTxt == null) {
            return;
        }
        mSearchKeyTxt.setText(searchKey);
    }

    /**
     * 设置搜索更多监听器
     */
    public void setSearchMoreClickListener(OnClickListener listener) {
        if (mSearchMoreView == null) {
            return;
        }
        mSearchMoreView.setOnClickListener(listener);
    }

    public void setSearchProgressChangeListener(
            SearchProgressChangeListener listener) {
        mSearchProgressChangeListener = listener;
    }

    /**
     * Sorts one page of beans into the per-type lists. Types 1, 5, 2 and 6 are replaced on every
     * page, but type 4 is cleared only on page 1, so it accumulates: 20 type-4 beans on page 1 and
     * 15 on page 2 leave 35 in the list.
     */
    private void setMembers(List<SearchBean> members, int pageNo) {
        mCommonContactsMember.clear();
        if (pageNo == 1) {
            mNotCommonContactsMember.clear();
        }
        mOrganizationStructureMember.clear();
        mDiscussGroupMember.clear();
        mServiceNumberMember.clear();
        for (SearchBean bean : members) {
            switch (bean.type) {
            case 1:
                mCommonContactsMember.add(bean);
                break;
            case 4:
                mNotCommonContactsMember.add(bean);
                break;
            case 5:
                mOrganizationStructureMember.add(bean);
                break;
            case 2:
                mDiscussGroupMember.add(bean);
                break;
            case 6:
                mServiceNumberMember.add(bean);
                break;
            }
        }
    }

    /**
     * Shows one non-cancelable progress dialog through the Activity's FragmentManager; a second
     * call while one is showing does nothing.
     */
    private void showDialog() {
        if (mDialog == null) {
            Activity activity = (Activity) getContext();
            mDialog = ProgressBarDialogFragment
                    .getInstance(activity);
            mDialog.setMessage(R.string.loading_wait_dialog);
            mDialog.setCancelable(false);
            mDialog.show(activity.getFragmentManager(), null);
        }
    }

    /**
     * 是否显示“搜索更多”View
     * 
     * @param isShowSearchMore
     */
    public void showSearchMoreView(boolean isShowSearchMore) {
        // The flag is read again after each rebuild to decide on the divider. Hiding removes both
        // the divider and the view; showing only reveals the view and leaves the divider to the
        // next rebuild.
        mIsShowSearchMoreView = isShowSearchMore;
        if (!isShowSearchMore) {
            mSearchMoreDividerArea.setVisibility(View.GONE);
            mSearchMoreView.setVisibility(View.GONE);
        } else {
            mSearchMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the combined quick and slow search for the current mode. An empty key returns without
     * touching a running search; otherwise a running one is canceled first, so only the newest
     * runnable is tracked.
     */
    public void startGlobalSearchRunnable(String searchKeyStr) {
        mSearchKey = searchKeyStr;
        if (TextUtils.isEmpty(mSearchKey)) {
            return;
        }
        if (mGlobalSearchRunnable != null && mGlobalSearchRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGlobalSearchRunnable);
            mGlobalSearchRunnable = null;
        }
        // The current time is handed to the runnable as its search time.
        mGlobalSearchRunnable = new GlobalSearchRunnable(mHandler, mMode, mSearchKey, System.currentTimeMillis());
        ThreadPoolManager.execute(mGlobalSearchRunnable);
        if (mSearchProgressChangeListener != null) {
            mSearchProgressChangeListener.onSearchStart();
        }
    }

    /**
     * 更新联系人成员
     * 
     * @param totalCount
     */
    private void updateContactsList(int pageNo, int pageSize, int totalCount) {
        // ceil(totalCount / pageSize) is the page count. Example: totalCount 45 and pageSize 20
        // give ceil(2.25) = 3 pages, so page 1 gets next page 2 and page 3 gets -1, which means no
        // paging footer.
        int nextPageNo;
        if (pageNo < (int) Math.ceil((float) totalCount / pageSize)) {
            nextPageNo = pageNo + 1;
        } else {
            nextPageNo = -1;
        }
        // Rebuilt in place so the instance already stored in mMembers stays the same object;
        // common contacts come before non-common ones.
        mContactsMember.clear();
        mContactsMember.addAll(mCommonContactsMember);
        mContactsMember.addAll(mNotCommonContactsMember);
        // contains and indexOf compare lists with equals, so a stored list with equal contents
        // also matches. A found entry is removed when it is now empty, or has its header's next
        // page and total updated. A list not found is appended with type -1 if it is non-empty.
        if (mMembers.contains(mContactsMember)) {
            int index = mMembers.indexOf(mContactsMember);
            if (mContactsMember == null || mContactsMember.isEmpty()) {
                mMembers.remove(index);
                mGroups.remove(index);
            } else {
                SearchGroupInfo groupInfo = mGroups.get(index);
                groupInfo.setNextPageNo(nextPageNo);
                groupInfo.setTotalCount(totalCount);
            }
        } else {
            if (mContactsMember != null && !mContactsMember.isEmpty()) {
                SearchGroupInfo info = new SearchGroupInfo(mContactsKey, -1,
                        totalCount, nextPageNo, mSearchKey);
                mMembers.add(mContactsMember);
                mGroups.add(info);
            }
        }
        expandAllGroup();
    }

    /**
     * 更新全局通讯录搜索
     * 
     * @param totalCount
     */
    private void updateGlobalQuickSearchList(int totalCount) {
        // Starts from no groups, then appends contacts, discussion groups, organization structure
        // in mode 0 only, service numbers and agents in this order, each only when its list is
        // non-empty.
        mMembers.clear();
        mGroups.clear();

        // 联系人按第一页显示，每页20条
        updateContactsList(1, 20,
                totalCount);

        // 更新全局讨论组搜索结果
        if (mDiscussGroupMember != null && !mDiscussGroupMember.isEmpty()) {
            // These groups get no next-page number, so hasFooterView reports no footer for them.
            mMembers.add(mDiscussGroupMember);
            mGroups.add(new SearchGroupInfo(mDiscussGroupKey,
                    2,
                    mDiscussGroupMember.size(), mSearchKey));
        }

        // 更新通讯录搜索人员中的公司人员
        if (mMode == 0
                && mOrganizationStructureMember != null
                && !mOrganizationStructureMember.isEmpty()) {
            mMembers.add(mOrganizationStructureMember);
            mGroups.add(new SearchGroupInfo(mOrganizationStructureKey,
                    5,
                    mOrganizationStructureMember.size(), mSearchKey));
        }
        
        // 更新通讯录搜索人员中的服务号
        if (mServiceNumberMember != null
                && !mServiceNumberMember.isEmpty()) {
            mMembers.add(mServiceNumberMember);
            mGroups.add(new SearchGroupInfo(mServiceNumberKey,
                    6,
                    mServiceNumberMember.size(), mSearchKey));
        }
        // 更新通讯录搜索人员中的座席
        if (mAgentMember != null
                && !mAgentMember.isEmpty()) {
            mMembers.add(mAgentMember);
            mGroups.add(new SearchGroupInfo(mAgentKey,
                    7,
                    mAgentMember.size(), mSearchKey));
        }
        mGlobalSearchResultAdapter.notifyDataSetChanged();
        // The divider appears only when at least one group exists and showSearchMoreView(true) was
        // called; otherwise it is hidden.
        if (mSearchMoreDividerArea != null
                && mGroups.size() > 0 && mIsShowSearchMoreView) {
            mSearchMoreDividerArea.setVisibility(View.VISIBLE);
        } else if (mSearchMoreDividerArea != null) {
            mSearchMoreDividerArea.setVisibility(View.GONE);
        }
        expandAllGroup();
    }

    /**
     * 更新全局慢搜索
     * 
     * @param totalCount
     */
    private void updateGlobalSlowSearchList(int totalCount) {
        // 联系人按第一页显示，每页20条
        updateContactsList(1, 20,
                totalCount);
        // Unlike the quick update, mMembers is not cleared first. The contacts group built from
        // message 122 is found and updated, and the chat log group is appended after it, only in
        // modes 0 and 5.
        if ((mMode == 0 ||
                mMode == 5)
                && mChatLogMember != null && !mChatLogMember.isEmpty()) {
            mMembers.add(mChatLogMember);
            mGroups.add(new SearchGroupInfo(mChatLogKey,
                    3,
                    mChatLogMember.size(), mSearchKey));
        }
        mGlobalSearchResultAdapter.notifyDataSetChanged();
        if (mSearchMoreDividerArea != null
                && mGroups.size() > 0 && mIsShowSearchMoreView) {
            mSearchMoreDividerArea.setVisibility(View.VISIBLE);
        } else if (mSearchMoreDividerArea != null) {
            mSearchMoreDividerArea.setVisibility(View.GONE);
        }
        expandAllGroup();
    }

    /**
     * 更新讨论组成员
     */
    private void updateRoomList() {
        // Same find, update or append pattern as updateContactsList, but the total is the list
        // size and no next page is set.
        if (mMembers.contains(mDiscussGroupMember)) {
            int index = mMembers.indexOf(mDiscussGroupMember);
            if (mDiscussGroupMember == null || mDiscussGroupMember.isEmpty()) {
                mMembers.remove(index);
                mGroups.remove(index);
            } else {
                SearchGroupInfo groupInfo = mGroups.get(index);
                groupInfo.setTotalCount(mDiscussGroupMember.size());
            }
        } else {
            if (mDiscussGroupMember != null && !mDiscussGroupMember.isEmpty()) {
                SearchGroupInfo info = new SearchGroupInfo(mDiscussGroupKey,
                        2,
                        mDiscussGroupMember.size(), mSearchKey);
                mMembers.add(mDiscussGroupMember);
                mGroups.add(info);
            }
        }
        expandAllGroup();
    }
    
    /**
     * 更新服务号成员
     */
    private void updateSvrCodeList() {
        // Mirrors updateRoomList for the service-number list, with group type 6.
        if (mMembers.contains(mServiceNumberMember)) {
            int index = mMembers.indexOf(mServiceNumberMember);
            if (mServiceNumberMember == null || mServiceNumberMember.isEmpty()) {
                mMembers.remove(index);
                mGroups.remove(index);
            } else {
                SearchGroupInfo groupInfo = mGroups.get(index);
                groupInfo.setTotalCount(mServiceNumberMember.size());
            }
        } else {
            if (mServiceNumberMember != null && !mServiceNumberMember.isEmpty()) {
                SearchGroupInfo info = new SearchGroupInfo(mServiceNumberKey,
                        6,
                        mServiceNumberMember.size(), mSearchKey);
                mMembers.add(mServiceNumberMember);
                mGroups.add(info);
            }
        }
        expandAllGroup();
    }
    
    /**
     * 组信息
     */
    public class SearchGroupInfo {
        /**
         * This is -1 for the contacts group; otherwise it is the value the update methods pass (2,
         * 3, 5, 6 or 7). It chooses the footer text and the mode of the screen a footer click
         * opens.
         */
        private int mSearchBeanType;

        private String mTitle;

        private int mTotalCount = -1;

        /**
         * -1 means no next page; only the five-argument constructor and setNextPageNo change it,
         * and hasFooterView is true only for a positive value.
         */
        private int mNextPageNo = -1;

        /**
         * The group's own key; the footer click handlers read this field, which shadows the outer
         * view's mSearchKey.
         */
        private String mSearchKey = "";

        /**
         * Base constructor; leaves mSearchKey empty and mNextPageNo at -1.
         */
        private SearchGroupInfo(String title, int searchBeanType,
                int totalCount) {
            mTitle = title;
            mSearchBeanType = searchBeanType;
            mTotalCount = totalCount;
        }


        public SearchGroupInfo(String title, int searchBeanType,
                int totalCount, String searchKey) {
            this(title, searchBeanType, totalCount);
            mSearchKey = searchKey;
        }

        /**
         * Only updateContactsList uses this form, passing the computed next page.
         */
        public SearchGroupInfo(String title, int searchBeanType, int totalCount,
                int nextPageNo, String searchKey) {
            this(title, searchBeanType, totalCount);
            mSearchKey = searchKey;
            mNextPageNo = nextPageNo;
        }

        /**
         * Fills a footer row for this group. In mode 0 it shows a see-more text and opens
         * GlobalSearchActivity; in other modes it offers the next page when there is one and hides
         * itself otherwise. A null footer or a missing title TextView leaves the footer unchanged.
         */
        public void configFooterView(View footerView, String searchKey,
                int totalCount) {
            if (footerView == null) {
                return;
            }
            TextView textView = (TextView) footerView
                    .findViewById(R.id.title);
            if (textView == null) {
                return;
            }
            footerView.setVisibility(View.VISIBLE);
            OnClickListener onClickListener = null;
            if (mMode == 0) {
                onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),
                                GlobalSearchActivity.class);
                        // Maps the group type to the mode the new screen searches in: -1, 1 and 4
                        // open mode 3, 2 opens 4, 3 opens 5, and 6 and 7 keep their value. Any
                        // other type adds no mode extra.
                        switch (mSearchBeanType) {
                        case -1:
                        case 1:
                        case 4:
                            intent.putExtra(
                                    EventUtils.EXTRA_TITLE_SEARCH_MODE,
                                    3);
                            break;
                        case 2:
                            intent.putExtra(
                                    EventUtils.EXTRA_TITLE_SEARCH_MODE,
                                    4);
                            break;
                        case 3:
                            intent.putExtra(
                                    EventUtils.EXTRA_TITLE_SEARCH_MODE,
                                    5);
                            break;
                        case 6:
                            intent.putExtra(
                                    EventUtils.EXTRA_TITLE_SEARCH_MODE,
                                    6);
                            break;
                        case 7:
                            intent.putExtra(
                                    EventUtils.EXTRA_TITLE_SEARCH_MODE,
                                    7);
                            break;
                        }
                        intent.putExtra(EventUtils.EXTRA_TITLE_SEARCH_KEY,
                                mSearchKey);
                        intent.putExtra(EventUtils.EXTRA_IS_SEARCH_MORE,
                                mIsSearchMoreResult);
                        getContext().startActivity(intent);
                    }
                };
                // Contact groups (-1, 1, 4) get a fixed text; every other type formats the key and
                // totalCount into see_more_format.
                switch (mSearchBeanType) {
                case -1:
                case 1:
                case 4:
                    textView.setText(R.string.see_more_contacts);
                    break;
                case 2:
                    textView.setText(getContext().getString(
                            R.string.see_more_format,
                            searchKey, totalCount));
                    break;
                case 3:
                    textView.setText(getContext().getString(
                            R.string.see_more_format,
                            searchKey, totalCount));
                    break;
                case 6:
                    textView.setText(getContext().getString(
                            R.string.see_more_format,
                            searchKey, totalCount));
                    break;
                case 7:
                    textView.setText(getContext().getString(
                            R.string.see_more_format,
                            searchKey, totalCount));
                    break;
                default:
                    textView.setText(getContext().getString(
                            R.string.see_more_format,
                            searchKey, totalCount));
                    break;
                }
            } else {
                // Paging footer: a click reloads through the outer refreshSearchResult with this
                // group's key and next page.
                if (mNextPageNo > 0) {
                    textView.setSelected(true);
                    textView.setText(R.string.see_more);
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshSearchResult(mSearchKey, mNextPageNo);
                        }
                    };
                } else {
                    textView.setSelected(false);
                    footerView.setVisibility(View.GONE);
                }
            }
            footerView.setOnClickListener(onClickListener);
        }

        public String getTitle() {
            return mTitle;
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        public boolean hasFooterView() {
            return mNextPageNo > 0 ? true : false;
        }

        public void setNextPageNo(int nextPageNo) {
            mNextPageNo = nextPageNo;
        }

        public void setTotalCount(int totalCount) {
            mTotalCount = totalCount;
        }
    }
}
