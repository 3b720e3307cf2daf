/*
 * Shows grouped search results in an expandable list, filled first by a local search and then, on
 * request, page by page by a server search. Both searches run on ThreadPoolManager with mHandler
 * passed in, and results come back through it on the handler's thread: code 10035 carries local
 * results and 10059 carries a server page. Both kinds of result are split by type into the mMember
 * lists. updateLocalList rebuilds the parallel mMembers and groups lists from scratch, while the
 * update*List helpers patch them in place after a server page; each add and remove touches both,
 * so groups[i] describes mMembers[i] for the adapter. showSearchLocalResult must run first,
 * because a server search only proceeds for the key it stored.
 */
package com.mivaro.snmessenger.search;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.TabSearchLocalRunnable;
import com.mivaro.snmessenger.businessunit.TabSearchServerRunnable;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.ArrayList;
import java.util.List;

public final class TabSearchResultView extends LinearLayout {
    // TAG name
    private static final String TAG = TabSearchResultView.class.getSimpleName();

    /**
     * Built with groups and mMembers by reference, so changing those lists and calling
     * notifyDataSetChanged is how every refresh reaches the screen.
     */
    private final TabSearchResultAdapter mTabSearchResultAdapter;
    // 搜索结果列表
    private ExpandableListView mExpandableListView;
    // 没有搜索结果时的布局及提示 TextView
    private FrameLayout mNoResultLayout;
    private TextView mNoResultText;
    // 搜索关键字串
    private String mSearchKey = "";
    // 联系人列表：直接存放查询结果，同时按类型进行分组
    private final ArrayList<List<Entitys.SearchBean>> mMembers = new ArrayList<List<Entitys.SearchBean>>();
    // 分组列表，与mMembers中结果一一对应，包含组标题、组类型值、组总数
    private final ArrayList<SearchGroupInfo> groups = new ArrayList<SearchGroupInfo>();

    // 收藏联系人分组标题
    private final String mKey1 = SnApp.getAppContext().getString(R.string.favorite_contacts);
    // 非收藏联系人分组标题
    private final String mKey2 = SnApp.getAppContext().getString(R.string.not_favorite_contacts);
    // 组织结构分组标题
    private final String mKey4 = SnApp.getAppContext().getString(R.string.organization_structure_tree);
    // 群聊分组标题
    private final String mKey5 = SnApp.getAppContext().getString(R.string.group_name);
    // 聊天记录分组标题
    private final String mKey6 = SnApp.getAppContext().getString(R.string.chat_log);
    // 服务号分组标题
    private final String mKey7 = SnApp.getAppContext().getString(R.string.service_number);

    // 搜索结果-收藏联系人（本地搜索获取）
    private ArrayList<Entitys.SearchBean> mMember1 = new ArrayList<>();
    // 搜索结果-非收藏联系人（服务器搜索获取）
    private final ArrayList<Entitys.SearchBean> mMember2 = new ArrayList<Entitys.SearchBean>();
    // 搜索结果-组织结构
    private final ArrayList<Entitys.SearchBean> mMember4 = new ArrayList<Entitys.SearchBean>();
    // 搜索结果-群组
    private ArrayList<Entitys.SearchBean> mMember5 = new ArrayList<Entitys.SearchBean>();
    // 搜索结果-聊天记录
    private ArrayList<Entitys.SearchBean> mMember6 = new ArrayList<Entitys.SearchBean>();
    // 搜索结果-服务号
    private ArrayList<Entitys.SearchBean> mMember7 = new ArrayList<Entitys.SearchBean>();

    // 最近一次已处理的搜索结果的搜索时间，较早的结果将被忽略
    private long mSearchResultTime;

    // 显示搜索过程中的提示框
    private ProgressDialog mDialog;
    // input method manager
    private InputMethodManager mInputMethodManager;

