/*
 * Plays a voice message's cached audio when its row is tapped, and animates that row's record_pic
 * icon while it plays. The player, animation and icon are static, so all instances share one
 * playback, and SessionTools.activedPosition holds the playing row's position, or -1 for none.
 * Tapping the playing row stops it: the player is released one second later, the animation stops
 * and the icon resets. Tapping another row stops any running animation, moves to that row's icon
 * and builds a new player. Completion and stopMediaPlayer do the same cleanup; releaseMediaPlayer
 * only releases.
 */
package com.mivaro.snmessenger.session.listener;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 录音播放监听
 * 
 */
public class RecordListener implements View.OnClickListener {
	private static final String TAG = "RecordListener";
	// 媒体播放器
	private static MediaPlayer mMediaPlayer = new MediaPlayer();
	// 动画播放帧
	private static AnimationDrawable anim;
	// 对应的录音图片
	private static ImageView image;
	private final MessageData msgData;
	private final Context mContext;
	/**
	 * The row position compared with SessionTools.activedPosition to decide whether this tap stops
	 * or starts playback.
	 */
	private final int position;

	public RecordListener(MessageData msg, int position, Context context) {
		msgData = msg;
		this.position = position;
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// With no cached audio the tap does nothing, not even the storage toast.
		Uri record = msgData.getAttachmentCachedUri();
		if (record == null) {
			return;
		}

		// Until the else branch points image at a row's record_pic view, a detached view stands in.
		if (image == null) {
			image = new ImageView(mContext);
		}
		//判断内存卡从开始到结束状态
		if(!FileUtil.isSDCARDMounted()) {
			Toast.makeText(SnApp.getAppContext(),R.string.no_sd_card,Toast.LENGTH_SHORT).show();
			return;
		}
		// 收到消息，标志为已播放
		if (!msgData.getIsPlayed()) {
			// The message is marked played and saved on every tap that gets this far, including a
			// tap that stops playback.
			msgData.setIsPlayed(true);
			MessageData.update(msgData);
		}
		//如果请求牌照对应位置录音一致
		if (position == SessionTools.activedPosition) {
			// The same row as the one playing, so this branch stops playback rather than
			// restarting it.
			LogX.d(TAG, "before play -position-activedPosition~~~~~" + position + SessionTools.activedPosition);
			// 释放播放器，延迟一秒
				try {
					// The current player is captured in a final local, so the delayed release acts
					// on this instance even if mMediaPlayer is replaced within the second. new
					// Handler() needs a Looper on the calling thread, here the UI thread.
					final MediaPlayer player = mMediaPlayer;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 释放媒体播放器
							player.release();
						}
					}, 1000);
				} catch (Exception e) {
					LogX.e(TAG, e);
				}
			// 若请求牌照对应位置录音正在播放的动画不为空
			if (anim != null) {
				// 停止动画并置动画为空
				anim.stop();
				anim = null;
				// The active position is cleared only when an animation was running.
				SessionTools.activedPosition = -1;
				LogX.d(TAG, "before play -position-activedPosition~~~~~" + position
						+ SessionTools.activedPosition);
				LogX.d(TAG, "before play  - anim.stop() ~~~~~");
			}
			// 恢复
			image.setBackgroundResource(R.drawable.snim_play_sound_normal);
		} else {
			// 若请求牌照对应位置录音正在播放的动画不为空
			if (anim != null) {
				// 停止动画并置动画为空
				anim.stop();
				anim = null;
				LogX.d(TAG, "before play - anim.stop() ~~~~~");
				// 恢复
				image.setBackgroundResource(R.drawable.snim_play_sound_normal);
			}
			// 根据请求牌照对应位置录音View视图获取播放控件
			image = (ImageView) v.findViewById(R.id.record_pic);
			// The tag ties the icon view to the message it is now animating.
			image.setTag(msgData);
			// 并取出播放控件背景播放条
			image.setBackgroundResource(R.anim.listen_voice_resource);
			// The cast needs listen_voice_resource to be an animation-list drawable, or a
			// ClassCastException is thrown before playback.
			anim = (AnimationDrawable) image.getBackground();
			// 修改播放控件动画图片，启动动画
			anim.start();
			LogX.d(TAG, "before play - anim.start() ~~~~~");
			// Set before playback starts; if playback throws, the catch below puts it back to -1.
			SessionTools.activedPosition = position;
			LogX.d(TAG, "before play -position-activedPosition~~~~~" + position
					+ SessionTools.activedPosition);

			LogX.d(TAG, record.toString());
			String path = record.getPath();
			LogX.d(TAG, path);
			try {
				// 开始播放	
				palyRecord(record);
				// 播放完成时候调用，消除动画
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						LogX.d(TAG, "play end - Over1 ~~~~~");
						// Ignores completion from a player that has since been replaced, so a late
						// callback from an earlier row cannot stop the newer row's animation.
						if (mp != mMediaPlayer) {
							return;
						}
							// 延迟一秒释放
								try {
									new Handler().postDelayed(new Runnable() {
										public void run() {
											// 释放媒体播放器
											mp.release();
											LogX.d(TAG, "play end  - Relase~~~~~");
										}
									}, 1000);
								} catch (Exception e) {
									LogX.e(TAG, e);
								}
						// Completion clears the same shared state as a manual stop, so the next
						// tap on this row starts playback again.
						if (anim != null) {
							anim.stop();
							anim = null;
							SessionTools.activedPosition = -1;
							LogX.d(TAG, "play end - anim.stop() ~~~~~");
						}
						if (image != null) {
							image.setBackgroundResource(R.drawable.snim_play_sound_normal);
							LogX.d(TAG, "play end - image ~~~~~");
						}
					}
				});
			} catch (Exception e) {
				LogX.e(TAG, e);
				// Any failure in starting playback, including a missing or unreadable file, ends
				// here with the animation stopped and a toast.
				if (anim != null) {
					anim.stop();
					anim = null;
					SessionTools.activedPosition = -1;
					LogX.d(TAG, "before paly error - anim.stop() ~~~~~");
				}

				Toast.makeText(SnApp.getAppContext(),R.string.bad_audio_file_or_missing,Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 开始播放语音
	 * 
	 * @param uri
	 */
	private void palyRecord(Uri uri) {
		// The previous player is released at once before a new one is created. MediaPlayer.create
		// returns null when it cannot prepare the URI. In that case the start call throws
		// NullPointerException, which onClick's catch shows as the bad-audio toast.
		try {
			LogX.d(TAG, "start play - Reset ~~~~~");
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(mContext, uri);
		} catch (IllegalStateException e) {
			// 释放媒体播放器
			mMediaPlayer.release();
			LogX.d(TAG, "play error - Release ~~~~~");
		}
		mMediaPlayer.start();
		LogX.d(TAG, "start play - Start ~~~~~");
	}
	/**
	 * 停止语音播放
	 */
	public static void stopMediaPlayer() {
		// The runnable reads the static field when it runs, so it releases whichever player is
		// current one second later, not necessarily the one present now.
		if (mMediaPlayer != null) {
			// 延迟一秒释放
			try {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (mMediaPlayer != null) {
							mMediaPlayer.release();
							LogX.d(TAG, "-- Release ~~~~~");
						}
					}
				}, 1000);
			} catch (Exception e) {
				LogX.e(TAG, e);
			}
		}
		if (anim != null) {
			anim.stop();
			anim = null;
			SessionTools.activedPosition = -1;
			LogX.d(TAG, "-- anim.stop() ~~~~~");
		}
		if (image != null) {
			image.setBackgroundResource(R.drawable.snim_play_sound_normal);
			LogX.d(TAG, "-- image ~~~~~");
		}
	}
	
	/**
	 * 延迟释放媒体播放器
	 */
	public static void releaseMediaPlayer() {
		// Only schedules the delayed release; the animation, icon and active position are left as
		// they are.
		if (mMediaPlayer != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mMediaPlayer != null) {
						// 释放媒体播放器
						mMediaPlayer.release();
						LogX.d(TAG, "-- Release2 ~~~~~");
					}
				}
			}, 1000);
		}
	}
}
