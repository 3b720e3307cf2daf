/*
 * Holds the integer codes the voting screens share, a background query of a vote's status, and a
 * builder for a crop intent. queryVoteStatus runs QueryVoteStatus on the thread pool, and that
 * runnable turns the server answer into a handler message code. startPhotoZoom returns an intent
 * asking a crop activity to write a square 320-pixel JPEG into a new file under the app's external
 * files directory.
 */
package com.mivaro.snmessenger.voting.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryVoteStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;

public class VoteUtils {

	public static final int VOTE_TYPE_SINGLE_CHOICE = 1;

	/** 0:仅文字 1:图文混合 */
	public static final int VOTE_SUBTYPE_TEXT = 0;
	public static final int VOTE_SUBTYPE_PIC = 1;

	/** 0:投票后可见 1:所有人可见 */
	public static final int VISIBLE_AFTER_THE_VOTE = 0;
	public static final int EVERYONE_CAN_SEE = 1;

	/** 0:分享 1:不分享 -1:可选分享 */
	public static final int VOTE_SHARE_MODE_NOT_OPTIONAL_SHARE = 0;
	public static final int VOTE_SHARE_MODE_NOT_OPTIONAL_NOT_SHARE = 1;
	public static final int VOTE_SHARE_MODE_OPTIONAL = -1;

	/**
	 * VOTE_STATUS_ACTIVITY and VOTE_STATUS_DELETED share 1, and VOTE_STATUS_DEADLINE and
	 * VOTE_STATUS_OVER share 2, so one switch cannot list both constants of a pair.
	 */
	public static final int VOTE_STATUS_ACTIVITY = 1;
	public static final int VOTE_STATUS_DEADLINE = 2;
	public static final int VOTE_STATUS_DELETED = 1;
	public static final int VOTE_STATUS_OVER = 2;

	public static final int VOTE_SERVER_STATUS_DELETE = 1;

	/**
	 * Outcome codes 3 to 6, distinct from the 0 and -1 codes declared below.
	 */
	public static final int VOTE_SUCCESS = 3;
	public static final int VOTE_FAIL = 4;
	public static final int REMOVE_VOTE_SUCCESS = 5;
	public static final int REMOVE_VOTE_FAIL = 6;

	public static final int VOTE_STATUS_QUERY_FAIL = -1;
	public static final int VOTE_STATUS_QUERY_SUCCESS = 0;

	public static final int VOTE_LIST_TYPE_JOIN = 1;
	public static final int VOTE_LIST_TYPE_CREATE = 2;

	public static final int GET_VOTE_INFO_FAIL = -1;
	public static final int GET_VOTE_INFO_SUCCESS = 0;

	public static final int QUERY_VOTE_USER_FAIL = -1;
	public static final int QUERY_VOTE_USER_SUCCESS = 0;

	/**
	 * The runnable is not returned, so the caller cannot cancel it; results reach the caller only
	 * through the handler.
	 */
	public static void queryVoteStatus(Handler handler, String voteId) {
		ThreadPoolManager.execute(new QueryVoteStatus(handler, voteId));
	}

	public static class QueryVoteStatus extends BusinessRunnable {
		private Handler mHandler;
		private String mVoteId;

		public QueryVoteStatus(Handler handler, String voteId) {
			mHandler = handler;
			mVoteId = voteId;
		}

		/**
		 * Status code 999 sends 674 and stops. Otherwise the entity's code picks the message: 0
		 * gives 756, 1 gives 758, 2 gives 759, and -1 or any other value gives 757. No obj is
		 * attached.
		 */
		public void run() {
			QueryVoteStatusEntity entity = HttpExecutorManager.queryVoteStatus(mVoteId);
			if (entity != null && entity.getStatusCode() == 999) {
				mHandler.sendEmptyMessage(674);
				return;
			}

			// A null response becomes Integer.MIN_VALUE so that it falls into the default branch
			// and sends 757.
			int code = entity != null ? entity.getCode() : Integer.MIN_VALUE;
			Message msg = mHandler.obtainMessage();
			switch (code) {
			case 0:
				msg.what = 756;
				break;
			case 1:
				msg.what = 758;
				break;
			case 2:
				msg.what = 759;
				break;
			case -1:
			default:
				msg.what = 757;
				break;
			}
			mHandler.sendMessage(msg);
		}
	}


	public static Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Each call names a new file after the current time in milliseconds, so earlier crops are
		// not overwritten unless two calls land in the same millisecond.
		String path = FileUtil.getExternalFilesDir(SnApp.getAppContext()) + File.separator
				+ System.currentTimeMillis() + ".jpg";

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 320 by 320 output asks for a square crop of that size.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// With return-data false the crop is written to the output Uri set below rather than
		// returned in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("output", Uri.fromFile(new File(path)));

		intent.putExtra("noFaceDetection", true);
		return intent;
	}
}