    /*
     * 处理本地及服务器搜索结果消息
     */
    private Handler mHandler = new Handler() {
        // The Handler is created with no looper argument, so it runs on the thread that built the
        // view. Every change to the lists and views therefore happens on that one thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 190:
                    // Closes the progress dialog without touching any results.
                    mDialog.dismiss();
                    break;
                case 10035:// 本地搜索结果处理
                    ArrayList<Entitys.SearchBean> list = (ArrayList<Entitys.SearchBean>) msg.obj;
                    Bundle data = msg.getData();
                    long searchTime = data.getLong("search_time");
                    // The test uses <=, so a reply stamped with the same time as the last applied
                    // one is still used. If 1000 was applied last, a reply stamped 900 is dropped
                    // whole.
                    if (mSearchResultTime <= searchTime) {
                        mSearchResultTime = searchTime;
                        // All six lists are cleared, including the server-fed mMember2 and
                        // mMember4. A new local search for a new key therefore starts with no
                        // server groups left over from the last key.
                        mMember1.clear();
                        mMember2.clear();
                        mMember4.clear();
                        mMember5.clear();
                        mMember6.clear();
                        mMember7.clear();
                        for (Entitys.SearchBean item : list) {
                            switch (item.type) {
                                case 1: // 收藏联系人
                                    mMember1.add(item);
                                    break;
                                case 0: // 非收藏联系人---本地搜索不存在该类型值
                                    break;
                                case 2:// 群聊
                                    mMember5.add(item);
                                    break;
                                case 3:// 聊天记录
                                    mMember6.add(item);
                                    break;
                                case 6:// 服务号
                                    mMember7.add(item);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Only the lists this message can fill are checked, since mMember2 and
                        // mMember4 were just emptied above.
                        if (mMember1.isEmpty() && mMember5.isEmpty() && mMember6.isEmpty() && mMember7.isEmpty()) {
                            updateResultView(false);
                            mNoResultText.setVisibility(View.VISIBLE);
                            mNoResultText.setText(getResources().getText(R.string.no_local_search_result));
                            mNoResultText.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getResources().getDrawable(R.drawable.bg_file_illustrate_lion_06_2x), null,
                                    null);
                        } else {
                            updateResultView(true);
                            mNoResultText.setVisibility(View.GONE);
                        }

                        // Runs in both branches, so an empty result also leaves the adapter with
                        // no groups.
                        updateLocalList();
                    }

                    break;
                case 10059:// 服务器返回结果处理
                    List<Entitys.SearchBean> reulstList = (List<Entitys.SearchBean>) msg.obj;
                    data = msg.getData();
                    // The page number, page size, total and time all come from the message Bundle.
                    // Bundle.getInt yields 0 for a missing key.
                    refreshSearchServerResult(reulstList, data.getInt("current_page_no"),
                            data.getInt("page_size"),
                            data.getInt("total_count"),
                            data.getLong("search_time"));
                    break;
            }
        }

