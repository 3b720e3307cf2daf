/*
 * Shows the user's saved favorites in a paged, searchable list, either for browsing (open,
 * forward, delete) or for picking one entry to hand back to the caller. Fetches and deletions run
 * as runnables on ThreadPoolManager and report to mHandler, which is the one place that rewrites
 * mData, switches among the fail, no-favorites, no-search-result and list views, and refreshes the
 * adapter. Everything loaded without a search key is also copied into mFavoritesResultAll, so
 * clearing the search box replays that copy and typing filters it locally with no request.
 * Deletions made here or on the detail page are applied both to mData and to that cache.
 */
package com.mivaro.snmessenger.setting.favorite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetFavoritesRunnable;
import com.mivaro.snmessenger.businessunit.RemoveFavoriteRunnable;
import com.mivaro.snmessenger.businessunit.SubmitClickEventLogRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.search.OnSearchListener;
import com.mivaro.snmessenger.search.StandardSearchBar;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity {

    /**
     * Read from the EXTRA_MODE intent extra in init; any value other than MODE_NORMAL gives the
     * list only the pick-to-send click handler.
     */
    public static final int MODE_SEND = 1;//发送转发消息模式

    public static final int MODE_NORMAL = 2;//普通查看列表模式

    /**
     * Set once in init, defaulting to MODE_NORMAL when the extra is missing, and decides which
     * item listeners the list gets.
     */
    private int mMode;

    /**
     * Which of these four layouts is visible is decided by mHandler after each result, and every
     * branch there sets all the ones it touches explicitly.
     */
    private LinearLayout mFailLayout;

    private LinearLayout mNoFavoritesLayout;

    private LinearLayout mNoSearchResultLayout;

    private LinearLayout mNormalLayout;

    private StandardSearchBar mSearchBar;

    /**
     * The same list object is handed to FavoriteListAdapter in init, so each change here is
     * followed by notifyDataSetChanged; it is changed only in mHandler and onActivityResult.
     */
    private List<FavoriteEntity> mData = new ArrayList<FavoriteEntity>();

    /**
     * "See more" row inflated once in init; it is attached only while a result reports a positive
     * next page, and its click listener is replaced each time so it carries the latest page number
     * and search key.
     */
    private View mListFooterView;

    private FavoriteListAdapter mFavoritesAdapter;

    /**
     * Fetch in flight, if any; getFavorites refuses to start another while isExisting() is true,
     * and stopThread cancels it.
     */
    private GetFavoritesRunnable mGetFavoritesRunnable;

    /**
     * Delete in flight, guarded and cancelled the same way as mGetFavoritesRunnable.
     */
    private RemoveFavoriteRunnable mRemoveFavoriteRunnable;

    private ListView mListView;

    /**
     * One blocking spinner shared by fetch and delete; it is created only when null, and mHandler
     * dismisses and nulls it on the next message of any kind unless the activity is finishing.
     */
    private ProgressBarDialogFragment mProgressDialog;

    //缓存未搜索时的全部收藏，清空搜索框时直接使用，免请求网络
    private GetFavoritesRunnable.FavoritesResult mFavoritesResultAll;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread; background results and locally posted search results are applied here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While finishing nothing is touched; otherwise the spinner closes before any case
            // runs, including the toast-only cases.
            if (isFinishing()) {
                return;
            } else if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
            // On fetch failure the list is emptied and only mFailLayout stays visible;
            // mNormalLayout is hidden too.
            case 146: // 获取收藏失败
                mData.clear();
                mFailLayout.setVisibility(View.VISIBLE);
                mNoFavoritesLayout.setVisibility(View.GONE);
                mNoSearchResultLayout.setVisibility(View.GONE);
                mNormalLayout.setVisibility(View.GONE);
                mFavoritesAdapter.notifyDataSetChanged();
                break;
            case 145: // 获取收藏成功
                // msg.obj is either a fresh FavoritesResult from GetFavoritesRunnable or
                // mFavoritesResultAll itself when onSearchTextChanged replays the cache.
                GetFavoritesRunnable.FavoritesResult favoritesResult = (GetFavoritesRunnable.FavoritesResult) msg.obj;
                List<FavoriteEntity> favorites = favoritesResult.getDataList();
                int nextPageNo = favoritesResult.getNextPageNo();
                String searchKey = favoritesResult.getSearchKey();
                mNormalLayout.setVisibility(View.VISIBLE);

                // Since && binds before ||, this reads (the page has entries) or (it is not the
                // first page); an empty first page goes to the else branch and shows an empty
                // state.
                if (favorites != null && !favorites.isEmpty() || !favoritesResult.isFirstPage()) {
                    mFailLayout.setVisibility(View.GONE);
                    mNoFavoritesLayout.setVisibility(View.GONE);
                    mNoSearchResultLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    // Only the first page or the replayed cache replaces the list; later pages are
                    // appended to it.
                    if (favoritesResult.isFirstPage() || favoritesResult == mFavoritesResultAll) {
                        mData.clear();
                    }
                    // Example: page 1 with 20 entries then page 2 with 20 leaves 40 in mData;
                    // replaying the cache clears first, so its 40 are not added on top of the 40
                    // already shown.
                    mData.addAll(favorites);

                    // Only unfiltered results refresh the cache, which gets its own copy of mData
                    // so later clears and appends on mData do not change it; its page number and
                    // total follow the latest page loaded.
                    if (TextUtils.isEmpty(searchKey)) {
                        List<FavoriteEntity> dataCopy = new ArrayList<FavoriteEntity>();
                        dataCopy.addAll(mData);
                        if (mFavoritesResultAll == null) {
                            // FavoritesResult is an inner class, so an enclosing
                            // GetFavoritesRunnable instance is built here just to create it; the
                            // stored key is empty to mark the full list.
                            mFavoritesResultAll = new GetFavoritesRunnable().new FavoritesResult(
                                    favoritesResult.getPageNo(),
                                    favoritesResult.getTotalCount(), "", dataCopy);
                        } else {
                            mFavoritesResultAll.setPageNo(favoritesResult.getPageNo());
                            mFavoritesResultAll.setTotalCount(favoritesResult.getTotalCount());
                            mFavoritesResultAll.setDataList(dataCopy);
                        }
                    }

                    // Attaches or detaches the See more footer from this result's nextPageNo and
                    // binds it to the same search key, so paging a search keeps searching.
                    configListFooterView(nextPageNo, searchKey);

                    // Reached when entries so far total zero and nextPageNo is -1; the list is
                    // then replaced by the matching empty pane just as for an empty first page.
                    if (mData.isEmpty() && nextPageNo == -1) {
                        mFailLayout.setVisibility(View.GONE);
                        // An empty key means the collection itself has nothing; a non-empty key
                        // means only the search found nothing.
                        if (TextUtils.isEmpty(searchKey)) {
                            mNoFavoritesLayout.setVisibility(View.VISIBLE);
                            mNoSearchResultLayout.setVisibility(View.GONE);
                        } else {
                            mNoFavoritesLayout.setVisibility(View.GONE);
                            mNoSearchResultLayout.setVisibility(View.VISIBLE);
                        }
                        mListView.setVisibility(View.GONE);
                    }
                } else {//no result
                    // No entries on the first page: mData is cleared so the adapter shows nothing
                    // behind the empty pane.
                    mData.clear();
                    mFailLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(searchKey)) {
                        mNoFavoritesLayout.setVisibility(View.VISIBLE);
                        mNoSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        mNoFavoritesLayout.setVisibility(View.GONE);
                        mNoSearchResultLayout.setVisibility(View.VISIBLE);
                    }
                    mListView.setVisibility(View.GONE);
                }
                mFavoritesAdapter.notifyDataSetChanged();
                break;
            case 149: // 删除收藏成功
                Object object = msg.obj;
                if (object == null) {
                    return;
                }
                // msg.obj carries the deleted favorite's code as a boxed Long; a null object
                // returns before the refresh and the toast.
                long favoriteCode = (Long) object;
                // Only the first entry with this code is removed, and breaking right after the
                // removal keeps the for-each iterator from advancing over the changed list.
                for (FavoriteEntity favorite : mData) {
                    if (favorite.getFavoriteCode() == favoriteCode) {
                        mData.remove(favorite);
                        break;
                    }
                }
                // The cache is updated as well; otherwise clearing the search box would replay the
                // deleted entry.
                removeFromCachedFavorites(favoriteCode);
                // The empty pane appears only when no footer is attached; with a See more footer
                // more pages exist, so the list stays visible showing just the footer.
                if (mData.isEmpty() && mListView.getFooterViewsCount() == 0) {
                    mNormalLayout.setVisibility(View.VISIBLE);
                    mFailLayout.setVisibility(View.GONE);
                    mNoFavoritesLayout.setVisibility(View.VISIBLE);
                    mNoSearchResultLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                }
                mFavoritesAdapter.notifyDataSetChanged();
                Toast.makeText(FavoriteListActivity.this, R.string.delete_successfully,
                        Toast.LENGTH_LONG).show();
                break;
            case 151: // 收藏不存在
                Toast.makeText(FavoriteListActivity.this, R.string.favorite_not_exist,
                        Toast.LENGTH_LONG).show();
                break;
            case 150: // 删除收藏失败
                Toast.makeText(FavoriteListActivity.this, R.string.fail_to_delete,
                        Toast.LENGTH_LONG).show();
                break;
            case 674: // 服务繁忙
                Toast.makeText(FavoriteListActivity.this, R.string.service_busy_temporarily_closed,
                        Toast.LENGTH_LONG).show();
                break;
            case 152: // 本地过滤结果
                // Filtered result posted by onSearchTextChanged; it replaces mData entirely and,
                // when not empty, drops the footer because the filtered list is not paged from the
                // server.
                List<FavoriteEntity> list = (List<FavoriteEntity>) msg.obj;
                mNormalLayout.setVisibility(View.VISIBLE);
                mData.clear();
                if (list == null || list.isEmpty()) {
                    mFailLayout.setVisibility(View.GONE);
                    mNoFavoritesLayout.setVisibility(View.GONE);
                    mNoSearchResultLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mFailLayout.setVisibility(View.GONE);
                    mNoFavoritesLayout.setVisibility(View.GONE);
                    mNoSearchResultLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mData.addAll(list);
                    removeFooterViewIfNeeded();
                }
                mFavoritesAdapter.notifyDataSetChanged();
            default:
                break;
            }
        }

    };

    /**
     * Two search paths: submitting asks the server for page 1 with the key, while typing works
     * only on cached data and posts straight to mHandler.
     */
    private OnSearchListener mOnSearchListener = new OnSearchListener() {

        /**
         * 点击搜索的回调接口
         * 需要从服务器取回数据
         *  @param searchKey 搜索关键字
         */
        @Override
        public void onSearch(String searchKey) {
            // A null key is sent as "", which mHandler treats as an unfiltered result and caches.
            getFavorites(1, searchKey == null ? "" : searchKey);
        }

        /**
         * 当搜索框的文字改变时回调的接口
         * @param searchKey 搜索关键字
         */
        @Override
        public void onSearchTextChanged(String searchKey) {
            // With an empty box the cached full list is posted as an ordinary success message; if
            // nothing is cached yet, for instance while the first fetch is still running or after
            // it failed, nothing happens.
            if (TextUtils.isEmpty(searchKey) && mFavoritesResultAll != null) {
                //使用上一次获取到的全部收藏，免去再次请求服务器
                Message msg = mHandler.obtainMessage();
                msg.what = 145;
                msg.obj = mFavoritesResultAll;
                mHandler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(searchKey)){//可在本地过滤
                // Each cached entry is tested with FavoriteEntity.match; example: 40 cached
                // entries of which 3 match leaves mData with those 3. With no cache an empty list
                // is posted and the no-search-result pane shows.
                Message msg = mHandler.obtainMessage();
                List<FavoriteEntity> list = new ArrayList<FavoriteEntity>();
                if (mFavoritesResultAll != null && mFavoritesResultAll.getDataList() != null) {
                    for (FavoriteEntity entity : mFavoritesResultAll.getDataList()) {
                        if (entity.match(searchKey)) {
                            list.add(entity);
                        }
                    }
                }
                msg.what = 152;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * A positive nextPageNo attaches the footer at most once, guarded by getFooterViewsCount, and
     * rebinds its click to that page and key; zero or -1 detaches it.
     */
    private void configListFooterView(int nextPageNo, String searchKey) {
        if (nextPageNo > 0) {//configure list view footer
            TextView title = (TextView) mListFooterView.findViewById(R.id.title);
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mListFooterView);
            }
            title.setText(R.string.see_more);
            mListFooterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFavorites(nextPageNo, searchKey);
                }
            });
        } else {
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mListFooterView);
            }
        }
    }

    /**
     * 从网络获取收藏列表，因为有分页存在，所以需自己设置PageNo
     * @param pageNo 页码
     * @param searchKey 搜索关键字
     */
    private void getFavorites(int pageNo, String searchKey) {
        // Pages start at 1; non-positive values, including the -1 that means no further page, are
        // ignored.
        if (pageNo <= 0) {
            return;
        }
        // Only one fetch runs at a time; a second request while one is running, such as a double
        // tap on See more, is dropped rather than queued.
        if (mGetFavoritesRunnable != null && mGetFavoritesRunnable.isExisting()) {
            return;
        }
        // The spinner cannot be cancelled, so the screen stays blocked until mHandler handles the
        // next message; an existing spinner is reused with its current text.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // Kept in the field so the guard above and stopThread can see the running request.
        mGetFavoritesRunnable = new GetFavoritesRunnable(mHandler, pageNo, searchKey);
        ThreadPoolManager.execute(mGetFavoritesRunnable);
    }

    private void init() {
        mFailLayout = (LinearLayout) findViewById(R.id.failLayout);
        mNoFavoritesLayout = (LinearLayout) findViewById(R.id.noFavorites);
        mNoSearchResultLayout = (LinearLayout) findViewById(R.id.noSearchResult);
        mNormalLayout = (LinearLayout) findViewById(R.id.normalLayout);
        mSearchBar = (StandardSearchBar) findViewById(R.id.search_bar);
        mSearchBar.setHint(R.string.search);
        mSearchBar.setBtnHint(R.string.search_favorites);
        mSearchBar.setSearchListener(mOnSearchListener);

        mListView = (ListView) mNormalLayout.findViewById(R.id.list_view);
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
        mFavoritesAdapter = new FavoriteListAdapter(this, mData);
        // On API 18 and lower a footer is attached before setAdapter and removed right after,
        // because ListView on those versions accepts later addFooterView calls only if a footer
        // was present when the adapter was set.
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mFavoritesAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mFavoritesAdapter);
        }
        // Normal mode gets the open and long-press menu handlers; every other value gets only the
        // pick-to-send click.
        mMode = getIntent().getIntExtra(EventUtils.EXTRA_MODE, MODE_NORMAL);
        if (MODE_NORMAL == mMode) {
            mListView.setOnItemClickListener(new FavoriteItemClick());
            mListView.setOnItemLongClickListener(new FavoriteItemLongClick());
        } else {
            mListView.setOnItemClickListener(new FavoriteItemSelectToSend());
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.favorite);

        // The first unfiltered page is requested at once, and its result seeds
        // mFavoritesResultAll.
        getFavorites(1, "");
    }

    /**
     * Same guards as getFavorites: non-positive codes are ignored and only one delete runs at a
     * time; mData changes only when mHandler handles the delete-success message.
     */
    private void removeFavorite(long favoriteCode) {
        if (favoriteCode <= 0) {
            return;
        }
        if (mRemoveFavoriteRunnable != null && mRemoveFavoriteRunnable.isExisting()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.deleting_ellipsis);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        mRemoveFavoriteRunnable = new RemoveFavoriteRunnable(mHandler, favoriteCode);
        ThreadPoolManager.execute(mRemoveFavoriteRunnable);
    }

    /**
     * Used when local filtering replaces the paged list, which has no server page to continue.
     */
    private void removeFooterViewIfNeeded() {
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mListFooterView);
        }
    }

    /**
     * Builds a new list from the cached one, removes the first entry with the code and stores the
     * new list back, so the list object the cache held before is left unchanged; no cache means
     * no-op.
     */
    private void removeFromCachedFavorites(long favoriteCode) {
        if (mFavoritesResultAll == null || mFavoritesResultAll.getDataList() == null) {
            return;
        }
        List<FavoriteEntity> cached = new ArrayList<FavoriteEntity>(mFavoritesResultAll.getDataList());
        for (FavoriteEntity entity : cached) {
            if (entity.getFavoriteCode() == favoriteCode) {
                cached.remove(entity);
                break;
            }
        }
        mFavoritesResultAll.setDataList(cached);
    }

    /**
     * Cancels only work that is still running, then clears both fields so later guards start
     * fresh.
     */
    private void stopThread() {
        if (mGetFavoritesRunnable != null && mGetFavoritesRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetFavoritesRunnable);
        }
        if (mRemoveFavoriteRunnable != null && mRemoveFavoriteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRemoveFavoriteRunnable);
        }
        mGetFavoritesRunnable = null;
        mRemoveFavoriteRunnable =null;
    }

    /**
     * Casts the sub-part to HyperLinkServiceMessageSubJex, which throws ClassCastException for any
     * other type; returns getMlink() if non-empty, else getHlink() if non-empty, else null.
     */
    public String getLegalMobileLink(ServiceMessageJex jex) {
        HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
        if (!TextUtils.isEmpty(subJex.getMlink())) {
            return subJex.getMlink();
        } else if (!TextUtils.isEmpty(subJex.getHlink())) {
            return subJex.getHlink();
        }
        return null;
    }

    /**
     * 某收藏条目的点击事件，只有当前列表不为选择模式才能使用此方法
     */
    public class FavoriteItemClick implements AdapterView.OnItemClickListener {

        /**
         * Private constructor; the activity creates it in init for MODE_NORMAL.
         */
        private FavoriteItemClick() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the data rows, such as headers or the See more footer, are
            // ignored; subtracting the header count maps a list position to an mData index, e.g.
            // with one header position 3 is index 2.
            int headerViewCnt = mListView.getHeaderViewsCount();
            if (position < headerViewCnt
                    || position >= mFavoritesAdapter.getCount() + headerViewCnt) {
                return;
            }
            FavoriteEntity favorite = mData.get(position - headerViewCnt);

            //如果不支持当前收藏类型
            String favoriteType = favorite.getFavoriteType();
            if (TextUtils.equals(favoriteType, "notSupport")) {
                return;
            }

            Intent intent = new Intent();
            // Service messages open their link in BrowserActivity along with the favorite itself;
            // an entry with neither link set does nothing.
            if (TextUtils.equals(favoriteType, "serviceMessage")) {
                ServiceImageTextMsgFavoriteEntity serviceImageTextMsgFavoriteEntity =
                        (ServiceImageTextMsgFavoriteEntity) favorite;
                ServiceMessageJex serviceMessageJex =
                        serviceImageTextMsgFavoriteEntity.getServiceMessageJex();
                String url = getLegalMobileLink(serviceMessageJex);
                if (TextUtils.isEmpty(url)) {//Invalid
                    return;
                }
                intent.setClass(FavoriteListActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                intent.putExtra("from", 1);
                intent.putExtra("favoriteInfo", serviceImageTextMsgFavoriteEntity);
                startActivity(intent);
            } else if (TextUtils.equals(favoriteType, "webMessage")) {
                //网页消息点击后直接打开
                WebMessageFavoriteEntity webmsgFavorite = (WebMessageFavoriteEntity) favorite;
                intent.setClass(FavoriteListActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, webmsgFavorite.getWebPageMessagJex().getHlink());
                intent.putExtra("from", 1);
                intent.putExtra("favoriteInfo", favorite);
                startActivity(intent);
            } else {//点击后进入详情页
                // Other types open the detail page with request code 1085, which onActivityResult
                // uses to drop an entry deleted there.
                intent.setClass(FavoriteListActivity.this, FavoriteDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_FAVORITE_ENTITY, favorite);
                startActivityForResult(intent, 1085);
            }
        }

    }

    /**
     * 某收藏条目的长按点击事件，只有当前列表不为选择模式才能使用此方法
     */
    public class FavoriteItemLongClick implements AdapterView.OnItemLongClickListener {

        private FavoriteItemLongClick() {}

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Always returns true, so the long press is consumed even on rows that are out of
            // range and no click follows.
            int headerViewCnt = mListView.getHeaderViewsCount();
            if (position < headerViewCnt
                    || position >= mFavoritesAdapter.getCount() + headerViewCnt) {
                return true;
            }
            String favoriteType = mData.get(position - headerViewCnt).getFavoriteType();
            final FavoriteEntity favorite = mData.get(position - headerViewCnt);
            List<PopMenuItem> items = new ArrayList<PopMenuItem>();
            // Forwarding is offered for the same three types that pick mode can send; delete is
            // offered for every type.
            if (TextUtils.equals(favoriteType, "chatMessage")
                    || TextUtils.equals(favoriteType, "serviceMessage")
                    || TextUtils.equals(favoriteType, "serviceMixMessage")) {
                PopMenuItem forword = new PopMenuItem(R.string.ttf_transmit_solid,
                        R.string.forward,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The forward message is built when the menu item is tapped, not
                                // when the menu opens.
                                Intent intent =
                                        ForwardMessageIntentFactory
                                                .createForwardMessage(
                                                        FavoriteListActivity.this,
                                                        MessageFactory
                                                                .createMessageByFavoriteEntity(favorite));
                                startActivity(intent);
                            }
                        });//forword
                items.add(forword);
            }
            PopMenuItem kill = new PopMenuItem(R.string.ttf_trash_solid,
                    R.string.delete,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Goes through removeFavorite, so the single-delete guard and the
                            // spinner apply here too.
                            removeFavorite(favorite.getFavoriteCode());
                        }
                    });//delete
            items.add(kill);

            LongClickPopUpMenu pop =
                    new LongClickPopUpMenu(FavoriteListActivity.this, items);

            pop.show(view);

            return true;
        }

    }

    /**
     * 某收藏条目的点击事件，只有当前列表为选择转发模式才能使用此方法
     */
    public class FavoriteItemSelectToSend implements AdapterView.OnItemClickListener {

        private FavoriteItemSelectToSend() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerViewCnt = mListView.getHeaderViewsCount();
            if (position < headerViewCnt
                    || position >= mFavoritesAdapter.getCount() + headerViewCnt) {
                return;
            }

            final FavoriteEntity favorite = mData.get(position - headerViewCnt);
            String favoriteType = favorite.getFavoriteType();
            // For sendable types a confirm dialog is shown; OK returns the built message under
            // EXTRA_FWD_MSG with RESULT_OK and finishes, cancel keeps the list open.
            if (TextUtils.equals(favoriteType, "chatMessage") || //聊天消息
                    TextUtils.equals(favoriteType, "serviceMessage") ||//服务号图片消息或图文消息
                    TextUtils.equals(favoriteType, "serviceMixMessage")) {//服务号图文混排消息

                new CustomDialogFragment.TwoButtonsBuilder(FavoriteListActivity.this)
                        .setMessage(R.string.confirm_to_send)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_FWD_MSG,
                                        MessageFactory.createMessageByFavoriteEntity(favorite));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .create().show(getFragmentManager(), null);

            } else {//暂不支持其它
                // Other types only show a toast, and the activity stays open for another choice.
                Toast.makeText(FavoriteListActivity.this, R.string.favorite_not_support_send,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored before the request code is
        // checked.
        if (data == null || RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1085: {// 从详情页返回
                if (resultCode == RESULT_OK && data != null) {
                    // 收藏的详情页面删除收藏，此页面的收藏列表也要相应的删除已删除的收藏
                    FavoriteEntity favorite = data.getParcelableExtra(EventUtils.EXTRA_FAVORITE_ENTITY);
                    if (favorite != null) {
                        long favoriteCode = favorite.getFavoriteCode();
                        // Loops over a copy of mData so removing from mData inside the loop is
                        // allowed; the cache is updated too so clearing the search box does not
                        // restore the entry.
                        List<FavoriteEntity> fe = new ArrayList<FavoriteEntity>(mData);
                        for (FavoriteEntity favo : fe) {
                            if (favoriteCode == favo.getFavoriteCode()) {
                                mData.remove(favo);
                                break;
                            }
                        }
                        removeFromCachedFavorites(favoriteCode);
                        mFavoritesAdapter.notifyDataSetChanged();
                    }

                }
                return;
            }
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.favorites);

        init();

        // Submitted to the same pool as the fetches; nothing here waits on it or reads its result.
        ThreadPoolManager.execute(new SubmitClickEventLogRunnable(4));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any fetch or delete still running when the activity is destroyed.
        stopThread();
    }

}
