package com.mivaro.snmessenger.meetingcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.StringRes;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.widget.VideoContainer;

public class VideoMeetingFragment extends Fragment
    implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

  private static final String TAG = VideoMeetingFragment.class.getSimpleName();
  /**
   * Holds only members whose status is 3, and its positions are the adapter positions passed to
   * the notifyItem methods.
   */
  private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
  /**
   * Every member seen in this meeting; entries are added here but never removed in this class.
   */
  private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
  // 保存会议状态的map
  private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();

  private Activity mActivity;

  private IVideoSource mVideoSource;

  private IRoomManager mRoomManager;

  private String mActiveJid;

  // 自己的streamId
  private String mLocalStreamId;

  // 自己的jid
  private String mMyJid;

  // 会议主持人jid
  private String mOwner;

  // 会议id
  private String mMeetingId;

  private boolean mAudioEnable = true, mVideoEnable = true, mIsSelfOperation;

  private ArrayList<String> mJids = new ArrayList<>(), mMemberIds = new ArrayList<>();

  private boolean mIsLocalStreamMirror = true;

  private VideoContainer mLocalVideoView;

  private VideoMeetingActiveMemberStatusView mMeetingVideoView;

  private TextView mOperationShareText;

  private VideoMeetingMemberFragment mMeetingMemberFragment;

  private OnMemberAudioMuteChangeListener mMemberAudioChangeListener;

  /**
   * With free talk on, which is the default, any member may turn the mic on.
   */
  private boolean mFreeTalk = true, mIsBackgroundStart;

  private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();

  private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;

  private int mMeetingLocalType;

  private String mCurrentShareUserId;

  private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;

  /**
   * Page count at the last full pager refresh, compared by notifyItemInserted and
   * notifyItemRemoved.
   */
  private int mLastPageCount;

  /**
   * Mode 2 sends list notifications to the recycler adapter, and modes 0 and 1 send them to the
   * view pager; any other value notifies neither.
   */
  private int mMeetingViewMode = 2;

  public interface OnMemberAudioMuteChangeListener {
    void setStatus(String user, boolean status);
  }

  /**
   * Each member's status is read from mMeetingMembersStatusMap, so callers store the new status
   * there first. A null or empty list returns before any list refresh.
   */
  private void onMeetingMemberStatusChange(ArrayList<String> memberJids) {
    if (memberJids == null || memberJids.size() == 0) {
      return;
    }
    for (String jid : memberJids) {
      if (TextUtils.isEmpty(jid)) {
        continue;
      }
      int newStatus = getMeetingMemberStatus(jid);
      VideoMeetingMemberUIInfo info = mMemberInfoHashList.get(jid);
      if (info == null) { // 创建新的MemberInfo
        info = createMemberUIInfo(jid);
        // Only unknown jids reach this block, so mJids and mMemberIds get no duplicates from here.
        mMemberInfoHashList.add(jid, info);
        mJids.add(jid);
        mMemberIds.add(jid);
      }
      MeetingControlMemberInfo controlMemberInfo = info.getMeetingControlMemberInfo();
      controlMemberInfo.setStatus(newStatus);
      controlMemberInfo.setActive(TextUtils.equals(mActiveJid, jid)); // 更换活动用户的标识
      if (newStatus == 3) {
        mUIInfoHashList.add(jid, info); // 加入视频窗口
        if (controlMemberInfo.isActive()) {
          mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(jid)); // 主屏幕
          updateCurrentUserMuteIcon();
        }
        // This assumes the entry was appended at the end of the video list.
        notifyItemInserted(mUIInfoHashList.size() - 1);

      } else if (mUIInfoHashList.containsKey(jid)) { // 离开成员
        // The position is read before removal, because indexOf can no longer find the entry
        // afterwards and the adapter needs the old slot.
        int deletePosition = mUIInfoHashList.indexOf(info);
        mUIInfoHashList.remove(jid);
        notifyItemRemoved(deletePosition);
        VideoMeetingMemberUIInfo newActiveInfo = null;
        if (controlMemberInfo.isActive()) { // 如果活动用户更新，则UI上要表现出来
          // 优先共享屏幕的用户，其次主持人，否则使用第一个用户。
          if (mUIInfoHashList.containsKey(mCurrentShareUserId)) {
            newActiveInfo = mUIInfoHashList.get(mCurrentShareUserId);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = mCurrentShareUserId;
          } else if (mUIInfoHashList.containsKey(mOwner)) {
            newActiveInfo = mUIInfoHashList.get(mOwner);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = mOwner;
          } else if (mUIInfoHashList.size() > 0) {
            newActiveInfo = mUIInfoHashList.get(0);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = newActiveInfo.getJid();
          }
          if (newActiveInfo != null) { // 更新ui
            mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid)); // 主屏幕
            updateCurrentUserMuteIcon();
            updateCurrentUserName(mUIInfoHashList.get(mActiveJid).getMeetingControlMemberInfo());
            notifyItemChanged(mUIInfoHashList.indexOf(mUIInfoHashList.get(mActiveJid)));
          }
        }
      }
    }
    notifyMemberDataSetChanged();
    refreshMemberSizeUI();
  }

  // 更换会议主持人
  private void onOwnerChange(String newJid) {
    VideoMeetingMemberUIInfo newOwnerInfo = mUIInfoHashList.get(newJid);
    VideoMeetingMemberUIInfo oldOwnerInfo = mUIInfoHashList.get(mOwner);
    if (newOwnerInfo == null || oldOwnerInfo == null) {
      return;
    }
    MeetingControlMemberInfo newControlInfo = newOwnerInfo.getMeetingControlMemberInfo();
    MeetingControlMemberInfo oldControlInfo = oldOwnerInfo.getMeetingControlMemberInfo();

    String name = newControlInfo.getDisplayName();
    if (TextUtils.isEmpty(name)) { // 从联系人缓存中查找
      SmallStaffBean smallStaffBean = SmallStaffCache.get(newJid);
      if (smallStaffBean != null) {
        name = smallStaffBean.getDisplayName();
      }
    }
    Toast.makeText(
            mActivity,
            String.format(
                getResources().getString(R.string.administrator_has_changed_to_format), name),
            Toast.LENGTH_SHORT)
        .show();

    newControlInfo.setIsOwner(true);
    newControlInfo.setIsJointHost(false);
    oldControlInfo.setIsOwner(false);
    oldControlInfo.setIsJointHost(false);
    mOwner = newJid;
    // mOwner already holds newJid here, so this removes the new owner from the joint hosts.
    if (mJointHosts.contains(newJid)) { // 新主持人不再是联合主持人
      mJointHosts.remove(mOwner);
    }
    // This requires mActiveJid to be present in mUIInfoHashList.
    updateCurrentUserName(mUIInfoHashList.get(mActiveJid).getMeetingControlMemberInfo());
    sortJoinedMembers(oldOwnerInfo);
    // The new owner's old position is read before removal; the owner is then reinserted at
    // position 0 so the owner always leads the video list.
    int indexNew = mUIInfoHashList.indexOf(newOwnerInfo);
    mUIInfoHashList.remove(newJid);
    notifyItemRemoved(indexNew);
    mUIInfoHashList.add(0, newJid, newOwnerInfo);
    notifyItemInserted(0);
    sortMemberList();
  }

  // 主持人更换
  private void onHostChanged(String newJid, String oldJid) {
    // An old host missing from the video list ends the method here, so newJid and the final sort
    // are not handled.
    if (!TextUtils.isEmpty(oldJid)) { // 取消主持人
      // The joint host set is updated before the lookup, so it changes even when the member has no
      // video window.
      mJointHosts.remove(oldJid);
      VideoMeetingMemberUIInfo info = mUIInfoHashList.get(oldJid);
      if (info == null) {
        return;
      }
      MeetingControlMemberInfo memberInfo = info.getMeetingControlMemberInfo();
      memberInfo.setIsJointHost(false);
      Toast.makeText(mActivity, R.string.cancel_host_success, Toast.LENGTH_SHORT).show();
      if (TextUtils.equals(oldJid, mActiveJid)) {
        updateCurrentUserName(memberInfo);
        updateCurrentUserMuteIcon();
      }
      sortJoinedMembers(info);
    }
    if (!TextUtils.isEmpty(newJid)) { // 设置主持人
      mJointHosts.add(newJid);
      VideoMeetingMemberUIInfo info = mUIInfoHashList.get(newJid);
      if (info == null) {
        return;
      }
      MeetingControlMemberInfo memberInfo = info.getMeetingControlMemberInfo();
      memberInfo.setIsJointHost(true);
      Toast.makeText(mActivity, R.string.change_host_success, Toast.LENGTH_SHORT).show();
      if (TextUtils.equals(newJid, mActiveJid)) {
        updateCurrentUserName(memberInfo);
        updateCurrentUserMuteIcon();
      }
      sortJoinedMembers(info);
    }
    sortMemberList();
  }

  // 成员加入回调
  private void onMemberJoin(String jid) {
    // The status must be in the map before the change handler runs, because the handler reads it
    // from there.
    mMeetingMembersStatusMap.put(jid, 3);
    onMeetingMemberStatusChange(jid);
    ArrayList<String> data = new ArrayList<>();
    data.add(jid);
    syncVCards(data);
    refreshJoinTipListView(jid, true);
  }

  // 成员邀请回调
  private void onMemberInvite(ArrayList<SmallStaffBean> invitedMembers) {
    // This is a set copy of the current jids for lookups inside the loop.
    HashSet<String> currentMemberJids = new HashSet<>();
    currentMemberJids.addAll(mJids);
    ArrayList<String> inviteMemberJids = new ArrayList<>();
    VideoMeetingMemberUIInfo info;
    String jid;
    for (SmallStaffBean smallInfo : invitedMembers) { // 待接听到筛选
      jid = smallInfo.getJid();
      // Every invitee is marked 0, whether new or already known.
      mMeetingMembersStatusMap.put(jid, 0);
      if (!currentMemberJids.contains(jid)) { // 当前成员不存在，需要加入会议，待确认状态
        inviteMemberJids.add(jid);
      } else { // 当前成员存在
        info = mMemberInfoHashList.get(jid);
        if (info == null) {
          info = createMemberUIInfo(jid);
          mMemberInfoHashList.add(jid, info);
        }
        info.getMeetingControlMemberInfo().setStatus(0);
      }
    }
    // Only newly invited jids go through the status change, which already refreshes the member
    // list, so the list is refreshed directly only when there are none.
    onMeetingMemberStatusChange(inviteMemberJids);
    if (!inviteMemberJids.isEmpty()) {
      syncVCards(inviteMemberJids);
    } else {
      notifyMemberDataSetChanged();
    }
  }

  // 成员离开会议回调
  private void onMemberExit(String jid) {
    // An exit event for our own jid is treated as a login on another device and closes the meeting
    // UI.
    if (TextUtils.equals(jid, mMyJid)) {
      showToast(R.string.login_on_other_device);
      finishUI();
    } else {
      // The toast is shown before the status change, because that change may move mActiveJid to
      // another member.
      if (TextUtils.equals(mActiveJid, jid)) {
        showToast(String.format(getResources().getString(R.string.format_leave), getDisplayName(jid)));
      }
      // Any status other than 3 takes the member out of the video list in
      // onMeetingMemberStatusChange.
      mMeetingMembersStatusMap.put(jid, Integer.MIN_VALUE);
      onMeetingMemberStatusChange(jid);
      refreshJoinTipListView(jid, false);
    }
  }

  // 成员会议状态更新
  private void onMemberAnswer(String jid, int answer) {
    // Maps answers 0, 1 and 2 to statuses 3, 4 and 2. Any other answer leaves the status unchanged
    // and sends no update.
    int status = -1;
    switch (answer) {
      case 0:
        status = 3;
        break;
      case 1:
        status = 4;
        break;
      case 2:
        status = 2;
        break;
      default:
        break;
    }
    if (status != -1) {
      mMeetingMembersStatusMap.put(jid, status);
      onMeetingMemberStatusChange(jid);
    }
  }

  // 切换本地流镜像
  private void onLocalStreamMirror() {
    mIsLocalStreamMirror = !mIsLocalStreamMirror;
    mLocalVideoView.setMirror(mIsLocalStreamMirror);
  }

  // 最小化
  private void minimize() {
    // This meeting is kept running in the background only if it is the current meeting; otherwise
    // the activity is finished.
    if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
      mActivity.moveTaskToBack(true);
    } else {
      mActivity.finish();
    }
    // When the meeting was started from the background, the app's own launcher screen is opened
    // afterwards.
    if (mIsBackgroundStart) {
      Intent launcherIntent =
          SnApp.getAppContext()
              .getPackageManager()
              .getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
      startActivity(launcherIntent);
    }
  }

  // 会议转让
  private void meetingTransferReq(String transferMember) {
    showProgressDialog();
    ThreadPoolManager.execute(
        new MeetingTransferReqRunnable(mHandler, mMeetingId, transferMember));
  }

  // 指定人静音
  private void muteAudio(String user, boolean mute) {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, user, mute));
  }

  // 全体静音
  private void muteAllAudio() {
    showProgressDialog();
    // An empty user with mute set to true mutes everyone.
    ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, "", true));
  }

  private void memberAudioMuteChangeStatus(String member, boolean status) {
    if (mMemberAudioChangeListener == null) {
      return;
    }
    mMemberAudioChangeListener.setStatus(member, status);
  }

  /**
   * inviteMembers is stored under "selectMembers" and members under "membersToShowList".
   */
  public static VideoMeetingFragment newInstance(
      String meetingId,
      String subject,
      int localType,
      boolean needJoin,
      String roomId,
      boolean isForce,
      boolean audioEnable,
      boolean isHandsFree,
      boolean videoEnable,
      boolean creatorFirstJoin,
      String sessionId,
      boolean isLargeRoom,
      ArrayList<SmallStaffBean> inviteMembers,
      ArrayList<SmallStaffBean> members) {
    VideoMeetingFragment fragment = new VideoMeetingFragment();
    Bundle args = new Bundle();
    args.putString("meetingId", meetingId);
    args.putString("subject", subject);
    args.putInt("localType", localType);
    args.putBoolean("needJoin", needJoin);
    args.putString("roomId", roomId);
    args.putBoolean("isForce", isForce);
    args.putBoolean("audioEnable", audioEnable);
    args.putBoolean("isHandsFree", isHandsFree);
    args.putBoolean("videoEnable", videoEnable);
    args.putBoolean("creatorFirstJoin", creatorFirstJoin);
    args.putString("sessionId", sessionId);
    args.putBoolean("isLargeRoom", isLargeRoom);
    args.putParcelableArrayList("selectMembers", inviteMembers);
    args.putParcelableArrayList("membersToShowList", members);
    fragment.setArguments(args);
    return fragment;
  }

  // 设置按钮图标变化
  private void onOperationIconChanged(
      IconText icon, TextView text, @StringRes int stringRes, boolean selected) {
    icon.setBackground(
        getResources()
            .getDrawable(
                selected
                    ? R.drawable.meeting_setting_icon_selected_bg
                    : R.drawable.meeting_setting_icon_unselected_bg));
    icon.setText(stringRes);
    icon.setTextColor(
        getResources().getColor(selected ? R.color.snim_worm_blue : R.color.snim_white));
    text.setSelected(selected);
    // Only the share button also changes its label.
    if (text == mOperationShareText) {
      text.setText(selected ? R.string.cancel_sharing : R.string.share_screen);
    }
  }

  // 静音自己的动作
  private void muteMyAudio(final boolean isSelfOperation) {
    // mActivity must implement IRequestPermission for the cast below.
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    // When free talk is off, a member who is neither owner nor joint host cannot turn the mic on,
    // but can still turn it off.
    if (!mFreeTalk && !TextUtils.equals(mMyJid, mOwner) && !mJointHosts.contains(mMyJid)) {
      if (!mAudioEnable) {
        Toast.makeText(mActivity, R.string.prompt_for_open_mic_when_forbid_open_mic, Toast.LENGTH_LONG)
            .show();
        return;
      }
    }
    ((IRequestPermission) mActivity)
        .requestPermissionsIfNecessary(
            new String[] {Manifest.permission.RECORD_AUDIO},
            new PermissionResultAction() {

              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }
                mIsSelfOperation = isSelfOperation;
                // This passes the inverse of mAudioEnable to toggle audio; the field itself is not
                // changed here.
                mRoomManager.enableAudio(mLocalStreamId, !mAudioEnable);
                LogX.customData4AudioVideoMeeting(
                    "muteMyAudio() ---- call enableAudio() streamId = " + mLocalStreamId + ",audioEnable = " + mAudioEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(TAG, "permission denied");
              }
            });
  }

  // 静音视频
  private void muteMyVideo() {
    if (mActivity == null) {
      return;
    }
    ((IRequestPermission) mActivity)
        .requestPermissionsIfNecessary(
            new String[] {Manifest.permission.CAMERA},
            new PermissionResultAction() {

              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }
                // The camera preview is started or stopped before the stream's video flag is
                // toggled.
                if (!mVideoEnable) { // 打开视频
                  mVideoSource.startPreview();
                } else { // 关闭视频
                  mVideoSource.stopPreview();
                }
                mRoomManager.enableVideo(mLocalStreamId, !mVideoEnable);
                LogX.customData4AudioVideoMeeting(
                        "muteMyVideO() ---- call enableVideo() streamId = " + mLocalStreamId + ",videoEnable = " + mVideoEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(TAG, "permission denied");
              }
            });
  }

  private void notifyDataSetChanged() {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      notifyViewPagerDataSetChanged();
      setViewPagerItemVideoEnable();
    }
  }

  /**
   * The member fragment is refreshed only while it is visible.
   */
  private void notifyMemberDataSetChanged() {
    if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
      mMeetingMemberFragment.notifyDataSetChanged();
    }
  }

  private void notifyViewPagerDataSetChanged() {
    if (mVideoMeetingViewPagerAdapter == null) {
      return;
    }
    mVideoMeetingViewPagerAdapter.notifyDataSetChanged();
    setIndicator();
    mLastPageCount = mVideoMeetingViewPagerAdapter.getCount();
  }

  /**
   * Forwards with a null payload.
   */
  private void notifyItemChanged(int position) {
    notifyItemChanged(position, null);
  }

  /**
   * A changed page count since the last full refresh means an item notification is not enough, so
   * the pager is fully refreshed, which also resets mLastPageCount.
   */
  private void notifyItemInserted(int position) {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemInserted(position);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      int currentCount = mVideoMeetingViewPagerAdapter.getCount();
      if (mLastPageCount == currentCount) {
        mVideoMeetingViewPagerAdapter.notifyItemInserted(position);
      } else {
        notifyViewPagerDataSetChanged();
      }
      setViewPagerItemVideoEnable();
    }
  }

  private void notifyItemMoved(int fromPosition, int toPosition) {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      mVideoMeetingViewPagerAdapter.notifyItemMoved(fromPosition, toPosition);
      setViewPagerItemVideoEnable();
    }
  }

  private void notifyItemRemoved(int position) {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemRemoved(position);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      int currentCount = mVideoMeetingViewPagerAdapter.getCount();
      if (mLastPageCount == currentCount) {
        mVideoMeetingViewPagerAdapter.notifyItemRemoved(position);
      } else {
        notifyViewPagerDataSetChanged();
      }
      setViewPagerItemVideoEnable();
    }
  }
}
