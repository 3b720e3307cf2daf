/*
 * Runs a paged online search for friends filtered by a type and a sex, and lists the results. Each
 * page request is a SearchOnlineFriendsRunnable run on ThreadPoolManager; it reports to
 * searchHandler with message 10028, whose obj is the result list, arg1 the page count and arg2 the
 * server status code. onCreate requests page 1 with the default filters, selectClassify restarts
 * at page 1 with new filters, and stopping a scroll at the end of the list requests the next page.
 * mIndex, mMaxIndex, mType, mSex and mSearchResultList are shared by these paths, and the list is
 * also read by a background thread that walks the results after each page. Tapping a result opens
 * SearchFrdInforActivity with the item's details as extras.
 */
package com.mivaro.snmessenger.friends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BounceListView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SearchOnlineFriendsRunnable;
import com.mivaro.snmessenger.http.SearchFriend;
import com.mivaro.snmessenger.memberinfor.SearchFrdInforActivity;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.CustomerToast;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Advanced search of friends online; further result pages are loaded when the list is scrolled
 * to its end.
 */
public class SearchOnlineFrdsActivity extends SNBaseActivity implements
        AbsListView.OnScrollListener, ClassifySelectInterFace {

    private RelativeLayout classifyLayout;
    /**
     * Latest request, kept so a newer search or page load can cancel it while it still exists.
     */
    private SearchOnlineFriendsRunnable mSearchRunnable;

    /**
     * Duration passed to every CustomerToast on this screen.
     */
    private final int mToastDuration = 3000;

    /**
     * Initial search filters, any sex. selectClassify replaces them with (3, any), (3, 2) or
     * (3, 1).
     */
    private int mType = 3;
    private int mSex = NewUtils.SERVER_X_ANY;
    /**
     * Also synchronized on, since the handler clears and refills it while the photo thread and
     * item clicks read it.
     */
    private CopyOnWriteArrayList<SearchFriend.SearchResultItem> mSearchResultList = new CopyOnWriteArrayList<SearchFriend.SearchResultItem>();;

    private BounceListView lookAroundFrdsList;
    private ProgressDialog mDialog;
    private TextView titleText, classifyText;
    private final String tag = "SearchOnlineFrdsActivity";
    /**
     * Set in init; getInstance returns null once the activity has been collected.
     */
    private static WeakReference<SearchOnlineFrdsActivity> instance;

    private LinearLayout mFooterLayout;
    private ProgressBar mProgressBar;

    /**
     * mIndex is the page last requested, starting at 1. mMaxIndex is the page count from the
     * page 1 response.
     */
    private int mMaxIndex = 1, mIndex = 1;
    private SearchOnlineFrdsAdapter mListAdapter = null;
    private RotateAnimation animation;

    /**
     * Static, so only one walk runs at a time; the thread resets it to null when done, which lets
     * the next page start another.
     */
    private static PhotoDownloadThread photoDownloadThread = null;

    /**
     * Response codes from 200 through 300 inclusive count as success in showSearchResult.
     */
    private static final int STATUS_CODE_SUCCESS = 200;
    private static final int STATUS_CODE_MAX = 300;
    private int mResponseStatusCode;

    private final Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive after finish are dropped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 10028:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    synchronized (mSearchResultList) {
                        // The list is cleared before this page's items are added, so each page
                        // replaces the previous one rather than appending to it.
                        mSearchResultList.clear();
                    }

                    CopyOnWriteArrayList<SearchFriend.SearchResultItem> result = (CopyOnWriteArrayList<SearchFriend.SearchResultItem>) msg.obj;

                    mSearchResultList.addAll(result);
                    // Only page 1 carries the page count; later pages send 0.
                    if (mIndex == 1) {
                        mMaxIndex = msg.arg1;
                    }
                    // Kept for showSearchResult, which picks its toast from it.
                    mResponseStatusCode = msg.arg2;
                    // Hides the footer spinner that onScrollStateChanged showed while the page
                    // loaded.
                    mProgressBar.setVisibility(View.GONE);

                    synchronized (mSearchResultList) {
                        showSearchResult(mSearchResultList);
                    }

                    if (photoDownloadThread == null) {
                        photoDownloadThread = new PhotoDownloadThread();
                        photoDownloadThread.download();
                    }

                    // The footer stays while pages remain. Example: mMaxIndex 3 and mIndex 2 gives
                    // 3 <= 3, so it shows; on page 3 it hides.
                    if (mIndex + 1 <= mMaxIndex) {
                        mFooterLayout.setVisibility(View.VISIBLE);
                    } else {
                        mFooterLayout.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The first request uses the defaults: type 3, any sex, page 1. No progress dialog is shown
     * here, since mDialog is only created on a filter change.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_online_friend_activity);
        init();
        mSearchRunnable = new SearchOnlineFriendsRunnable(searchHandler, mType, mSex, mIndex);
        ThreadPoolManager.execute(mSearchRunnable);
    }

    private void init() {
        instance = new WeakReference<SearchOnlineFrdsActivity>(this);
        View view = findViewById(R.id.nearfrrdsLayout);

        IconText back = (IconText) view.findViewById(R.id.back_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setVisibility(View.GONE);
        classifyText = (TextView) view.findViewById(R.id.classify_text);
        classifyText.setText(R.string.filterall);
        classifyLayout = (RelativeLayout) view.findViewById(R.id.classify_layout);

        IconText icon = (IconText) view.findViewById(R.id.create_icon);
        icon.setVisibility(View.GONE);

        icon = (IconText) view.findViewById(R.id.search_icon);
        icon.setVisibility(View.GONE);

        classifyLayout.setOnClickListener(new ClassifyListener(this));

        // The footer holding the spinner is inflated once and added before any adapter is set.
        mFooterLayout = (LinearLayout) LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.button, null);
        mFooterLayout.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) mFooterLayout.findViewById(R.id.pg);
        lookAroundFrdsList = (BounceListView) this.findViewById(R.id.nearfrds_list);
        lookAroundFrdsList.addFooterView(mFooterLayout);
        lookAroundFrdsList.setAdapter(null);
        lookAroundFrdsList.setOnScrollListener(this);
        lookAroundFrdsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size;
                final int index = position;

                synchronized (mSearchResultList) {
                    size = mSearchResultList.size();
                }

                // Taps at or beyond the result count, such as on the footer, do nothing.
                if ((index >= 0) && (index < size)) {
                    SearchFriend.SearchResultItem sr = null;
                    synchronized (mSearchResultList) {
                        sr = mSearchResultList.get(index);
                    }
                    toFrdInforActivity(sr);
                }
            }
        });
        // The rotation lasts 250 ms.
        int t = 250;
        // Half turn counterclockwise about the view's centre, held at its end state by
        // setFillAfter.
        animation = new RotateAnimation(0f, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(t);
        animation.setFillAfter(true);
    }

    /**
     * Case 0 searches any sex (3, any), case 1 female (3, 2) and case 2 male (3, 1). Any other
     * value throws.
     */
    public void selectClassify(int which) {
        switch (which) {
            case 0:
                doSearchAfterClicked(3, NewUtils.SERVER_X_ANY);
                classifyText.setText(R.string.filterall);
                break;
            case 1:
                doSearchAfterClicked(3, 2);
                classifyText.setText(R.string.filtergirl);
                break;
            case 2:
                doSearchAfterClicked(3, 1);
                classifyText.setText(R.string.filterboy);
                break;
            default:
                throw new IllegalArgumentException("we do not have this button");
        }
    }

    private void toFrdInforActivity(SearchFriend.SearchResultItem sr) {
        Intent intent = new Intent();

        intent.setClass(this, SearchFrdInforActivity.class);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", sr.getJid());

        String area = null;

        // Area is region, a space and locality when both exist, else whichever exists, else null.
        // Example: region "A" and locality "B" give "A B".
        if (sr.getRegion() != null) {
            area = sr.getRegion();
            if (sr.getLocality() != null) {
                area = area + " " + sr.getLocality();
            }
        } else {
            area = sr.getLocality();
        }

        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA", area);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", sr.getNickName());
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME", sr.getName());
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SEX", sr.getSex());
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE", sr.getSign());

        intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCAL_PHOTO_PATH", Jumper.nullPath(sr.getLocalPhotoPath()));
        intent.putExtra("com.mivaro.snmessenger.intent.extra.REMOTE_PHOTO_PATH", Jumper.nullPath(sr.getPhoto()));
        startActivity(intent);
    }

    private void showSearchResult(List<SearchFriend.SearchResultItem> sul) {
        // An empty result shows no_find here, or below instead when online with a success code.
        if (sul.isEmpty() && !(SnApp.getApplication().isLoginOK()
                && (mResponseStatusCode >= STATUS_CODE_SUCCESS)
                && (mResponseStatusCode <= STATUS_CODE_MAX))) {
            CustomerToast.showToast(this, R.string.no_find, mToastDuration);
        }
        // The list is refreshed before the toasts, so an empty page still replaces the rows shown.
        setListViewAndListAdapter(sul);
        // Offline always shows network_offline; with an empty list no_find was already shown by
        // the first check.
        if (!SnApp.getApplication().isLoginOK()) {
            CustomerToast.showToast(this, R.string.network_offline, mToastDuration);
        } else {
            if ((mResponseStatusCode >= STATUS_CODE_SUCCESS)
                    && (mResponseStatusCode <= STATUS_CODE_MAX)) {
                if (sul == null || sul.isEmpty()) {
                    CustomerToast.showToast(this, R.string.no_find, mToastDuration);
                }
            } else {
                // While online, a code outside 200–300 shows server_not_response; an empty list
                // has also shown no_find above.
                CustomerToast.showToast(this, R.string.server_not_response, mToastDuration);
            }
        }
    }

    /**
     * After the search results in accordance with the classification into a frame list and list
     * adapter.
     * 
     * @param resultl search result list
     */

    private void setListViewAndListAdapter(List<SearchFriend.SearchResultItem> resultl) {

        boolean showBottom;
        // showBottom is true on the last page. Example: mIndex 3 and mMaxIndex 3 give 4 > 3.
        if ((mIndex + 1) > mMaxIndex) {
            showBottom = true;
        } else {
            showBottom = false;
        }

        // The adapter is built once; later pages and filters reach it through setContent.
        if (mListAdapter == null) {
            mListAdapter = new SearchOnlineFrdsAdapter(this, resultl, showBottom);
            lookAroundFrdsList.setAdapter(mListAdapter);
        } else {
            mListAdapter.setContent(resultl, showBottom);
        }
    }

    private void doSearchAfterClicked(int type, int sex) {
        // A filter change always restarts at page 1, so the dialog below is shown each time; the
        // handler dismisses it.
        mIndex = 1;
        mType = type;
        mSex = sex;
        synchronized (mSearchResultList) {
            mSearchResultList.clear();
        }
        if (mIndex == 1) {
            if (mDialog == null) {
                mDialog = IMProgressDialog.show(this, null, R.string.searching, Gravity.CENTER);
            } else {
                mDialog.show();
            }
        }

        // A request that still exists is cancelled through ThreadPoolManager before the new one
        // starts.
        if (mSearchRunnable != null && mSearchRunnable.isExisting()) {
            ThreadPoolManager.cancel(mSearchRunnable);
        }
        mSearchRunnable = new SearchOnlineFriendsRunnable(searchHandler, type, sex, mIndex);
        ThreadPoolManager.execute(mSearchRunnable);
    }

    public static SearchOnlineFrdsActivity getInstance() {
        return instance.get();
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Walks the current results on a background-priority thread and, for each item with no local
     * photo, builds a SmallVcard carrying the remote photo path; then asks the adapter to redraw
     * on the UI thread.
     */
    private class PhotoDownloadThread {

        public PhotoDownloadThread() {
        }

        public void download() {

            Thread downloadThread = new Thread() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // With no results it frees the static slot and ends without touching the
                    // adapter.
                    if ((mSearchResultList == null) || mSearchResultList.isEmpty()) {
                        photoDownloadThread = null;
                        return;
                    }

                    SearchFriend.SearchResultItem item = null;
                    int size;
                    // The size is read once; each index is rechecked under the lock because the
                    // handler may shrink the list meanwhile, and the loop stops at the first
                    // missing index.
                    synchronized (mSearchResultList) {
                        size = mSearchResultList.size();
                    }
                    for (int i = 0; i < size; i++) {
                        synchronized (mSearchResultList) {
                            if ((mSearchResultList != null) && (i < mSearchResultList.size())) {
                                item = mSearchResultList.get(i);
                            } else {
                                break;
                            }
                        }
                        if (item.getLocalPhotoPath() == null) {
                            SmallVcard sv = new SmallVcard(item.getJid(), item.getNickName(), -1);
                            sv.setRemotePhotoPath(item.getPhoto());
                        }
                    }
                    // Cleared before posting the refresh so the next page can start a new walk.
                    photoDownloadThread = null;
                    Runnable runnable = new Runnable() {
                        public void run() {
                            mListAdapter.notifyDataSetChanged();
                        }
                    };
                    if (runnable != null) {
                        // Adapter notifications must run on the UI thread, hence runOnUiThread.
                        runOnUiThread(runnable);
                    }
                }
            };
            downloadThread.start();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Fires only when scrolling stops with the last row in view. Example: 10 results
                // plus the footer give count 11, so position 10 must be visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    LogX.d(tag, "scroll to end");
                    // The next page is requested only while pages remain. Example: mIndex 1 of
                    // mMaxIndex 3 requests page 2 with the current type and sex.
                    if (mIndex < mMaxIndex) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mIndex++;
                        if (mSearchRunnable != null && mSearchRunnable.isExisting()) {
                            ThreadPoolManager.cancel(mSearchRunnable);
                        }
                        mSearchRunnable = new SearchOnlineFriendsRunnable(searchHandler, mType,
                                mSex, mIndex);
                        ThreadPoolManager.execute(mSearchRunnable);
                    }
                }
                break;
            default:
                break;
        }
    }

}
