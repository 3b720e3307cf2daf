/*
 * Shows a picker of forum categories and boards. The category chips come from the topic_classify
 * string array, and the board chips are built later, when a background RequestTopicListRunnable
 * posts its topic list back to mHandler. onCreate reads the intent extras (selection mode, current
 * topic id and category position), builds the category row unless in selection mode, and then
 * calls getTopics. Tapping a chip either opens ForumListActivity or, in selection mode, returns
 * the chosen topic name and id as the activity result. Both paths then finish this screen.
 */
package com.mivaro.snmessenger.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.RequestTopicListRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumClassifyActivity extends BaseActivity {
    private static String TAG = ForumClassifyActivity.class.getSimpleName();
    /**
     * Category positions match indexes into the topic_classify array, because the chip built at
     * loop index i carries position i.
     */
    public static final int CLASSIFY_POSITION_ALL = 0;
    public static final int CLASSIFY_POSITION_CONTACTS = 1;
    public static final int CLASSIFY_POSITION_ELITE = 2;
    public static final int CLASSIFY_POSITION_MINE = 3;
    /**
     * -1 marks that no topic id was passed, so a category chip rather than a board chip is shown
     * as selected.
     */
    public static final int INVALID_TOPIC_ID = -1;
    private static final int TOPIC_RECOMMENDED = 1;
    private List<TopicBean> mBoardList = new ArrayList<TopicBean>();
    private LayoutInflater mInflater;
    private FlowLayout mClassifyFlowLayout;
    private FlowLayout mBoardFlowLayout;
    private IconText mClose;
    private String[] mClassify;
    private long mTopicId;
    /**
     * True when the caller wants a board picked and returned as a result rather than opened; it
     * also hides the category row and filters the boards.
     */
    private boolean mSelectionMode;
    private String mCurrentUserId;
    private RequestTopicListRunnable mRequestTopicListRunnable;

    /**
     * Starts a fetch on the thread pool only when there is no earlier runnable or the earlier
     * one's isExisting() returns false, so repeated calls do not start parallel requests while one
     * is still reported as existing.
     */
    private void getTopics() {
        if (null == mRequestTopicListRunnable || !mRequestTopicListRunnable.isExisting()) {
            mRequestTopicListRunnable = new RequestTopicListRunnable(mHandler);
            ThreadPoolManager.execute(mRequestTopicListRunnable);
        }
    }

    /**
     * Receives the fetch outcome on the main thread: code 107 shows a retry toast, and code 108
     * carries the topic list in obj and adds one chip per shown board to mBoardFlowLayout.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no toast or view is added to a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 107:
                    Toast.makeText(ForumClassifyActivity.this, R.string.load_fail_and_retry, Toast.LENGTH_LONG).show();
                    break;
                case 108:
                    if (null != msg.obj) {
                        mBoardList = (List<TopicBean>) msg.obj;
                        for (final TopicBean topicBean : mBoardList) {
                            int property = topicBean.getProperty();
                            HashMap<String, String> adminMap = topicBean.getAdminMap();
                            // In selection mode, a board whose property is 3 or 4 is left out
                            // unless the current user's id is a key of that board's admin map;
                            // outside selection mode every board gets a chip.
                            if (mSelectionMode &&
                                    (3 == property || 4 == property)
                                    && !adminMap.containsKey(mCurrentUserId)) {
                                continue;
                            }
                            View view = mInflater.inflate(R.layout.tag_layout, null);
                            TextView recommended = (TextView) view.findViewById(R.id.recommend);
                            if (TOPIC_RECOMMENDED == topicBean.getRecommended()) {
                                recommended.setVisibility(View.VISIBLE);
                            }
                            TextView textView = (TextView) view.findViewById(R.id.text);
                            textView.setText(topicBean.getTopicName());
                            // Marks the chip of the board whose id came in EXTRA_TOPIC_ID as
                            // selected.
                            if (mTopicId == topicBean.getTopicId()) {
                                textView.setSelected(true);
                                view.setSelected(true);
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent();
                                    intent1.putExtra(EventUtils.EXTRA_TOPIC_NAME, topicBean.getTopicName());
                                    intent1.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, topicBean.getTopicId());
                                    // In selection mode the topic name and id go back to the
                                    // caller; otherwise the same extras open ForumListActivity.
                                    // Either way this screen then finishes.
                                    if (mSelectionMode) {
                                        setResult(Activity.RESULT_OK, intent1);
                                    } else {
                                        intent1.setClass(ForumClassifyActivity.this, ForumListActivity.class);
                                        startActivity(intent1);
                                    }
                                    finish();
                                }
                            });
                            mBoardFlowLayout.addView(view);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_classify_activity_layout);
        // The current user's id is read once here, and both the board filter and the MINE category
        // chip use it.
        mCurrentUserId = LoginAccountManager.getAccount().getUid();
        mInflater = LayoutInflater.from(this);
        Intent intent1 = getIntent();
        mSelectionMode = intent1.getBooleanExtra(EventUtils.EXTRA_SELECTION_MODE, false);
        mTopicId = intent1.getLongExtra(EventUtils.EXTRA_TOPIC_ID, INVALID_TOPIC_ID);
        final int position = intent1.getIntExtra(EventUtils.EXTRA_POSITION, CLASSIFY_POSITION_ALL);
        mClassify = SnApp.getAppContext().getResources().getStringArray(R.array.topic_classify);
        mClassifyFlowLayout = (FlowLayout) findViewById(R.id.classify_flow_layout);
        mBoardFlowLayout = (FlowLayout) findViewById(R.id.board_flow_layout);
        mClose = (IconText) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!mSelectionMode) {
            // Chip i is selected only when the requested position equals i and no topic id was
            // passed. For example, position 2 with no topic id selects the third chip, while
            // position 2 with topic id 5 selects no chip here and highlights the board with id 5
            // instead.
            for (int i = 0; i <= mClassify.length - 1; i++) {
                final String name = mClassify[i];
                final TextView classify_text = (TextView) mInflater.inflate(R.layout.tag_textview, null);
                classify_text.setText(name);
                if (position == i && INVALID_TOPIC_ID == mTopicId) {
                    classify_text.setSelected(true);
                }
                final int classifyPosition = i;
                classify_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogX.d(TAG, name);
                        Intent intent = new Intent(ForumClassifyActivity.this, ForumListActivity.class);
                        intent.putExtra(EventUtils.EXTRA_POSITION, classifyPosition);
                        // Only the MINE category also passes the current user's id, as
                        // EXTRA_DYNAMIC_LIST_JID.
                        if (classifyPosition == CLASSIFY_POSITION_MINE) {
                            intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, mCurrentUserId);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
                mClassifyFlowLayout.addView(classify_text);
            }
        } else {
            // Selection mode builds no category chips and hides the classify_text view.
            findViewById(R.id.classify_text).setVisibility(View.GONE);
        }
        // Board chips arrive asynchronously, through mHandler.
        getTopics();
    }
}
