/*
 * Lets the user pick a topic and returns its name and id to the caller with RESULT_OK. Cached
 * categories from TopicStorage fill the horizontal strip at once, while a background runnable
 * fetches them again. The first category then becomes current, and its topics are requested page
 * by page. Every network result comes back through ActivityHandler, which replaces the categories,
 * appends topics and advances mPage. Only one topic-list request runs at a time, checked with
 * isExisting(), so category taps, pull-to-refresh and bottom-scroll loads are dropped while one is
 * pending. A topic picked on the search screen is passed straight back to the caller.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.HorizontalListView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RequestTopicClassifyRunnable;
import com.mivaro.snmessenger.businessunit.RequestTopicListRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = TopicSelectActivity.class.getSimpleName();
    private IconText mBack;
    private IconText mSearchTopic;
    private HorizontalListView mTopicClassifyListView;
    private TopicClassifyAdapter mTopicClassifyAdaper;
    private ListView mTopicListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TopicDetailsListAdapter mTopicAdapter;
    private View mFooterView;
    private RequestTopicClassifyRunnable mRequestClassifyRunnable;
    private RequestTopicListRunnable mRequestTopicListRunnable;

    private ActivityHandler mHandler;

    private ProgressBarDialogFragment mProgressDialog;
    private List<TopicClassifyBean> mTopicClassifyList = new ArrayList<>();
    private List<TopicBean> mTopicBeanList = new ArrayList<>();
    private long mCurrentClassifyId; //选中分类的id
    /**
     * Next page to request. It is reset to 1 on a first-page load and advanced after each page
     * arrives, so once page 1 comes back the next bottom-scroll asks for page 2.
     */
    private int mPage = 1;
    /**
     * Created in onCreate on the main thread, so replies from the runnables it is handed to are
     * handled there. Every message first stops the pull-to-refresh spinner and hides the footer,
     * whatever its outcome, so no indicator keeps spinning after a failed load.
     */
    public class ActivityHandler extends Handler {
        private ActivityHandler(){
        }
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after a topic was picked or the screen was left are dropped, so
            // views of a closing screen are not touched.
            if (isFinishing()) {
                return;
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            stopFooterRefresh();
            switch (msg.what){
                // A new category list replaces the shown one. When it is non-empty, the first
                // category becomes current and its topics are reloaded from page 1, unless a topic
                // request is still pending, in which case syncOneTopicList returns without
                // reloading.
                case 157 :
                    mTopicClassifyList.clear();
                    mTopicClassifyAdaper.notifyDataSetChanged();
                    if (msg.obj != null) {
                        mTopicClassifyList.addAll((List<TopicClassifyBean>) msg.obj);
                        if (mTopicClassifyList != null
                                && mTopicClassifyList.size() > 0) {
                            mTopicClassifyAdaper.notifyDataSetChanged();
                            long defaultClassifyId = mTopicClassifyList.get(0).getClassifyId();
                            mCurrentClassifyId = defaultClassifyId;
                            syncOneTopicList(defaultClassifyId, true);
                        }
                    }
                    break;
                case 158 :
                    Toast.makeText(TopicSelectActivity.this, R.string.system_error_try_later, Toast.LENGTH_SHORT).show();
                    break;
                // Both codes carry a page of topics, which is appended, so the list only grows
                // until a first-page load clears it. mPage advances only when a page actually
                // arrived.
                case 106 :
                case 108 :
                    if (msg.obj != null) {
                        List<TopicBean> list = (List<TopicBean>) msg.obj;
                        mTopicBeanList.addAll(list);
                        mTopicAdapter.notifyDataSetChanged();
                        mPage ++;
                    }
                    break;
                case 107 :
                    Toast.makeText(TopicSelectActivity.this, R.string.system_error_try_later, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    /**
     * Creates the adapters over the shared lists and wires every listener. It must run before
     * loadTopicsData, which notifies the adapters created here.
     */
    private void init() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.topic_select);
        mSearchTopic = (IconText) findViewById(R.id.title_search);
        mSearchTopic.setOnClickListener(this);
        IconText createTopic = (IconText) findViewById(R.id.title_add);
        createTopic.setVisibility(View.GONE);
        mTopicClassifyListView = (HorizontalListView) findViewById(R.id.horizontal_list);
        mTopicClassifyAdaper = new TopicClassifyAdapter(this , mTopicClassifyList);
        mTopicClassifyListView.setAdapter(mTopicClassifyAdaper);
        mTopicClassifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //需要在list拿到classifyId重新拉话题列表
                TopicClassifyBean selectedClassify = mTopicClassifyList.get(position);
                // While a topic page is loading the tap is ignored entirely, so the current
                // category and the highlight stay matched to the list being filled.
                if (mRequestTopicListRunnable != null && mRequestTopicListRunnable.isExisting()) {
                    return;
                }
                mCurrentClassifyId = selectedClassify.getClassifyId();
                syncOneTopicList(mCurrentClassifyId,true);
                // The highlight is moved only when the new category's list was requested.
                mTopicClassifyAdaper.setSelectedPosition(position);
                mTopicClassifyAdaper.notifyDataSetChanged();
            }
        });
        mTopicListView = (ListView) findViewById(R.id.topic_list_view);
        mTopicAdapter = new TopicDetailsListAdapter(this,mTopicBeanList,false);
        mTopicListView.setAdapter(mTopicAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncOneTopicList(mCurrentClassifyId,true);
            }
        });

        mTopicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && UiUtils.isViewBottomReached(mTopicListView)) {
                    // A zero id is the field's initial value, meaning no category has been set
                    // yet, so there is nothing to page. The footer shown here is hidden again by
                    // the handler on its next message.
                    if (mFooterView != null && mCurrentClassifyId != 0) {
                        mFooterView.setVisibility(View.VISIBLE);
                        syncOneTopicList(mCurrentClassifyId,false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mTopicListView.setOnItemClickListener((parent, view, position, id) -> {
            // The footer added below the topics takes the position just past the last topic, for
            // example position 20 when there are 20 topics, and it is not a topic to return.
            if (position >= mTopicBeanList.size()) {
                return;
            }
            TopicBean topicBean = mTopicBeanList.get(position);
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, topicBean.getTopicName());
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, topicBean.getTopicId());
            setResult(RESULT_OK, intent);
            finish();
        });
        //footer
        LayoutInflater mInflater = LayoutInflater.from(this);
        mFooterView = mInflater.inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        mTopicListView.addFooterView(mFooterView);
    }

    /**
     * Shows the cached categories immediately and starts loading the first one's topics. It then
     * starts a category refresh unless one is already running, and the reply to that refresh
     * replaces this cached list in ActivityHandler.
     */
    private void loadTopicsData() {
        List<TopicClassifyBean> currentTopicClassifies = TopicStorage.getTopicClassifies();
        if (currentTopicClassifies != null) {
            mTopicClassifyList.addAll(currentTopicClassifies);
            mTopicClassifyAdaper.notifyDataSetChanged();
            if (!mTopicClassifyList.isEmpty()) {
                long defaultClassifyId = mTopicClassifyList.get(0).getClassifyId();
                mCurrentClassifyId = defaultClassifyId;
                syncOneTopicList(defaultClassifyId,true);
            }
        }

        if (mRequestClassifyRunnable != null && mRequestClassifyRunnable.isExisting()) {
            return;
        }
        mRequestClassifyRunnable = new RequestTopicClassifyRunnable(mHandler);
        ThreadPoolManager.execute(mRequestClassifyRunnable);
    }

    /**
     * Creates and shows the non-cancelable progress dialog at most once; later calls do nothing
     * while mProgressDialog is set.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Starts a background request for one page of a category. A call made while the previous
     * request is still running is dropped, reset included, so the list is not cleared under a load
     * in progress. A first-page call resets mPage to 1 and empties the topics before the request
     * starts.
     */
    private void syncOneTopicList(long classifyId , boolean isFirstPage){
        if (mRequestTopicListRunnable != null && mRequestTopicListRunnable.isExisting()){
            return ;
        }
        if (isFirstPage){
            mPage = 1;
            mTopicBeanList.clear();
        }
        mRequestTopicListRunnable = new RequestTopicListRunnable(mHandler,classifyId,mPage,isFirstPage);
        ThreadPoolManager.execute(mRequestTopicListRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1086 is the request code used when opening TopicSearchActivity, so a topic chosen there
        // is handed back to this screen's caller unchanged.
        if (requestCode == 1086 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.title_search: {
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, TopicSearchActivity.class);
                searchIntent.putExtra(EventUtils.EXTRA_SELECTION_MODE, true);
                startActivityForResult(searchIntent, 1086);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        init();
        // The handler must exist before loadTopicsData, which passes it to the runnables it
        // starts.
        mHandler = new ActivityHandler();
        loadTopicsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Hides the load-more footer; ActivityHandler calls it on every message.
     */
    public void stopFooterRefresh(){
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }
}
