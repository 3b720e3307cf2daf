/*
 * Turns the activity's contact list into list rows, each with a group header letter, avatar, name,
 * partnership mark, optional department and job, and a divider. The list is read in place, so the
 * activity changes it and then calls notifyDataSetChanged. Each avatar sends its clicks to the
 * activity, with the row position stored as the view tag. getPositionForSection lets a side index
 * bar jump to the first contact of a letter.
 */
package com.mivaro.snmessenger.contacts;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.List;

public class SingleChoiceContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The list instance passed in by the activity. It is kept by reference, so the activity's
     * changes appear on the next refresh.
     */
    private List<ContactsEntity> mContactStaffs;

    /**
     * Typed as the activity because the activity is also the avatar click listener.
     */
    private SingleChoiceContactActivity mContext;

    public SingleChoiceContactAdapter(SingleChoiceContactActivity context, List<ContactsEntity> contacts) {
        mContext = context;
        mContactStaffs = contacts;
    }

    @Override
    public int getCount() {
        return null == mContactStaffs ? 0 : mContactStaffs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates its views once, caches them in a ViewHolder stored as the row's tag,
        // and attaches the listener a single time. Recycled rows skip all of this.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pick_contact_item, null);
            holder = new ViewHolder();
            holder.mGroupText = (TextView) convertView.findViewById(R.id.catalog);
            holder.mIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mPartnershipMark = (TextView) convertView.findViewById(R.id.partnership_mark);
            holder.mDivider = convertView.findViewById(R.id.cut_line);
            holder.mDepartment = (TextView) convertView.findViewById(R.id.department);
            holder.mPosition = (TextView) convertView.findViewById(R.id.position);

            convertView.setTag(holder);
            holder.mIcon.setOnClickListener(mContext);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still show the department and job title of an earlier contact, so
            // they are hidden before binding.
            holder.mDepartment.setVisibility(View.GONE);
            holder.mPosition.setVisibility(View.GONE);
        }

        ContactsEntity contactsEntity = mContactStaffs.get(position);
        SmallStaffBean smallStaffBean = contactsEntity.getStaff();
        // Job and department are filled only when the staff is a full StaffBean. For other entries
        // these fields stay hidden on recycled rows.
        if (smallStaffBean instanceof StaffBean) {
            StaffBean staff = (StaffBean) smallStaffBean;
            if (!TextUtils.isEmpty(staff.getJob())) {
                holder.mPosition.setText(staff.getJob());
                holder.mPosition.setVisibility(View.VISIBLE);
            }
            String department = StaffUtils.getDisplayDepartment(staff);
            if (!TextUtils.isEmpty(department)) {
                holder.mDepartment.setText(department);
                holder.mDepartment.setVisibility(View.VISIBLE);
            } else {
                holder.mDepartment.setVisibility(View.GONE);
            }
        }

        // A header shows at row 0 and wherever the group key differs from the previous row. For
        // keys A, A, B, rows 0 and 2 show a header and row 1 hides it.
        String key = smallStaffBean.getCompareGroupKey();
        if (position == 0) {
            holder.mGroupText.setText(key);
            holder.mGroupText.setVisibility(View.VISIBLE);
        } else {
            SmallStaffBean preStaffBean = mContactStaffs.get(position - 1).getStaff();
            String preKey = preStaffBean.getCompareGroupKey();
            if (TextUtils.equals(key, preKey)) {
                holder.mGroupText.setVisibility(View.GONE);
            } else {
                holder.mGroupText.setText(key);
                holder.mGroupText.setVisibility(View.VISIBLE);
            }
        }

        String portraitId = smallStaffBean.getPortraitId();
        if (!TextUtils.isEmpty(portraitId)) {
            // The default portrait is used both while the picture loads and if loading fails.
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mIcon, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        } else {
            holder.mIcon.setImageResource(R.drawable.portrait_default);
        }

        // Read by the activity's onClick to find which contact's avatar was tapped.
        holder.mIcon.setTag(position);
        holder.mName.setText(smallStaffBean.getDisplayName());
        holder.mPartnershipMark.setVisibility(contactsEntity.hasPartnership() ? View.VISIBLE : View.GONE);
        // The divider is visible only between two rows of the same group. For keys A, A, B, row 0
        // shows it, while row 1 (end of group A) and row 2 (last row) keep it invisible, so the
        // space is still reserved.
        if (position == mContactStaffs.size() - 1) {
            holder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            SmallStaffBean nextStaffBean = mContactStaffs.get(position + 1).getStaff();
            String nextKey = nextStaffBean.getCompareGroupKey();
            if (TextUtils.equals(key, nextKey)) {
                holder.mDivider.setVisibility(View.VISIBLE);
            } else {
                holder.mDivider.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The '↑' section jumps to the top. Any other section is compared with the upper-cased
        // first character of each group key: section 'B' returns the first row whose key starts
        // with 'b' or 'B', and -1 if none does.
        if (sectionIndex == '↑') {
            return 0;
        } else {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mContactStaffs.get(i).getStaff().getCompareGroupKey().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so recycled rows are bound without further findViewById calls.
     * The private constructor limits creation to the adapter.
     */
    public static final class ViewHolder {
        public TextView mGroupText;
        public CircleView mIcon;
        public TextView mName;
        public TextView mPartnershipMark;
        public View mDivider;
        public TextView mDepartment;
        public TextView mPosition;

        private ViewHolder() {}
    }
}
