/*
 * Shows the file messages of one session and filters them by file name as the user types. On
 * create, a pooled LoadFilesRunnable reads the session's typed messages, turns each into a
 * SessionItemEntity with a formatted date and any recorded local download path, and posts the list
 * to InnerHandler, which fills both mAllFiles (the unfiltered set) and mDisplayFiles (the list the
 * adapter draws). Each text change goes through scheduleSearch, which either shows all files at
 * once or posts a SearchRunnable to a private HandlerThread; only one search runs at a time, and a
 * key typed meanwhile is replayed when the running search's result reaches the main thread.
 * Tapping a row opens ViewShareFileActivity with that file's details. Download events from
 * EventBus are matched against keys reported through onDownloadTaskStarted, and a finished
 * download records its local path on the matching entity.
 */
package com.mivaro.snmessenger.session;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meeting.ViewShareFileActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索文件界面。
 */
public class SearchChatFilesActivity extends BaseActivity implements View.OnClickListener, SessionTools.IDownloadInterface {
    private static final String TAG = SearchChatFilesActivity.class.getSimpleName();

    /** 搜索文件匹配成功 */
    private static final int SEARCH_FILE_SUCCESS = 102;
    private static final int SEARCH_FILE_FAIL = 103;

    /**
     * Load results are posted under MSG_CODE_LOAD_FILES_SUCCESS, with a null obj when the query
     * found no message.
     */
    private static final int MSG_CODE_LOAD_FILES_SUCCESS = 100;
    private static final int MSG_CODE_LOAD_FILES_FAIL = 101;

    /**
     * Passed as the last argument of MessageStorage.getTypedMessagesBeforeTimestamp; the activity
     * runs that query once, with no further pages.
     */
    private static final int MESSAGE_SCAN_PAGE_SIZE = 1000;

    private EditText mInputView;

    /** 初始化列表 */
    private ListView mListView;
    /**
     * Set as the list's empty view, so it shows whenever mDisplayFiles is empty, including while
     * loading and after a search with no match.
     */
    private View mEmptyView;

    //要显示在列表中的
    private ArrayList<SessionItemEntity> mDisplayFiles = new ArrayList<SessionItemEntity>();
    /**
     * Unfiltered result of the initial load; an empty key restores it, and any search that cannot
     * narrow the current results starts from a copy of it.
     */
    private ArrayList<SessionItemEntity> mAllFiles = new ArrayList<SessionItemEntity>();
    /**
     * Holds a reference to mDisplayFiles, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private SearchChatFilesAdapter mAdapter;

    private String mSessionId;
    /**
     * Created while the activity object is built, so it is bound to the main thread's looper; both
     * worker runnables report to it.
     */
    private InnerHandler mHandler = new InnerHandler();

    /**
     * Handler on mWorkerThread; it exists only after startWorkerThread, which onCreate calls
     * before any search can be posted.
     */
    private Handler mWorker;

    /**
     * Key of the last search started, or the empty key shown directly; used to skip repeats and to
     * decide whether a new key can narrow the current results.
     */
    private String mLastKey = "";
    /**
     * Newest key typed while a search was running; replayed once that search finishes.
     */
    private String mCurrentKey = "";

    private HandlerThread mWorkerThread = new HandlerThread(TAG);

    /**
     * Non-null while a search is in flight; InnerHandler clears it when the result arrives, which
     * is what lets the next search start.
     */
    private SearchRunnable mSearchRunnable = null;
    private boolean mHasPendingSearch;

    private EventBusHandler mEventBusHandler;

