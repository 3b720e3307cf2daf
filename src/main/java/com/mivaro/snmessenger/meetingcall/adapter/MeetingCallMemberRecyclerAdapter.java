/*
 * A RecyclerView adapter that draws one tile per meeting member, taken in order from a HashList of
 * member UI info. The tile size comes from the layout mode, the container width and height and, in
 * modes 0 and 1, the member count. A full bind wires the click callback and the status listener,
 * shows or hides the active frame, and hands the room manager and member info to the status view.
 * A bind with payloads re-sizes the tile and then either stops or refreshes only the signal, audio
 * and video state. The mode, container size and member map are set in the constructors and are
 * read on every create and bind.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingMemberStatusView;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.List;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

public class MeetingCallMemberRecyclerAdapter extends
		RecyclerView.Adapter<MeetingCallMemberRecyclerAdapter.ViewHolder> {
	private static final String TAG = MeetingCallMemberRecyclerAdapter.class.getSimpleName();

	private Context mContext;
	private MeetingCallMemberCallBack mCallBack;

	// 监听媒体状态
	private IVideoMeetingStatusListener mStatusListener;

	// 包含了成员的视频状态以及所在太呕怪渲染界面等
	private HashList<String, VideoMeetingMemberUIInfo> mUIInfoMap = new HashList<>();

	/**
	 * Passed to each status view on a full bind. It stays null until setManager is called.
	 */
	private IRoomManager mManager;

	/** 界面布局模式,当前有 宫格模式GRID_MODE = 0 ，主次模式PPM_MODE = 1 列表模式 FILM_MODE = 2 **/
	private int mMode;

	/** 中心主界面的宽高 **/
	private int mContainerWidth;
	private int mContainerHeight;

	/** 列表模式下显示的个数 **/
	public static final int PER_PAGE_ITEM_COUNT= 4;

	/**
	 * 返回当前容器和当前布局模式下所占大小
	 */
	private int[] getItemDisplayAreaDimenByMode(int mode) {
		// Index 0 holds the width and index 1 holds the height, in pixels.
		int[] result = new int[2];
		// The member count picks the divisor in modes 0 and 1. An empty map counts as more than
		// one member, so in mode 0 it gets the half size.
		int size = mUIInfoMap.size();
		int w, h;
		// Mode 0 gives one member the whole container and otherwise halves it: 3 members in
		// 720x1280 give 360x640. Mode 1 halves for 2 to 4 members and takes thirds above that: 6
		// members in 900x900 give 300x300. Mode 2 ignores the container and makes a square a
		// quarter of the screen width: 1080 gives 270x270.
		switch (mode) {
		case 0:
			if (size == 1) {
				w = mContainerWidth;
				h = mContainerHeight;
			}else{
				w = mContainerWidth / 2;
				h = mContainerHeight / 2;
			}
			break;
		case 1:
			if (size == 1) {
				w = mContainerWidth;
				h = mContainerHeight;
			} else if (size <= 4) {
				w = mContainerWidth / 2;
				h = mContainerHeight / 2;
			} else {
				w = mContainerWidth / 3;
				h = mContainerHeight / 3;
			}
			break;
		case 2:
			w = DisplayUtils.getDisplayWidth() / PER_PAGE_ITEM_COUNT;
			h = w;
			break;
		default:
			w = mContainerWidth;
			h = mContainerHeight;
		}
		result[0] = w;
		result[1] = h;
		return result;
	}

	/**
	 * 布局成员画面区域在视图的位置
	 */
	private void layoutContentView(ViewHolder holder) {
		// The row takes the full parent width and the mode height. The display area inside it
		// takes the mode width and fills the row height, so with two or more members in mode 0 the
		// picture is half the container wide within a full-width row.
		int[] itemDimenInfo = getItemDisplayAreaDimenByMode(mMode);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemDimenInfo[1]);
		holder.mRootView.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				itemDimenInfo[0], RelativeLayout.LayoutParams.MATCH_PARENT);
		holder.mDisplayArea.setLayoutParams(relParams);
	}

	/**
	 * 视频开启或者关闭时隐藏未开启的界面
	 */
	private void updateAudioAndVideoStatus(ViewHolder holder,
			VideoMeetingMemberUIInfo info) {
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		MeetingControlMemberInfo memberInfo = info
				.getMeetingControlMemberInfo();
		// With either half of the member info missing, the tile keeps its old status.
		if (sdkMemberInfo == null || memberInfo == null) {
			return;
		}

		holder.mStatusView.updateNetStatus(sdkMemberInfo.getSignalStatus());

		boolean isActive = memberInfo.isActive();
		// Starts true and is cleared by one of two rules. For the active member in mode 2 it is
		// cleared only when both a window-share container and a camera container exist and the
		// member is not the logged-in user. In every other case any camera container clears it. A
		// non-active member with a camera therefore passes false.
		boolean showCameraContainer = true;

		VideoContainer cameraContainer = sdkMemberInfo.getCameraContainer();
		VideoContainer windowShareContainer = sdkMemberInfo
				.getWindowShareContainer();
		// Compares the member's jid with the uid of the logged-in account.
		boolean isMyself = TextUtils.equals(info.getJid(), LoginAccountManager.getAccount().getUid());
		// The selected frame is shown only for the active member in mode 2. In every other case it
		// is hidden, so a recycled tile does not keep a stale frame.
		if (isActive && mMode == 2) {
			holder.mSelectedBgView.setVisibility(View.VISIBLE);
			if(windowShareContainer != null && cameraContainer != null && !isMyself) {
				showCameraContainer = false;
			}
		} else {
			holder.mSelectedBgView.setVisibility(View.GONE);
			if(cameraContainer != null) {
				showCameraContainer = false;
			}
		}
		holder.mStatusView.updateAudioAndVideo(sdkMemberInfo.isVideoEnable(),
				sdkMemberInfo.isAudioEnable(), showCameraContainer,
				sdkMemberInfo.isSpeaking());
	}

	public void setManager(IRoomManager manager) {
		mManager = manager;
	}

	public MeetingCallMemberRecyclerAdapter(Context context,
			MeetingCallMemberCallBack callBack,
			IVideoMeetingStatusListener statusListener,
			HashList<String, VideoMeetingMemberUIInfo> uiInfo,
											int mode, int containerWidth, int containerHeight) {
		// Runs the four-argument constructor first, which sets the mode to 2. The mode given here
		// then replaces it.
		this(context, callBack, statusListener, uiInfo);
		this.mContainerWidth = containerWidth;
		this.mContainerHeight = containerHeight;
		this.mMode = mode;
	}


	public MeetingCallMemberRecyclerAdapter(Context context,
			MeetingCallMemberCallBack callBack,
			IVideoMeetingStatusListener statusListener,
			HashList<String, VideoMeetingMemberUIInfo> uiInfo) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mStatusListener = statusListener;
		// A null argument keeps the empty HashList created with the field, so getItemCount returns
		// 0.
		if (uiInfo != null) {
			this.mUIInfoMap = uiInfo;
		}
		// Mode 2 sizes items from the screen width, so the container size can stay at 0 when this
		// constructor is used alone.
		mMode = 2;
	}

	public void setRecyclerData(HashList<String, VideoMeetingMemberUIInfo> uiInfo) {
		// No notify method is called here, so the list shows the new data only after the caller
		// notifies the adapter.
		this.mUIInfoMap = uiInfo;
	}

	/**
	 * A marker payload. When it is the first payload, the bind only re-sizes the tile (outside
	 * mode 2) and skips the status refresh.
	 */
	public static class LayoutContentViewPayload {

	}

	@Override
	public int getItemCount() {
		return mUIInfoMap.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout is inflated without a parent, so the layout params are built below instead of
		// coming from the layout.
		LogX.i(TAG, "onCreateViewHolder ");
		// 用于载入layout文件为一个view
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.video_inmeeting_member_status_list_view, null);
		ViewHolder viewHolder = new ViewHolder(view);

		int[] itemDimenInfo = getItemDisplayAreaDimenByMode(mMode);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = itemDimenInfo[1];
		// In mode 2 an item is a fixed square of the mode size. Other modes span the parent width
		// and take only the mode height.
		if (mMode == 2) {
			w = itemDimenInfo[0];
		}
		else{
			w = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
		view.setLayoutParams(layoutParams);
		return viewHolder;
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	// 如果list层级数据模型有大变化（如item的视图和数量），实际上不太适合用这个方法
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> payloads) {
		// Runs before the payload check, so a payload-only bind still re-sizes the tile when the
		// member count or mode changes.
		if (mMode != 2) {
			layoutContentView(viewHolder);
		}
		if (payloads != null && !payloads.isEmpty()) {
			VideoMeetingMemberUIInfo info = mUIInfoMap.get(position);
			LogX.d(TAG, "onBindViewHolder() position=" + position
						+ ", info=" + info + "payloads=" + payloads);
			// Only the first payload is checked. A LayoutContentViewPayload there ends the bind
			// after the re-size.
			if (payloads.get(0) instanceof LayoutContentViewPayload) {
				return;
			}
			if (info == null) {
				return;
			}
			updateAudioAndVideoStatus(viewHolder, info);
		} else {
			// With no payloads, the full bind below runs.
			onBindViewHolder(viewHolder, position);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The click listener captures this position and this info object at bind time. It reports
		// them to the callback until the holder is bound again.
		final VideoMeetingMemberUIInfo uiInfo = mUIInfoMap.get(position);
		LogX.d(TAG, "onBindViewHolder() position=" + position + ", info=" + uiInfo);
		viewHolder.mStatusView.setMaskOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onPPMVideoViewClick(v, uiInfo, position);
			}
		});
		viewHolder.mStatusView.setStatusListener(mStatusListener);
		MeetingControlMemberInfo controlInfo = uiInfo
				.getMeetingControlMemberInfo();
		// With no control info, the selected frame keeps its previous visibility.
		if (controlInfo != null) {
			if (controlInfo.isActive() && mMode == 2) {
				viewHolder.mSelectedBgView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mSelectedBgView.setVisibility(View.GONE);
			}
		}
		// The third argument is true only in mode 2.
		viewHolder.mStatusView.update(mManager, uiInfo, mMode == 2 ? true : false);
	}

	// 该类是来加载每个单独的item布局并实例化对象
	public class ViewHolder extends RecyclerView.ViewHolder {

		/** 成员当前状态及是否说话,网络状态 **/
		private VideoMeetingMemberStatusView mStatusView;
		/** 单个成员主窗口机身显示布局 **/
		private RelativeLayout mRootView;
		/** 成员画面显示区域 **/
		private RelativeLayout mDisplayArea;
		/** 成员处于激活状态时显示的背景框 **/
		private View mSelectedBgView;

		public ViewHolder(View view) {
			// Looks up the status view, the selected frame, the root layout and the display area
			// from the inflated item layout.
			super(view);
			mStatusView = view.findViewById(R.id.status_view);
			mSelectedBgView = view.findViewById(R.id.selected_bg);
			mRootView = view.findViewById(R.id.root_view);
			mDisplayArea = view.findViewById(R.id.display_area);
		}
	}

	/**
	 * This adapter calls only onPPMVideoViewClick, from the status view's mask click.
	 * onRetrySubscribe is not invoked here.
	 */
	public interface MeetingCallMemberCallBack {

		void onRetrySubscribe(View v, VideoMeetingMemberUIInfo uiInfo);

		/** 单击视频Layout布局 **/
		void onPPMVideoViewClick(View v, VideoMeetingMemberUIInfo uiInfo, int pos);

	}

}
