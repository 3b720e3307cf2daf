/*
 * Shows an action screen for one chat message, with buttons chosen from its content type: copy and
 * forward for text, save for images, and delete for all. onCreate reads the session id, message
 * row id, title text, text content and a file URI string from the intent, looks the message up and
 * closes at once if it is gone. Each button runs its action and then finishes the activity. Delete
 * first opens a menu offering local-only or local-and-server removal; either choice queues a
 * DeleteMessageRunnable on the thread pool and also removes the message's local file.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteMessageRunnable;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;

public class CopyTextActivity extends SNBaseActivity implements
        android.view.View.OnClickListener {
    private final String TAG = CopyTextActivity.class.getSimpleName();
    /**
     * Text shown as the screen title.
     */
    private String remark;
    /**
     * URI string of the message's local file. It gates saving and is parsed to find the file that
     * deleteSomeOthers removes; it may be null.
     */
    private String params;
    private String content;
    /**
     * Row id of the message, or -1 when the extra is missing, which deleteSomeOthers treats as no
     * message.
     */
    private int msgId;
    private String mSessionId;

    private MessageData mMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        remark = intent.getStringExtra("extra.fridRemark");
        content = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.CONTENT");
        msgId = intent.getIntExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", -1);
        mSessionId = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
        params = intent.getStringExtra("extra.uri");

        // A null lookup finishes the activity before any layout is set, so init() can rely on
        // mMsg.
        mMsg = MessageData.getMessage(mSessionId, msgId);
        if (mMsg == null) {
            finish();
        } else {
            init();
        }
    }

    /**
     * The delete task works on the stored MessageBean of the shown message (looked up by its row
     * id); null when the row is gone already.
     */
    private DeleteMessageRunnable deleteRunnable(boolean deleteServer) {
        MessageBean bean = MessageUtils.getMessageById(mSessionId, msgId);
        return bean == null ? null : new DeleteMessageRunnable(null, mSessionId, bean, deleteServer);
    }

    private void init() {
        MessageData.ContentTypeClass typeClass = mMsg.getContentTypeClass();
        // Text messages get the text layout, and every other type shares the session layout.
        setContentView(MessageData.ContentTypeClass.TEXT == typeClass ? R.layout.activity_delete_text
                : R.layout.activity_delete_session);

        TextView titlename = (TextView) findViewById(R.id.fird_name);
        Button btnDelete = (Button) findViewById(R.id.delete_from_list);
        Button btnSave = (Button) findViewById(R.id.save_pic);
        switch (typeClass) {
            case TEXT:
            // TEXT and any type not listed below get copy and forward.
            default: {
                Button btnCopy = (Button) findViewById(R.id.copy_from_list);
                btnCopy.setOnClickListener(this);
                Button btnForward = (Button) findViewById(R.id.forward_from_list);
                btnForward.setOnClickListener(this);
                btnForward.setVisibility(View.VISIBLE);
                break;
            }
            case IMAGE:
                btnDelete.setText(R.string.delete_from_list);
                btnSave.setOnClickListener(this);
                // The save handler needs params, so without it the button hides, unless the next
                // check shows it again for incoming images.
                if (TextUtils.isEmpty(params)) {
                    btnSave.setVisibility(View.GONE);
                }
                // incoming images always offer saving
                if (!mMsg.isOutgoingMessage()) {
                    btnSave.setVisibility(View.VISIBLE);
                }
                break;
            case AUDIO:
                btnDelete.setText(R.string.delete_from_audio);
                btnSave.setVisibility(View.GONE);
                break;
            case VIDEO:
                btnDelete.setText(R.string.delete_from_video);
                btnSave.setVisibility(View.GONE);
                break;
            case VCARD:
                btnDelete.setText(R.string.delete_from_vcard);
                btnSave.setVisibility(View.GONE);
                break;
            case LOCATION:
                btnDelete.setText(R.string.delete_from_position);
                btnSave.setVisibility(View.GONE);
                break;
            case FILE:
                btnDelete.setText(R.string.delete_from_offlinefile);
                btnSave.setVisibility(View.GONE);
                break;
        }
        btnDelete.setOnClickListener(this);
        titlename.setText(remark);
    }

    /**
     * Runs after a delete choice. The file at the path in params is removed only for incoming
     * messages or attachments, and only when params is set; a bad URI or file error is logged, not
     * thrown.
     */
    private void deleteSomeOthers() {
        if (-1 != msgId) {
            LogX.d("CopyTextActivity", "=================>" + msgId);
            // delete the local file of incoming messages or of messages with an attachment
            if ((!mMsg.isOutgoingMessage() || mMsg.isAttachment()) && params != null){
                try{
                    Uri uri = Uri.parse(params);
                    String path = uri.getPath();
                    LogX.d("copyText====", path+"00000000");
                    File file = new File(path);
                    if (file.exists())
                        file.delete();
                }catch (Exception e){
                    LogX.e(TAG, e);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_from_list: {
                // The up entry deletes locally only, the down entry also on the server, and the
                // last entry cancels. Each delete entry builds its runnable from the stored row
                // and skips queuing when that row no longer exists.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP,
                        R.string.delete_chat_history_only_local,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DeleteMessageRunnable runnable = deleteRunnable(false);
                                if (runnable != null) {
                                    ThreadPoolManager.execute(runnable);
                                }
                                deleteSomeOthers();
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.DOWN,
                        R.string.delete_chat_history_with_server,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Server deletion needs a logged-in state; otherwise a toast asks
                                // to log in and nothing is deleted.
                                if (!SnApp.getApplication().isLoginOK()) {
                                    Toast.makeText(CopyTextActivity.this, R.string.you_need_login, Toast.LENGTH_LONG).show();
                                } else {
                                    DeleteMessageRunnable runnable = deleteRunnable(true);
                                    if (runnable != null) {
                                    ThreadPoolManager.execute(runnable);
                                }
                                    deleteSomeOthers();
                                }
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                // finish() is called right after show(), not after a choice is made.
                finish();
                break;
            }
            case R.id.save_pic: {
                boolean bSaveOK = false;
                if (params != null) {
                    // params only gates saving. The copied file is the cached attachment, or the
                    // thumbnail when nothing is cached.
                    Uri uri = mMsg.getAttachmentCachedUri();
                    // if not cached:
                    if (uri == null) {
                        uri = mMsg.getImageThumbnailUri();
                    }

                    // The target folder is DCIM/Camera on external storage, created if missing.
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                    File f = new File(filePath);
                    if (!f.exists()){
                        try {
                            f.mkdirs();
                        }catch (Exception e){
                            LogX.e(TAG, e);
                        }
                    }

                    File f1 = new File(filePath,mMsg.getAttachmentFileName());
                    try {

                        // The canonical-path prefix check keeps the attachment file name from
                        // resolving outside the target folder: a name such as "../x.jpg" fails it,
                        // nothing is copied and bSaveOK stays false.
                        String basePath = f.getCanonicalPath() + File.separator;
                        if (f1.getCanonicalPath().startsWith(basePath)) {
                            bSaveOK = FileUtil.copyFile(new File(uri.getPath()), f1);
                            FileUtil.scanFileAsync(f1);
                        }
                    } catch (Exception e) {
                        LogX.e(TAG, e);
                    }
                }
                // Any exception above, including one from a null uri, leaves bSaveOK false and
                // shows the failure text.
                Toast.makeText(this, bSaveOK ? getString(R.string.save_pic_file_ok, "douya/pictures")
                                : getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.copy_from_list:
                SnApp.copyToClipboard(content);
                finish();
                break;
            case R.id.forward_from_list:
                Intent contactIntent = new Intent(this,
                        ContactsListActivity.class);
                // Opens the contact list in mode 0 with the from flag set; the text to forward is
                // attached only when there is one.
                contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 0);
                contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", true);
                if (content != null) {
                    contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", content);

                }
                startActivity(contactIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
