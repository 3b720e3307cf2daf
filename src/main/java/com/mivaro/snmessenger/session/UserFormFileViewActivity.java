/*
 * Shows one received file and drives its download through a small mode value kept in mMode.
 * onCreate reads the file's details from the intent extras and checks them against the stored
 * download record and any running DownloadManager task. It then draws the UI for the resulting
 * mode. Clicks start a download, cancel it or open the local copy. Progress, success and failure
 * arrive as EventBus events on the main thread, and each one updates mMode before
 * refreshUIElements redraws the buttons and progress bar. A Handler receives the results of
 * copying the file to cloud storage.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DumpOfflineFileRunnable;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFormFileViewActivity  extends BaseActivity implements View.OnClickListener {
	private final String TAG = SNFileViewActivity.class.getSimpleName();
	private long mFileSize;
	private String mFileName;
	private String mFileId;
	private String mFilePath;
	private String mSessionId;
	private String mUserId;
	private Bundle mExtras;
	private EventBusHandler mEventBusHandler;
	private TextView mTVFileDownloadingText;
	private ProgressBar mProgressbar;
	private TextView mSaveToCloudText;
	private LinearLayout mDownloadBtn;
	private LinearLayout mCancelBtn;
	private IconText mDownLoadIcon;
	private TextView mDownLoadText;
	private LinearLayout mOpenBtn;
	private IconText mFileTypeIcon;
	private DownloadKey mKey;

	/**
	 * Set only when ActivityHandler receives message 190; once it is true, every later
	 * refreshUIElements call changes the cloud label text.
	 */
	private boolean mHasDumpToSNCloud = false;
	/**
	 * Holds one of the constants below, or 5 after a failed download, which refreshUIElements
	 * treats as its default case and so hides every action.
	 */
	private int mMode = FILE_DEFAULT_MODE;
	/**
	 * Passed to DumpOfflineFileRunnable so that its results come back through handleMessage on
	 * this activity.
	 */
	private final ActivityHandler mHandler = new ActivityHandler();

	// 文件显示UI模式
	public static final int FILE_DEFAULT_MODE = -1;
	// 下载进行中
	public static final int OFFLINE_FILE_DOWNLOADING = 1;
	// 已下载
	public static final int OFFLINE_FILE_HAS_DOWNLOADED = 2;
	// 未下载
	public static final int OFFLINE_FILE_NOT_DOWNLOADED = 3;
	// 下载取消
	public static final int OFFLINE_FILE_DOWNLOAD_CANCEL = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_user_form_file);
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);

		mExtras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the extra is missing, and 0 matches no mode constant, so
		// such a page shows no action buttons.
		mMode = mExtras.getInt(EventUtils.EXTRA_FILE_MODE);
		mUserId = mExtras.getString(EventUtils.EXTRA_LOGIN_USER);
		mFileName = mExtras.getString(EventUtils.EXTRA_FILE_NAME);
		mFileSize = mExtras.getLong(EventUtils.EXTRA_FILE_LENGTH);
		mFileId = mExtras.getString(EventUtils.EXTRA_FILE_ID);
		mSessionId = mExtras.getString("sid");
		// Without a file id, mKey stays null and no stored download record is looked up.
		if (!TextUtils.isEmpty(mFileId)) {
			mKey = DownloadKey.generateByFileId(mFileId);
			FileDownloadBean fileDownload = FileDownloadStorage.getDownloadFile(mFileId);
			if (fileDownload != null) {
				mFilePath = fileDownload.getLocalPath();
				// 文件实体不存在后，数据库中的信息要删除
				if (TextUtils.isEmpty(mFilePath) || !(new File(mFilePath).exists())) {
					FileDownloadStorage.removeDownloadFile(mFileId);
					if (mMode == OFFLINE_FILE_HAS_DOWNLOADED) {
						mMode = OFFLINE_FILE_NOT_DOWNLOADED;
					}
				}
			}
		}
		initView();
		// A live entity for this key means a transfer is still running, so a downloaded mode
		// becomes downloading and the bar starts at the current progress.
		DownloadDataEntity entity = DownloadManager.getDownloadDataEntity(mKey);
		if (entity != null) {// 如果entity不为空，则表示下载中
			if (mMode == OFFLINE_FILE_HAS_DOWNLOADED) {
				mMode = OFFLINE_FILE_DOWNLOADING;
			}
			// For example, 2,500,000 of 10,000,000 bytes gives (2,500,000 × 100F) / 10,000,000 =
			// 25, truncated to an int.
			int progress = (int) ((entity.getCurrent() * 100F) / entity.getTotal());
			mProgressbar.setProgress(progress);
			mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size, String.format("%s/%s",
					CommonUtils.formatFileSize(entity.getCurrent()), CommonUtils.formatFileSize((entity.getTotal())))));
		}
		// Must run after initView, because refreshUIElements uses the views that initView looks
		// up.
		refreshUIElements(mMode);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.file_view);
		((TextView) findViewById(R.id.share_file_name)).setText(mFileName);
		TextView tvSize = ((TextView) findViewById(R.id.share_file_size));
		// A size of -1 hides the size label instead of formatting a value.
		if (mFileSize == -1) {
			tvSize.setVisibility(View.GONE);
		} else {
			tvSize.setText(CommonUtils.formatFileSize(mFileSize));
		}
		mFileTypeIcon = (IconText) findViewById(R.id.share_file_icon);
		FileIconUtil.setFileTypeIcon(mFileName, mFileTypeIcon, false);
		mTVFileDownloadingText = (TextView) findViewById(R.id.share_file_downloading_text);
		mProgressbar = (ProgressBar) findViewById(R.id.downloading_pb);
		mSaveToCloudText = (TextView) findViewById(R.id.save_to_cloud_text);
		mDownloadBtn = (LinearLayout) findViewById(R.id.download_btn);
		mDownLoadText = (TextView) findViewById(R.id.download_text);
		mDownLoadIcon = (IconText) findViewById(R.id.download_icon);
		mCancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
		mOpenBtn = (LinearLayout) findViewById(R.id.open_btn);
		mDownloadBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.cancel_btn:
				LogX.d(TAG, "cancle before>>" + mMode);
				// Only a running download becomes cancelled, but stopDownload is called in every
				// mode.
				if (mMode == OFFLINE_FILE_DOWNLOADING) {
					mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
				}

				LogX.d(TAG, "cancel end>>" + mMode);
				stopDownload();
				refreshUIElements(mMode);
				break;
			case R.id.download_btn:
				LogX.d(TAG, "download before>>" + mMode);
				// downLoadFile repeats these login and storage checks; here they stop the click
				// before mMode changes.
				if (!SnApp.getApplication().isLoginOK()) {
					Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT).show();
					return;
				}

				if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
					Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// mMode is set to downloading after downLoadFile returns, even when it only showed
				// the mobile-data dialog; that dialog's cancel button relies on this.
				if (mMode == OFFLINE_FILE_NOT_DOWNLOADED || mMode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
					downLoadFile(false);
					mMode = OFFLINE_FILE_DOWNLOADING;
				}
				LogX.d(TAG, "download end>>" + mMode);
				refreshUIElements(mMode);
				break;
			case R.id.open_btn:
				// The stored path is checked again, because the file may have been deleted after
				// the page opened.
				if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists()) {
					Jumper.openDownloadFile(this, mFilePath, mFileId, mFileName, mFileSize, "temporary");
				} else {
					Toast.makeText(this, R.string.local_file_has_deleted, Toast.LENGTH_LONG).show();
					// 检测到文件实体不存在，要从数据库中删除记录，防止下次检测出错
					FileDownloadStorage.removeDownloadFile(mFileId);
					if (mMode == OFFLINE_FILE_HAS_DOWNLOADED) {
						mMode = OFFLINE_FILE_NOT_DOWNLOADED;
					}
					refreshUIElements(mMode);
				}
				break;
		}
	}

	/**
	 * 下载文件
	 */
	private void downLoadFile(boolean isContinue) {
		// isContinue is true only when the confirm button of the mobile-data dialog calls back in,
		// and it skips asking a second time.
		if (!SnApp.getApplication().isLoginOK()) {
			Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
			Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears progress left over from an earlier attempt before a new one starts.
		mProgressbar.setProgress(0);
		mTVFileDownloadingText.setText(null);

		// 移动网络下载5MB以上文件时先确认
		if (!isContinue && NetworkUtil.isMobileConnected(SnApp.getAppContext())
				&& mFileSize >= 5242880L) {
			// 5242880 bytes is 5 × 1024 × 1024. setCancelable(false) below means the dialog can
			// only be closed through one of its two buttons.
			CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
			builder.setMessage(R.string.confirm_file_download_3G)
					.setNegativeButton(R.string.cancel, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// By now onClick has set mMode to downloading, so cancelling here
							// turns it into cancelled and shows the download button with the
							// redownload label.
							if (mMode == OFFLINE_FILE_DOWNLOADING) {
								mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
								refreshUIElements(mMode);
							}
						}
					}).setPositiveButton(R.string.be_sure, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							downLoadFile(true);
						}
					});
			CustomDialogFragment cdf = builder.create();
			cdf.setCancelable(false);
			cdf.show(getFragmentManager(), null);

		} else {
			mTVFileDownloadingText.setText(R.string.file_downloading);
			// Progress and the success UI come through EventBusHandler. This callback only stores
			// the finished file in FileDownloadStorage, so that a later onCreate finds it.
			DownloadManager.start(mKey, mFileId, mFileName, "temporary", false, mSessionId, mUserId, 0L,
					DownloaderConstant.FILE_DOWNLOAD_PATH, new HttpDownloadTask.DownloadCallBack() {

						@Override
						public void onSuccess(File file) {
							FileDownloadBean bean = new FileDownloadBean();
							bean.setFileId(mFileId);
							bean.setFileName(mFileName);
							bean.setFileSize(file.length());
							bean.setLocalPath(file.getPath());
							FileDownloadStorage.addOrUpdateFileDownloadBean(bean);
							mFilePath = file.getPath();
						}

						@Override
						public void onFailure(int statusCode) {
						}

					}, null);
		}
	}

	/**
	 * 文件下载成功后刷新mode模式。只有从下载中切换到下载成功，才会更改mode模式
	 */
	private void refreshModeAfterDownloadFile() {
		// A success event that arrives after the user cancelled leaves the cancelled mode as it
		// is.
		if (mMode == OFFLINE_FILE_DOWNLOADING) {
			mMode = OFFLINE_FILE_HAS_DOWNLOADED;
		}
	}

	/**
	 * 停止下载传输任务。
	 */
	private void stopDownload() {
		DownloadManager.cancel(mKey);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. As an inner class it reads and updates
	 * the activity's fields directly.
	 */
	public class EventBusHandler {
		private EventBusHandler() {
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onDownloadEvent(FileTransferEvent.DownloadEvent events) {
			// Events for other downloads are skipped by comparing keys. Types 3, 4 and 5 are
			// handled and any other type is ignored.
			if (events.getKey().equals(mKey)) {
				switch (events.getEventType()) {
					case 3: // 下载进度
						DownloadDataEntity entity = events.getEntity();
						int progress = (int) ((entity.getCurrent() * 100F) / entity.getTotal());
						mProgressbar.setProgress(progress);
						mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size,
								String.format("%s/%s", CommonUtils.formatFileSize(entity.getCurrent()), CommonUtils
										.formatFileSize((entity.getTotal())))));
						break;
					case 4: // 下载成功
						File file = events.getEntity().getFile();
						// The path is set before the UI refresh, so the open button that then
						// shows can find the file.
						mFilePath = file.getPath();
						Toast.makeText(UserFormFileViewActivity.this,
								getString(R.string.save_video_file_ok, DownloaderConstant.FILE_DOWNLOAD_PATH),
								Toast.LENGTH_LONG).show();
						refreshModeAfterDownloadFile();
						refreshUIElements(mMode);
						EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mFileId, mFilePath, mSessionId));
						break;
					case 5: // 下载失败，之后隐藏所有操作按钮
						// Each listed positive code shows its own message and sets mode 5. A
						// positive code not listed leaves mMode unchanged and shows no toast. A
						// code of zero or less sets mode 5 and shows the generic failure text.
						int errorCode = events.getEntity().getErrorStatus();
						int resId = 0;
						if (errorCode > 0) {
							switch(errorCode) {
								case 400:
									resId = R.string.argument_exception;
									mMode = 5;
									break;
								case 460:
									resId = R.string.get_download_address_failed;
									mMode = 5;
									break;
								case 470:
									resId = R.string.file_expired_or_exist;
									mMode = 5;
									break;
								case 403:
									resId = R.string.no_permission;
									mMode = 5;
									break;
								case 404:
									resId = R.string.file_expired_or_exist;
									mMode = 5;
									break;
							}
							if (resId > 0) {
								Toast.makeText(UserFormFileViewActivity.this, resId, Toast.LENGTH_LONG).show();
							}
						} else {
							mMode = 5;
							Toast.makeText(UserFormFileViewActivity.this, R.string.fail_to_download, Toast.LENGTH_LONG).show();
						}
						refreshUIElements(mMode);
						break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so that no events reach this activity after it
		// is destroyed.
		EventBus.getDefault().unregister(mEventBusHandler);
		mFileTypeIcon = null;
	}

	/**
	 * 根据mode模式刷新按钮、进度条等UI
	 */
	private void refreshUIElements(int mode) {
		// The default case covers mode 5, FILE_DEFAULT_MODE and any unknown value. It uses GONE,
		// so it also frees the layout space.
		switch (mode) {
			case OFFLINE_FILE_DOWNLOADING:
				mDownloadBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.VISIBLE);
				mOpenBtn.setVisibility(View.GONE);
				mTVFileDownloadingText.setVisibility(View.VISIBLE);
				mProgressbar.setVisibility(View.VISIBLE);
				break;
			case OFFLINE_FILE_HAS_DOWNLOADED:
				mDownloadBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				mOpenBtn.setVisibility(View.VISIBLE);
				mTVFileDownloadingText.setVisibility(View.INVISIBLE);
				mProgressbar.setVisibility(View.INVISIBLE);
				break;
			case OFFLINE_FILE_NOT_DOWNLOADED:
			case OFFLINE_FILE_DOWNLOAD_CANCEL:
				mDownloadBtn.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.GONE);
				mOpenBtn.setVisibility(View.GONE);
				mTVFileDownloadingText.setVisibility(View.INVISIBLE);
				mProgressbar.setVisibility(View.INVISIBLE);
				break;
			default:
				mDownloadBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				mOpenBtn.setVisibility(View.GONE);
				mTVFileDownloadingText.setVisibility(View.GONE);
				mProgressbar.setVisibility(View.GONE);
				break;
		}
		// Only the cancelled mode shows the redownload text and icon; every other mode resets them
		// to plain download.
		if (mode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
			mDownLoadText.setText(R.string.redownload);
			mDownLoadIcon.setText(R.string.ttf_recovery);
		} else {
			mDownLoadText.setText(R.string.download);
			mDownLoadIcon.setText(R.string.ttf_arrows1_down);
		}
		if (mHasDumpToSNCloud) {
			mSaveToCloudText.setText(R.string.look_in_cloud);
		}
	}

	/**
	 * 打开网盘中的IM文件夹
	 */
	private void toSNCloudFileManagerActivity() {
		Intent intent = new Intent(this, SNCloudFileManagerActivity.class);
		// These extras ask the cloud file manager to open at its IM folder.
		intent.putExtra(EventUtils.EXTRA_MODE, 0);
		intent.putExtra(EventUtils.EXTRA_GOTO_IM_FOLDER, "true");
		startActivity(intent);
	}

	/**
	 * 将离线文件转存到网盘
	 */
	private void uploadOfflineFileToSNCloud() {
		// Runs the copy on the thread pool. Success, failure and error messages come back to
		// mHandler as codes 190, 191, 193 and 674.
		ThreadPoolManager.execute(new DumpOfflineFileRunnable(this, mHandler, mFileId, mFileName));
	}

	public class ActivityHandler extends Handler {
		private ActivityHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive once the activity is finishing, so no toast or UI update
			// runs for a closing page.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 190: // 转存网盘成功
					Toast.makeText(UserFormFileViewActivity.this, R.string.save_pan_success, Toast.LENGTH_LONG).show();
					mHasDumpToSNCloud = true;
					refreshUIElements(mMode);
					break;
				case 191: // 转存网盘失败
					Toast.makeText(UserFormFileViewActivity.this, R.string.save_pan_failure, Toast.LENGTH_LONG).show();
					break;
				case 193:
					// For code 193 the message text itself is carried in msg.obj.
					Toast.makeText(UserFormFileViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 674:
					Toast.makeText(UserFormFileViewActivity.this, R.string.service_busy_temporarily_closed,
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

}