        ;
    };

    /**
     * 组视图类，包含标题（组织结构、群聊等）、组总数
     */
    public class SearchGroupInfo {
        // 组总数
        private int mTotalCount = -1;
        // 搜索结果显示的组类型值，用于标识组类型
        private int mSearchBeanType;

        // 下次请求的页码，小于等于0代表结果所有取完，本地数据不考虑此值
        private int mNextPageNo = -1;
        // 服务器搜索的文本串，用于获取每一页的数据
        private String mSearchKey = "";
        // 是否存在脚步部分
        private boolean mHasFooterView = false;

        // 组标题
        private String mTitle;

        SearchGroupInfo(String title, int searchBeanType, int totalCount) {
            mTitle = title;
            mSearchBeanType = searchBeanType;
            mTotalCount = totalCount;
        }

        SearchGroupInfo(String title, int searchBeanType, int totalCount, int nextPageNo, String searchKey) {
            this(title, searchBeanType, totalCount);
            mSearchKey = searchKey;
            mNextPageNo = nextPageNo;
            mHasFooterView = true;
        }

        /**
         * 设置下一页页码值
         *
         * @param nextPageNo 下一页页码
         */
        public void setNextPageNo(int nextPageNo) {
            mNextPageNo = nextPageNo;
        }

        /**
         * 配置脚步View，即组的最后一项
         *
         * @param view
         */
        public void configFooterView(View view) {
            // Only groups made with the five-argument constructor have a footer, and
            // updateUnCommonUserList is the one place that builds such a group.
            if (!mHasFooterView || view == null) {
                return;
            }
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView == null) {
                return;
            }
            OnClickListener listener = null;
            // A page number above zero means another page exists. The click handler reads
            // mNextPageNo and this group's own mSearchKey at click time, so later setNextPageNo
            // calls take effect without rebuilding the listener.
            if (mNextPageNo > 0) {
                textView.setTextColor(getContext().getResources().getColor(R.color.main_theme_color_alpha));
                textView.setText(R.string.see_more);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchServerResult(mSearchKey, mNextPageNo);
                    }
                };
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.light_black));
                textView.setText(R.string.there_are_not_more_contacts);
            }
            // On the last page listener is still null, so any click handler this view held before
            // is removed.
            view.setOnClickListener(listener);
        }

        /**
         * @return 组标题
         */
        public String getTitle() {
            return this.mTitle;
        }

        /**
         * 设置组总数，服务器获取的组时需要单独设置
         *
         * @param totalCount
         */
        public void setTotalCount(int totalCount) {
            mTotalCount = totalCount;
        }

        /**
         * @return 组数据列表的总数
         */
        public int getTotalCount() {
            return mTotalCount;
        }

        /**
         * @return 是否存在脚步视图
         */
        public boolean hasFooterView() {
            return this.mHasFooterView;
        }
    }

    /**
     * 显示搜索结果状态
     */
    private int mMode = 0;

    @TargetApi(11)
    public TabSearchResultView(Context context, AttributeSet attrs, int defStyle) {
        // Hands off to the two-argument constructor, which does all the setup.
        this(context, attrs);
    }

    public TabSearchResultView(Context context) {
        this(context, null);
    }

    public TabSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout must be inflated before init looks up children, and init must run before the
        // adapter is attached to mExpandableListView.
        LayoutInflater.from(context).inflate(R.layout.session_list_search_result_view, this, true);
        init(context);
        mTabSearchResultAdapter = new TabSearchResultAdapter(getContext(), groups, mMembers);
        mExpandableListView.setAdapter(mTabSearchResultAdapter);
    }

    /**
     * Shows either the result list or the no-result layout, never both at once.
     */
    private void updateResultView(boolean result) {
        mExpandableListView.setVisibility(result ? VISIBLE : GONE);
        mNoResultLayout.setVisibility(result ? GONE : VISIBLE);
    }

    /**
     * 显示服务器搜索结果
     */
    public void showSearchServerResult(String searchKey, int nextPageNo) {
        // An empty key hides this whole view and sends no request.
        if (TextUtils.isEmpty(searchKey)) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }
        // A key other than the one last given to showSearchLocalResult is ignored. This leaves
        // visibility as set above and everything else unchanged.
        if (!TextUtils.equals(mSearchKey, searchKey)) {
            return;
        }

        if (!SnApp.getApplication().isLoginOK()) {
            // When not logged in, only the empty layout is shown, and mNoResultText keeps whatever
            // it held before.
            updateResultView(false);
        } else if (SearchUtils.contains(searchKey, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
            // Keys that SearchUtils.contains matches against this character set, which includes
            // space, tab and line breaks, get an invalid-input prompt instead of a request.
            updateResultView(false);
            mNoResultText.setVisibility(View.VISIBLE);
            mNoResultText.setText(R.string.cannot_input_invalid_char);
            mNoResultText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.bg_file_illustrate_lion_06_2x), null, null);
        } else if (!SearchUtils.acceptServerSearchByStringLength(searchKey)) {
            updateResultView(false);
            mNoResultText.setVisibility(View.VISIBLE);
            mNoResultText.setText(R.string.searchkey_min_length_prompt);
            mNoResultText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.bg_file_illustrate_lion_06_2x), null, null);
        } else {
            updateResultView(true);
            mNoResultText.setVisibility(View.GONE);
            // The dialog stays up until refreshSearchServerResult dismisses it or the handler
            // receives code 190.
            mDialog = IMProgressDialog.show(getContext(), mHandler,
                    SnApp.getAppContext().getResources().getString(R.string.loading_wait_dialog), Gravity.CENTER);

            // nextPageNo is 1 when the widget's button starts a search, and comes from the footer
            // for each later page.
            TabSearchServerRunnable runnable = new TabSearchServerRunnable(mHandler, searchKey, nextPageNo);
            ThreadPoolManager.execute(runnable);
        }
    }

    /**
     * 搜索手机本地数据
     */
    public void showSearchLocalResult(String mSearchKey) {
        // The stored key later gates showSearchServerResult. The start time travels with the
        // request so the handler can drop replies that arrive out of order.
        this.mSearchKey = mSearchKey;
        TabSearchLocalRunnable runnable = new TabSearchLocalRunnable(mHandler, this.mSearchKey, System.currentTimeMillis());
        ThreadPoolManager.execute(runnable);
    }

    /**
     * A server page searched on a pool thread, shown on the main thread.
     */
    public void refreshSearchResultList(final List<Entitys.SearchBean> searchResultList, final int currentPageNo, final int pageSize, final int totalCount, final long searchTime) {
        // Posting to mHandler moves the update onto the handler's thread, where every other change
        // to the lists happens.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshSearchServerResult(searchResultList, currentPageNo, pageSize, totalCount, searchTime);
            }
        });
    }

    /**
     * 根据服务器返回数据刷新搜索结果
     *
     * @param searchResultList 结果集合
     * @param currentPageNo    当前页码
     * @param pageSize         每页数据包含的数量
     * @param totalCount       结果总数
     * @param searchTime       搜索执行时间
     */
    private void refreshSearchServerResult(List<Entitys.SearchBean> searchResultList, int currentPageNo, int pageSize, int totalCount, long searchTime) {
        // The dialog is dismissed before the staleness check, so even a dropped reply closes it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Same ordering rule as local results: only a strictly older time is ignored, and a newer
        // one becomes the new mark.
        if (mSearchResultTime > searchTime) {
            return;
        } else {
            mSearchResultTime = searchTime;
        }

        // An empty or null page hides the whole list, even if earlier pages had been shown.
        if (searchResultList == null || searchResultList.isEmpty()) {
            updateResultView(false);
            mNoResultText.setVisibility(View.VISIBLE);
            mNoResultText.setText(R.string.friend_search_no_results);
            mNoResultText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.bg_file_illustrate_lion_06_2x), null, null);
        } else {
            // setMembers must fill the lists before each helper brings its group into line with
            // them. notifyDataSetChanged comes last, so the adapter sees one consistent state.
            setMembers(searchResultList);
            updateOrgList();
            updateUnCommonUserList(currentPageNo, pageSize, totalCount);
            updateSvrCodeList();
            mTabSearchResultAdapter.notifyDataSetChanged();

        }
    }

    private void updateLocalList() {
        // Both parallel lists are emptied together so their indexes stay paired.
        mMembers.clear();
        groups.clear();
        if (!mMember1.isEmpty()) {
            mMembers.add(mMember1);
            // Groups are added in a fixed order: favorites (type 1), group chats (2), organization
            // (5), chat log (3), then service numbers (6). Empty lists get no group.
            groups.add(new SearchGroupInfo(mKey1, 1, mMember1.size()));
        }
        if (!mMember5.isEmpty()) {
            mMembers.add(mMember5);
            groups.add(new SearchGroupInfo(mKey5, 2, mMember5.size()));
        }

        // Only mode 0 shows the organization and chat log groups. Their lists are still filled in
        // other modes, just not shown.
        if (mMode == 0) {
            if (!mMember4.isEmpty()) {
                mMembers.add(mMember4);
                groups.add(new SearchGroupInfo(mKey4, 5, mMember4.size()));
            }
            if (!mMember6.isEmpty()) {
                mMembers.add(mMember6);
                groups.add(new SearchGroupInfo(mKey6, 3, mMember6.size()));
            }
        }

        if (!mMember7.isEmpty()) {
            mMembers.add(mMember7);
            groups.add(new SearchGroupInfo(mKey7, 6, mMember7.size()));
        }

        // Notifying before expandGroup lets the list know the new group count before a group
        // position is used.
        mTabSearchResultAdapter.notifyDataSetChanged();
        // The favorites group is expanded whenever it is present.
        if (mMembers.contains(mMember1)) {
            int groupPosition = mMembers.indexOf(mMember1);
            mExpandableListView.expandGroup(groupPosition);
        }
    }

    private void updateSvrCodeList() {
        if (mMembers.contains(mMember7)) {
            int index = mMembers.indexOf(mMember7);
            // setMembers replaces mMember7 only when a page holds service numbers. This list is
            // therefore empty here only if neither the local search nor the server gave any.
            if (mMember7.isEmpty()) {
                mMembers.remove(index);
                groups.remove(index);
            } else {
                SearchGroupInfo searchGroupInfo = groups.get(index);
                searchGroupInfo.setTotalCount(mMember7.size());
            }
        } else if (!mMember7.isEmpty()) {
            // When added here, the service-number group goes after every group already present.
            SearchGroupInfo searchGroupInfo = new SearchGroupInfo(mKey7, 6,
                    mMember7.size());
            mMembers.add(mMember7);
            groups.add(searchGroupInfo);
        }
    }

    /**
     * Keeps the organization group in step with mMember4. A new group is appended after the
     * others, and only in mode 0.
     */
    private void updateOrgList() {
        if (mMembers.contains(mMember4)) {
            int index = mMembers.indexOf(mMember4);
            // setMembers clears mMember4 on every page, so a page without organization items
            // removes the group.
            if (mMember4.isEmpty()) {
                mMembers.remove(index);
                groups.remove(index);
            } else {
                groups.get(index).setTotalCount(mMember4.size());
            }
        } else if (mMode == 0 && !mMember4.isEmpty()) {
            mMembers.add(mMember4);
            groups.add(new SearchGroupInfo(mKey4, 5, mMember4.size()));
        }
    }

    private void updateUnCommonUserList(int currentPageNo, int pageSize, int totalCount) {
        // Float division before ceil counts a partial last page. For 45 results at 20 per page,
        // ceil(2.25) = 3 pages.
        int totalPageCount = (int) Math.ceil((float) totalCount / pageSize);
        // With 3 pages, current page 1 gives next page 2, and current page 3 gives -1. A value of
        // -1 makes the footer show "no more" with no click handler.
        int nextPageNo = currentPageNo >= totalPageCount ? -1 : currentPageNo + 1;

        // 收藏联系人数量不计入非收藏联系人组的总数
        int commonContactCount = 0;
        // Favorite contacts are subtracted from the server total.
        if (mMember1 != null) {
            commonContactCount = mMember1.size();
        }

        if (mMembers.contains(mMember2)) {
            int index = mMembers.indexOf(mMember2);
            if (mMember2.isEmpty()) {
                mMembers.remove(index);
                groups.remove(index);
            } else {
                SearchGroupInfo searchGroupInfo = groups.get(index);
                searchGroupInfo.setNextPageNo(nextPageNo);
                // Example: a total of 45 with 5 favorites gives this group a count of 40.
                searchGroupInfo.setTotalCount(totalCount - commonContactCount);
            }
        } else if (!mMember2.isEmpty()) {
            // This is the only group built with a footer. It keeps mSearchKey so the footer can
            // ask for the next page of the same key.
            SearchGroupInfo searchGroupInfo = new SearchGroupInfo(mKey2, 4,
                    totalCount - commonContactCount, nextPageNo, mSearchKey);
            mMembers.add(mMember2);
            groups.add(searchGroupInfo);
        }
        if (mMembers.contains(mMember2)) {
            int groupPosition = mMembers.indexOf(mMember2);
            // Showing server contacts expands their group and collapses favorites. Because of
            // this, the newest page is the one left open.
            mExpandableListView.expandGroup(groupPosition);
            if (mMembers.contains(mMember1)) {
                int groupPosition1 = mMembers.indexOf(mMember1);
                mExpandableListView.collapseGroup(groupPosition1);
            }
        }
    }

    private void init(final Context context) {
        mNoResultLayout = (FrameLayout) findViewById(R.id.noresultlayout);
        mNoResultText = (TextView) findViewById(R.id.noresult);

        // All three views come from session_list_search_result_view, which the constructor has
        // already inflated into this layout.
        mExpandableListView = (ExpandableListView) findViewById(R.id.session_search_expandiblelistview);
    }

    /**
     * 对服务器返回结果进行分组分类
     *
     * @param list 结果集合
     */
    private void setMembers(List<Entitys.SearchBean> list) {
        // 组织结构按最新的服务器结果重建；服务号仅在结果中存在时才更新
        mMember4.clear();
        // Service numbers are gathered apart from mMember7, so a page without any leaves the
        // earlier service-number results in place.
        ArrayList<Entitys.SearchBean> tempSvrCodeResult = new ArrayList<Entitys.SearchBean>();
        for (Entitys.SearchBean item : list) {
            switch (item.type) {
                case 4: // 非收藏联系人
                    // mMember2 is not cleared here, so each page is added after the earlier pages.
                    // Only a new local result clears it.
                    mMember2.add(item);
                    break;
                case 5: // 组织结构处理
                    mMember4.add(item);
                    break;
                case 6:// 服务号
                    tempSvrCodeResult.add(item);
                    break;
                default:
                    break;
            }
        }
        if (!tempSvrCodeResult.isEmpty()) {
            mMember7.clear();
            mMember7.addAll(tempSvrCodeResult);
        }
    }

    /**
     * 获取搜索结果的列表控件
     *
     * @return 返回搜索结果控件
     */
    public ExpandableListView getListView() {
        return mExpandableListView;
    }

    /**
     * 设置列表每一项视图的Clicker
     */
    public void setCustomListItemOnClicker(View.OnClickListener clicker) {
        if (mTabSearchResultAdapter != null) {
            mTabSearchResultAdapter.setCustomListItemOnClicker(clicker);
        }
    }

    /**
     * 点击视图获取该视图的jid
     */
    public String getJidOnClick(View clicker) {
        // Returns null when there is no adapter.
        return mTabSearchResultAdapter != null ? mTabSearchResultAdapter.getJidOnClick(clicker) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each touch-down hides the soft keyboard. The event is then dispatched as usual, so
            // list clicks still work.
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int pMode) {
        // updateLocalList and updateOrgList read mMode, so the new mode applies from the next
        // rebuild. Groups already shown stay as they are.
        mMode = pMode;

        if (mTabSearchResultAdapter != null) {
            mTabSearchResultAdapter.setMode(pMode);
        }
    }
}
