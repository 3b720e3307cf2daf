/*
 * Shows one shared file and lets the user download, open, forward, save to cloud storage, send by
 * mail, recall or delete it. The file can come from a cloud file record, a favorite, a room to-do
 * entity or a chat message. onCreate works out the file's identity from the intent extras, builds
 * the download key mKey, checks stored downloads and running downloads, and may start an
 * offline-info query. mMode holds the state, and refreshUIElements turns it into button
 * visibility. Background runnables report to ActivityHandler by message code, and download
 * progress arrives as EventBus events filtered by mKey. Rollback broadcasts and recall-region
 * events switch the screen to the recalled state or close it.
 */
package com.mivaro.snmessenger.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.FileReceiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.SessionEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.sender.VRoomMessageSender;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.CloudGetDownloadUrlRunnable;
import com.mivaro.snmessenger.businessunit.DumpOfflineFileRunnable;
import com.mivaro.snmessenger.businessunit.DumpPanFileRunnable;
import com.mivaro.snmessenger.businessunit.FileForwardRunnable;
import com.mivaro.snmessenger.businessunit.FileRecallRunnable;
import com.mivaro.snmessenger.businessunit.GetOfflineInfoRunnable;
import com.mivaro.snmessenger.businessunit.TransToEmailRunnable;
import com.mivaro.snmessenger.command.TransToEmailHandler;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers as click listener for every action icon and button; onClick dispatches on the view ID.
 */
