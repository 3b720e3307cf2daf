/*
 * Backs a list of contacts where each row can be ticked, keeping the selection in a
 * caller-supplied map keyed by jid that onItemClick toggles and getView reads to set each
 * checkbox. Rows are grouped by the upper-cased group key of each contact, with a header shown
 * only where the key differs from the row above, so rows sharing a key must be adjacent.
 * getPositionForSection finds the first row whose key starts with a given letter. Jids passed as
 * exceptions keep a disabled checkbox and are ignored by onItemClick.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MultipleChoiceContactAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<ContactsEntity> mContactStaffs;
	/**
	 * Held by reference, so selections made here through onItemClick show up in the caller's map.
	 */
	private LinkedHashMap<String, SmallStaffBean> mSelectedStaffMap;
	/**
	 * Copied from the constructor argument, so later changes to the caller's list have no effect
	 * here.
	 */
	private ArrayList<String> mExceptJids = new ArrayList<String>();
	private View.OnClickListener mListener;

	public MultipleChoiceContactAdapter(Context context,
                                        List<ContactsEntity> listStaff,
                                        LinkedHashMap<String, SmallStaffBean> selectedStaffMap,
                                        ArrayList<String> exceptJids) {
		mContext = context;
		mContactStaffs = listStaff;
		mSelectedStaffMap = selectedStaffMap;
		if (mSelectedStaffMap == null) {
			throw new IllegalArgumentException("mSelectedStaffMap may not be null");
		}
		if (exceptJids != null && !exceptJids.isEmpty()) {
			mExceptJids.addAll(exceptJids);
		}
	}

	@Override
	public int getCount() {
		return (mContactStaffs == null) ? 0 : mContactStaffs.size();
	}

	/**
	 * Returns the position itself rather than the contact entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// The '↑' section maps to the top of the list; any other section is matched against each
		// row's first key letter, e.g. section 'B' with keys "a", "bob" returns 1, and no match
		// returns -1.
		if (section == '↑') {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			String head = mContactStaffs.get(i).getStaff().getCompareGroupKey();
			// An empty group key would make charAt(0) throw here.
			char firstChar = head.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_contact_item, null);
			holder = new ViewHolder();

			holder.mGroupText = (TextView) convertView
					.findViewById(R.id.catalog);

			holder.mIcon = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mPartnershipMark = (TextView) convertView.findViewById(R.id.partnership_mark);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.mDivider = convertView.findViewById(R.id.cut_line);
			if (mListener != null) {
				holder.mCheckBox.setOnClickListener(mListener);
				holder.mIcon.setOnClickListener(mListener);
			}
			holder.mDepartment = (TextView) convertView
					.findViewById(R.id.department);
			holder.mPostion = (TextView) convertView
					.findViewById(R.id.position);
			convertView.setTag(holder);
		} else {
			// Recycled rows reset department and job views first, so a previous row's values don't
			// leak into a contact that is not a StaffBean or has no job.
			holder = (ViewHolder) convertView.getTag();
			holder.mDepartment.setVisibility(View.GONE);
			holder.mPostion.setVisibility(View.INVISIBLE);
		}

		ContactsEntity contactStaff = mContactStaffs.get(position);
		SmallStaffBean staff = contactStaff.getStaff();
		String groupKey = staff.getCompareGroupKey().toUpperCase();
		// Header logic: a key equal to the previous row's key, e.g. "B" after "B", hides the
		// header; a change, e.g. "C" after "B", shows it.
		if (position == 0) { // 第一个首字母总是显示
			holder.mGroupText.setText(groupKey);
			holder.mGroupText.setVisibility(View.VISIBLE);
		} else {
			String currentGroupKey = mContactStaffs.get(position - 1)
					.getStaff().getCompareGroupKey().toUpperCase();
			if (TextUtils.equals(groupKey, currentGroupKey)) {
				holder.mGroupText.setVisibility(View.GONE);
			} else {
				holder.mGroupText.setText(groupKey);
				holder.mGroupText.setVisibility(View.VISIBLE);
			}
		}

		String portrait = staff.getPortraitId();
		if (!TextUtils.isEmpty(portrait)) {
			Drawable initBg = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable failedBg = mContext.getResources().getDrawable(
					R.drawable.portrait_default);

			// Loads a 120x120 thumbnail, showing the default portrait while loading and on
			// failure.
			PictureDisplayer.displayPortrait(holder.mIcon, portrait,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120, initBg, failedBg,
					null);
		} else {
			holder.mIcon.setImageResource(R.drawable.portrait_default);// 加载默认头像
		}

		// The position tag lets the shared click listener tell which row's icon or checkbox was
		// tapped.
		holder.mIcon.setTag(Integer.valueOf(position));

		holder.mName.setText(staff.getDisplayName());

		/* 显示部门和职位 */
		if (staff instanceof StaffBean) {
			StaffBean st = (StaffBean) staff;
			String jobTitle = st.getJob();
			if (!TextUtils.isEmpty(jobTitle)) {
				holder.mPostion.setText(jobTitle);
				holder.mPostion.setVisibility(View.VISIBLE);
			}
			String deparment = StaffUtils.getDisplayDepartment(st);
			if (!TextUtils.isEmpty(deparment)) {
				holder.mDepartment.setText(deparment);
				holder.mDepartment.setVisibility(View.VISIBLE);
			} else {
				holder.mDepartment.setVisibility(View.GONE);
			}
		}
		
		// Partnered contacts get a "friend" or "external" label depending on StaffUtils.isFriend;
		// others keep the label's space but hide it.
		if (contactStaff.hasPartnership()) {
			holder.mPartnershipMark.setVisibility(View.VISIBLE);
			if (StaffUtils.isFriend(staff)) {
				holder.mPartnershipMark.setText(R.string.friend);
				holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
			} else {
				holder.mPartnershipMark.setText(R.string.external);
				holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
			}
		} else {
			holder.mPartnershipMark.setVisibility(View.INVISIBLE);
		}

		// An excepted jid that is also in the selected map shows as checked but disabled.
		holder.mCheckBox.setChecked(mSelectedStaffMap.containsKey(staff.getJid()));
		holder.mCheckBox.setEnabled(!mExceptJids.contains(staff.getJid()));
		holder.mCheckBox.setTag(Integer.valueOf(position));
		
		// The divider shows only between two rows of the same group; it is hidden on the last row
		// and before a new header.
		if (position == mContactStaffs.size() - 1) {
			holder.mDivider.setVisibility(View.INVISIBLE);
		} else {
			ContactsEntity nextContactStaff = mContactStaffs.get(position + 1);
			String nextGroup = nextContactStaff.getStaff().getCompareGroupKey().toUpperCase();
			holder.mDivider.setVisibility(TextUtils.equals(groupKey, nextGroup) ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Toggles selection for the row: an unselected jid is added with its staff bean, a selected
	 * one is removed, and excepted jids are left unchanged. The caller must refresh the list to
	 * see the checkbox change.
	 */
	public void onItemClick(int position) {
		ContactsEntity contactStaff = mContactStaffs.get(position);
		SmallStaffBean staff = contactStaff.getStaff();
		String gCategoryJid = staff.getJid();
		if (mExceptJids.contains(gCategoryJid)) {
			return;
		}
		if (mSelectedStaffMap.containsKey(gCategoryJid)) {
			mSelectedStaffMap.remove(gCategoryJid);
		} else {
			mSelectedStaffMap.put(gCategoryJid, staff);
		}
	}

	public static final class ViewHolder {
		public TextView mGroupText;
		public CircleView mIcon; // 头像
		public TextView mName;
		public TextView mPartnershipMark;
		public CheckBox mCheckBox;
		public View mDivider;
		public TextView mDepartment;
		public TextView mPostion; // 岗位

		private ViewHolder() {
		}
	}

	/**
	 * Only attached to views inflated after this call, since getView wires listeners only when
	 * creating a new row.
	 */
	public void setOnClickListener(View.OnClickListener mListener) {
		this.mListener = mListener;
	}
}