    /**
     * Keys of downloads reported to this activity; EventBusHandler ignores events for any other
     * key.
     */
    private HashSet<DownloadKey> mDownloadKeys = new HashSet<DownloadKey>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_chat_files);

        // Started first so mWorker exists before the text watcher can trigger a search.
        startWorkerThread();

        //返回按钮事件
        findViewById(R.id.title_back).setOnClickListener(this);

        Intent intent = getIntent();
        // Session whose files are listed; it is also passed on to the file viewer.
        mSessionId = intent.getStringExtra("sid");

        // Current year and month in the section header format; the adapter labels the section that
        // equals it as this month.
        String dateTitle = SessionTool.formatTimestamp2Date(System.currentTimeMillis(), getString(R.string.yyyy_year_MM_month));
        mAdapter = new SearchChatFilesAdapter(this, mDisplayFiles, dateTitle);
        mListView = (ListView) findViewById(R.id.file_items);
        mListView.setAdapter(mAdapter);

        mEmptyView = findViewById(R.id.empty_file);
        mListView.setEmptyView(mEmptyView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchChatFilesActivity.this, ViewShareFileActivity.class);

                // position indexes mDisplayFiles, the same list the adapter draws, so it matches
                // the tapped row even after filtering.
                SessionItemEntity entity = mDisplayFiles.get(position);
                MessageJex messageJex = entity.getMessageJex();
                MessageBean message = entity.getMessage();

                if (messageJex instanceof ITransferFile) {
                    ITransferFile file = (ITransferFile) messageJex;

                    long fileSize = file.getFileSize();
                    String fileName = file.getFileName();
                    String fileId = file.getObjectId();

                    intent.putExtra(EventUtils.EXTRA_ROOM_JID, entity.getSessionId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_SENDER_JID, message.getSenderJid());
                    intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_NAME, fileName);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_SIZE, fileSize);
                    intent.putExtra(EventUtils.EXTRA_SHARE_FILE_ID, fileId);
                    intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, fileId);
                    intent.putExtra("sid", mSessionId);
                    intent.putExtra(EventUtils.EXTRA_MESSAGE_ID, message.getId());

                    String filePath = LogicUtils.getLocalPathByMessageJex(messageJex);
                    // 3: already downloaded locally, 6: stored on the server
                    int mode = filePath != null ? 3 : 6;
                    intent.putExtra(EventUtils.EXTRA_SHARE_FILE_MODE, mode);

                    startActivity(intent);
                } else {
                    LogX.w(TAG, "onItemClick() ---- Unexpected MessageJex!");
                }
            }
        });

        mInputView = (EditText) findViewById(R.id.title_text);
        mInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // Uses the whole text rather than the edited range, so every keystroke reschedules
                // with the full key.
                scheduleSearch(mInputView.getText().toString());
            }
        });

        // Dismissed by InnerHandler on the first message it handles, whatever its code.
        showProgressDialog();
        // The load runs on the shared pool, not on mWorker, with the current time passed as the
        // query's timestamp.
        ThreadPoolManager.execute(new LoadFilesRunnable(mSessionId, System.currentTimeMillis()));

        mEventBusHandler = new EventBusHandler();
        // Registered on a separate object so only onDownLoadEvent subscribes; onDestroy
        // unregisters it.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the worker looper drops searches still queued on it; a search already running
        // may still post to InnerHandler, which checks isFinishing first.
        stopWorkerThread();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onDownloadTaskStarted(DownloadKey downloadKey) {
        // Records the key so EventBusHandler reacts only to downloads reported here.
        mDownloadKeys.add(downloadKey);
    }

    /**
     * Replaces the adapter's list in place with datas; null or empty leaves it empty, which shows
     * mEmptyView.
     */
    private void refreshUI(ArrayList<SessionItemEntity> datas) {
        mDisplayFiles.clear();
        if (null != datas && !datas.isEmpty()) {
            mDisplayFiles.addAll(datas);

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs one search at a time: while one is in flight, only the newest key is kept and mLastKey
     * stays unchanged until that key is replayed.
     */
    private void scheduleSearch(String inputKey) {
        if (null != mSearchRunnable) {
            mHasPendingSearch = true;
            mCurrentKey = inputKey;
            return;
        }

        // A text change that ends with the same key as the last search needs no new search.
        if (TextUtils.equals(inputKey, mLastKey)) {
            return;
        }

        // Clearing the box restores the whole set on the main thread without using the worker.
        if (TextUtils.isEmpty(inputKey)) {
            refreshUI(mAllFiles);
        } else {
            // A key containing the last key can only match a subset of the current results, so the
            // search scans mDisplayFiles: after "rep", typing "repo" scans only the rows that
            // matched "rep"; otherwise, for example after deleting a character, it rescans
            // mAllFiles.
            if (!TextUtils.isEmpty(mLastKey) && inputKey.contains(mLastKey)) {
                // Copies are passed so the worker never reads a list the main thread is changing.
                mSearchRunnable = new SearchRunnable(mHandler, inputKey, new ArrayList<SessionItemEntity>(mDisplayFiles));
            } else {
                mSearchRunnable = new SearchRunnable(mHandler, inputKey, new ArrayList<SessionItemEntity>(mAllFiles));

            }
            mWorker.post(mSearchRunnable);
        }

        // Updated when the search is posted, not when it completes.
        mLastKey = inputKey;
    }

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * At most one dialog is shown; a call while one is open does nothing.
     */
    private void showProgressDialog() {
        if (null != mProgressDialog) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        // getLooper blocks until the thread has prepared its looper, so mWorker is usable on
        // return.
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        if (null != looper) {
            looper.quit();
        }
    }

    /**
     * Filters mSourceFiles by whether each file name contains mKey and posts the matches to
     * mHandler as SEARCH_FILE_SUCCESS, even when there are none, so InnerHandler can always clear
     * mSearchRunnable.
     */
    public class SearchRunnable extends BusinessRunnable {
        private Handler mHandler;
        private String mKey;
        private boolean mStopped = false;
        private ArrayList<SessionItemEntity> mSourceFiles = new ArrayList<SessionItemEntity>();

        public SearchRunnable(Handler handler, String key, ArrayList<SessionItemEntity> sourceFiles) {
            mHandler = handler;
            mKey = key;
            mSourceFiles = sourceFiles;
        }

        @Override
        public void run() {
            ArrayList<SessionItemEntity> result = new ArrayList<SessionItemEntity>();

            if (TextUtils.isEmpty(mKey)) {
                Message messenge = mHandler.obtainMessage();
                messenge.what = SEARCH_FILE_SUCCESS;
                messenge.obj = mSourceFiles;
                mHandler.sendMessage(messenge);
            }

            for (int i = 0; i < mSourceFiles.size(); i++) {
                // Checked before each entry, so a stopped search returns without posting anything.
                if (mStopped) {
                    return;
                }

                SessionItemEntity entity = mSourceFiles.get(i);
                MessageJex messageJex = entity.getMessageJex();
                if (messageJex instanceof ITransferFile) {
                    String fileName = ((ITransferFile) messageJex).getFileName();

                    // String.contains is case-sensitive: the key "Doc" matches "Doc1.pdf" but not
                    // "doc1.pdf".
                    if (fileName.contains(mKey)) {
                        result.add(entity);
                    }
                } else {
                    // Entries whose MessageJex is not an ITransferFile are logged and left out of
                    // the result.
                    LogX.w(TAG, "SearchRunnable.run() ---- Unexpected MessageJex!");
                }

            }

            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = SEARCH_FILE_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the session's file list off the main thread and posts it to the activity's
     * InnerHandler as MSG_CODE_LOAD_FILES_SUCCESS.
     */
    public class LoadFilesRunnable extends BusinessRunnable {
        private String mSessionId;
        private long mTimestamp;

        public LoadFilesRunnable(String sessionId, long timstamp) {
            mSessionId = sessionId;
            mTimestamp = timstamp;
        }

        @Override
        public void run() {
            // Message types requested from storage; any entry whose parsed MessageJex is not an
            // ITransferFile is later skipped by the search, the adapter and the click handler.
            ArrayList<Integer> matchTypes = new ArrayList<Integer>();
            matchTypes.add(10);
            matchTypes.add(5);

            matchTypes.add(11);

            List<MessageBean> messages = MessageStorage.getTypedMessagesBeforeTimestamp(mSessionId, matchTypes, mTimestamp, false, MESSAGE_SCAN_PAGE_SIZE);

            // No messages is reported with a null obj, which InnerHandler treats as nothing to
            // add, leaving the empty view visible instead of closing the screen.
            if (null == messages || messages.isEmpty()) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CODE_LOAD_FILES_SUCCESS;
                message.obj = null;
                mHandler.sendMessage(message);
                return;
            }

            List<MessageJex> messageJexs = new ArrayList<MessageJex>();
            ArrayList<SessionItemEntity> entityList = new ArrayList<SessionItemEntity>();

            for (MessageBean messageBean : messages) {
                // Each message is parsed once here; the resulting MessageJex stays on the entity
                // and is reused by the search, the adapter and the click handler.
                MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
                messageJexs.add(messageJex);
                SessionItemEntity entity = new SessionItemEntity(mSessionId, messageBean, messageJex);

                // This date string drives both the adapter's month sections and its time text, so
                // the adapter's character slices depend on this format.
                String dateTime = SessionTool.formatTimestamp2Date(messageBean.getTimestamp(),
                        SearchChatFilesActivity.this.getString(R.string.date_format_yyyy_mm_dd));
                entity.setDate(dateTime);
                // 是否下载过
                FileDownloadBean downloadFileInfo = FileDownloadStorage.getDownloadFile(messageBean.getFileIds());
                if (downloadFileInfo != null) {
                    entity.setFilePath(downloadFileInfo.getLocalPath());
                }
                entityList.add(entity);
            }

            Message message = mHandler.obtainMessage();
            message.what = MSG_CODE_LOAD_FILES_SUCCESS;
            message.obj = entityList;

            mHandler.sendMessage(message);
        }

    }

    /**
     * Receives both load and search results on the main thread, so mAllFiles, mDisplayFiles and
     * mSearchRunnable change only on that thread.
     */
    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the activity has started finishing are dropped, and the
            // dialog is left as it is.
            if (isFinishing()) {
                return;
            }

            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {

                case MSG_CODE_LOAD_FILES_SUCCESS:
                    // A null result returns early, leaving mDisplayFiles unchanged.
                    if (null == msg.obj) {
                        return;
                    }

                    // The list is cleared before the empty check; an empty result closes the
                    // screen after a toast.
                    mDisplayFiles.clear();
                    ArrayList<SessionItemEntity> entities = (ArrayList<SessionItemEntity>) msg.obj;
                    if (entities.isEmpty()) {
                        Toast.makeText(SearchChatFilesActivity.this, R.string.no_chat_files, Toast.LENGTH_LONG).show();
                        SearchChatFilesActivity.this.finish();
                        return;
                    }

                    // The same entity objects go into both lists, so a path set on an mAllFiles
                    // entry is also seen through mDisplayFiles.
                    mDisplayFiles.addAll(entities);
                    //用来过滤
                    mAllFiles.addAll(entities);
                    mAdapter.notifyDataSetChanged();
                    break;

                case SEARCH_FILE_SUCCESS:
                    if (null == msg.obj) {
                        return;
                    }

                    refreshUI((ArrayList<SessionItemEntity>) msg.obj);
                    mSearchRunnable = null;
                    // Replays the newest key typed during the search; scheduleSearch compares it
                    // with mLastKey, so a key equal to the last search is not run again.
                    if (mHasPendingSearch) {
                        mHasPendingSearch = false;
                        scheduleSearch(mCurrentKey);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    public class EventBusHandler {

        /**
         * ThreadMode.MAIN delivers on the main thread, so mAllFiles and mDownloadKeys are touched
         * only there.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownLoadEvent(FileTransferEvent.DownloadEvent event) {
            DownloadKey key = event.getKey();
            if (!mDownloadKeys.contains(key)) {
                return;
            }

            int eventType = event.getEventType();
            // The callback object must be a MessageBean; any other type makes this cast throw
            // ClassCastException.
            MessageBean messageEntity = (MessageBean) event.getCallbackObj();
            switch (eventType) {
                // Event type 4 records the file's path on the first entity in mAllFiles whose
                // message has the same msgId.
                case 4:
                    // 下载完成
                    for (int i = 0; i < mAllFiles.size(); i++) {
                        SessionItemEntity entity = mAllFiles.get(i);
                        MessageBean message = entity.getMessage();
                        if (!(message.getMsgId() == messageEntity.getMsgId())) {
                            continue;
                        }

                        entity.setFilePath(event.getEntity().getFile().getPath());
                        break;
                    }
                    // Removing the key makes further events for this download be ignored.
                    mDownloadKeys.remove(key);
                    break;

                // Type 2 runs on into case 5; both remove the key.
                case 2:
                    mDownloadKeys.remove(key);

                case 5:
                    mDownloadKeys.remove(key);

                default:
                    break;
            }

        }
    }

}
