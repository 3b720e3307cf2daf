/*
 * Lists a chat room's online documents, which it requests a page at a time for the room jid passed
 * in the intent. Pool runnables post results to mHandler, which dismisses the progress dialog and
 * then updates the list, the footer and the empty text. A row's more button opens a menu whose
 * forward and delete entries start background tasks; their results reach mHandler, which acts on
 * the stored mCurSelectedWdFile. Uploads run through UploadManager, tracked in mUploadKeys. Each
 * finished upload is sent to the room as a group-doc message, and the list reloads from page 1
 * once every upload has ended, if the last to end succeeded.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetWdFileListEntity;
import com.mivaro.imengine.entity.http.GroupDocInfo;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.CheckWdValidateRunnable;
import com.mivaro.snmessenger.businessunit.DeleteWdFileRunnable;
import com.mivaro.snmessenger.businessunit.GetAccessUrlRunnable;
import com.mivaro.snmessenger.businessunit.GetWdFileListRunnable;
import com.mivaro.snmessenger.command.GetAccessUrlHandler;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GroupDocListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GroupDocListActivity.class.getSimpleName();
    private String mRoomJid;
    /**
     * Keys of uploads still running. Upload callbacks, the dialog's cancel and onDestroy remove
     * them, and the set becoming empty is what closes the upload dialog.
     */
    private HashSet<UploadKey> mUploadKeys = new HashSet<UploadKey>();
    private ListView mGroupDocLv;
    public static final int PAGE_INIT_INDEX = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * The next page to request: it starts at 1, advances only when a full page arrives, and is
     * reset to 1 to reload from the top.
     */
    private int mPageIndex = PAGE_INIT_INDEX;
    private ArrayList<GroupDocInfo> mGroupDocList = new ArrayList<GroupDocInfo>();
    private GroupDocAdapter mGroupDocAdapter;
    private View mLoadMoreView;
    private ProgressBarDialogFragment mProgressDialog;
    private TextView mNoDataText;
    /**
     * Set when a row's more button is tapped. The forward and delete-success branches of mHandler
     * read it, so they act on the row chosen last.
     */
    private GroupDocInfo mCurSelectedWdFile;

    /**
     * Built in a field initializer with no looper argument, so it runs on the creating thread,
     * where results from pool threads may touch views. Every message dismisses the dialog first,
     * and nothing happens once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    Toast.makeText(GroupDocListActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 1303:
                    Toast.makeText(GroupDocListActivity.this,
                            R.string.network_request_failed_please_try_again_later,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1302:
                    // A null entity or an empty page returns early, leaving the rows, empty text
                    // and footer as they were.
                    GetWdFileListEntity data = (GetWdFileListEntity)msg.obj;
                    if (data == null) {
                        return;
                    }

                    ArrayList<GroupDocInfo> wdFileList = data.getFiles();
                    if (wdFileList == null || wdFileList.isEmpty()) {
                        return;
                    }

                    // On page 1 the old rows are replaced, so a reload after an upload does not
                    // duplicate them; later pages append.
                    if (mPageIndex == PAGE_INIT_INDEX && !mGroupDocList.isEmpty()) {
                        mGroupDocList.clear();
                    }
                    mNoDataText.setVisibility(View.GONE);
                    mGroupDocList.addAll(wdFileList);
                    mGroupDocAdapter.notifyDataSetChanged();
                    // A full page means more may follow. With PAGE_SIZE 20, a page of 20 shows the
                    // footer and moves mPageIndex from 1 to 2, while a page of 7 hides the footer
                    // and keeps the index.
                    if (wdFileList.size() >= PAGE_SIZE) {
                        mLoadMoreView.setVisibility(View.VISIBLE);
                        mPageIndex++;
                    } else {
                        mLoadMoreView.setVisibility(View.GONE);
                    }
                    break;
                case 1305:
                    Toast.makeText(GroupDocListActivity.this, R.string.fail_to_delete,
                            Toast.LENGTH_SHORT).show();
                    break;
                 case 1304:
                    // Removal matches by equals on the selected item; if no rows remain, the
                    // empty-state text returns.
                    mGroupDocList.remove(mCurSelectedWdFile);
                    mGroupDocAdapter.notifyDataSetChanged();
                    if (mGroupDocList.size() == 0) {
                        mNoDataText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 526:
                    Toast.makeText(GroupDocListActivity.this, R.string.file_expired,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 525:
                    Toast.makeText(GroupDocListActivity.this, R.string.file_has_been_recalled,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 524:
                    Toast.makeText(GroupDocListActivity.this, R.string.forward_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1308:
                    // Forwards the last selected document, wrapped as a group-doc message, through
                    // the forward screen.
                    forwardWdFile();
                    break;
            }
        }
    };

    private void forwardWdFile() {
        MessageBean message = MessageFactory.createGroupDocMessage(mCurSelectedWdFile);
        Intent intent = ForwardMessageIntentFactory.createForwardMessage(this, message);
        startActivity(intent);
    }

    /**
     * Requests page mPageIndex of PAGE_SIZE rows on the pool; the answer reaches mHandler, which
     * closes the dialog shown here.
     */
    private void loadWdOnLineFileList() {
        showProgressDialog();
        ThreadPoolManager.execute(new GetWdFileListRunnable(mHandler,
                mRoomJid, mPageIndex, PAGE_SIZE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_online_file);
        // The jid keys the list request, the RoomCache lookups for permissions and muting, and the
        // session id used by uploads.
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_JID);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text))
                .setText(R.string.group_online_document);
        TextView operationTv = (TextView) findViewById(R.id.title_operate_text);
        operationTv.setText(R.string.upload);
        operationTv.setOnClickListener(this);

        mGroupDocLv = (ListView) findViewById(R.id.wd_online_file_lv);
        mGroupDocAdapter = new GroupDocAdapter(this, mGroupDocList);
        mGroupDocLv.setAdapter(mGroupDocAdapter);
        mGroupDocLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap fetches an access URL by request id off the main thread;
                // GetAccessUrlHandler, given the file name, receives the result.
                GroupDocInfo wdFileInfo = mGroupDocList.get(position);
                GetAccessUrlHandler cmdHandler = new GetAccessUrlHandler(
                        GroupDocListActivity.this,wdFileInfo.getFileName());
                ThreadPoolManager.execute(new GetAccessUrlRunnable(cmdHandler, wdFileInfo.getRequestId()));
            }
        });
        // The footer starts hidden and only a full page shows it; tapping it loads mPageIndex,
        // which that page has already advanced.
        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        mLoadMoreView.setVisibility(View.GONE);
        mGroupDocLv.addFooterView(mLoadMoreView);
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWdOnLineFileList();
            }
        });
        mNoDataText = (TextView) findViewById(R.id.no_data_text);
        // The empty-state text stays until the first non-empty page hides it.
        mNoDataText.setVisibility(View.VISIBLE);
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.file_manager_expression), null, null);
        loadWdOnLineFileList();
        mGroupDocAdapter.setOnMoreBtnClickListener(new GroupDocAdapter.OnMoreBtnClickListener() {
            @Override
            public void onMoreBtnClick(final GroupDocInfo wdFileInfo) {
                // Kept for the handler branches that finish forward and delete after the
                // background task answers.
                mCurSelectedWdFile = wdFileInfo;
                final String requestId = wdFileInfo.getRequestId();
                IMMenu wdMenu = new IMMenu(GroupDocListActivity.this);
                ArrayList<IMMenu.ChildMenu> children = new ArrayList<IMMenu.ChildMenu>();
                IMMenu.ChildMenu forwardMenu = new IMMenu.ChildMenu();
                forwardMenu.setText(getString(R.string.forward));
                forwardMenu.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        // Forward builds no message here; it starts a check by request id and
                        // leaves the outcome to mHandler.
                        ThreadPoolManager.execute(new CheckWdValidateRunnable(mHandler, requestId));
                    }
                });
                children.add(forwardMenu);

                IMMenu.ChildMenu copyMenu = new IMMenu.ChildMenu();
                copyMenu.setText(GroupDocListActivity.this
                        .getString(R.string.copy_to_format,
                                GroupDocListActivity.this.getString(R.string.suning_document)));
                copyMenu.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(GroupDocListActivity.this, BrowserActivity.class);
                        String linkUrl = HttpConstants.URL_COPY_TO_SUNING_FILE;
                        String docId = wdFileInfo.getDocId();
                        if (!TextUtils.isEmpty(docId)) {
                            linkUrl += "?docId=" + docId;
                        }
                        intent.putExtra(EventUtils.EXTRA_LINK_URL, linkUrl);
                        startActivity(intent);
                    }
                });
                // The copy entry is prepared but not added to the menu.
                RoomBean roomBean = RoomCache.get(mRoomJid);
                String sender = wdFileInfo.getSender();
                String accountUid = LoginAccountManager.getAccount().getUid();
                // Admins and sub-admins may delete any document, other members only those they
                // sent. The cancel entry has no listener and always comes last.
                boolean isRoomSubAdmin = (SessionTool.isRoomAdmin(roomBean, accountUid) ||
                        SessionTool.isRoomSubAdmin(roomBean, accountUid));
                if (isRoomSubAdmin || TextUtils.equals(accountUid,  sender)) {
                    IMMenu.ChildMenu deleteMenu = new IMMenu.ChildMenu();
                    deleteMenu.setText(getString(R.string.delete));
                    deleteMenu.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showProgressDialog();
                            // Deletion is by request id; on success the handler removes
                            // mCurSelectedWdFile from the rows.
                            ThreadPoolManager.execute(new DeleteWdFileRunnable(mHandler, requestId));
                        }
                    });
                    children.add(deleteMenu);
                }
                IMMenu.ChildMenu cancelMenu = new IMMenu.ChildMenu();
                cancelMenu.setText(getString(R.string.cancel));
                children.add(cancelMenu);
                wdMenu.addChildren(children);
                wdMenu.show();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:
                uploadFile();
                break;
        }
    }

    private void uploadFile() {
        RoomBean roomBean = RoomCache.get(mRoomJid);
        // A member who is muted in the room gets a toast and no picker opens.
        if (SessionTools.isCurrentRoomSessionChatDisable(roomBean)) {
            Toast.makeText(this, R.string.you_already_forbidden_words, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, FileManagerSelectionActivity.class);
            intent.putExtra(EventUtils.EXTRA_MODE, 1);
            // onActivityResult checks for this same request code.
            startActivityForResult(intent, 1105);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code 1209 with data carries a selection; any other return does
        // nothing.
        if (requestCode == 1105 &&
                resultCode == 1209 && data != null) {
            ArrayList<LocalFileInfo> fileList = data.getParcelableArrayListExtra(
                    EventUtils.EXTRA_FILE_SELECTION);
            if (fileList != null && !fileList.isEmpty()) {
                showProgressDialog();
                // Unlike the other waits, this dialog may be cancelled, and cancelling stops every
                // upload still tracked.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!mUploadKeys.isEmpty()) {
                            for (UploadKey uploadKey : mUploadKeys) {
                                UploadManager.cancel(uploadKey);
                            }
                            mUploadKeys.clear();
                        }
                    }
                });

                final String uid = LoginAccountManager.getAccount().getUid();
                final String sessionId = ProtocolUtils.getSessionIdByJid(mRoomJid);
                for (LocalFileInfo fileInfo : fileList) {
                    final UploadKey uploadKey = UploadKey.generate();
                    final String name = fileInfo.name();
                    final String filePath = fileInfo.path;
                    // The size is read from disk before uploading so the message can carry it; a
                    // missing file gives 0.
                    final long length = new File(filePath).length();
                    // Each file has its own key, so it can be cancelled alone and dropped from the
                    // set when its callback fires.
                    UploadManager.startWdFileUpload(uploadKey, filePath, "temporary", uid,
                            sessionId, new BaseHttpTask.UploadCallBack<String>() {
                                @Override
                                public void onSuccess(String requestId, String docId) {
                                    GroupDocInfo wdFileInfo = new GroupDocInfo();
                                    wdFileInfo.setRequestId(requestId);
                                    wdFileInfo.setDocId(docId);
                                    wdFileInfo.setFileName(name);
                                    wdFileInfo.setFileSize(length);
                                    MessageBean messageBean = MessageFactory
                                            .createGroupDocMessage(
                                                    wdFileInfo);
                                    // Each finished upload is saved to the room's session and sent
                                    // as a group-doc message before its key is dropped.
                                    MessageStorage.addOrUpdateMessage(sessionId, messageBean);
                                    MessageSender.send(sessionId, messageBean);
                                    mUploadKeys.remove(uploadKey);
                                    // Only the last upload to end closes the dialog; with three
                                    // files, the dialog stays until the third callback. The reload
                                    // from page 1 happens only when that last one succeeds.
                                    if (mUploadKeys.isEmpty() && !isFinishing()) {
                                        dismissProgressDialog();
                                        mPageIndex = PAGE_INIT_INDEX;
                                        loadWdOnLineFileList();
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    mUploadKeys.remove(uploadKey);
                                    if (mUploadKeys.isEmpty() && !isFinishing()) {
                                        dismissProgressDialog();
                                    }
                                }
                            });
                    mUploadKeys.add(uploadKey);
                }
            }
        }
    }

    private void showProgressDialog() {
        // Any open dialog is closed first, so at most one shows. The new one cannot be cancelled
        // unless the caller changes that, as the upload path does.
        dismissProgressDialog();
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        // Clearing the field lets the next show create a fresh dialog and makes repeated dismisses
        // harmless.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Uploads are cancelled only when the screen is left; one recreated, e.g. on rotation,
        // lets them finish and send their files.
        if (isFinishing()) {
            for (UploadKey uploadKey : mUploadKeys) {
                UploadManager.cancel(uploadKey);
            }
            mUploadKeys.clear();
        }
        super.onDestroy();
        LogX.i(TAG, " onDestroy() ");
    }
}
