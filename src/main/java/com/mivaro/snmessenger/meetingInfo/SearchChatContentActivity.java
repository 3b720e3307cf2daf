/*
 * Searches one conversation's messages by typed text and links to other ways of browsing it: by
 * member, picture, file, time, group service and server-side roaming history. The session id
 * arrives as the "sid" extra. onCreate picks the group or personal layout, loads the RoomBean only
 * for group chats, wires the views, then starts a HandlerThread. Each non-empty edit posts a
 * SearchRunnable to that thread, which queries MessageStorage and sends the list back to
 * InnerHandler on the main thread. There it replaces the contents of mResult, the same list the
 * adapter shows. Clearing the box empties the list, so the hint view shows as the list's empty
 * view.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.session.SearchChatFilesActivity;
import com.mivaro.snmessenger.session.chatpictures.ChatPictureListActivity;

import java.util.ArrayList;

public class SearchChatContentActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = SearchChatContentActivity.class
            .getSimpleName();

    private EditText mInputView;// 输入Editiview

    private ListView mListView;

    /**
     * While this is non-null, scheduleSearch only marks a pending search instead of posting.
     * InnerHandler sets it back to null after each result.
     */
    private SearchRunnable mSearchRunnable;

    /**
     * This is created in startWorkerThread. scheduleSearch posts through it, so no search can be
     * scheduled before onCreate has started the thread.
     */
    private Handler mWorker;

    private HandlerThread mWorkerThread = new HandlerThread(TAG);

    /**
     * When set, the next result handled triggers one fresh search on whatever text the box then
     * holds, so keys typed in between are not each searched.
     */
    private boolean mHasPendingSearch = false;

    private static final int MSG_CODE_SEARCH_MESSAGE_SUCCESS = 100;

    private static final int MSG_CODE_SEARCH_MESSAGE_FAIL = 101;

    /**
     * Built during field initialisation on the main thread, so search results are handled on the
     * UI thread.
     */
    private InnerHandler mHandler = new InnerHandler();

    private SearchChatContentAdapter mAdapter;

    /**
     * The same list object is handed to the adapter. refreshUI changes it in place so the adapter
     * keeps seeing the current results.
     */
    private ArrayList<MessageBean> mResult = new ArrayList<MessageBean>();

    private String mSessionId;

    private View mSearchHintView;

    // 是否为群聊
    private boolean isGroupChat = false;

    /**
     * This is only loaded for group chats. The member row that reads it is also only wired in
     * group chats.
     */
    private RoomBean mRoom;

    /**
     * This must run after mSessionId and isGroupChat are set, because they decide which rows get
     * listeners and which session the adapter reports.
     */
    private void initView() {
        EditText titleText = (EditText) findViewById(R.id.title_text);
        titleText.setHint(R.string.search_chat_content);
        findViewById(R.id.title_back).setOnClickListener(this);

        if (isGroupChat) {
            findViewById(R.id.member_layout).setOnClickListener(this);
        }

        findViewById(R.id.picture_layout).setOnClickListener(this);
        findViewById(R.id.file_layout).setOnClickListener(this);
        findViewById(R.id.time_layout).setOnClickListener(this);

        findViewById(R.id.roaming_message_layout).setOnClickListener(this);

        // The member and group-service rows get listeners only in group chats.
        if (isGroupChat) {
            findViewById(R.id.services_layout).setOnClickListener(this);
        }

        mListView = (ListView) findViewById(R.id.content_list);

        mAdapter = new SearchChatContentAdapter(SearchChatContentActivity.this,
                mResult, mSessionId);
        mListView.setAdapter(mAdapter);

        mSearchHintView = findViewById(R.id.search_hint_layout);
        mListView.setEmptyView(mSearchHintView);
        mInputView = (EditText) findViewById(R.id.title_text);
        mInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = mInputView.getText().toString();

                // An empty box clears the results at once without touching the worker thread.
                if (TextUtils.isEmpty(searchKey)) {
                    refreshUI(null);
                }
                else {
                    scheduleSearch(searchKey);
                }
            }
        });
    }

    /**
     * A null or empty list leaves mResult empty, and the ListView then shows mSearchHintView.
     */
    private void refreshUI(ArrayList<MessageBean> messages) {
        mResult.clear();
        if (null != messages && messages.size() > 0) {
            mResult.addAll(messages);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 安排搜索
     * 
     * @param searchKey
     *            搜索关键字
     */
    private void scheduleSearch(String searchKey) {
        if (null != mSearchRunnable) {
            mHasPendingSearch = true;
            return;
        }

        SearchRunnable runnable = new SearchRunnable(searchKey);
        mWorker.post(runnable);
    }

    private void startWorkerThread() {
        // The thread must be started before getLooper, which waits until its looper is ready.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null once the thread is not alive, which is why it is checked before
        // quit.
        Looper loop = mWorkerThread.getLooper();
        if (null != loop) {
            loop.quit();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.file_layout:// 文件
            Intent searchChatFiles = new Intent();
            searchChatFiles.setClass(this, SearchChatFilesActivity.class);
            searchChatFiles.putExtra("sid", mSessionId);
            startActivity(searchChatFiles);
            break;
        case R.id.member_layout:// 成员
            Intent intent = null;
            // The room's level decides between the large-room member search and the normal one.
            if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                intent = new Intent(this, LargeRoomSearchByMemberActivity.class);
            }
            else {
                intent = new Intent(this, SearchByMemberActivity.class);
            }
            intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
            intent.putExtra(EventUtils.EXTRA_MODE, 106);
            startActivity(intent);
            break;

        case R.id.picture_layout:// 图片----
            Intent intent2 = new Intent(this, ChatPictureListActivity.class);
            intent2.putExtra("sid", mSessionId);
            startActivity(intent2);

            break;

        case R.id.roaming_message_layout:// 获取漫游消息
            Intent intent3 = new Intent();
            intent3.setClass(this, BrowserActivity.class);
            intent3.putExtra(EventUtils.EXTRA_ADD_IMAGE_CLICK_LISTENER, true);
            // The page address is the roaming-messages URL followed by "?sessionId=" and the
            // current session id.
            intent3.putExtra(
                    EventUtils.EXTRA_LINK_URL,
                    HttpConstants.URL_ROAMING_MESSAGES + "?sessionId="
                            + mSessionId);
            startActivity(intent3);

            break;

        case R.id.services_layout:// 群服务
            Intent intent5 = new Intent();
            intent5.setClass(this, SearchByGroupServiceActivity.class);
            intent5.putExtra("sid", mSessionId);
            startActivity(intent5);

            break;
        case R.id.title_back:// 返回
            finish();
            break;
        case R.id.time_layout:// 时间
            Intent intent4 = new Intent(this, TimeListActivity.class);
            intent4.putExtra("sid", mSessionId);
            startActivity(intent4);

            break;
        default:
            break;
        }
    }

    public class SearchRunnable extends BusinessRunnable {
        private String mSearchKey;

        public SearchRunnable(String key) {
            mSearchKey = key;
        }

        @Override
        public void run() {
            // This runs on the worker thread. The storage result goes to the main thread in
            // msg.obj with the success code.
            ArrayList<MessageBean> infos = MessageStorage
                    .searchMessagesFromSession(mSearchKey, mSessionId);
            Message msg = mHandler.obtainMessage();
            msg.obj = infos;
            msg.what = MSG_CODE_SEARCH_MESSAGE_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity starts finishing are dropped before any view
            // is touched.
            if (isFinishing()) {
                return;
            }

            int code = msg.what;
            switch (code) {
            case MSG_CODE_SEARCH_MESSAGE_SUCCESS:
                // A box cleared while searches were queued keeps the empty list.
                if (!TextUtils.isEmpty(mInputView.getText())) {
                    refreshUI((ArrayList<MessageBean>) msg.obj);
                }
                // The in-flight marker is cleared first, so the follow-up scheduleSearch below
                // actually posts instead of only setting the pending flag again.
                mSearchRunnable = null;
                if (mHasPendingSearch) {
                    mHasPendingSearch = false;
                    scheduleSearch(mInputView.getText().toString());
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从intent中取到会话ID
        mSessionId = getIntent().getStringExtra("sid");

        // Group versus personal chat is decided from the session id alone, and that choice picks
        // the layout and whether mRoom is loaded.
        isGroupChat = ProtocolUtils.isGroupChatSession(mSessionId);

        if (isGroupChat) {
            setContentView(R.layout.activity_search_chat_content);
            mRoom = RoomCache.get(mSessionId);
        }
        else {
            setContentView(R.layout.activity_search_personal_chat);
        }

        initView();

        // Started after initView, so mWorker exists before the user can type.
        startWorkerThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWorkerThread();
    }

}