public class SNFileViewActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SNFileViewActivity";

	private IconText mFileTypeIcon;
	private LinearLayout mDownloadLayout;
	private ProgressBar mProgressbar;
	private TextView mTVFileDownloadingText;
	private TextView mCallBackText;
	private TextView mSaveToCloudText;
	private LinearLayout mSaveToCloudBtn;
	private IconText mSaveToCloudIcon;
	private LinearLayout mSaveOnEmailBtn;
	private IconText mSaveOnEmailIcon;
	private Button mDownloadBtn;
	private LinearLayout mCancelBtn;
	private IconText mCancelIcon;
	private Button mOpenBtn;
	private LinearLayout mForwardBtn;
	private IconText mForwardIcon;
	private LinearLayout mDeleteBtn;
	private IconText mDeleteIcon;
	private LinearLayout mFileRecall;
	private IconText mFileRecallIcon;

	/**
	 * Not matched by any case in refreshUIElements, so it falls to the default branch, which hides
	 * every action button.
	 */
	public static final int FILE_DEFAULT_MODE = -1;

	/**
	 * Each file kind (offline, sent cloud, received cloud) has a not-downloaded, downloading,
	 * downloaded and cancelled mode. OFFLINE_FILE_CALL_BACK is the recalled state shared by all
	 * kinds.
	 */
	public static final int OFFLINE_FILE_CALL_BACK = 0;
	public static final int OFFLINE_FILE_DOWNLOADING = 1;
	public static final int OFFLINE_FILE_HAS_DOWNLOADED = 2;
	public static final int OFFLINE_FILE_NOT_DOWNLOADED = 3;

	public static final int SEND_SNCLOUD_FILE_DOWNLOADING = 4;
	public static final int SEND_SNCLOUD_FILE_NOT_DOWNLOADED = 5;
	public static final int SEND_SNCLOUD_FILE_HAS_DOWNLOADED = 6;
	public static final int RECEIVE_SNCLOUD_FILE_DOWNLOADING = 7;
	public static final int RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED = 8;
	public static final int RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED = 9;
	public static final int OFFLINE_FILE_DOWNLOAD_CANCEL = 10;
	public static final int SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL = 11;
	public static final int RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL = 12;

	/**
	 * Intent extra holding the caller's simple class name; initView compares it with
	 * SNCloudFileManagerActivity to choose the button suite.
	 */
	public static final String FROM_ACTIVITY = "from_activity";

	/**
	 * Values of the file-source extra. Any source other than the cloud value follows the offline
	 * download and upload paths.
	 */
	public static final String FILE_SOURCE_OFFLINE_FILE = "offline_file";
	public static final String FILE_SOURCE_SNCLOUD_FILE = "sncloud_file";

	private MyBroadcastReceiver mReceiver;
	private EventBusHandler mEventBusHandler;

	/**
	 * Matched against the message ID in rollback broadcasts so that only the broadcast for this
	 * file changes the screen.
	 */
	private int mMessageId;

	private String mFileId;
	private String mFileName;
	private long mFileSize;
	private String mFileType;
	/**
	 * Local copy of the file. It is filled from the download store, the to-do entity or a finished
	 * download, and the open button needs it to exist on disk.
	 */
	private String mFilePath;

	/**
	 * Built from mFileId in onCreate and stays null when there is no file ID. It starts and
	 * cancels downloads and filters EventBus download events.
	 */
	private DownloadKey mKey;
	/**
	 * At most one progress dialog at a time; ActivityHandler dismisses it on any message it
	 * handles.
	 */
	private ProgressBarDialogFragment mProgressDialog;

	/**
	 * Set once a dump to the cloud succeeds; after that the save button reads "look in cloud" and
	 * opens the cloud folder.
	 */
	private boolean mHasDumpToSNCloud = false;
	private boolean mIsSendMsg;
	private String mFileSource;
	private Bundle extras;
	/**
	 * Replaced in onCreate by the file-mode extra. Bundle.getInt returns 0, the recalled mode,
	 * when that extra is absent.
	 */
	private int mMode = FILE_DEFAULT_MODE;
	/**
	 * Stays 0 when initView picks neither suite, for example a non-cloud source with no message.
	 * Forward and delete then do nothing unless opened from favorites.
	 */
	private int mFlag;

	/**
	 * Suite A closes the screen with a result code on forward or delete and shows delete for sent
	 * cloud files. Suite B forwards the message itself.
	 */
	private static final int EXT_MODE_BUTTON_SUITE_A = 101;
	private static final int EXT_MODE_BUTTON_SUITE_B = 102;

	/**
	 * Created while the activity is being constructed, so it runs on that thread's looper and its
	 * callbacks may touch views.
	 */
	private final ActivityHandler mHandler = new ActivityHandler();
	/**
	 * Kept so startThread starts at most one query. It is not cleared when the query ends, so the
	 * query runs only once per instance.
	 */
	private GetOfflineInfoRunnable mGetOfflineInfoRunnable;
	/**
	 * Kept so that confirming the recall twice does not start a second recall while the first
	 * still exists.
	 */
	private FileRecallRunnable mFileRecallRunnable;

	private MessageBean mMessageBean;
	private MessageBx mMessageBx;
	private String mSender;
	// 同步会话的唯一标识
	private String mSessionId;
	/**
	 * Stays 0 for non-message sources. It goes into the download and URL requests, and is merged
	 * as recalled only when it is positive.
	 */
	private long mMessageSeq;

	/**
	 * Kept so a tap on the mail icon is ignored while an earlier mail request still exists.
	 */
	private TransToEmailRunnable mTransToEmailRunnable = null;

	private FavoriteEntity mFavorite;
	/**
	 * True when the file was opened from a favorite. It forces button suite A and hides the mail
	 * button.
	 */
	private boolean mWithoutAuth = false;

	/**
	 * Builds "downloaded/total" text from a percentage p. Because size is a long, p * size is
	 * computed as a long, so large files do not overflow int. Example: size 2,000,000 and p 25
	 * give 25 * 2,000,000 / 100 = 500,000 bytes done.
	 */
	public static String getDownLoadString(long size, int p) {
		long curSize = p * size / 100;
		return new StringBuffer()
				.append(CommonUtils.formatFileSize(curSize))
				.append("/")
				.append(CommonUtils
						.formatFileSize(size)).toString();
	}

	/**
	 * Main-thread receiver for the result codes posted by the background runnables started in this
	 * activity.
	 */
	public class ActivityHandler extends Handler {
		private ActivityHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, results are dropped, so no toast or view update
			// reaches a closing screen.
			if (isFinishing()) {
				return;
			}
			// The dialog is dismissed before the switch, so any code, even one not handled below,
			// ends the wait started by showProgressDialog.
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			// msg.obj carries the download URL. The download reuses mKey, so its progress and
			// completion reach onDownloadEvent like the offline path.
			case 273: // cloud download url received
				String download = (String) msg.obj;
				DownloadManager.start(mKey, mFileName, download,
						DownloaderConstant.FILE_DOWNLOAD_PATH, true,
						mSessionId, mSender, new HttpDownloadTask.DownloadCallBack() {
					
							@Override
							public void onSuccess(File file) {
								// Saving the record lets a later onCreate find the local path and
								// show the file as downloaded.
								FileDownloadBean fileDownloadBean = new FileDownloadBean();
								fileDownloadBean.setFileId(mFileId);
								fileDownloadBean.setFileName(mFileName);
								// Records the real length of the written file, not the size
								// announced in mFileSize.
								fileDownloadBean.setFileSize(file.length());
								fileDownloadBean.setLocalPath(file.getPath());
								FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
							}
							@Override
							public void onFailure(int code) {
							}
				}, null);	
				break;
			case 190: // dump to cloud succeeded
				Toast.makeText(SNFileViewActivity.this, R.string.save_pan_success, Toast.LENGTH_LONG).show();
				// Set before the refresh, so refreshUIElements switches the save label and the
				// next tap on save opens the cloud folder instead of dumping again.
				mHasDumpToSNCloud = true;
				refreshUIElements(mMode);
				break;

			case 191: // dump to cloud failed
				Toast.makeText(SNFileViewActivity.this, R.string.save_pan_failure, Toast.LENGTH_LONG).show();
				break;

			case 193: // dump to cloud error message
				Toast.makeText(SNFileViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;

			// Only shows a toast; the mode and views stay as they are.
			case 674:
				Toast.makeText(SNFileViewActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
				break;

			case 523: // forward succeeded
				// The forward runnable succeeded, so the forward screen can be opened; onForward
				// also closes this screen.
				onForward();
				break;

			case 524: // forward failed
				Toast.makeText(SNFileViewActivity.this, R.string.forward_fail, Toast.LENGTH_SHORT).show();
				break;

			// Shows the recall toast and closes without touching the message.
			case 743:
				Toast.makeText(SNFileViewActivity.this, R.string.file_has_been_recalled_other_will_not_receive, Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 744: // file recall failed
				Toast.makeText(SNFileViewActivity.this, R.string.file_recall_failed, Toast.LENGTH_SHORT).show();
				break;

			// Both codes send the recall status for this message and then close the screen.
			case 745:
			case 753:
				recallMessage();
				finish();
				break;

			case 525:
				Toast.makeText(SNFileViewActivity.this, R.string.file_has_been_recalled, Toast.LENGTH_SHORT).show();
				break;

			case 526:
				Toast.makeText(SNFileViewActivity.this, R.string.file_expired, Toast.LENGTH_SHORT).show();
				break;

			case 275: // download started
				// Sets only the offline downloading mode, and only while DownloadManager has an
				// entry for mKey. There is no refresh here, so the views change at the next
				// refresh.
				DownloadDataEntity entity = DownloadManager.getDownloadDataEntity(mKey);
				if (entity != null) {
					mMode = OFFLINE_FILE_DOWNLOADING;
				}
				break;

			case 274: // download failed
				Toast.makeText(SNFileViewActivity.this, R.string.fail_to_download, Toast.LENGTH_SHORT).show();
				// Maps each downloading mode to its cancelled mode so the download button reads
				// "redownload"; any other mode is kept.
				if (mMode == OFFLINE_FILE_DOWNLOADING) {
					mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
				} else if (mMode == RECEIVE_SNCLOUD_FILE_DOWNLOADING) {
					mMode = RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL;
				} else if (mMode == SEND_SNCLOUD_FILE_DOWNLOADING) {
					mMode = SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL;
				}
				refreshUIElements(mMode);
				break;

			case 276: // refresh file mode
				// arg1 454 means the file was recalled. Any other value keeps the current mode,
				// which onCreate may already have adjusted. The UI is refreshed here.
				if (msg.arg1 == 454) {
					mMode = OFFLINE_FILE_CALL_BACK;
				}
				refreshUIElements(mMode);
				break;

			}
		};
	}

	/**
	 * Binds the views, fills in name, size and icon, then decides the mail and recall buttons and
	 * mFlag. It reads mFileName, mMessageBean, mSessionId and mWithoutAuth, so onCreate must set
	 * them first.
	 */
	private void initView() {
		// ---- begin base views
		findViewById(R.id.back).setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(R.string.file_view);

		TextView fileName = (TextView) findViewById(R.id.share_file_name);
		fileName.setText(mFileName);
		TextView fileSize = (TextView) findViewById(R.id.share_file_size);
		fileSize.setText(getString(R.string.file_size_format, CommonUtils.formatFileSize(mFileSize)));

		mFileTypeIcon = (IconText) findViewById(R.id.share_file_icon);
		FileIconUtil.setFileTypeIcon(mFileName, mFileTypeIcon, false);
		// ---- end base views

		mDownloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		mTVFileDownloadingText = (TextView) findViewById(R.id.share_file_downloading_text);
		mCallBackText = (TextView) findViewById(R.id.offline_file_callback_text);
		mProgressbar = (ProgressBar) findViewById(R.id.downloading_pb);
		mSaveToCloudBtn = (LinearLayout) findViewById(R.id.save_to_cloud_btn);
		mSaveToCloudIcon = (IconText) findViewById(R.id.save_to_cloud_icon);
		mSaveToCloudText = (TextView) findViewById(R.id.save_to_cloud_text);
		mSaveOnEmailBtn = (LinearLayout) findViewById(R.id.save_mail_btn);
		mSaveOnEmailIcon = (IconText) findViewById(R.id.save_mail_icon);
		mDownloadBtn = (Button) findViewById(R.id.download_btn);
		mCancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
		mCancelIcon = (IconText) findViewById(R.id.cancel_icon);
		mOpenBtn = (Button) findViewById(R.id.open_btn);
		mForwardBtn = (LinearLayout) findViewById(R.id.transmit_btn);
		mForwardIcon = (IconText) findViewById(R.id.transmit_icon);
		mDeleteBtn = (LinearLayout) findViewById(R.id.delete_btn);
		mDeleteIcon = (IconText) findViewById(R.id.delete_icon);
		mFileRecall = (LinearLayout) findViewById(R.id.file_recall_btn);
		mFileRecallIcon = (IconText) findViewById(R.id.file_recall_icon);

		// The PAN feature gates save-to-cloud; refreshUIElements checks the feature again for each
		// mode.
		if (FunctionManager.isFunctionEnabled("PAN")) {
			mSaveToCloudBtn.setVisibility(View.VISIBLE);
		} else {
			mSaveToCloudBtn.setVisibility(View.GONE);
		}

		// Listeners go on the icons inside the layouts, not on the layouts, so onClick switches on
		// icon IDs such as save_mail_icon.
		mSaveToCloudIcon.setOnClickListener(this);
		mSaveOnEmailIcon.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		mCancelIcon.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		mForwardIcon.setOnClickListener(this);
		mDeleteIcon.setOnClickListener(this);
		mFileRecallIcon.setOnClickListener(this);

		// Without a message there is nothing to mail or recall.
		if (mMessageBean == null) {
			mSaveOnEmailBtn.setVisibility(View.GONE);
			mFileRecall.setVisibility(View.GONE);
		} else {
			// Mail needs message type 5, the FILE_MAIL feature and a non-to-do source, plus a
			// direction other than 1 or a positive seq. Example: direction 1 with seq 0 hides the
			// button.
			if (mMessageBean.getMsgType() == 5 && (mMessageBean.getDirection() != 1 || mMessageBean.getSeq() > 0) && FunctionManager
					.isFunctionEnabled("FILE_MAIL") && !getIntent().hasExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY)) {
				mSaveOnEmailBtn.setVisibility(View.VISIBLE);
			} else {
				mSaveOnEmailBtn.setVisibility(View.GONE);
			}
			// Recall shows when the user is the room admin or the direction is 1, and the message
			// type is 11 or 5.
			if ((SessionTools.isCurrentUserRoomAdmin(mSessionId) || mMessageBean.getDirection() == 1) && (mMessageBean.getMsgType() == 11 || mMessageBean.getMsgType() == 5)) {
				mFileRecall.setVisibility(View.VISIBLE);
			} else {
				mFileRecall.setVisibility(View.GONE);
			}
		}

		// Suite choice: a favorite gets A, a cloud file opened from the cloud folder gets A, any
		// other cloud file gets B, a non-cloud file with a message gets B, and anything else
		// leaves mFlag at 0.
		if (mWithoutAuth) {// 从收藏夹进来
			mFlag = EXT_MODE_BUTTON_SUITE_A;
		} else {
			if (FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
				if (TextUtils.equals(SNCloudFileManagerActivity.class.getSimpleName(), getIntent().getStringExtra(FROM_ACTIVITY))) {// 从文件夹进来
					mFlag = EXT_MODE_BUTTON_SUITE_A;
				} else {
					mFlag = EXT_MODE_BUTTON_SUITE_B;
				}
			} else {
				if (mMessageBean != null) {
					mFlag = EXT_MODE_BUTTON_SUITE_B;
				}
			}
		}

	}

	/**
	 * Returns the file ID to the caller with the given result code, then closes; suite A uses it
	 * for forward and delete.
	 */
	private void onClose(final int code) {
		Intent intent = new Intent();
		intent.putExtra(EventUtils.EXTRA_SN_CLOUD_FILE_ID, mFileId);
		setResult(code, intent);
		finish();
	}

	private void onForward() {
		final Intent forwardIntent;
		// A favorite is forwarded as a message built from the favorite entity; otherwise a forward
		// copy of the current message is used.
		if (!mWithoutAuth) {
			MessageBean messageBx = SessionTools.createForwardMessage(mMessageBean);
			forwardIntent = ForwardMessageIntentFactory.createForwardMessage(this, messageBx);
		} else {
			MessageBean msgBean = MessageFactory.createMessageByFavoriteEntity(mFavorite);
			forwardIntent = ForwardMessageIntentFactory.createForwardMessage(this, msgBean);
		}
		startActivity(forwardIntent);
		finish();
	}

	/**
	 * Maps a mode to button visibility. Views a case does not set keep their earlier state. The
	 * mail and recall buttons change only in the recalled and default cases, and the recall text
	 * only there as well.
	 */
	private void refreshUIElements(int mode) {
		switch (mode) {
		// While downloading, only cancel and the progress area are visible.
		case OFFLINE_FILE_DOWNLOADING:
		case RECEIVE_SNCLOUD_FILE_DOWNLOADING:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);
			mForwardBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			break;
		case OFFLINE_FILE_HAS_DOWNLOADED:
		case RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the progress area keeps its space in the layout.
			mDownloadLayout.setVisibility(View.INVISIBLE);
			mForwardBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.GONE);
			break;
		case OFFLINE_FILE_NOT_DOWNLOADED:
		case RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED:
		// Cancelled modes show the same buttons as not downloaded; only the download label
		// differs, set below.
		case OFFLINE_FILE_DOWNLOAD_CANCEL:
		case RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL:
			mDownloadBtn.setVisibility(View.VISIBLE);
			mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.INVISIBLE);
			mForwardBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.GONE);

			break;
		// Recalled: every action is hidden and only the recall text is visible.
		case OFFLINE_FILE_CALL_BACK:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.INVISIBLE);
			mForwardBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			mCallBackText.setVisibility(View.VISIBLE);
			mSaveOnEmailBtn.setVisibility(View.GONE);
			mFileRecall.setVisibility(View.GONE);
			break;
		case SEND_SNCLOUD_FILE_DOWNLOADING:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);
			mForwardBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			break;
		// For sent cloud files, delete shows only under suite A; forward shows in both suites.
		case SEND_SNCLOUD_FILE_NOT_DOWNLOADED:
		case SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL:
			mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
			mDownloadBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.INVISIBLE);
			if (mFlag == EXT_MODE_BUTTON_SUITE_A) {
				mForwardBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
			} else {
				mForwardBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.GONE);
			}
			break;
		case SEND_SNCLOUD_FILE_HAS_DOWNLOADED:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.VISIBLE);
			mDownloadLayout.setVisibility(View.INVISIBLE);
			if (mFlag == EXT_MODE_BUTTON_SUITE_A) {
				mForwardBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
			} else {
				mForwardBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.GONE);
			}
			break;
		// Reached by FILE_DEFAULT_MODE or any unknown mode; hides every action and the recall
		// text.
		default:
			mDownloadBtn.setVisibility(View.GONE);
			mSaveToCloudBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.INVISIBLE);
			mForwardBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);

			mSaveOnEmailBtn.setVisibility(View.GONE);
			mCallBackText.setVisibility(View.GONE);
			break;

		}

		// Any of the three cancelled modes relabels the download button as redownload.
		if (mode == OFFLINE_FILE_DOWNLOAD_CANCEL || mode == RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL || mode == SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL) {
			mDownloadBtn.setText(R.string.redownload);
		} else {
			mDownloadBtn.setText(R.string.download);
		}
		
		// Once set, the label is never switched back in this activity.
		if (mHasDumpToSNCloud || (mIsSendMsg && FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource))) {
			mSaveToCloudText.setText(R.string.look_in_cloud);
		}
		
		// Favorites never show mail, whatever initView chose.
		if (mWithoutAuth) {
			mSaveOnEmailBtn.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Shows the progress dialog and runs the offline-info query once; ActivityHandler dismisses
	 * the dialog when a result code arrives.
	 */
	private void startThread() {
		if (mGetOfflineInfoRunnable == null) {
			showProgressDialog();
			mGetOfflineInfoRunnable = new GetOfflineInfoRunnable(mHandler,
					mFileId, mSessionId, mMessageBean);
			ThreadPoolManager.execute(mGetOfflineInfoRunnable);
		}
	}

	/**
	 * Called from onDestroy; cancels the query only while it still exists.
	 */
	private void stopThread() {
		if (mGetOfflineInfoRunnable != null
				&& mGetOfflineInfoRunnable.isExisting()) {
			ThreadPoolManager.cancel(mGetOfflineInfoRunnable);
			mGetOfflineInfoRunnable = null;
		}
	}

	/**
	 * download file
	 * 
	 * @param notifyNetworkRedownload
	 *            : true to skip the confirmation shown for large files on a mobile network
	 */
	private void downloadFile(boolean notifyNetworkRedownload) {
		// The login and storage checks repeat the ones in onClick because the dialog's OK button
		// calls this method directly.
		if (!SnApp.getApplication().isLoginOK()) {
			Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT).show();
			return;
		}

		// Refuses when free space is smaller than the announced file size.
		if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
			Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
			return;
		}

		// Clears progress left over from an earlier attempt before a new one starts.
		mProgressbar.setProgress(0);
		mTVFileDownloadingText.setText(null);
		// Asks for confirmation on a mobile network when the file is at least 5 * 1024 * 1024 =
		// 5,242,880 bytes. Example: a 6,000,000-byte file on mobile shows the dialog, and OK calls
		// back with true to skip the check.
		if (!notifyNetworkRedownload && NetworkUtil.isMobileConnected(SnApp.getAppContext()) && mFileSize >= (5 * 1024 * 1024)) {
			CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(R.string.confirm_file_download_3G).setNegativeButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onClick has already set the downloading mode by the time this runs, so
					// Cancel moves it to the matching cancelled mode.
					switch (mMode) {
					case OFFLINE_FILE_DOWNLOADING:
						mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
						refreshUIElements(mMode);
						break;
					case RECEIVE_SNCLOUD_FILE_DOWNLOADING:
						mMode = RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL;
						refreshUIElements(mMode);
						break;
					case SEND_SNCLOUD_FILE_DOWNLOADING:
						mMode = SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL;
						refreshUIElements(mMode);
						break;
					default:
						break;
					}
				}
			}).setPositiveButton(R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadFile(true);
				}
			}).create();
			// Not cancelable, so the dialog closes only through its two buttons and the mode
			// always settles.
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(), null);
			return;
		}

		mTVFileDownloadingText.setText(R.string.file_downloading);
		
		// Cloud files first fetch a download URL, and result 273 in ActivityHandler starts the
		// download. Favorites send no session and seq 0.
		if (FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
			if (mWithoutAuth) {
				// 从收藏夹进来的
				ThreadPoolManager.execute(new CloudGetDownloadUrlRunnable( mHandler, mFileId, null, 0));
			} else {
				// 普通的获取文件消息进来的
				ThreadPoolManager.execute(new CloudGetDownloadUrlRunnable(mHandler, mFileId, mSessionId, mMessageSeq));
			}
		} else {
			// Offline files are downloaded directly by file ID under mKey.
			DownloadManager.start(mKey, mFileId, mFileName, "temporary", false, mSessionId, mSender,
					mMessageSeq, DownloaderConstant.FILE_DOWNLOAD_PATH,
					new HttpDownloadTask.DownloadCallBack() {
						@Override
						public void onSuccess(File file) {
							long downloadSize = file.length();
			            	FileDownloadBean fileDownloadBean = new FileDownloadBean();
			            	fileDownloadBean.setFileId(mFileId);
			            	fileDownloadBean.setFileName(mFileName);
			            	fileDownloadBean.setFileSize(downloadSize);
							String filePath = file.getPath();
							fileDownloadBean.setLocalPath(filePath);
			            	FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
							mFilePath = filePath;
							// The empty-session check comes first, so the to-do path, which has no
							// session and no mMessageBx, never reads mMessageBx.
							if (!TextUtils.isEmpty(mSessionId)
									&& !ProtocolUtils.isGroupChatSession(mSessionId)
									&& mMessageBx.getMessageBean().getMsgType() == 5
									&& mMessageBx.getMessageBean().getDirection() == 0) {
								// Builds a type-13 message from the current account with seq -1
								// and direction 1. Its body is a FileReceiveMessageJex naming this
								// file.
								String myJid = LoginAccountManager.getAccount().getUid();
								FileReceiveMessageJex contextJeX = new FileReceiveMessageJex();
								contextJeX.setFileId(mFileId);
								contextJeX.setFileName(mFileName);
								contextJeX.setSize(downloadSize);
								
								MessageBean messageBean = new MessageBean();
								messageBean.setSeq(-1);
								messageBean.setSenderJid(myJid);
								messageBean.setMsgBody(contextJeX.toJsonBody());
								messageBean.setMsgType(13);
								messageBean.setDirection(1);
								messageBean.setTimestamp(System.currentTimeMillis());
								messageBean.setMessage(contextJeX.getMessageDigest());
								// VRoom sessions get a fake ID and go to VRoomMessageSender
								// without being stored here; other sessions store the message
								// first, then send it.
								if (ProtocolUtils.isVRoomSession(mSessionId)) {
									messageBean.setId(MessageBean.getFakeId());
									VRoomMessageSender.send(mSessionId, messageBean);
								} else {
									MessageStorage.addOrUpdateMessage(mSessionId, messageBean);
									MessageSender.send(mSessionId, messageBean);
								}
							}
						}

						@Override
						public void onFailure(int code) {
						}
				}, null);
		}
		
		
	}

	/**
	 * ActivityHandler receives the result as 523 or 524.
	 */
	private void fileForward(String fileId) {
		showProgressDialog();
		ThreadPoolManager.execute(new FileForwardRunnable(mHandler, fileId));
	}

	/**
	 * Does nothing for non-cloud sources.
	 */
	private void dumpFileToSNCloud() {
		if (FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
			ThreadPoolManager.execute(new DumpPanFileRunnable(mHandler, mFileId));
		}
	}

	/**
	 * The to-do path uploads by file ID. Otherwise the message must parse to an
	 * OfflineFileMessageJex, whose URL and name are uploaded.
	 */
	private void uploadOfflineFileToSNCloud() {
		if (getIntent().hasExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY)) {
			ThreadPoolManager.execute(new DumpOfflineFileRunnable(this, mHandler, mFileId, mFileName));
		} else {
			final OfflineFileMessageJex jex = (OfflineFileMessageJex) MessageResolver
					.parseMessageJexFromMessageBean(mMessageBean);
			ThreadPoolManager
					.execute(new DumpOfflineFileRunnable(this, mHandler,
							jex.getUrl(),
							jex.getFileName()));
		}
	}

	/**
	 * Only cancels the transfer; callers change the mode and refresh the views.
	 */
	private void stopDownload() {
        DownloadManager.cancel(mKey);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.open_btn:
			// The stored path may point to a deleted file. In that case the download record is
			// dropped and a downloaded mode drops to not downloaded.
			if (!TextUtils.isEmpty(mFilePath)
					&& new File(mFilePath).exists()) {
				Jumper.openDownloadFile(this, mFilePath, mFileId, mFileName, mFileSize, mFileType);
			} else {
				Toast.makeText(SNFileViewActivity.this, R.string.local_file_has_deleted, Toast.LENGTH_LONG).show();
				FileDownloadStorage.removeDownloadFile(mFileId);
				switch (mMode) {
				case OFFLINE_FILE_HAS_DOWNLOADED:
					mMode = OFFLINE_FILE_NOT_DOWNLOADED;
					break;
				case RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED:
					mMode = RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED;
					break;
				case SEND_SNCLOUD_FILE_HAS_DOWNLOADED:
					mMode = SEND_SNCLOUD_FILE_NOT_DOWNLOADED;
					break;
				default:
					break;
				}
				refreshUIElements(mMode);
			}
			break;

		case R.id.download_btn:
			LogX.d(TAG, "download before>>" + mMode);
			// Checked here as well, so the mode does not move to downloading when downloadFile
			// would refuse.
			if (!SnApp.getApplication().isLoginOK()) {
				Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!FileUtil.isSDCARDMounted() ||FileUtil.getAvailaleSize() < mFileSize) {
				Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
				return;
			}

			// The mode becomes downloading as soon as downloadFile(false) returns, even if only
			// the mobile-network dialog is showing; that dialog's Cancel undoes this.
			switch (mMode) {
			case OFFLINE_FILE_NOT_DOWNLOADED:
			case OFFLINE_FILE_DOWNLOAD_CANCEL:
				downloadFile(false);
				mMode = OFFLINE_FILE_DOWNLOADING;
				break;
			case RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED:
			case RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL:
				downloadFile(false);
				mMode = RECEIVE_SNCLOUD_FILE_DOWNLOADING;
				break;
			case SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL:
			case SEND_SNCLOUD_FILE_NOT_DOWNLOADED:
				downloadFile(false);
				mMode = SEND_SNCLOUD_FILE_DOWNLOADING;
				break;
			default:
				break;
			}
			LogX.d(TAG, "download end>>" + mMode);
			
			refreshUIElements(mMode);
			break;

		case R.id.cancel_icon:
			LogX.d(TAG, "cancle before>>" + mMode);
			// Moves a downloading mode to its cancelled mode. The cancel request is sent whatever
			// the mode.
			switch (mMode) {
			case OFFLINE_FILE_DOWNLOADING:
				mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
				break;

			case RECEIVE_SNCLOUD_FILE_DOWNLOADING:
				mMode = RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL;
				break;
			case SEND_SNCLOUD_FILE_DOWNLOADING:
				mMode = SEND_SNCLOUD_FILE_DOWNLOAD_CANCEL;
				break;
			default:
				break;
			}
			LogX.d(TAG, "cancel end>>" + mMode);
			stopDownload();
			refreshUIElements(mMode);
			break;

		case R.id.save_mail_icon:
			// Ignored for favorites or while a mail request still exists.
			if (mWithoutAuth
					|| (mTransToEmailRunnable != null && mTransToEmailRunnable
							.isExisting())) {
				return;
			}
			Toast.makeText(this, R.string.email_sending_ellipsis,
					Toast.LENGTH_SHORT).show();
			// This local handler hides the mHandler field, so the mail result goes to
			// TransToEmailHandler, not ActivityHandler, and no progress dialog is involved.
			TransToEmailHandler mHandler = new TransToEmailHandler(this);
			mTransToEmailRunnable = new TransToEmailRunnable(mHandler,
					mSessionId, mMessageBean);
			ThreadPoolManager.execute(mTransToEmailRunnable);
			break;

		case R.id.save_to_cloud_icon:
			// A file already in the cloud opens the cloud folder, but only when a root ID is
			// known; otherwise the tap does nothing.
			if (mHasDumpToSNCloud
					|| (mIsSendMsg && FILE_SOURCE_SNCLOUD_FILE
							.equals(mFileSource))) {
				if (!TextUtils.isEmpty(PanAccountConfig.getRootId())) {
					toSNCloudFileManagerActivity();
				}
				break;
			}
			// Offline modes upload and received-cloud modes dump; sent-cloud and other modes do
			// nothing.
			switch (mMode) {
			case OFFLINE_FILE_HAS_DOWNLOADED:
			case OFFLINE_FILE_DOWNLOAD_CANCEL:
			case OFFLINE_FILE_NOT_DOWNLOADED:
				uploadOfflineFileToSNCloud();
				break;

			case RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL:
			case RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED:
			case RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED:
				dumpFileToSNCloud();
				break;
			default:
				break;
			}
			break;

		case R.id.transmit_icon:
			// Suite A cloud files close with result 1220. Suite B with a message either forwards
			// through FileForwardRunnable, for types needing keep-alive, or forwards at once.
			// Favorites forward at once.
			if (EXT_MODE_BUTTON_SUITE_A == mFlag
					&& FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
				onClose(1220);
				break;
			}

			if (EXT_MODE_BUTTON_SUITE_B == mFlag && mMessageBean != null) {
				if (ProtocolUtils.needKeepAliveWhenFileForward(mMessageBean
						.getMsgType())) {
					ITransferFile tf = (ITransferFile) MessageResolver
							.parseMessageJexFromMessageBean(mMessageBean);
					fileForward(tf.getObjectId());
				} else {
					onForward();
				}
				break;
			}
			
			if (mWithoutAuth) {
				onForward();
			}
			
			break;

		case R.id.delete_icon:
			// Delete only acts for suite A cloud files and closes with result 1221.
			if (EXT_MODE_BUTTON_SUITE_A == mFlag
					&& FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
				onClose(1221);
			}
			break;

		case R.id.file_recall_icon:
			recallFile(mFileId);
			break;
		}
	}

	/**
	 * Opens the cloud file manager with the IM-folder extra set to the string "true".
	 */
	private void toSNCloudFileManagerActivity() {
		Intent intent = new Intent(this, SNCloudFileManagerActivity.class);
		intent.putExtra(EventUtils.EXTRA_MODE, 0);
		intent.putExtra(EventUtils.EXTRA_GOTO_IM_FOLDER, "true");
		startActivity(intent);
	}

	/**
	 * Listens for file-rollback broadcasts registered in onCreate.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		private MyBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogX.d(TAG, "onReceive() ---- " + action);
			if (TextUtils.equals(action,
					EventUtils.ACTION_FILE_HAS_BEEN_ROLLBACK)) {
				String sid = intent.getStringExtra("sid");
				int msgId = intent.getIntExtra(EventUtils.EXTRA_MSG_ID, -1);
				// A missing message ID reads as -1. Broadcasts for another session or message are
				// ignored.
				if (!TextUtils.equals(mSessionId, sid) || mMessageId != msgId) {
					return;
				}
				mMode = OFFLINE_FILE_CALL_BACK;
				refreshUIElements(mMode);
				// Also closes a progress dialog still waiting, for example one from the
				// offline-info query.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}

		}
	}

	/**
	 * EventBus subscriber object registered in onCreate and unregistered in onDestroy; both
	 * methods run on the main thread.
	 */
	public class EventBusHandler {
		private EventBusHandler() {
		}

		// download file
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onDownloadEvent(FileTransferEvent.DownloadEvent
				event) {
			// Ignores events for other downloads. With a null mKey, equals returns false, so every
			// event is ignored.
			if (!event.getKey().equals(mKey)) {
				return;
			}

			switch (event.getEventType()) {
				case 3: { // downloading
					DownloadDataEntity entity = event.getEntity();
					// Example: 1,048,576 of 4,194,304 bytes gives 25. With a total of 0, the float
					// division gives NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
					int progress = (int) (entity.getCurrent() * 100.0f / entity
							.getTotal());
					mProgressbar.setProgress(progress);
					mTVFileDownloadingText
							.setText(getString(
									R.string.downloading_percent_size,
									String.format("%s/%s", CommonUtils
											.formatFileSize(entity.getCurrent()), CommonUtils
											.formatFileSize(entity.getTotal()))));
					break;
				}
				case 4: { // download succeeded
					File file = event.getEntity().getFile();
					mFilePath = file.getPath();
					Toast.makeText(SNFileViewActivity.this, getString(R.string.save_file_ok_format, DownloaderConstant.FILE_DOWNLOAD_PATH), Toast.LENGTH_LONG).show();
					// refreshModeAfterDownloadFile must run before the refresh so the open button
					// appears.
					refreshModeAfterDownloadFile();
					refreshUIElements(mMode);
					EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mFileId, mFilePath, mSessionId));
					break;
				}
				case 5: { // download error
					int status = event.getEntity().getErrorStatus();
					int errorTipResId = 0;
					if (status > 0) {
						// Every listed status except 454 resets the mode to the not-downloaded
						// mode matching the current file kind. A positive
						// status that is not listed shows no toast and keeps the current mode.
						switch (status) {
							case 400:
								errorTipResId = R.string.argument_exception;
								mMode = getNotDownloadedMode();
								break;
							case 403:
								errorTipResId = R.string.no_permission;
								mMode = getNotDownloadedMode();
								break;
							case 404:
							case 470:
								errorTipResId = R.string.file_expired_or_exist;
								mMode = getNotDownloadedMode();
								break;
							case 454:
								Toast.makeText(SNFileViewActivity.this, R.string.file_has_been_recalled, Toast.LENGTH_LONG).show();
								// Records the recalled seq only for a real session and a positive
								// seq.
								if (!TextUtils.isEmpty(mSessionId) && mMessageSeq>0) {
									LogicUtils.mergeRecallSeqToDb(mSessionId, mMessageSeq);
								}
								// The rollback broadcast reaches MyBroadcastReceiver, which
								// switches to the recalled mode, so this branch returns without
								// refreshing.
								UiUtils.broadcastRollbackFileNotification(mSessionId, mMessageId);
								return;
							case 460:
								errorTipResId = R.string.get_download_address_failed;
								mMode = getNotDownloadedMode();
								break;
							default:
						}

						if (errorTipResId > 0) {
							Toast.makeText(SNFileViewActivity.this, errorTipResId, Toast.LENGTH_LONG).show();
						}
					} else {
						// A status of zero or less resets to not downloaded without a toast.
						mMode = getNotDownloadedMode();
					}

					refreshUIElements(mMode);
					break;
				}
			}

		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddOrUpdateSessionRecallRegionEvent(SessionEvents.AddOrUpdateSessionRecallRegionEvent event) {
			LogX.i(TAG, "onAddOrUpdateSessionRecallRegionEvent()");
			// Events for other sessions are ignored.
			if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
				return;
			}
			// Closes the screen when this message's seq falls inside the new recall region.
			long msgSeq = mMessageBean.getSeq();
			// 判断文件消息所处区间是否已被撤回
			if (SequenceRegion.regionContains(event.getRecallRegion(), msgSeq)) {
				finish();
			}
		}
	}

	/**
	 * Receivers are registered before the extras are read, so early finish paths still reach
	 * onDestroy, which unregisters them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_share_file);
         
        IntentFilter filter = new IntentFilter();
		filter.addAction(EventUtils.ACTION_FILE_HAS_BEEN_ROLLBACK);
		mReceiver = new MyBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);

		Intent intent = getIntent();
		extras = intent.getExtras();
		mFileSource = extras.getString(EventUtils.EXTRA_FILE_SOURCE);
		mMode = extras.getInt(EventUtils.EXTRA_FILE_MODE);
		mIsSendMsg = extras.getBoolean(EventUtils.EXTRA_MSG_DIRECTION_IS_SEND, false);

		// The file comes from one of four sources, checked in order: cloud file info, favorite,
		// room to-do entity, or a message looked up by session and message ID.
		if (intent.hasExtra(EventUtils.EXTRA_CLOUD_FILE_INFO)) {
			CloudFileInfo cloudFileInfo = intent.getParcelableExtra(EventUtils.EXTRA_CLOUD_FILE_INFO);
					
			mFileName = cloudFileInfo.getName();
			mFileSize = Long.valueOf(cloudFileInfo.getSize());
			mFileId = cloudFileInfo.getId();
			mFileType = "permanent";
		} else if (intent.hasExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH)) {
				// If the favorite extra is false, only the file type is set, so mFileId stays null
				// and no download key is built.
				mWithoutAuth = intent.getBooleanExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, false);
				if (mWithoutAuth) {
					mFileName = intent.getStringExtra(EventUtils.EXTRA_FILE_NAME);
					mFileSize = intent.getLongExtra(EventUtils.EXTRA_FILE_LENGTH,0);
					mFileId = intent.getStringExtra(EventUtils.EXTRA_FILE_REQUEST_ID);
					mFavorite = intent.getParcelableExtra(EventUtils.EXTRA_FAVORITE_ENTITY);
					// The favorite must be a ChatMessageFavoriteEntity; a favorite with no message
					// closes the screen.
					mMessageBean = ((ChatMessageFavoriteEntity) mFavorite).getMessageBean();
					if(mMessageBean != null){
						mSender = mMessageBean.getSenderJid();
						mMessageBx = new MessageBx();
						mMessageBx.setMessageBean(mMessageBean);
					}else{
						finish();
						return;
					}
				}
				mFileType = "temporary";
			} else if (intent.hasExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY)) {
				TodoFileEntity todoFileEntity = extras.getParcelable(EventUtils.EXTRA_ROOM_TODO_ENTITY);
				mFileName = todoFileEntity.getFileName();
				mFileSize = todoFileEntity.getFileSize();
				mFileId = todoFileEntity.getRequestId();
				mFilePath = todoFileEntity.getFilePath();
				mFileType = "temporary";
			} else {
			// temporary file
			mSessionId = extras.getString("sid");
			mMessageId = extras.getInt(EventUtils.EXTRA_MESSAGE_ID);
			// A message that cannot be found closes the screen before any view is set up.
			mMessageBean = MessageStorage.getMessageById(mSessionId,
					mMessageId);
			if (mMessageBean == null) {
				finish();
				return;
			}
			mMessageSeq = mMessageBean.getSeq();
			mSender = mMessageBean.getSenderJid();
			MessageJex jex = MessageResolver
					.parseMessageJexFromMessageBean(mMessageBean);
			// If the message is not a file message, the name, size and ID stay unset and the code
			// below that needs mFileId is skipped.
			if (jex instanceof ITransferFile) {
				ITransferFile transferFile = (ITransferFile) jex;
				mFileName = transferFile.getFileName();
				mFileSize = transferFile.getFileSize();
				mFileId = transferFile.getObjectId();
			} else {
				LogX.w(TAG, "onCreate() ---- Unexpected MessageJex!");
			}
			mFileType = "temporary";
		}
		
		if (!TextUtils.isEmpty(mFileId)) {
			mKey = DownloadKey.generateByFileId(mFileId);
			// A stored record whose local file is gone is removed, and a downloaded mode drops to
			// not downloaded.
			FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(mFileId);
			if (fileDownloadBean != null) {
				mFilePath = fileDownloadBean.getLocalPath();
				if (TextUtils.isEmpty(mFilePath) || !new File(mFilePath).exists()) {
					FileDownloadStorage.removeDownloadFile(mFileId);
					switch (mMode) {
					case OFFLINE_FILE_HAS_DOWNLOADED:
						mMode = OFFLINE_FILE_NOT_DOWNLOADED;
						break;
					case RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED:
						mMode = RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED;
						break;
					case SEND_SNCLOUD_FILE_HAS_DOWNLOADED:
						mMode = SEND_SNCLOUD_FILE_NOT_DOWNLOADED;
						break;
					default:
						break;
					}
				}
			}
			// The to-do path builds an offline-file message so that upload and recall have a
			// message to work with.
			if (intent.hasExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY)) {
				ServerFileInfo fileInfo = new ServerFileInfo();
				fileInfo.setName(mFileName);
				fileInfo.setSize(mFileSize);
				fileInfo.setRequestId(mFileId);
				fileInfo.setPath(mFilePath);
				mMessageBean = MessageFactory.createOfflineFileMessage(fileInfo, true);
			} else {
				if (!mWithoutAuth) {
					if (mMessageBx == null) {
						mMessageBx = new MessageBx();
						mMessageBx.setSessionId(mSessionId);
						// A cloud file without a message gets a bare message whose body holds only
						// the cloud file fields.
						if (mMessageBean == null) {
							CloudFileMessageJex jex = new CloudFileMessageJex();
							jex.setFileId(mFileId);
							jex.setFileName(mFileName);
							jex.setFileSize(mFileSize);
							mMessageBean = new MessageBean();
							mMessageBean.setMsgBody(jex.toJsonBody());
						}
						mMessageBx.setMessageBean(mMessageBean);
					} else {
						mMessageBean = mMessageBx.getMessageBean();
						mSessionId = mMessageBx.getSessionId();
						mMessageId = mMessageBean.getId();
					}
				} 
			}
		}

		// Runs after every field above is resolved, because initView reads them.
		initView();

		// A download already running for this key, for example one started by an earlier instance,
		// moves a not-downloaded mode to downloading and restores its progress.
		DownloadDataEntity downloadDataEntity = DownloadManager.getDownloadDataEntity(mKey);
		if (downloadDataEntity != null) {
			switch (mMode) {
			case OFFLINE_FILE_NOT_DOWNLOADED:
				mMode = OFFLINE_FILE_DOWNLOADING;
				break;
			case RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED:
				mMode = RECEIVE_SNCLOUD_FILE_DOWNLOADING;
				break;
			case SEND_SNCLOUD_FILE_NOT_DOWNLOADED:
				mMode = SEND_SNCLOUD_FILE_DOWNLOADING;
				break;

			default:
				break;
			}
			int progress = (int) (downloadDataEntity.getCurrent() * 100.0f / downloadDataEntity.getTotal());
			mProgressbar.setProgress(progress);
			mTVFileDownloadingText.setText(getString(
					R.string.downloading_percent_size,
					String.format("%s/%s", CommonUtils.formatFileSize(downloadDataEntity.getCurrent()), CommonUtils.formatFileSize(downloadDataEntity.getTotal()))));
		}
		
		// For non-cloud files, a message in the session's recall region shows as recalled at once;
		// otherwise the offline-info query decides the mode and posts 276.
		if (!FILE_SOURCE_SNCLOUD_FILE.equals(mFileSource)) {
			// check message is recalled
			SessionBean session = SessionStorage.getSession(mSessionId);
			if (session != null && SequenceRegion.regionContains(session.getRecallRegion(), mMessageBean.getSeq())) {
				mMode = OFFLINE_FILE_CALL_BACK;
			} else {
				// check offline file status
				startThread();
			}
		}
		
		
        refreshUIElements(mMode);
        
	}

	/**
	 * Moves a downloading mode to downloaded. Any other mode, such as a cancelled one, is kept.
	 */
	private void refreshModeAfterDownloadFile() {
		switch (mMode) {
		case OFFLINE_FILE_DOWNLOADING:
			mMode = OFFLINE_FILE_HAS_DOWNLOADED;
			break;
		case RECEIVE_SNCLOUD_FILE_DOWNLOADING:
			mMode = RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED;
			break;
		case SEND_SNCLOUD_FILE_DOWNLOADING:
			mMode = SEND_SNCLOUD_FILE_HAS_DOWNLOADED;
			break;
		default:
			break;

		}
		
	}

	/**
	 * Returns the not-downloaded mode for the current file kind. Every mode that is not offline or
	 * received-cloud, including recalled and -1, maps to SEND_SNCLOUD_FILE_NOT_DOWNLOADED.
	 */
	private int getNotDownloadedMode() {
		switch (mMode) {
		case OFFLINE_FILE_DOWNLOADING:
		case OFFLINE_FILE_HAS_DOWNLOADED:
		case OFFLINE_FILE_NOT_DOWNLOADED:
		case OFFLINE_FILE_DOWNLOAD_CANCEL:
			return OFFLINE_FILE_NOT_DOWNLOADED;
		case RECEIVE_SNCLOUD_FILE_DOWNLOADING:
		case RECEIVE_SNCLOUD_FILE_HAS_DOWNLOADED:
		case RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED:
		case RECEIVE_SNCLOUD_FILE_DOWNLOAD_CANCEL:
			return RECEIVE_SNCLOUD_FILE_NOT_DOWNLOADED;
		default:
			return SEND_SNCLOUD_FILE_NOT_DOWNLOADED;
		}
	}

	/**
	 * Unregisters both listeners and cancels the query. A running download is not cancelled here,
	 * so a later instance can find it through getDownloadDataEntity.
	 */
	@Override
	public void onDestroy() {
		LogX.d(TAG, "onDestroy()");
		super.onDestroy();

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
		stopThread();
		mFileTypeIcon = null;
	}

	/**
	 * Returns early when a dialog is already showing, so overlapping requests share one dialog.
	 */
	private void showProgressDialog() {
		if (null != mProgressDialog) {
			return;
		}
		mProgressDialog = ProgressBarDialogFragment
				.getInstance(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}

	/**
	 * Does nothing when not logged in; otherwise sends status 4 for this one message in this
	 * session.
	 */
	private void recallMessage() {
		if (!SnApp.getApplication().isLoginOK()) {
			return;
		}
		ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
        messages.add(mMessageBean);
        ReceiptSender.sendAmpStatus(mSessionId,	messages, 4);
	}

	/**
	 * Asks for confirmation first. Offline files with source 1 and cloud file messages are
	 * recalled as messages and the screen closes. Other offline files start FileRecallRunnable,
	 * whose result comes back as 743, 744, 745 or 753. Any other message kind does nothing.
	 */
	private void recallFile(final String fileId) {
		CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
				.setTitle(R.string.tips)
				.setMessage(R.string.after_recall_other_will_not_be_able_to_accept_confirm_recall)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
						if (messageJex instanceof OfflineFileMessageJex) {
							OfflineFileMessageJex offlineFileMessageJex = (OfflineFileMessageJex) messageJex;
							if (offlineFileMessageJex.getFileSrc() == 1) {
								recallMessage();
								finish();
							} else {
								if (mFileRecallRunnable == null || !mFileRecallRunnable.isExisting()) {
									showProgressDialog();
									mFileRecallRunnable = new FileRecallRunnable(mHandler, fileId);
									ThreadPoolManager.execute(mFileRecallRunnable);
								}
							}
						} else if (messageJex instanceof CloudFileMessageJex) {
							recallMessage();
							finish();
						}
					}
				}).create();
		dialog.show(getFragmentManager(), null);
	}
}
