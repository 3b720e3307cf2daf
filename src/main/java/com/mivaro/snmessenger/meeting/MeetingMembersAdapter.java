/*
 * Backs a grid of meeting members followed by two extra cells: the cell at the list size shows the
 * add icon, and the cell at size + 1 shows the subtract icon. setMoveMemberButton turns on a kick
 * mode in which each member cell gets a click listener. A click builds a notice text and refuses
 * the signed-in user; otherwise it runs a RemoveRoomMemberRunnable on the thread pool with
 * mHandler. ActivityHandler then removes the member from mMembers, leaves kick mode and redraws,
 * or shows a failure toast. refreshGridView and updateList both replace the shared list, but only
 * refreshGridView redraws.
 */
package com.mivaro.snmessenger.meeting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RemoveRoomMemberRunnable;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MeetingMembersAdapter extends BaseAdapter {

	private static final String tag = MeetingMembersAdapter.class.getSimpleName();
	private final LayoutInflater mInflater;
	/**
	 * Replaced whole by refreshGridView and updateList and changed in place by the handler; each
	 * index below its size is one member cell.
	 */
	private List<SmallStaffBean> mMembers;
	private final WeakReference<Context> mContext;
	private final boolean isSdcardMount;

	/**
	 * When true, member cells accept clicks that remove that member, and the edit layout of the
	 * add and subtract cells is hidden.
	 */
	private boolean isKickPeople = false;
	private static final int LAST_TYPE = 2;
	private String mRoomJid;
	private int countMembersOfCurrentRoom = 0;
	private String sysText = "";
	/**
	 * Built with the plain Handler constructor, so it is bound to the looper of the thread that
	 * creates the adapter, and results from the pool thread are handled there.
	 */
	private final Handler mHandler = new ActivityHandler(this);
	private final Drawable defaultPeopleDrawable;
	private boolean isClickedAdd = false;
	/**
	 * Read once at construction from the current XMPP account; a click on a member with this jid
	 * shows a toast instead of sending a removal.
	 */
	private final String currentUserJid;
	

	public MeetingMembersAdapter(Context context, List<SmallStaffBean> members) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMembers = members;
		mContext = new WeakReference<Context>(context);
		isSdcardMount = FileUtil.isSDCARDMounted();
		currentUserJid=XmppAccountManager.getAccount().getUid();
		defaultPeopleDrawable = context.getResources().getDrawable(
				R.drawable.portrait_default);

	}

	/**
	 * Redraws only when the mode actually changes, so repeated calls with the same value do
	 * nothing.
	 */
	public void setMoveMemberButton(boolean isMove) {
		boolean change = (isMove != isKickPeople);
		isKickPeople = isMove;
		if (change) {
			notifyDataSetChanged();
		}
	}
	
	public boolean getMoveMemberButton() {
		return isKickPeople;
	}

	@Override
	public int getCount() {
		// Two cells follow the members: with 3 members the count is 5, position 3 is the add cell
		// and position 4 is the subtract cell.
		return mMembers.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// 增加一个默认type
		return 3;
	}

	public void updateItem() {
		this.notifyDataSetInvalidated();
	}

	/**
	 * Every bind first resets visibility and clears listeners, then branches on position, because
	 * a recycled view may still hold the state of another position.
	 */
	public View getView(int position, View contentView, ViewGroup parent) {
		CellHolder cellHolder;
		if (contentView == null) {
			cellHolder = new CellHolder();
			contentView = mInflater.inflate(
					R.layout.adapter_add_meeting_members, null);
			contentView.setTag(cellHolder);
		} else {
			cellHolder = (CellHolder) contentView.getTag();
		}
		cellHolder.picture = (CircleView) contentView
				.findViewById(R.id.member_picture);
		cellHolder.name = (TextView) contentView
				.findViewById(R.id.member_name);
		cellHolder.kickMemberSample = (RelativeLayout) contentView
				.findViewById(R.id.member_group_edit);
		cellHolder.kickMemberSample.setVisibility(View.VISIBLE);
		cellHolder.addMember = (IconText) contentView
				.findViewById(R.id.add_member);
		cellHolder.addMember.setVisibility(View.GONE);
		// Clearing first stops a recycled member cell from keeping a removal listener bound to its
		// previous member.
		cellHolder.kickMemberSample.setOnClickListener(null);
		cellHolder.picture.setOnClickListener(null);
		SmallStaffBean smallStaffBean = null;
		String memberJID = null;
		if (position < mMembers.size()) {
			// 群聊成员的图标
			smallStaffBean = (SmallStaffBean) mMembers.get(position);
			memberJID = smallStaffBean.getJid();

			// The same listener goes on both the edit layout and the portrait, so a tap on either
			// one removes this member.
			if (isKickPeople) {
				MoveMemberClickListener moveMemberClickListener = new MoveMemberClickListener(
						smallStaffBean, position);
				cellHolder.kickMemberSample
						.setOnClickListener(moveMemberClickListener);
				cellHolder.picture
						.setOnClickListener(moveMemberClickListener);
			}
			cellHolder.name.setVisibility(View.VISIBLE);
			cellHolder.picture.setVisibility(View.VISIBLE);
			String name = smallStaffBean.getName();
			// An empty name falls back to the jid, so the label is never blank while a jid exists.
			if(TextUtils.isEmpty(name)){
				name = memberJID;
			}
			cellHolder.name.setText(name);

			// The portrait is drawn in grayscale when the cached status equals the ordinal of
			// OFFLINE.
			cellHolder.picture.setGrayscaleMode(OnlineStatus.OFFLINE.ordinal() == ContactStatus
					.getOnlineStatus(memberJID));

			// The portrait id comes from SmallStaffCache, not from the list bean; a missing cache
			// entry or an empty id shows the default portrait.
			SmallStaffBean sb = SmallStaffCache.get(memberJID);
			if (sb != null) {
				String remotePath = sb.getPortraitId();
				if (!TextUtils.isEmpty(remotePath)) {
					Drawable loadingDrawable = mContext.get().getResources()
							.getDrawable(R.drawable.portrait_default);
					Drawable failedDrawable = mContext.get().getResources()
							.getDrawable(R.drawable.portrait_default);
					// Loads the 120x120 thumbnail and uses the default portrait as both the
					// loading image and the failure image.
					DownloadManager.displayPortrait(cellHolder.picture, remotePath, "permanent", DownloadManager.PictureSize.THUM120X120,loadingDrawable,
							failedDrawable, null);
				} else {
					cellHolder.picture.setImageResource(R.drawable.portrait_default);
				}
			} else {
				cellHolder.picture.setImageResource(R.drawable.portrait_default);
			}
		} else if (position == mMembers.size()) {
			// 群聊成员的添加和删除的图标
			if (isKickPeople) {
				// In kick mode the add cell hides its edit layout.
				cellHolder.kickMemberSample.setVisibility(View.GONE);

			} else {
				cellHolder.kickMemberSample.setVisibility(View.VISIBLE);
			}

			cellHolder.name.setVisibility(View.GONE);
			cellHolder.picture.setVisibility(View.VISIBLE);
			if(isClickedAdd){
				cellHolder.addMember.setVisibility(View.VISIBLE);
			}else{
				cellHolder.addMember.setVisibility(View.VISIBLE);
			}
		} else if (position == mMembers.size() + 1) {
			// With more than one member this cell shows the subtract icon; with one member or
			// none, all of its views are hidden.
			if (mMembers.size() > 1) {
				// 是群聊
				cellHolder.name.setVisibility(View.GONE);
				cellHolder.picture.setVisibility(View.VISIBLE);
				cellHolder.picture
						.setImageResource(R.drawable.g_btn_subtract_photo_normal);
				cellHolder.kickMemberSample.setVisibility(View.VISIBLE);
			} else {
				// 是单聊
				cellHolder.picture.setVisibility(View.GONE);
				cellHolder.name.setVisibility(View.GONE);
				cellHolder.kickMemberSample.setVisibility(View.GONE);
			}
			// Kick mode hides the edit layout here as well, whatever the member count.
			if (isKickPeople)
				cellHolder.kickMemberSample.setVisibility(View.GONE);
		}

		return contentView;
	}

	private class CellHolder {

		RelativeLayout kickMemberSample;
		CircleView picture;
		TextView name;
		IconText addMember;
	}

	/**
	 * Synchronized with updateList on this adapter; it swaps the list reference and then asks the
	 * grid to redraw.
	 */
	public synchronized void refreshGridView(List<SmallStaffBean> list) {
		mMembers = list;
		notifyDataSetChanged();
	}

	/**
	 * Uses the member's name, or the jid when the name is empty, in the localized notice; the
	 * weakly held context must still be alive here.
	 */
	private String prepareKickSystemMsg(SmallStaffBean member) {
		StringBuilder builder = new StringBuilder();
		String name = member.getName();
		if(TextUtils.isEmpty(name)){
			name = member.getJid();
		}

		builder.append(mContext.get().getString(R.string.you_kick_someone_off,name));
		LogX.d("SYSMSG", "prepareSystemMsg--->create Room-->members.size():"
				+ member.getName());
		LogX.d("SYSMSG", "prepareSystemMsg--->msg:" + builder);
		return builder.toString();
	}

	private class MoveMemberClickListener implements View.OnClickListener {

		private final SmallStaffBean currentMember;
		private final int position;
		public MoveMemberClickListener(SmallStaffBean member, int position) {
			currentMember = member;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position == mMembers.size() + 1) {
				setMoveMemberButton(true);
			} else {
				// sysText is set before the self check, so it holds the notice text even when the
				// click is refused.
				sysText = prepareKickSystemMsg(currentMember);
				String fjid =  currentMember.getJid();
				// The signed-in user cannot remove themselves; a toast is shown and no request is
				// sent.
				if (currentUserJid.equals(fjid)) {
					Toast.makeText(mContext.get(),
							R.string.cannot_kick_yourself, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The runnable takes a list, so the single member is wrapped in one; the runnable
				// reports back through mHandler with mRoomJid.
				List<SmallStaffBean> members = new ArrayList<SmallStaffBean>();
				members.add(currentMember);
				RemoveRoomMemberRunnable removeRoomMember = new RemoveRoomMemberRunnable(
						mHandler, mRoomJid, members
						);
				ThreadPoolManager.execute(removeRoomMember);
			}
		}
	}

	/**
	 * Holds the adapter weakly, so a message that arrives after the adapter has been collected is
	 * ignored.
	 */
	private class ActivityHandler extends Handler {
		protected final WeakReference<MeetingMembersAdapter> mActivity;
		
		private ActivityHandler(MeetingMembersAdapter activity) {
			mActivity = new WeakReference<MeetingMembersAdapter>(activity);
		}

		public void handleMessage(Message msg) {
			final MeetingMembersAdapter activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 10098:
					// 移除群聊中的成员成功
					SmallStaffBean staff = (SmallStaffBean) msg.obj;
					// Removes by SmallStaffBean equality against msg.obj, then turns off kick mode
					// and redraws the list.
					activity.mMembers.remove(staff);
					setMoveMemberButton(false);
					refreshGridView(mMembers);
					break;
				case 10099:
					// 移除群聊中的成员失败
					Toast.makeText(mContext.get(), R.string.kick_fail, 
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Swaps the list without notifying; the grid shows the new list only after the next
	 * notifyDataSetChanged or updateItem.
	 */
	public synchronized void updateList(List<SmallStaffBean> list) {
		this.mMembers = list;
	}

	/**
	 * Stores the flag that getView reads when it binds the add cell.
	 */
	public void setAddSeclection(boolean b){
		this.isClickedAdd=b;
	}
}
