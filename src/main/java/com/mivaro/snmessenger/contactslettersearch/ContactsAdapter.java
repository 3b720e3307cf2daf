/*
 * Supplies contact rows to a list, with an optional letter header for each run of equal group keys
 * and a lookup from a letter to its first row. Which constructor is used fixes the host: an
 * Activity, read as a ContactsListActivity for selection state, or a GroupMemberList. The other
 * WeakReference stays null, and the code tells the two hosts apart by checking which one is null.
 * getView resets a reused row, then draws the header, portrait, grayscale and status, and the
 * integer mode decides checkbox and status visibility and where the checked state comes from.
 * Tapping a portrait opens that person's details through Jumper.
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

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.meetingInfo.GroupMemberList;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private final String tag = "ContactsAdapter";
    /**
     * Rows in display order; headers and getPositionForSection rely on rows with the same group
     * key sitting next to each other.
     */
    private List<ContactsEntity> list = null;
    private final LayoutInflater mInflater;// 视图容器
    /**
     * Shared across getView calls and overwritten on each, so it only ever points at the holder of
     * the row currently being bound.
     */
    private ViewHolder viewHolder = null;
    private boolean isVisibility = false; // 是否显示放字母的view view
    private boolean isCurrentUser = false; // 是否是当前用户
    /**
     * Chooses per-row behaviour in getView: 0 to 2 show checkboxes tied to the host's selection, 3
     * and 4 hide checkbox and status, 5 and 3005 are selection modes, 1002 hides only the
     * checkbox, and any other value hides the checkbox.
     */
    private int mMode;
    /**
     * Exactly one of this and groupMemberContext is non-null, depending on which constructor ran;
     * the click listener and several modes branch on that.
     */
    private final WeakReference<Activity> mContext;
    private final WeakReference<GroupMemberList> groupMemberContext;

    public ContactsAdapter(Activity context, List<ContactsEntity> list, boolean isVisibility, int pMode) {
        this.groupMemberContext = null;
        this.mContext = new WeakReference<Activity>(context);
        this.list = list;
        this.isVisibility = isVisibility;
        this.mInflater = LayoutInflater.from(context);
        this.mMode = pMode;
    }

    class IconClickListener implements View.OnClickListener {
        /**
         * Captured at bind time; the entity is fetched from list again at click time, so it
         * reflects the list as it is then.
         */
        private int mPosition;

        public IconClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            // Dismissed staff have no detail screen here, so clicks on their portraits do nothing.
            ContactsEntity entity = list.get(mPosition);
            SmallStaffBean staff = entity.getStaff();

            if (staff.isDismissed()) {
                return;
            }

            // Uses whichever host the constructor supplied; if it has already been collected, the
            // null check below means nothing opens.
            Activity context = null;
            if (mContext == null) {
                context = groupMemberContext.get();
            } else {
                context = mContext.get();
            }

            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, staff.getJid())) {
                // 无法进入虚拟账号的头像详情
                return;
            }

            if (context != null) {
                String jid = staff.getJid();
                // Without a jid the employee screen is built from the entity itself; with one, the
                // user info screen is opened by jid.
                if (TextUtils.isEmpty(jid)) {
                    Jumper.jump2EmployeeInfoActivity(context, entity);
                } else {
                    Jumper.jump2UserInfoActivity(context, jid);
                }
            }
        }

    }

    public ContactsAdapter(GroupMemberList context, List<ContactsEntity> list, boolean isVisibility, int pMode) {
        this.mContext = null;
        this.list = list;
        this.isVisibility = isVisibility;
        this.groupMemberContext = new WeakReference<GroupMemberList>(context);
        this.mInflater = LayoutInflater.from(context);
        this.mMode = pMode;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public ContactsEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Lets callers rebind every visible row after changing the list or the selection state that
     * getView reads.
     */
    public void updateItem() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return IMsgViewType.TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so any recycled row may be reused at any position.
        return 0;
    }

    private interface IMsgViewType {
        int TYPE_MAX_COUNT = 2;

    }

    public class ViewHolder {
        private CircleView headerIcon;// 头像
        private TextView tvName;// 名称
        private IconText tvFriendStatus; // 好友状态
        private TextView tvLetter;// 首字母提示
        public TextView tvSignature;// 个性签名

        public CheckBox checkbox; // 复选框（用于多选时显示）
        public RelativeLayout itemlayout;// 条目整体布局
        public TextView mJobTitle; // 职位
        public TextView mDepartmentName; // 部门名称
        public View mDepartSignLayout; // 部门/个性签名布局
        public View mCutLine; // 分割线
        public View mCutLine2;// 第二条分割线
    }

    /**
     * 设置模式
     * 
     * @param newMode
     *            模式标识
     */
    public void setMode(int newMode) {
        this.mMode = newMode;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ContactsEntity conEntity = list.get(position);
        SmallStaffBean staff = conEntity.getStaff();
        View rowView = contentView;
        // Recomputed for each row; mode 5 uses it to hide the checkbox and show login state on the
        // user's own row.
        isCurrentUser = ProtocolUtils.isMyJid(staff.getJid());
        // Visibilities are reset on reuse because the header logic and the mode switch hide views,
        // and a recycled row would otherwise keep them hidden at its new position.
        if (contentView != null) {
            viewHolder = (ViewHolder) rowView.getTag();
            // 复用View时，重置头像和各控件的可见性
            viewHolder.headerIcon.setImageDrawable(null);
            viewHolder.headerIcon.setVisibility(View.VISIBLE);
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvFriendStatus.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvSignature.setVisibility(View.VISIBLE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            viewHolder.itemlayout.setVisibility(View.VISIBLE);
            viewHolder.mJobTitle.setVisibility(View.GONE); // 职位
            viewHolder.mDepartmentName.setVisibility(View.GONE); // 部门名称
        } else {
            // First use of this row: inflate it once and cache every child view in a holder stored
            // as the row's tag.
            rowView = mInflater.inflate(R.layout.contacts_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerIcon = (CircleView) rowView.findViewById(R.id.user_header);
            viewHolder.tvName = (TextView) rowView.findViewById(R.id.nickname);

            viewHolder.tvFriendStatus = (IconText) rowView.findViewById(R.id.friend_status);
            viewHolder.tvLetter = (TextView) rowView.findViewById(R.id.catalog);
            viewHolder.tvSignature = (TextView) rowView.findViewById(R.id.signature);
            viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.chkItem);
            viewHolder.itemlayout = (RelativeLayout) rowView.findViewById(R.id.itemLayout);

            viewHolder.mJobTitle = (TextView) rowView.findViewById(R.id.job_title); // 职位
            viewHolder.mDepartmentName = (TextView) rowView.findViewById(R.id.department_name); // 部门名称
            viewHolder.mDepartSignLayout = rowView.findViewById(R.id.department_signature_layout);
            viewHolder.mCutLine = rowView.findViewById(R.id.cut_line);
            viewHolder.mCutLine2 = rowView.findViewById(R.id.cut_line2);
            rowView.setTag(viewHolder);
        }

        // These defaults are applied on every bind; later steps only switch on what this
        // particular row needs.
        viewHolder.mCutLine2.setVisibility(View.GONE); // 第二条分割线默认为不显示
        // A new listener on each bind ties the click to this position rather than the one the
        // recycled view held before.
        viewHolder.headerIcon.setOnClickListener(new IconClickListener(position));
        viewHolder.mDepartSignLayout.setVisibility(View.GONE);// 部门或者签名默认为不显示
        if (!isVisibility) {
            viewHolder.tvLetter.setVisibility(View.GONE);

        } else {
            // 当前为组中排行第一的位置，直接显示拼音分组的首字符
            if (position == 0) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(staff.getCompareGroupKey());
                viewHolder.mCutLine.setVisibility(View.GONE);

            } else {
                // 获取上个群组内的的首字符
                ContactsEntity conEntity2 = list.get(position - 1);
                SmallStaffBean staff2 = conEntity2.getStaff();
                // For example, keys A, A, B give an A header on row 0, a cut line instead of a
                // header on row 1, and a B header on row 2.
                String lastCatalog = staff2.getCompareGroupKey();

                // 若当前的首字符和上一个相同，则将组名首字母隐藏
                if (staff.getCompareGroupKey().equals(lastCatalog)) {
                    viewHolder.tvLetter.setVisibility(View.GONE);
                    viewHolder.mCutLine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvLetter.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText(staff.getCompareGroupKey());
                    viewHolder.mCutLine.setVisibility(View.GONE);
                }
            }

            // Only reached when headers are enabled; otherwise the default above keeps mCutLine2
            // hidden on every row.
            if (position == (list.size() - 1)) { // 列表最后一项显示第二条分割线
                viewHolder.mCutLine2.setVisibility(View.VISIBLE);
            }
        }

        String remotePath = staff.getPortraitId();

        // Dismissed staff are always drawn gray; everyone else is gray only while their presence
        // is OFFLINE.
        if (staff.isDismissed()) {
            viewHolder.headerIcon.setGrayscaleMode(true);
        } else {
            viewHolder.headerIcon.setGrayscaleMode(conEntity.getOnline() == OnlineStatus.OFFLINE);
        }

        // Modes 3, 3005 and 4 show every portrait in color, overriding the step above; modes 0 to
        // 2 do the same inside the switch.
        if (mMode == 3 || mMode == 3005 || mMode == 4) {
            viewHolder.headerIcon.setGrayscaleMode(false);
        }

        // A null or empty portrait id shows the default at once; otherwise the default stands in
        // while loading and after a failed download.
        if (!TextUtils.isEmpty(remotePath)) {
            Drawable defaultPortrait = mInflater.getContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable failPortrait = mInflater.getContext().getResources().getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(viewHolder.headerIcon, remotePath, "permanent",
                    DownloadManager.PictureSize.THUM120X120, defaultPortrait, failPortrait, null);
        } else {
            viewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
        }

        viewHolder.tvName.setText(staff.getDisplayName());

        // In mode 5 the user's own row reports this client's login state instead of presence;
        // dismissed staff get empty status text, and everyone else gets the icon text for their
        // presence ordinal.
        if (mMode == 5 && isCurrentUser) {
            if (SnApp.getApplication().isLoginOK()) {
                viewHolder.tvFriendStatus.setText(R.string.ttf_pc);
            } else {
                viewHolder.tvFriendStatus.setText(R.string.ttf_offline);
            }
        } else if (staff.isDismissed()) {
            // 离职的，不显示任何状态
            viewHolder.tvFriendStatus.setText("");
        } else {
            viewHolder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(conEntity
                    .getOnline().ordinal()));
        }

        // Cases 0, 1 and 2 fall through into one block that ends at the break after the
        // ContactsListActivity branch; it clears grayscale and hides the status before setting up
        // the checkbox.
        switch (mMode) {
        case 0:
        case 1:

        case 2: {
            viewHolder.headerIcon.setGrayscaleMode(false);
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
        }

            // With the GroupMemberList constructor only the checkbox is shown, and its checked
            // state follows the group member screen's selection.
            if (mContext == null) {
                viewHolder.mDepartSignLayout.setVisibility(View.GONE);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                GroupMemberList gm = groupMemberContext.get();
                if (gm != null) {
                    viewHolder.checkbox.setChecked(gm.getIsSelected(staff.getJid()));
                }
                break;
            }
            Activity activity = mContext.get();
            // For an Activity host that is not a ContactsListActivity, the checkbox is left
            // exactly as the reset above set it.
            if (activity != null && activity instanceof ContactsListActivity) {
                ContactsListActivity ca = (ContactsListActivity) activity;
                viewHolder.mDepartSignLayout.setVisibility(View.GONE);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                // When getFromMeetingInfo() is true, existing group members get a checked box that
                // cannot be toggled, while everyone else follows the activity's selection by jid.
                if(ContactsListActivity.getFromMeetingInfo()){
                            if(conEntity.isGroupMember()){
                                viewHolder.checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                viewHolder.checkbox.setEnabled(false);
                                viewHolder.checkbox.setChecked(true);
                            } else {
                                viewHolder.checkbox.setBackgroundResource(R.drawable.g_checkbox);
                                viewHolder.checkbox.setEnabled(true);
                                viewHolder.checkbox.setChecked(ca.getIsSelected(staff.getJid()));
                            }
                        } else {
                            viewHolder.checkbox.setChecked(ca.getIsSelected(staff.getJid()));
                        }
                    }
            break;
        case 3 : {
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            break;
        }
        case 4: {
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            break;
        }
        case 5: {
            // Mode 5 reads selection from the GroupMemberList host; the user's own row has no
            // checkbox at all.
            if (isCurrentUser) {
                viewHolder.checkbox.setVisibility(View.GONE);
            } else {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                GroupMemberList cc = groupMemberContext.get();
                if (cc != null) {
                    viewHolder.checkbox.setChecked(cc.getIsSelected(staff.getJid()));
                }
            }
            viewHolder.mDepartSignLayout.setVisibility(View.GONE);
            viewHolder.tvFriendStatus.setVisibility(View.VISIBLE);
            break;
        }

        // Only the checkbox is hidden; the status and header stay as set above.
        case 1002: {
            viewHolder.checkbox.setVisibility(View.GONE);
            break;
        }
        case 3005: {
            // 为选中checkBox用
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            viewHolder.mDepartSignLayout.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            // A non-null groupMemberContext means the GroupMemberList constructor was used;
            // otherwise the Activity host supplies the checked state.
            if (groupMemberContext!=null) {
                GroupMemberList cc = groupMemberContext.get();
                if (cc !=null ) {
                    viewHolder.checkbox.setChecked(cc.getIsSelected(staff.getJid()));
                }
            } else {
                Activity activity2 = mContext.get();
                if (activity2 != null && activity2 instanceof ContactsListActivity) {
                    ContactsListActivity ca = (ContactsListActivity) activity2;
                    viewHolder.checkbox.setChecked(ca.getIsSelected(staff.getJid()));
                }
            }
            break;
        }
        // Any mode not listed keeps the status text but never shows a checkbox.
        default: {
            viewHolder.checkbox.setVisibility(View.GONE);
        }
        }

        return rowView;
    }

    /**
     * Every position reports section 0 and getSections returns null; only getPositionForSection,
     * which takes a character code as the section, gives a real lookup.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // The '↑' section always maps to the top of the list.
        if (section == '↑') {
            return 0;
        }

        // Linear scan for the first row whose group key, uppercased, starts with the section's
        // character. For example, key "bob" matches section 66 ('B'). Returns that index, or -1
        // when no row matches.
        for (int i = 0; i < getCount(); i++) {
            ContactsEntity content = list.get(i);
            String l = content.getStaff().getCompareGroupKey();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
