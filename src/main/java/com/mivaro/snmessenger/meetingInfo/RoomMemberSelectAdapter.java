/*
 * Backs a list for picking room members, where each row shows a portrait, a display name, an
 * optional relationship label, a letter header or divider line, and a checkbox. getView reads the
 * members list and the two jid collections passed to the constructor. The adapter never changes
 * the selection itself: it hands the clicked staff and its CheckBox to the OnCheckedListener.
 * getPositionForSection maps a letter to the first row whose group key starts with it. Header
 * logic only compares neighbouring rows, so members with equal keys must be adjacent, with the
 * admin, when present, at position 0.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RoomMemberSelectAdapter extends BaseAdapter implements
		SectionIndexer {
	private final String TAG = RoomMemberAdapter.class.getSimpleName();
	private List<RoomMemberEntity> mMembers = null;

	/**
	 * Jids currently chosen. The set is read but not modified here; it is the caller's object, so
	 * changes made elsewhere show on the next refresh.
	 */
	private HashSet<String> mMemberSelected;
	/**
	 * Jids selected earlier. Their checkbox is always shown unchecked and disabled, whatever
	 * mMemberSelected holds.
	 */
	private ArrayList<String> mBeenSelectedJids;
	private boolean mHideRoleMark;
	/**
	 * The row whose jid matches this one at position 0 gets no letter header.
	 */
	private String mRoomAdminJid = null;
	/**
	 * Mode 2 hides the checkbox; any other value shows it.
	 */
	private int mMode;
	private OnCheckedListener mListener;

	public RoomMemberSelectAdapter(List<RoomMemberEntity> members,
			HashSet<String> selected, ArrayList<String> beenSelected,
			String roomAdminJid, boolean hideRoleMark, int mode) {
		this.mMembers = members;
		this.mMemberSelected = selected;

		this.mBeenSelectedJids = beenSelected;
		this.mRoomAdminJid = roomAdminJid;
		this.mHideRoleMark = hideRoleMark;
		this.mMode = mode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached for it.
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public RoomMemberEntity getItem(int positon) {
		return mMembers.get(positon);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Every position reports section 0, and getSections returns null.
		return 0;
	}

	@Override
	public int getPositionForSection(int arg0) {
		// The section is compared as a character code; the up arrow jumps to the top.
		if (arg0 == '↑') {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			RoomMemberBx room = mMembers.get(i).getRoomMember();
			String sortStr = room.getDisplayCompareGroupKey();
			// Falls back to the staff's own key when the display key is empty.
			if (TextUtils.isEmpty(sortStr)) {
				sortStr = room.getStaff().getCompareGroupKey();
			}

			// Upper-casing lets a key such as "b" match section 'B'. The first matching row is
			// returned, or -1 if none matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == arg0) {
				return i;
			}
		}
		return -1;
	}

	public interface OnCheckedListener {
		public void onChecked(final SmallStaffBean staff, CheckBox cb);
	}

	@Override
	public View getView(int position, View convertview, final ViewGroup parent) {
		final ViewHolder holder;
		View newView = null;
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
			newView = convertview;
		} else {
			newView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.group_member_select_item, null);
			holder = new ViewHolder(newView);
			newView.setTag(holder);
		}

		RoomMemberEntity ent = mMembers.get(position);
		RoomMemberBx room = ent.getRoomMember();

		final SmallStaffBean staff = room.getStaff();
		final String jid = staff.getJid();
		boolean isAdmin = TextUtils.equals(jid, mRoomAdminJid);
		// The listener is set again on every bind because rows are recycled. Dismissed staff and
		// an empty jid do nothing.
		holder.headerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (staff.isDismissed()) {
					return;
				}

				String jid = staff.getJid();
				if (TextUtils.isEmpty(jid)) {
					return;
				}
				Jumper.jump2UserInfoActivity(parent.getContext(), jid);
			}
		});

		String portraitId = staff.getPortraitId();
		if (!TextUtils.isEmpty(portraitId)) {
			// The same default portrait serves as both placeholder and failure image.
			Drawable drawableDefail = SnApp.getAppContext().getResources()
					.getDrawable(R.drawable.portrait_default);
			Drawable drawableFail = SnApp.getAppContext().getResources()
					.getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120,
					drawableDefail, drawableFail, null);
		} else {
			holder.headerIcon.setImageResource(R.drawable.portrait_default);
		}
		holder.name.setText(room.getDisplayName());

		if (mHideRoleMark) {
			holder.partnershipMark.setVisibility(View.GONE);
		} else {
			// Type 1 hides the label; types 2 to 5 each set their own text and background.
			int type = ent.getType();
			if (type == 1) {
				holder.partnershipMark.setVisibility(View.GONE);
			} else {
				holder.partnershipMark.setVisibility(View.VISIBLE);
				switch (type) {
				case 2:
					holder.partnershipMark.setText(R.string.friend);
					holder.partnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
					break;
				case 3:
					holder.partnershipMark.setText(R.string.partnership);
					holder.partnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_partnership_label);
					break;
				case 5:
					holder.partnershipMark.setText(R.string.personal);
					holder.partnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
					break;
				case 4:
					holder.partnershipMark.setText(R.string.external);
					holder.partnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_outer_label);

					break;

				default:
					break;
				}
			}
		}

		// The first row shows its letter unless it is the admin row.
		if (position == 0) {
			if (isAdmin) {
				holder.letter.setVisibility(View.GONE);
				holder.cutLine.setVisibility(View.GONE);
			} else {
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(room.getDisplayCompareGroupKey());
				holder.cutLine.setVisibility(View.GONE);
			}

		} else if (position == 1) {
			// The admin row at position 0 has no header, so row 1 must show one. For example,
			// admin key "A" and row 1 key "A" still gives a visible "A" header.
			RoomMemberBx firstRoom = mMembers.get(0).getRoomMember();

			if (TextUtils.equals(mRoomAdminJid, firstRoom.getMember().getJid())
					|| !TextUtils.equals(
							firstRoom.getDisplayCompareGroupKey(),
							room.getDisplayCompareGroupKey())) {
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(room.getDisplayCompareGroupKey());
				holder.cutLine.setVisibility(View.GONE);
			} else {
				holder.letter.setVisibility(View.GONE);
				holder.cutLine.setVisibility(View.VISIBLE);
			}
		} else {
			// A key equal to the previous row's key gets a divider line; a new key starts a
			// header.
			String nickNameA = room.getDisplayCompareGroupKey();
			String nickNameB = mMembers.get(position - 1).getRoomMember()
					.getDisplayCompareGroupKey();
			if (TextUtils.equals(nickNameA, nickNameB)) {
				holder.letter.setVisibility(View.GONE);
				holder.cutLine.setVisibility(View.VISIBLE);
			} else {
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(nickNameA);
				holder.cutLine.setVisibility(View.GONE);
			}
		}

		if (mMode == 2) {
			holder.checkbox.setVisibility(View.GONE);
		} else {

			holder.checkbox.setVisibility(View.VISIBLE);
			// A jid present in both collections is shown unchecked and disabled.
			boolean isBeenSelected = mBeenSelectedJids.contains(jid);
			holder.checkbox
					.setChecked(!isBeenSelected && mMemberSelected.contains(jid));
			holder.checkbox.setEnabled(!isBeenSelected);
			// A CheckBox toggles before its click listener runs, so the listener sees the new
			// checked state. If no listener is set, the box still toggles visually.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListener != null) {
						mListener.onChecked(staff, holder.checkbox);
					}
				}
			});
		}

		return newView;
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		this.mListener = listener;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Cached in each inflated row's tag so recycled rows skip the view lookups.
	 */
	public class ViewHolder {
		private View rootView;
		public CircleView headerIcon;
		public TextView name;
		public TextView partnershipMark;
		public TextView letter;
		public CheckBox checkbox;
		public RelativeLayout itemLayout;
		public View cutLine;

		public ViewHolder(View root) {
			this.rootView = root;
			headerIcon = (CircleView) rootView.findViewById(R.id.user_header);
			name = (TextView) rootView.findViewById(R.id.nickname);
			partnershipMark = (TextView) rootView
					.findViewById(R.id.partnership_mark);
			letter = (TextView) rootView.findViewById(R.id.catalog);
			checkbox = (CheckBox) rootView.findViewById(R.id.chkItem);
			itemLayout = (RelativeLayout) rootView.findViewById(R.id.itemLayout);
			cutLine = rootView.findViewById(R.id.cut_line);
		}
	}
}
