/*
 * Binds contact search results to the rows of a member-selection list, one ContactsEntity per row,
 * showing portrait, name, job, department, partnership mark and a checkbox. The contact list,
 * excluded-jid list and selected-staff map are stored as the caller's own references and read
 * again in every getView, so the caller changes them in place and then calls notifyDataSetChanged.
 * The portrait view and the checkbox carry the row position as their tag, so a shared click
 * listener can map a click back to an index in the contact list.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class SearchMemberAdapter extends BaseAdapter {

  private Context mContext;

  private List<ContactsEntity> mContactStaffs;

  /**
   * The empty list is only a placeholder; the constructor replaces it with the caller's list.
   */
  private ArrayList<String> mExceptJids = new ArrayList<>();

  /**
   * Keyed by jid; this adapter only tests membership to decide whether a row's checkbox is
   * checked.
   */
  private LinkedHashMap<String, SmallStaffBean> mSelectedStaffMap;

  /**
   * Attached only when a row view is first inflated, so setClickListener must be called before the
   * list draws rows or those rows never get the listener.
   */
  private View.OnClickListener mClickListener;

  public SearchMemberAdapter(Context context, List<ContactsEntity> contactStaffs,
                    ArrayList<String> exceptJids, LinkedHashMap<String, SmallStaffBean> selectedStaffMap) {
    mContext = context;
    mContactStaffs = contactStaffs;
    mExceptJids = exceptJids;
    mSelectedStaffMap = selectedStaffMap;
  }

  @Override
  public int getCount() {
    return mContactStaffs == null ? 0 : mContactStaffs.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the entity, so callers read the entity from their own list
    // by index.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_item, null);
      holder = new ViewHolder();
      holder.mGroupText = (TextView) convertView.findViewById(R.id.catalog);
      holder.mIcon = convertView.findViewById(R.id.user_header);
      holder.mName = (TextView) convertView.findViewById(R.id.name);
      holder.mPartnershipMark = (TextView) convertView.findViewById(R.id.partnership_mark);
      holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
      holder.mDivider = convertView.findViewById(R.id.cut_line);
      if (mClickListener != null) {
        holder.mIcon.setOnClickListener(mClickListener);
      }
      holder.mDepartment = (TextView) convertView.findViewById(R.id.department);
      holder.mPostion = (TextView) convertView.findViewById(R.id.position);
      convertView.setTag(holder);
    } else {
      // A recycled row may still show the job and department of a StaffBean bound earlier;
      // resetting them here keeps rows whose bean is not a StaffBean from showing stale text,
      // since the branch below does not touch them.
      holder = (ViewHolder) convertView.getTag();

      holder.mDepartment.setVisibility(View.GONE);
      holder.mPostion.setVisibility(View.INVISIBLE);
    }
    // 整个首字母悬浮头都不要了
    holder.mGroupText.setVisibility(View.GONE);

    ContactsEntity contactsEntity = mContactStaffs.get(position);
    SmallStaffBean staffBean = contactsEntity.getStaff();

    // A non-empty portrait id loads a 120x120 thumbnail, with the default portrait as both
    // placeholder and error image; an empty id shows the default portrait directly.
    String path = staffBean.getPortraitId();
    if (!TextUtils.isEmpty(path)) {
      Drawable drawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
      Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);

      PictureDisplayer.displayPortrait(holder.mIcon, path, "permanent",
              DownloaderConstant.PictureSize.THUM120X120, drawable, errorDrawable, null);
    } else {
      holder.mIcon.setImageResource(R.drawable.portrait_default);
    }

    // The fragment's click listener reads this tag to find which contact's portrait was tapped.
    holder.mIcon.setTag(Integer.valueOf(position));

    holder.mName.setText(staffBean.getDisplayName());


    // Only a full StaffBean carries job and department; for a plain SmallStaffBean both views keep
    // the state set on inflate or reset above.
    if (staffBean instanceof StaffBean) {
      StaffBean staff = (StaffBean) staffBean;

      if (!TextUtils.isEmpty(staff.getJob())) {
        holder.mPostion.setText(staff.getJob());
        holder.mPostion.setVisibility(View.VISIBLE);
      } else {
        holder.mPostion.setVisibility(View.INVISIBLE);
      }

      String departmentShortName = StaffUtils.getDisplayDepartment(staff);
      if (!TextUtils.isEmpty(departmentShortName)) {
        holder.mDepartment.setText(departmentShortName);
        holder.mDepartment.setVisibility(View.VISIBLE);
      } else {
        holder.mDepartment.setVisibility(View.GONE);
      }
    }


    // INVISIBLE rather than GONE keeps the mark's space, so row layout does not shift between
    // partners and non-partners.
    holder.mPartnershipMark.setVisibility(contactsEntity.hasPartnership() ? View.VISIBLE : View.INVISIBLE);

    // The checkbox is not clickable, so a tap falls through to the list's item click, which
    // toggles selection and then redraws the check state.
    holder.mCheckBox.setClickable(false);
    // Checked and enabled are set independently: a jid both selected and excluded shows as checked
    // but disabled.
    holder.mCheckBox.setChecked(mSelectedStaffMap.containsKey(staffBean.getJid()));
    holder.mCheckBox.setEnabled(!mExceptJids.contains(staffBean.getJid()));
    holder.mCheckBox.setTag(Integer.valueOf(position));

    // Only the last row hides its divider; with 5 contacts, position 4 hides it and positions 0 to
    // 3 show it.
    if (position == mContactStaffs.size() - 1) {
      holder.mDivider.setVisibility(View.INVISIBLE);
    } else {
      holder.mDivider.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    mClickListener = clickListener;
  }

  /**
   * Caches the child views of one row and is stored as that row's tag; the private constructor
   * leaves creation to the enclosing adapter.
   */
  public static final class ViewHolder {
    public TextView mGroupText;
    public CircleView mIcon;
    public TextView mName;
    public TextView mPartnershipMark;
    public CheckBox mCheckBox;
    public View mDivider;
    public TextView mDepartment;
    public TextView mPostion;

    private ViewHolder() {}
  }
}
