/*
 * Binds a contact list for a list view and acts as its section indexer, so an index bar can jump
 * to a letter. Each row shows an avatar, name, online status icon, partnership mark and attention
 * mark, plus a letter header when its group key differs from the previous row's. The headers
 * assume the list is already sorted by compare group key; if it is not, the same letter can appear
 * more than once. Tapping an avatar logs a click event and, for a contact who is neither dismissed
 * nor the special contact, opens that user's info screen.
 */
package com.mivaro.snmessenger.contactslettersearch;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {
    private final static String TAG = ContactListAdapter.class.getSimpleName();

    /**
     * Caches a row's views, stored as the row's tag; checkbox and itemlayout are public, the rest
     * are reachable only inside this adapter.
     */
    public class ViewHolder {
        private CircleView headerIcon;
        private TextView tvName;
        private IconText tvFriendStatus;
        private View mPartnershipMark;
        private TextView tvLetter;
        private TextView tvSignature;

        public CheckBox checkbox;
        public RelativeLayout itemlayout;

        private IconText tvAttention;
        private View mCutLine;

        private ViewHolder() {}
    }

    // 填充数据的list
    private List<ContactsEntity> mList;
    // 用来导入布局
    private final LayoutInflater mInflater;
    private final Activity mContext;

    public static interface IMsgViewType {
        int TYPE_MAX_COUNT = 2;
    }

    /**
     * The list is kept by reference, so the caller's changes appear after updateItem triggers a
     * refresh.
     */
    public ContactListAdapter(Activity context, List<ContactsEntity> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsEntity entity = mList.get(position);
        SmallStaffBean staff = entity.getStaff();
        boolean isMe = ProtocolUtils.isMyJid(staff.getJid());
        ViewHolder holder = null;
        // A recycled row first has its visibilities reset and its old avatar cleared, so the
        // previous contact's image and marks do not linger while this row is bound or its portrait
        // loads.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
            holder.headerIcon.setImageDrawable(null);
            holder.headerIcon.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvFriendStatus.setVisibility(View.VISIBLE);
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvSignature.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.itemlayout.setVisibility(View.VISIBLE);
            holder.tvAttention.setVisibility(View.INVISIBLE);
        } else {

            convertView = mInflater.inflate(R.layout.contacts_list_item, null);
            holder = new ViewHolder();
            holder.headerIcon = (CircleView)convertView.findViewById(R.id.user_header);
            holder.tvName = (TextView)convertView.findViewById(R.id.nickname);
            holder.tvFriendStatus = (IconText)convertView.findViewById(R.id.friend_status);
            holder.mPartnershipMark = convertView.findViewById(R.id.partnership_mark);

            holder.tvLetter = (TextView)convertView.findViewById(R.id.catalog);
            holder.tvSignature = (TextView)convertView.findViewById(R.id.signature);
            holder.checkbox = (CheckBox)convertView.findViewById(R.id.chkItem);
            holder.itemlayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
            holder.tvAttention = (IconText)convertView.findViewById(R.id.attention);
            holder.mCutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        }
        // A fresh listener captures this row's position, and the list is read only on click, so
        // the tap resolves against the list as it is at that time.
        holder.headerIcon.setOnClickListener(new IconClickListener(position));
        holder.mPartnershipMark.setVisibility(entity.hasPartnership() ? View.VISIBLE : View.GONE);
        holder.tvAttention.setVisibility(AttentionManager.containsAttentionPeople(staff.getJid()) ? View.VISIBLE
                : View.GONE);

        // Group header rule: the first row always shows its key, and each later row compares with
        // the one above. For keys "A", "A", "B", row 0 shows "A" with no cut line, row 1 hides the
        // header and shows the cut line, and row 2 shows "B".
        if (position == 0) {// 第一个
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(staff.getCompareGroupKey());
            holder.mCutLine.setVisibility(View.GONE);

        } else {
            // Calling equals on the current key means every staff's compare group key must be
            // non-null.
            String temp = mList.get(position - 1).getStaff().getCompareGroupKey();
            if (staff.getCompareGroupKey().equals(temp)) {
                holder.tvLetter.setVisibility(View.GONE);
                holder.mCutLine.setVisibility(View.VISIBLE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(staff.getCompareGroupKey());
                holder.mCutLine.setVisibility(View.GONE);
            }
        }

        String portraitId = "";
        portraitId = staff.getPortraitId();
        // Dismissed staff are always drawn in grayscale; others only when their online status
        // value is 8.
        if (staff.isDismissed()) {
            holder.headerIcon.setGrayscaleMode(true);
        } else {
            holder.headerIcon.setGrayscaleMode(entity.getOnline() == 8);
        }

        if (!TextUtils.isEmpty(portraitId)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120, drawable, errorDrawable, null);
        } else {
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }

        holder.tvName.setText(staff.getDisplayName());
        // Dismissed staff get empty status text instead of an online-status icon.
        if (staff.isDismissed()) {
            holder.tvFriendStatus.setText("");
        } else {
            holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(entity.getOnline()));
        }

        // The checkbox is hidden for every row, overriding the reset to visible above.
        holder.checkbox.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * 刷新
     */
    public void updateItem() {
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; lookups go through getPositionForSection with a
        // character as the section.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The arrow section maps to the top. Otherwise the method returns the first row whose key,
        // upper-cased, starts with the section character, or -1 when none match; for keys "a", "b"
        // and section 'B' it returns 1. An empty key would throw at charAt(0).
        if (section == '↑') {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getStaff().getCompareGroupKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }
    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public ContactsEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types are declared, but getItemViewType returns 0 for every row, so only one type
     * is ever used.
     */
    @Override
    public int getViewTypeCount() {
        return IMsgViewType.TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Opens the tapped contact's user info screen, looking the contact up by the position captured
     * at bind time.
     */
    public class IconClickListener implements View.OnClickListener {
        private int mPosition;
        public IconClickListener(int position) {
            mPosition = position;
        }
        @Override
        public void onClick(View arg0) {
            // The click event is logged before any check, so taps on dismissed or special contacts
            // are recorded too.
            LogReportingManager.getInstance().setCustomClickEvent("7_2_12");
            SmallStaffBean staff = mList.get(mPosition).getStaff();
            if (staff.isDismissed()) {
                return;
            }
            // Navigation also requires a non-empty jid that differs from the special contact's
            // jid, and a non-null activity.
            if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, staff.getJid())
                    && mContext != null) {
                String userJid = staff.getJid();
                if (!TextUtils.isEmpty(userJid)) {
                    Jumper.jump2UserInfoActivity(mContext, userJid);
                }
            }

        }
    }

}
