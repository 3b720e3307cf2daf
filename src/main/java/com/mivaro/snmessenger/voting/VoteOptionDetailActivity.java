/*
 * Shows one vote option (its text, an optional picture and how many chose it) and then loads the
 * list of users who picked it. onCreate reads the vote id, option and sub type from the launching
 * intent. It looks up the views, fills the header through refreshUI, then calls
 * requestVoteOptionDetail. That shows a progress dialog the user can't cancel and runs
 * GetVoteOptionDetailRunnable on the thread pool. The runnable queries the server off the main
 * thread and posts a result code to mHandler. The handler dismisses the dialog and either refills
 * mData, which the adapter shares, or shows a toast. onDestroy cancels a query still running.
 */
package com.mivaro.snmessenger.voting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.QueryVoteUserEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.entity.http.VoteOptionUserEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票选项详情
 */
public class VoteOptionDetailActivity extends BaseActivity implements View.OnClickListener {

	private String mVoteId;
	private VoteOption mOption; // 选项
	private int mVoteSubType; // 0：文字 1：图文

	private TextView mTitle;
	private ListView mListView;
	/**
	 * Passed to the adapter as the same list object; the handler changes it in place and then
	 * notifies the adapter, so it must not be reassigned.
	 */
	private List<VoteOptionUserEntity> mData = new ArrayList<VoteOptionUserEntity>();
	private VoteOptionUserAdapter mAdapter;

	private ImageView mOptionImage;
	private TextView mOptionText;
	private TextView mUserNum;
	private GetVoteOptionDetailRunnable mGetVoteOptionDetailRunnable;
	private ProgressBarDialogFragment mProgressDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the query only while isExisting() reports it alive, so no result is posted for a
		// closed screen; the reference is cleared in every case.
		if (mGetVoteOptionDetailRunnable != null && mGetVoteOptionDetailRunnable.isExisting()) {
			ThreadPoolManager.cancel(mGetVoteOptionDetailRunnable);
		}
		mGetVoteOptionDetailRunnable = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vote_option_detail_layout);

		mVoteId = getIntent().getStringExtra(EventUtils.EXTRA_VOTE_ID);
		// mOption is used by refreshUI and by the runnable without a null check, so callers must
		// always supply this extra.
		mOption = getIntent().getParcelableExtra(EventUtils.EXTRA_OPTION_ENTITY);
		// Falls back to 0 when the extra is absent, which hides the option picture.
		mVoteSubType = getIntent().getIntExtra(EventUtils.EXTRA_VOTE_SUB_TYPE, 0);

		initTitleView();
		initView();
		// refreshUI must follow initView because it writes to the views initView looks up; the
		// request comes last so the header shows before the user list arrives.
		refreshUI();
		requestVoteOptionDetail();
	}

	public void initTitleView() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.voting_option_details);
	}

	public void initView() {
		mOptionImage = (ImageView) findViewById(R.id.option_image);
		mOptionText = (TextView) findViewById(R.id.option_content);
		mUserNum = (TextView) findViewById(R.id.user_num);

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new VoteOptionUserAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// refreshUI only registers this click when the option has an image id, so the id passed to
		// the full-size viewer is non-empty.
		case R.id.option_image:
			Intent intent = new Intent();
			intent.setClass(VoteOptionDetailActivity.this, ImageViewActivity.class);
			intent.putExtra(EventUtils.EXTRA_PHOTO_URI, mOption.getImageId());
			intent.putExtra(EventUtils.EXTRA_VOTE_FLAG, true);
			intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public void refreshUI() {
		// Sub type 0 hides the picture; any other value shows it.
		if(mVoteSubType==0){
			mOptionImage.setVisibility(View.GONE);
		} else{
			mOptionImage.setVisibility(View.VISIBLE);
		}
		// With an image id, the original-size server picture loads with fail and loading
		// placeholders and becomes clickable; without one the default picture is set and no click
		// listener is added.
		if (!TextUtils.isEmpty(mOption.getImageId())) {
			mOptionImage.setOnClickListener(this);
			Drawable failDrawable = getResources().getDrawable(R.drawable.pic_loading_bg);
			Drawable loadingDrawable = getResources().getDrawable(R.drawable.douya_default_pic);
			PictureDisplayer.displaySrvBitmap(mOptionImage, mOption.getImageId(),
					"permanent", DownloaderConstant.PictureSize.ORGINAL, failDrawable,
					loadingDrawable, null, null);
		} else {
			mOptionImage.setImageResource(R.drawable.douya_default_pic);
		}
		
		mOptionText.setText(mOption.getTitle());
		mUserNum.setText(getString(R.string.option_num_format, mOption.getSelectNum()));
	}
	
	public void requestVoteOptionDetail() {
		// While a query is still running, nothing happens. Otherwise the dialog is created only if
		// none is showing, and a new runnable bound to mHandler is started.
		if (mGetVoteOptionDetailRunnable != null && mGetVoteOptionDetailRunnable.isExisting()) {
		} else {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressBarDialogFragment.getInstance(this);
				mProgressDialog.setMessage(R.string.getting_information);
				// Not cancelable, so the user waits until mHandler dismisses it, which it does for
				// every result code.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show(getFragmentManager(), null);
			}
			mGetVoteOptionDetailRunnable = new GetVoteOptionDetailRunnable(mHandler);
			ThreadPoolManager.execute(mGetVoteOptionDetailRunnable);
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Results that arrive after finish() are dropped, so a closing screen's views and
			// dialog are left alone.
			if (isFinishing()) {
				return;
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			switch (msg.what) {
			case 0: // 成功
				// A success with a null list keeps the previous rows; otherwise the shared list is
				// replaced in place and the adapter redrawn.
				if (msg.obj != null) {
					mData.clear();
					mData.addAll((List<VoteOptionUserEntity>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case -1: // 获取投票用户失败
				Toast.makeText(VoteOptionDetailActivity.this, getString(R.string.get_vote_option_user_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 674: // 服务繁忙
				Toast.makeText(VoteOptionDetailActivity.this,
						getString(R.string.service_busy_temporarily_closed), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * An inner class, so it reads mVoteId and mOption from the activity; it keeps the handler it
	 * is given and reports only through it.
	 */
	public class GetVoteOptionDetailRunnable extends BusinessRunnable {

		private Handler mHandler;

		public GetVoteOptionDetailRunnable(Handler handler) {
			mHandler = handler;
		}

		/**
		 * Runs on a pool thread. Status code 999 sends message 674, shown as the service-busy
		 * toast. A null response or a non-zero code sends -1 with a null obj, and code 0 sends 0
		 * with the user list as obj.
		 */
		public void run() {
			// Obtained before the query but sent only on the non-999 path; the 999 path sends a
			// separate empty message.
			Message message = mHandler.obtainMessage();
			QueryVoteUserEntity queryVoteUserEntity = HttpExecutorManager.queryVoteUser(mVoteId, mOption.getOptionId());
			if (queryVoteUserEntity != null
					&& queryVoteUserEntity.getStatusCode() == 999) {
				mHandler.sendEmptyMessage(674);
				return;
			}

			List<VoteOptionUserEntity> result = null;
			if (queryVoteUserEntity == null || queryVoteUserEntity.getCode() != 0) {
				message.what = -1;
			} else {
				result = queryVoteUserEntity.getVoteUserList();
				message.what = 0;
			}
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}

}
