/*
 * Shows each video meeting member as a fixed-size tile, a quarter of the display width wide, drawn
 * from a position-indexed HashList. A full bind wires the click callback and status listener,
 * marks the active member with the selected background, and hands the room manager and member info
 * to the tile's status view. A bind with a non-empty payload instead refreshes only the network,
 * audio and video indicators. Every holder created is remembered, so the video views of all tiles
 * can be hidden or shown together and clearAll can strip their children.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;
import com.mivaro.snmessenger.meetingcall.widget.LargeVideoMeetingMemberStatusView;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

/**
 * 视频会议时的界面控制
 * <p>
 * 展示所有视频成员
 */
public class LargeMeetingCallMemberRecyclerAdapter extends RecyclerView.Adapter<LargeMeetingCallMemberRecyclerAdapter.ViewHolder> {
    private final static String TAG = MeetingCallMemberRecyclerAdapter.class.getSimpleName();
    private Context mContext;
    private MeetingCallMemberCallBack mCallBack; //布局上面的点击回调
    private IVideoMeetingStatusListener mStatusListener; //消息回调
    /**
     * Accessed by position. Without a supplied map this empty default makes getItemCount return 0;
     * a supplied map is kept by reference, so the caller's updates show after a notify.
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoMap = new HashList<String, VideoMeetingMemberUIInfo>();

    private int mWidth; //viewHolder的宽度
    /**
     * Tiles per screen width. For example, a 1080 px wide display gives each tile 1080 / 4 = 270
     * px.
     */
    private int mPageCount = 4;
    /**
     * Filled in onCreateViewHolder and not trimmed on recycle, so it lists every tile created so
     * far.
     */
    private List<ViewHolder> mCacheHolder = new ArrayList<>();

    /**
     * Read at bind time and passed to each tile's update, so setManager must come before the binds
     * that need it.
     */
    private IRoomManager mManager;

    public LargeMeetingCallMemberRecyclerAdapter(Context context, MeetingCallMemberCallBack callBack,
                                                 IVideoMeetingStatusListener statusListener, HashList<String,
            VideoMeetingMemberUIInfo> uiInfoMap) {
        mContext = context;
        mCallBack = callBack;
        mStatusListener = statusListener;
        mWidth = DisplayUtils.getDisplayWidth() / mPageCount;
        if (uiInfoMap != null) {
            mUIInfoMap = uiInfoMap;
        }
    }

    public void setManager(IRoomManager manager) {
        this.mManager = manager;
    }

    /**
     * 清理资源
     */
    public void clearAll() {
        //清理资源
        if (mCallBack != null) {
            mCallBack = null;
        }

        //清理所有的SurfaceView
        if (mCacheHolder != null) {
            for (int i = 0; i < mCacheHolder.size(); i++) {
                LargeVideoMeetingMemberStatusView largeVideoMeetingMemberStatusView = mCacheHolder.get(i).mStatusView;
                // Detaches every child of each cached status view, the video views included.
                largeVideoMeetingMemberStatusView.removeAllViews();
            }
            mCacheHolder.clear();
            mCacheHolder = null;
        }
    }

    /**
     * 成员数量
     */
    @Override
    public int getItemCount() {
        return mUIInfoMap.size();
    }

    /**
     * 隐藏SurfaceView
     */
    public void hideSurfaceView() {
        // Only the inner video view is hidden; the tiles keep their size and stay in the list.
        for (int i = 0; i < mCacheHolder.size(); i++) {
            //隐藏SurfaceView
            LargeVideoMeetingMemberStatusView largeVideoMeetingMemberStatusView = mCacheHolder.get(i).mStatusView;
            if (largeVideoMeetingMemberStatusView != null) {
                largeVideoMeetingMemberStatusView.getVideoView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示SurfaceView
     */
    public void showSurfaceView() {
        for (int i = 0; i < mCacheHolder.size(); i++) {
            LargeVideoMeetingMemberStatusView largeVideoMeetingMemberStatusView = mCacheHolder.get(i).mStatusView;
            if (largeVideoMeetingMemberStatusView != null) {
                largeVideoMeetingMemberStatusView.getVideoView().setVisibility(View.VISIBLE);
            }
        }
    }

    public interface MeetingCallMemberCallBack {
        void onPPMVideoViewClick(View view, VideoMeetingMemberUIInfo memberUIInfo, int position);

        void onRetrySubscribe(View view, VideoMeetingMemberUIInfo memberUIInfo);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //sdk实时更新的状态
        private LargeVideoMeetingMemberStatusView mStatusView;
        private View mSelectedBgView; //选中的框

        public ViewHolder(View itemView) {
            super(itemView);
            mStatusView = (LargeVideoMeetingMemberStatusView) itemView.findViewById(R.id.status_view);
            mSelectedBgView = itemView.findViewById(R.id.selected_bg);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root gets no layout params. The width and height are
        // set explicitly just below.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.large_video_inmeeting_member_status_list_view, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.snim_small_video_view_height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, height);
        itemView.setLayoutParams(layoutParams);
        mCacheHolder.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Only calls the base method; nothing in the tile is released when it is recycled.
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        // Payloads come from a notifyItemChanged call that carries a payload. With none, the full
        // bind below runs instead.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final VideoMeetingMemberUIInfo memberUIInfo = mUIInfoMap.get(position);

            if (memberUIInfo == null) {
                return;
            }
            //sdk回调更新界面
            MeetingSdkMemberInfo memberInfo = memberUIInfo.getMeetingSdkMemberInfo();
            MeetingControlMemberInfo controlMemberInfo = memberUIInfo.getMeetingControlMemberInfo();
            if (memberInfo == null) {
                return;
            }

            // The network indicator is refreshed before the control-info check, so it updates even
            // when control info is absent.
            holder.mStatusView.updateNetStatus(memberInfo.isNetworkWeak());

            if (controlMemberInfo == null) {
                return;
            }
            boolean isCurrent = controlMemberInfo.isActive();

            VideoContainer cameraContainer = memberInfo.getCameraContainer();
            VideoContainer shareContainer = memberInfo.getWindowShareContainer();
            boolean isSender = TextUtils.equals(memberUIInfo.getJid(), LoginAccountManager.getAccount().getUid());
            boolean showOwnerAvatar = false;
            // Worked cases: an active member other than the current user with both share and
            // camera containers gives false; the same member with only a camera gives true. An
            // inactive member with a camera gives false, and one without a camera gives true.
            if (isCurrent) {
                showOwnerAvatar = !(shareContainer != null && cameraContainer != null && !isSender);
            } else {
                showOwnerAvatar = cameraContainer == null;
            }

            holder.mStatusView.updateAudioAndVideo(memberInfo.isVideoEnable(),
                    memberInfo.isAudioEnable(), showOwnerAvatar);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoMeetingMemberUIInfo memberUIInfo = mUIInfoMap.get(position);
        if (memberUIInfo == null) {
            return;
        }
        final VideoMeetingMemberUIInfo info = memberUIInfo;
        // The callback receives the position of this bind.
        holder.mStatusView.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.onPPMVideoViewClick(view, info, position);
            }
        });
        holder.mStatusView.setStatusListener(mStatusListener);

        MeetingControlMemberInfo controlMemberInfo = memberUIInfo.getMeetingControlMemberInfo();

        if (controlMemberInfo != null) {
            if (controlMemberInfo.isActive()) {
                holder.mSelectedBgView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectedBgView.setVisibility(View.GONE);
            }
        }

        // Delegates the rest of the drawing to the status view, together with the room manager set
        // at this moment.
        holder.mStatusView.update(mManager, memberUIInfo);
    }
}
