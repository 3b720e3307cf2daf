/*
 * Renders the admin entries owned by the activity, with a section header wherever an entry's group
 * key differs from the previous entry's, plus the portrait, the name and an icon. Entries of user
 * type 2 or 5 get a plain icon; all others get a trash icon that reports back through
 * RemoveAdminCallBack. Portrait taps open the user's info screen. getPositionForSection lets a
 * letter index jump to the first entry of a group.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.CompanyAdminEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

public class CompanyAdminListAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * This is the same list object the activity changes; the adapter keeps no copy, so
     * notifyDataSetChanged is enough to show updates.
     */
    private List<CompanyAdminEntity> mAdmins;
    private RemoveAdminCallBack mCallBack;

    public CompanyAdminListAdapter(Context context, List<CompanyAdminEntity> alphabet, RemoveAdminCallBack callBack) {
        mContext = context;
        mAdmins = alphabet;
        mCallBack = callBack;
    }

    public interface RemoveAdminCallBack {
        void removeAdmin(String jid);
    }

    @Override
    public int getCount() {
        return mAdmins == null ? 0 : mAdmins.size();
    }

    @Override
    public Object getItem(int i) {
        return mAdmins.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CompanyAdminEntity companyAdminEntity = mAdmins.get(position);
        final SmallStaffBean staffBean = companyAdminEntity.getSmallStaffBean();
        // Child views are looked up once per inflated row and reused later through the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.admin_list_item, null);
            holder.portrait = (CircleView) convertView.findViewById(R.id.member_portrait);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView)convertView.findViewById(R.id.member_name);
            holder.icon = (IconText) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int userType = companyAdminEntity.getUserType();
        // user types 2 and 5 cannot be removed
        if (userType == 2
                || userType == 5) {
            holder.icon.setText(mContext.getResources().getString(R.string.ttf_owner));
            // The listener is cleared because a recycled row may still carry a trash listener from
            // an earlier position.
            holder.icon.setOnClickListener(null);
        } else {
            holder.icon.setText(mContext.getResources().getString(R.string.ttf_trash));
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.removeAdmin(staffBean.getJid());
                }
            });
        }

        // Headers rely on the list being sorted, so that equal group keys sit next to each other.
        // Example: for keys A, A, B, row 0 has no header, row 1 hides its header, and row 2 shows
        // "B".
        int section = position;
        if (section == 0) {
            holder.catalog.setVisibility(View.GONE);
        } else {
            String currentCatalog = companyAdminEntity.getSmallStaffBean().getCompareGroupKey();
            String previousCatalog = mAdmins.get(section - 1).getSmallStaffBean().getCompareGroupKey();
            if (currentCatalog.equals(previousCatalog)) {
                holder.catalog.setVisibility(View.GONE);
            } else {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(currentCatalog);
            }
        }
        UiUtils.viewStaffPortrait(holder.portrait, staffBean.getPortraitId());
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mContext, staffBean.getJid());
            }
        });
        holder.name.setText(staffBean.getName());
        return convertView;
    }

    public static class ViewHolder {
        public TextView catalog;
        public CircleView portrait;
        public TextView name;
        public IconText icon;

        private ViewHolder() {}
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The up-arrow section maps to the top of the list.
        if (section == '↑') {
            return 0;
        }
        // Scans in order for the first entry whose upper-cased group key starts with the section
        // character, and returns -1 when no entry matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mAdmins.get(i).getSmallStaffBean().getCompareGroupKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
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
}
