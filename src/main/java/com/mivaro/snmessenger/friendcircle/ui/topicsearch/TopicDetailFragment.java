/*
 * Shows the topics of one classification in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom. newInstance stores the classification id and index as fragment
 * arguments, onCreate reads them back, and onCreateView builds the views and starts the first
 * request. syncTopicList runs a RequestTopicListRunnable on the thread pool with
 * mTopicBeanListHandler, whose handleMessage fills mTopicBeanList, notifies the adapter and
 * switches the progress bar, list, retry text and footer. mPage is shared between these steps: a
 * refresh resets it to 1 and each delivered page advances it.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RequestTopicListRunnable;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TopicDetailFragment extends Fragment {
    private static final String TAG = "TopicDetailFragment";
    /**
     * Read from the arguments in onCreate and exposed through getShownIndex.
     */
    private int mIndex = 0;
    private ListView mListView;
    private View mFooterView;
    private TextView mTopicListRefresh;
    private TextView mNoTopic;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Activity mSearchTopicActivity = null;
    private TopicDetailsListAdapter mTopicDetailsListAdapter;
    /**
     * The adapter holds this same list, so clearing or adding here changes the rows once
     * notifyDataSetChanged runs.
     */
    private List<TopicBean> mTopicBeanList = new ArrayList<TopicBean>();
    /**
     * Zero, which is also what getLong returns when the key is absent, turns off paging at the
     * bottom of the list.
     */
    private long mClassifyId;
    /**
     * The latest request; while its isExisting() reports true, syncTopicList starts nothing new.
     */
    private RequestTopicListRunnable mRequestTopicListRunnable;
    /**
     * Page number passed to the next request; 1 after a refresh, raised by one for each list the
     * handler receives.
     */
    private int mPage = 1;
    
    /**
     * Values go into the arguments so the framework can restore them when it recreates the
     * fragment.
     */
    public static TopicDetailFragment newInstance(long classifyId, int index) {
        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putLong("classifyId", classifyId);
        topicDetailFragment.setArguments(args);
        return topicDetailFragment;
    }

    /**
     * A missing index becomes 0 and a missing classifyId becomes 0 through the getters' defaults.
     */
    public static TopicDetailFragment newInstance(Bundle bundle) {
        int index = bundle.getInt("index", 0);
        return newInstance(bundle.getLong("classifyId"), index);
    }

    public int getShownIndex() {
        return mIndex;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept only for the null test in onCreateView; both onAttach overloads set it.
        mSearchTopicActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        mIndex = getArguments().getInt("index", 0);
        mClassifyId = getArguments().getLong("classifyId");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_details, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_topic_list);
        mNoTopic = (TextView) view.findViewById(R.id.no_result);
        mTopicListRefresh = (TextView) view.findViewById(R.id.topic_list_refresh);
        mTopicListRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the failure text for the spinner and reloads from page 1.
                mTopicListRefresh.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                syncTopicList(true);
            }
        });

        mTopicDetailsListAdapter = new TopicDetailsListAdapter(getContext(), mTopicBeanList, true);
        mListView = (ListView)view.findViewById(R.id.topic_list_view);
        mListView.setAdapter(mTopicDetailsListAdapter);
        // With an attached activity and no items yet, the spinner stands in for the list until the
        // first reply arrives.
        if(mSearchTopicActivity != null && mTopicDetailsListAdapter.getCount() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped in the handler, on both a delivered list and a
                // failure.
                syncTopicList(true);
            }
        });
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动到底端时加载跟多的内容
                if(scrollState == SCROLL_STATE_IDLE &&  UiUtils.isViewBottomReached(mListView) && mFooterView != null) {
                    // 滑动到底部时，显示刷新脚
                    if (mClassifyId != 0){
                        mFooterView.setVisibility(View.VISIBLE);
                        // A non-refresh request keeps the loaded items and asks for the current
                        // mPage.
                        syncTopicList(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setOnItemClickListener((parent,v,position,id) -> {
            // The footer is added after the items, so its position equals the item count; taps on
            // it are ignored here.
            if (position >= mTopicBeanList.size()) {
                return;
            }
            TopicBean bean = mTopicBeanList.get(position);
            Intent intent = new Intent(getContext(), TopicListActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, bean.getTopicId());
            intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, bean.getTopicName());
            intent.putExtra(EventUtils.EXTRA_TOPIC_DESC, bean.getSummary());
            intent.putExtra(EventUtils.EXTRA_TOPIC_AVATAR, bean.getPortraitId());
            intent.putExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM, bean.getPartakeNum());
            startActivity(intent);
            mTopicDetailsListAdapter.notifyDataSetInvalidated();
        });
        // The footer stays hidden until a further page is requested and is hidden again by
        // stopFooterRefresh.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);

        // Each new view starts with a full refresh, which clears any items kept from an earlier
        // view.
        syncTopicList(true);
        return view;
    }


    /**
     * If a request is still running the call does nothing, refresh included. A refresh clears the
     * list and sets mPage to 1 before building the runnable, because the page is passed to it by
     * value; after a refresh reply mPage is 2, so the next bottom scroll asks for page 2.
     */
    private void syncTopicList(boolean isRefresh) {
        if (mRequestTopicListRunnable == null || !mRequestTopicListRunnable.isExisting()){
            if (isRefresh){
                mTopicBeanList.clear();
                mTopicDetailsListAdapter.notifyDataSetChanged();
                mPage = 1;
            }
            mRequestTopicListRunnable = new RequestTopicListRunnable(mTopicBeanListHandler,
                    mClassifyId, mPage, isRefresh);
            ThreadPoolManager.execute(mRequestTopicListRunnable);
        }
    }

    public void stopFooterRefresh() {
        if(mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Replies that arrive after the activity is gone or finishing are dropped, so no view is
     * touched then.
     */
    private final Handler mTopicBeanListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Both message codes append the page. A null list leaves mPage as it was, so the
                // next scroll asks for the same page again, while an empty non-null list still
                // advances it.
                case 106:
                case 108:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    List<TopicBean> list = (List<TopicBean>) msg.obj;
                    if (list != null){
                        mPage++;
                        mTopicBeanList.addAll(list);
                        mTopicDetailsListAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);
                        mTopicListRefresh.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                // This code replaces the whole list instead of appending, and it leaves mPage and
                // the swipe spinner as they are. A null result shows the no-result text.
                case 165:
                    mProgressBar.setVisibility(View.GONE);
                    List<TopicBean> result = (List<TopicBean>) msg.obj;
                    if (result != null) {
                        mTopicBeanList.clear();
                        mTopicBeanList.addAll(result);
                        mNoTopic.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mTopicDetailsListAdapter.notifyDataSetChanged();
                    } else {
                        mNoTopic.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
                // On failure the retry text appears only when nothing is loaded; otherwise the
                // loaded items stay visible.
                case 107:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    if (mTopicBeanList.size() == 0) {
                        String getTopicListFailed = getResources().getString(R.string.get_topic_list_failed);
                        String tapToRetry = getResources().getString(R.string.tap_to_retry);
                        // The failure text must contain the retry text, since lastIndexOf returns
                        // -1 otherwise and the span range would be invalid.
                        int tapToRetryStartIndex = getTopicListFailed.lastIndexOf(tapToRetry);
                        int tapToRetryEndIndex = tapToRetryStartIndex + tapToRetry.length();
                        int txtLength = getTopicListFailed.length();
                        SpannableString spannableString = new SpannableString(getTopicListFailed);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_one_level_text_color)),
                                tapToRetryStartIndex, tapToRetryEndIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // This span colours the last characters of the failure text. For a
                        // 20-character text ending in a 5-character retry text, lastIndexOf gives
                        // 15, so both spans cover 15 to 20; if the retry text sits earlier, the
                        // two spans colour different ranges.
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_text_color)),
                                txtLength - tapToRetry.length(), txtLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTopicListRefresh.setText(spannableString);
                        // No clickable span is set; the click listener from onCreateView performs
                        // the retry.
                        mTopicListRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                        mTopicListRefresh.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mTopicListRefresh.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Does the same as the Activity overload, for the Context form of the callback.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mSearchTopicActivity = getActivity();
    }

}
