/*
 * Lists a room's topics page by page, lets the user publish a new topic and opens a topic's detail
 * screen. Pages are fetched off the main thread by GetRoomTopicsRunnable, which posts its result
 * to mHandler. The handler fills mTopics, the list shared with RoomTopicListAdapter, and shows a
 * load-more footer while fewer topics than the total count are loaded. A published topic is sent
 * as a room message, and EventBusHandler prepends it when the matching message event arrives. A
 * topic whose id comes back from the detail screen is dropped from the list.
 */
package com.mivaro.snmessenger.session;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.TopicQueryRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomTopicsRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomTopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Number of topics asked for per request; each next page starts at the current list size.
     */
    private static final int PAGE_SIZE = 20;

    private String mRoomJid;

    private View mNoResultLayout;
    private TextView mNoResultTextView;

    private ProgressBarDialogFragment mProgressDialog;

    private ListView mListView;

    /**
     * The same instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RoomTopicBean> mTopics = new ArrayList<RoomTopicBean>();

    private RoomTopicListAdapter mAdapter;

    private View mListFooterView;

    /**
     * Set only from responses whose arg1 is 1; the footer stays while the list is shorter than
     * this.
     */
    private long mTotalCount;

    /**
     * The last request started. Its isExisting state blocks a second concurrent load and lets
     * onDestroy cancel it.
     */
    private GetRoomTopicsRunnable mGetRoomTopicsRunnable;

    private EventBusHandler mEventBusHandler;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped, so no
            // views are touched.
            if (isFinishing()) {
                return;
            }
            // Any result, success or failure, closes the loading dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // The result carries a TopicQueryRspEntity. When arg1 is 1, the list is replaced
                // and the total count is taken from the response; otherwise the page is appended.
                case 210:
                    TopicQueryRspEntity rsp = (TopicQueryRspEntity) msg.obj;
                    if (rsp == null) {
                        return;
                    }
                    final ArrayList<RoomTopicBean> topicBeans = rsp.getRoomTopicBeans();
                    if (msg.arg1 == 1) {
                        mTotalCount = rsp.getTopicCount();
                        mTopics.clear();
                    }
                    if (topicBeans != null) {
                        mTopics.addAll(topicBeans);
                    }
                    // With PAGE_SIZE 20 and 45 topics: after the first page the list holds 20, so
                    // the footer is added and a tap loads from index 20. After 40, a tap loads
                    // from 40. At 45 the footer is removed.
                    if (mTopics.size() < mTotalCount) {
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mListFooterView);
                        }
                        // The start index is captured now, so a footer tap requests the page after
                        // what is loaded at this moment.
                        final int index = mTopics.size();
                        mListFooterView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadRoomTopicList(index);
                            }
                        });
                    } else {
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mListFooterView);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                // On failure only a toast is shown; the list is left as it was.
                case 211:
                    Toast.makeText(RoomTopicListActivity.this, R.string.get_room_topic_list_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    private void init() {
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.room_topic_list);

        IconText publishTopic = (IconText) findViewById(R.id.operation);
        publishTopic.setText(R.string.ttf_edit);
        publishTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int maxCount = 100;   // 群话题的最大长度

                // 进入EditTextActivity编辑界面
                final Intent intent = new Intent(RoomTopicListActivity.this, EditTextActivity.class);
                // The same limit goes to the editor and into the hint text, so the two agree.
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT, maxCount);
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_TITLE,
                        RoomTopicListActivity.this.getString(R.string.publish_group_topic));
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_HINT,
                        RoomTopicListActivity.this.getString(R.string.format_input_room_topic, maxCount));
                // The editor is flagged for room topic input and to refuse empty text. Its result
                // comes back to onActivityResult under request code 1005.
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_SHOULD_NOT_EMPTY, true);
                intent.putExtra(EventUtils.EXTRA_EDIT_ROOM_TOPIC, true);
                RoomTopicListActivity.this.startActivityForResult(intent, 1005);
            }
        });

        mNoResultLayout = findViewById(R.id.no_result_layout);
        mNoResultTextView = (TextView) mNoResultLayout.findViewById(R.id.no_result_hint);
        mNoResultTextView.setText(R.string.no_topic_now_publish_one);
        mNoResultLayout.setVisibility(View.GONE);

        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new RoomTopicListAdapter(this, mTopics);
        // On API 18 and below, a ListView accepts footers added after setAdapter only if one was
        // present when the adapter was set. A footer is therefore added and removed around
        // setAdapter; later versions allow adding it directly.
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mAdapter);
        }
        mListView.setOnItemClickListener(this);
        // The no-result hint shows whenever the adapter is empty, including before the first page
        // arrives.
        mListView.setEmptyView(mNoResultLayout);
    }

    private void loadRoomTopicList(int fromIndex) {
        // Without a room jid, nothing is requested.
        if (TextUtils.isEmpty(mRoomJid)) {
            return;
        }
        // Only one request runs at a time, so footer taps during a load are ignored.
        if (mGetRoomTopicsRunnable != null && mGetRoomTopicsRunnable.isExisting()) {
            return;
        }
        // The dialog is created only if none is showing. Because it is not cancelable, it stays
        // until mHandler gets a result or onResume runs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mGetRoomTopicsRunnable = new GetRoomTopicsRunnable(mHandler, mRoomJid, fromIndex, PAGE_SIZE,
                (fromIndex == 0) ? true : false);
        ThreadPoolManager.execute(mGetRoomTopicsRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1005:
                // Nothing is sent unless the editor returned RESULT_OK with data and the room's
                // chat is not disabled.
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) {
                        return;
                    }

                    if (SessionTools.isCurrentRoomSessionChatDisable(RoomCache.get(mRoomJid))) {
                        Toast.makeText(this, R.string.send_room_topic_fail_for_chat_disable, Toast.LENGTH_SHORT).show();

                        return;
                    }

                    String content = data.getStringExtra(EventUtils.EXTRA_EDIT_CONTENT);

                    MessageBean messageBean = new MessageBean();

                    CreateRoomTopicMessageJex messageJex = new CreateRoomTopicMessageJex();
                    // A fresh UUID becomes the topic id and the content its name. The body is the
                    // topic's JSON, type 33 is the type EventBusHandler listens for, and the
                    // digest is the preview text.
                    messageJex.setId(CommonUtils.getUUID());
                    messageJex.setName(content);

                    messageBean.setMsgBody(messageJex.toJsonBody());
                    messageBean.setMsgType(33);
                    messageBean.setMessage(messageJex.getMessageDigest());

                    // The list is not changed here; the topic is added when the sent message comes
                    // back as an event.
                    SessionTool.sendMessage(mRoomJid, messageBean);
                }
                break;
            // Return from the detail screen opened in onItemClick. This case runs whatever the
            // result code, and removes the topic whose id comes back.
            case 1078:
                if (data == null) {
                    return;
                }

                String topicId = data.getStringExtra(EventUtils.EXTRA_ROOM_TOPIC_ID);
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }

                for (RoomTopicBean topic : mTopics) {
                    if (TextUtils.equals(topic.getTopicId(), topicId)) {
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator is not advanced again.
                        mTopics.remove(topic);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_notice_list_layout);
        init();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // First page load; index 0 also marks it as the first page.
        loadRoomTopicList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops results already posted, so none reach a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mGetRoomTopicsRunnable != null && mGetRoomTopicsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRoomTopicsRunnable);
        }
        mGetRoomTopicsRunnable = null;

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int headerViewsCount = mListView.getHeaderViewsCount();
        // Positions count header views first. The range check skips the footer, whose position
        // equals header count plus item count; with 20 topics and no headers, that is position 20.
        if (position >= headerViewsCount && position < (headerViewsCount + mAdapter.getCount())) {

            RoomTopicBean topic = mTopics.get(position - headerViewsCount);

            String topicId = topic.getTopicId();
            if (TextUtils.isEmpty(topicId)) {
                return;
            }

            Intent intent = new Intent(this, RoomTopicSessionActivity.class);
            intent.putExtra(EventUtils.EXTRA_ROOM_TOPIC_ID, topicId);
            intent.putExtra(EventUtils.EXTRA_SESSION_NAME, getResources().getString(R.string.topic_details));
            // Request code 1078 routes the return to the removal branch of onActivityResult.
            intent.putExtra("sid", ProtocolUtils.getSessionIdByJid(mRoomJid));
            startActivityForResult(intent, 1078);
        }
    }

    @Override
    public void onResume() {
        // Any dialog still showing when the activity comes back to the foreground is closed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onResume();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It receives message events on the main
     * thread and turns created-topic messages for this room into list entries.
     */
    public class EventBusHandler {

        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateMessageEvent(MessageEvents.AddOrUpdateMessageEvent event) {
            /** 判断事件中消息的会话ID是否为当前群 */
            if (!TextUtils.equals(event.getSessionId(), mRoomJid)) {
                return;
            }

            MessageBean message = event.getMessage();
            // A seq of -1 is skipped. Of the other values, only those above zero add a topic; the
            // rest show a creation-failed toast with the topic name.
            if (message.getSeq() == -1) {
                return;
            }

            int type = message.getMsgType();
            switch (type) {
                case 33:

                    CreateRoomTopicMessageJex messageJex = (CreateRoomTopicMessageJex) MessageResolver
                            .parseMessageJexFromMessageBean(message);

                    String topicId = messageJex.getId();
                    String topicName = messageJex.getName();
                    String creator = message.getSenderJid();

                    final long eventSeq = message.getSeq();
                    if (eventSeq > 0) {
                        RoomTopicBean topic = new RoomTopicBean();
                        topic.setRoomJid(mRoomJid);
                        topic.setTopicId(topicId);
                        topic.setTopicName(topicName);
                        topic.setCreator(creator);
                        // The creator name is resolved to a room nickname from the sender jid and
                        // nick, as RoomTopicBar also does.
                        topic.setCreatorName(SessionTool.getRoomNick(mRoomJid, creator, message.getSenderNick()));
                        topic.setTimestamp(message.getTimestamp());
                        // New topics go to the front of the list; mTotalCount is left unchanged.
                        mTopics.add(0, topic);

                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(RoomTopicListActivity.this,
                                RoomTopicListActivity.this.getResources().getString(R.string.room_topic_create_fail,
                                        topicName), Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
