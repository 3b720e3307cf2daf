/*
 * Searches topics by keyword and shows the results in a list. Each non-empty text change starts a
 * local search through TopicListBySearchRunnable, and the search button starts a server search
 * behind a loading dialog. Only the newest request is tracked in mRequestSearch; stopSearch
 * cancels it on a new search, on emptied text, and in onDestroy. Replies reach mSearchHandler,
 * which uses showView to switch between the prompt image, the no-result text and the result list,
 * and binds results to SearchListViewAdaper. Tapping a result either hands the topic back to the
 * caller in selection mode or opens TopicListActivity for it.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.TopicListBySearchRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.List;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The three panel states used by showView; each state shows exactly one of the three panels.
     */
    private static final int SEARCH_VIEW = 1;
    private static final int NO_RESULT_VIEW = 2;
    private static final int LIST_VIEW = 3;
    private IconText mBtnBack;
    private IconText mBtnDelete;
    private EditText mInputView;
    private ListView searchTopicListView;
    private Button mBtnServerSearch;
    private View mViewContainer;
    private TextView mNoResult;
    private FrameLayout mNoresultLayout;
    private ProgressBarDialogFragment mDialog;
    private TopicListBySearchRunnable mRequestSearch;
    private SearchListViewAdaper mResultadapter;
    private ImageView mSearchLionView;
    private InputMethodManager imm;
    /**
     * The latest delivered result. The adapter holds this same reference after bindData, and
     * onItemClick reads it.
     */
    private List<TopicBean> mTopicBeanList;
    private String mSearchKey = "";
    // 是否选择话题模式
    private boolean mIsSelectionMode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_search_layout);
        // Read once at creation; when the extra is absent, taps open topic lists instead of
        // returning a result.
        mIsSelectionMode = getIntent().getBooleanExtra(EventUtils.EXTRA_SELECTION_MODE, false);
        initView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopSearch();
    }

    @Override
    public void onBackPressed() {

        finish();
        // Called after finish() so the closing uses the slide-to-right animation.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initView() {

        mSearchLionView = (ImageView) findViewById(R.id.search_layout_lion);
        // The adapter is not attached here; the handler attaches it only after bindData, so
        // getCount never runs on an unbound list.
        mResultadapter = new SearchListViewAdaper();
        searchTopicListView = (ListView) findViewById(R.id.result_list);
        searchTopicListView.setOnItemClickListener(this);
        mNoResult = (TextView) findViewById(R.id.noresult);
        mNoresultLayout = (FrameLayout) findViewById(R.id.noresult_layout);
        mBtnServerSearch = (Button) findViewById(R.id.search_btn);
        mBtnServerSearch.setOnClickListener(this);
        // back button
        mViewContainer = findViewById(R.id.title_search_layout);
        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(this);

        mBtnDelete = (IconText) mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty key, which cancels the search
                // and resets the panels.
                mInputView.setText("");
            }
        });
        mInputView = (EditText) mViewContainer.findViewById(R.id.title_text);
        mInputView.addTextChangedListener(mSearchTopicWatcher);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.search_btn:
                String searchKey = mInputView.getText().toString();
                // The button is hidden while the text is empty, but an empty key still gets a
                // toast rather than a request.
                if (searchKey.isEmpty()) {
                    Toast.makeText(this, getString(R.string.notify_empty_search_key), Toast.LENGTH_SHORT).show();
                } else {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    searchTopicListView.setVisibility(View.VISIBLE);
                    // show waiting for loading
                    if (mDialog == null) {
                        mDialog = ProgressBarDialogFragment.getInstance(this);
                        mDialog.setMessage(R.string.loading_wait_dialog);
                        mDialog.setCancelable(false);
                        mDialog.show(getFragmentManager(), null);
                    }
                    searchTopic(searchKey, UiUtils.SearchMode.SERVER);
                }
                break;
            default:
                break;
        }
    }

    private void searchTopic(String searchKey, UiUtils.SearchMode searchMode) {

        // The previous request is cancelled first, so mRequestSearch always refers to the newest
        // search.
        stopSearch();
        mRequestSearch = new TopicListBySearchRunnable(mSearchHandler, searchKey, 20, "1",
                false, searchMode);
        ThreadPoolManager.execute(mRequestSearch);
    }

    private void showView(int view) {

        switch (view) {
            case SEARCH_VIEW:
                searchTopicListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.VISIBLE);
                mNoresultLayout.setVisibility(View.GONE);
                break;
            case NO_RESULT_VIEW:
                searchTopicListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.VISIBLE);
                break;
            case LIST_VIEW:
                searchTopicListView.setVisibility(View.VISIBLE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private final TextWatcher mSearchTopicWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Reads the key from the field rather than s; both hold the current text.
            mSearchKey = mInputView.getText().toString();

            if (TextUtils.isEmpty(mSearchKey)) {
                stopSearch();
                // Drops replies already queued from earlier searches, so no stale result repaints
                // the panels after the text is cleared.
                mSearchHandler.removeCallbacksAndMessages(null);
                showView(SEARCH_VIEW);
                mBtnDelete.setVisibility(View.GONE);
                mBtnServerSearch.setVisibility(View.GONE);
            } else {
                mBtnServerSearch.setVisibility(View.VISIBLE);
                // The button label embeds the typed key, for example to show which word the server
                // search will use.
                mBtnServerSearch.setText(getString(R.string.server_search_format, mSearchKey));
                mBtnDelete.setVisibility(View.VISIBLE);
                // Every keystroke with text starts a new local search and cancels the one before
                // it.
                searchTopic(mSearchKey, UiUtils.SearchMode.LOCAL);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

    };

    private final Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(isFinishing()) {
                return;
            }

            // obj carries the result list, and arg1 holds the ordinal of the SearchMode that
            // produced it.
            mTopicBeanList = (List<TopicBean>) msg.obj;
            boolean isServerSearch =
                    (msg.arg1 == UiUtils.SearchMode.SERVER.ordinal()) ? true : false;
            // A null or empty result shows the no-result panel, with text that depends on whether
            // the search was local or server.
            if (mTopicBeanList == null || mTopicBeanList.isEmpty()) {
                showView(NO_RESULT_VIEW);
                // If no data is available
                mNoResult.setText(
                        isServerSearch ? R.string.search_net_topic_fail : R.string.search_local_topic_fail);
            } else {
                showView(LIST_VIEW);
                if(msg.arg1 == UiUtils.SearchMode.SERVER.ordinal()){
                    // 如果是云端查询隐藏云端查询按钮
                    mBtnServerSearch.setVisibility(View.GONE);
                }
                // Binding and then setting the adapter each time makes sure the list shows the
                // newest result object.
                mResultadapter.bindData(mTopicBeanList);
                searchTopicListView.setAdapter(mResultadapter);
                mResultadapter.notifyDataSetChanged();
            }

            // Local replies leave the dialog alone; only a server reply closes it.
            if (isServerSearch && mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    private void stopSearch() {

        // The request is cancelled only while it still reports itself running, but the reference
        // is always cleared.
        if (mRequestSearch != null && mRequestSearch.isExisting()) {
            ThreadPoolManager.cancel(mRequestSearch);
        }
        mRequestSearch = null;
    }

    public class SearchListViewAdaper extends BaseAdapter
    {
        private List<TopicBean> list;

        public void bindData(List<TopicBean> list) {

            this.list = list;
        }

        @Override
        public int getCount()
        {
            // Valid only after bindData; the handler binds before it attaches this adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the row position as the id, so ids change whenever the result list changes.
            return position;
        }

        /**
         * Caches the row's views in the view tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {

            public TextView mTilte;
            public CircleView mTopicPic;
            public TextView mSubText;
            public TextView mCountText;

            private ViewHolder() {}
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            TopicBean bean = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(TopicSearchActivity.this).inflate(R.layout.topics_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTilte = (TextView) convertView.findViewById(R.id.topic_title);
                viewHolder.mTopicPic = (CircleView) convertView.findViewById(R.id.topic_pic);
                viewHolder.mSubText = (TextView) convertView.findViewById(R.id.sub_text);
                viewHolder.mCountText = (TextView) convertView.findViewById(R.id.topic_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Wraps the name in hash signs; for example, "travel" is shown as "#travel#".
            viewHolder.mTilte.setText("#" + bean.getTopicName() + "#");
            viewHolder.mSubText.setText(bean.getSummary());
            viewHolder.mCountText.setText(getString(R.string.current_topic_count,bean.getPartakeNum()));

            String path = bean.getPortraitId();
            if (!TextUtils.isEmpty(path)) {
                Drawable holdDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(viewHolder.mTopicPic, path, "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, holdDrawable, failDrawable, null);
            } else {
                // Set explicitly because a recycled row may still hold another topic's picture.
                viewHolder.mTopicPic.setImageResource(R.drawable.portrait_topic);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores a tap whose position is beyond the current result list.
        if (mTopicBeanList == null || mTopicBeanList.size() <= position) {
            return;
        }
        TopicBean bean = mTopicBeanList.get(position);
        // In selection mode the topic name and id go back to the caller with RESULT_OK, and the
        // screen closes.
        if (mIsSelectionMode) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, bean.getTopicName());
                intent.putExtra(EventUtils.EXTRA_TOPIC_ID, bean.getTopicId());
                setResult(RESULT_OK, intent);
                finish();
        } else {
                Intent intent = new Intent();
                intent.setClass(SnApp.getAppContext(), TopicListActivity.class);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, bean.getTopicId());
                intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, bean.getTopicName());
                startActivity(intent);
        }
    }
}
