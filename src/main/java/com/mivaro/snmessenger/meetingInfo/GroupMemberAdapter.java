/*
 * Backs a list of group members, turning each ContactsEntity into a row with portrait, name,
 * online-status icon, owner badge, an optional letter header and an optional checkbox. getView
 * reads the row's entity and the current mMode to decide which widgets show. setMode can change
 * mMode between redraws, and checkbox state is read back from the owning GroupMemberList through a
 * weak reference. Tapping a portrait runs onClick, which finds the entity from the position stored
 * in the portrait's tag and opens a profile screen. getPositionForSection lets a letter index jump
 * to the first matching row, and updateList swaps in a new list and redraws.
 */
package com.mivaro.snmessenger.meetingInfo;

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
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer ,View.OnClickListener{

    /**
     * Only TYPE_MAX_COUNT is declared here; getViewTypeCount reports it, but getItemViewType
     * returns 0 for every row, so all rows recycle the same layout.
     */
    private static interface IMsgViewType{
        int TYPE_MAX_COUNT = 3;
    }

    private final String tag = "GroupMemberAdapter";
    
    /**
     * Rows in display order. getCount treats null as empty, but getItem, getView, onClick and
     * getPositionForSection index the list directly.
     */
    protected List<ContactsEntity> list = null;
    /**
     * Held weakly so the adapter does not by itself keep the member-list screen reachable; it
     * supplies resources, checkbox selection and the context for profile jumps.
     */
    private final WeakReference<GroupMemberList> groupMemberContext;
    private final LayoutInflater mInflater;
    /**
     * Selects which widgets getView shows in each row and whether offline portraits are drawn in
     * grayscale.
     */
    private int mMode;
    /**
     * When false, letter headers are hidden on every row.
     */
    private boolean isVisibility = false;
    /**
     * Recomputed for each row in getView; only mode 5 reads it, to hide the checkbox on the
     * current user's own row.
     */
    private boolean isCurrentUser = false;
    /**
     * Jid that gets the owner badge. It is compared with TextUtils.equals, so a null admin jid
     * matches only a member whose jid is also null.
     */
    private String mRoomAdminJid = null;
    /**
     * @param mContext
     * @param list
     * @param isVisibility 逻辑管理部门与管理员不显示联系人大写首字母
     * @param mode
     * @param roomAdminJid
     */
    public GroupMemberAdapter(GroupMemberList mContext, List<ContactsEntity> list, boolean isVisibility, int mode, String roomAdminJid) {
        this.list = list;
        this.isVisibility = isVisibility;
        this.groupMemberContext = new WeakReference<GroupMemberList>(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.mMode = mode;
        this.mRoomAdminJid = roomAdminJid;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ContactsEntity getItem(int position) {
        // Throws if list is null or the position is out of range, unlike getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when updateList reorders rows.
        return position;
    }

    public void updateItem(){
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount(){
        return IMsgViewType.TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }

    /**
     * Does not notify the list; rows repaint in the new mode only on the next updateItem,
     * updateList or scroll.
     */
    public void setMode(int mode){
        this.mMode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        ContactsEntity conEntity = list.get(position);
        final SmallStaffBean staff = conEntity.getStaff();
        String jid = staff.getJid();
        // Stored in the field so that mode 5 of the switch below can see it.
        isCurrentUser = ProtocolUtils.isMyJid(jid);
        boolean isAdmin = TextUtils.equals(jid, mRoomAdminJid);

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears the recycled portrait so the previous member's picture is not shown while the
            // new one loads.
            viewHolder.headerIcon.setImageDrawable(null);
        } else {
            // Inflated with a null parent and tagged with its holder so later calls can recycle
            // it.
            convertView = mInflater.inflate(R.layout.contacts_list_item_admin, null);
            viewHolder = new ViewHolder();
            viewHolder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.chkItem);
            viewHolder.itemlayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
            viewHolder.adminIcon = (IconText)convertView.findViewById(R.id.member_group_admin);
            viewHolder.mCutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(viewHolder);
        }

        /**
         * 显示群主
         */
        if(isAdmin) {
        	viewHolder.adminIcon.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.adminIcon.setVisibility(View.GONE);
        }
        /*点击头像项事件*/
        viewHolder.headerIcon.setOnClickListener(this);
        /*头像项添加标签*/
        viewHolder.headerIcon.setTag(position);
        
        /**
         * 字母首字母显示控制，逻辑管理部门与管理员隐藏
         */
        if(!isVisibility) {
        	viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
		    // Row 0 never shows a header or a cut line.
		    if(position == 0) {
		        //对于群成员列表，显示逻辑管理部门首个部门上没有线
		        viewHolder.tvLetter.setVisibility(View.GONE);
		        viewHolder.mCutLine.setVisibility(View.GONE);
		    } else if(position == 1) {
		        // 当前一个显示时，获取它的分组ID
		        viewHolder.tvLetter.setVisibility(View.VISIBLE);
		        // Row 1 always shows its header, since it is not compared with row 0.
		        viewHolder.tvLetter.setText(staff.getCompareGroupKey());
		        viewHolder.mCutLine.setVisibility(View.GONE);
		    } else {
		        // 获取上一个分组的ID
		        String lastCatalog = list.get(position - 1).getStaff().getCompareGroupKey();
		        if (staff.getCompareGroupKey().equals(lastCatalog)) {
		            viewHolder.tvLetter.setVisibility(View.GONE);
		            viewHolder.mCutLine.setVisibility(View.VISIBLE);
		        } else {
		            viewHolder.tvLetter.setVisibility(View.VISIBLE);
		            viewHolder.tvLetter.setText(staff.getCompareGroupKey());
		            viewHolder.mCutLine.setVisibility(View.GONE);
		        }
		    }
        }

        // Modes 3, 3005 and 4 show every portrait in color; every other mode grays out offline
        // members.
        if (3 == mMode || 3005 == mMode || 4 == mMode) {
        	viewHolder.headerIcon.setGrayscaleMode(false);
        } else {
            viewHolder.headerIcon.setGrayscaleMode(conEntity.getOnline() == OnlineStatus.OFFLINE);
        }
        
        String remotePath = staff.getPortraitId();
        if(!TextUtils.isEmpty(remotePath)) {
            // The same default portrait serves as both the placeholder and the failure image for
            // the 120x120 thumbnail download.
            Drawable loadingDrawable = groupMemberContext.get().getResources().getDrawable(R.drawable.portrait_default);
            Drawable failedDrawable = groupMemberContext.get().getResources().getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(viewHolder.headerIcon, remotePath, "permanent", DownloadManager.PictureSize.THUM120X120, loadingDrawable, failedDrawable, null);
        } else {
            viewHolder.tvFriendStatus.setVisibility(View.VISIBLE);
            viewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        viewHolder.tvName.setText(staff.getDisplayName());
        // Dismissed members get an empty status icon; the rest get the icon for their
        // online-status ordinal.
        if (staff.isDismissed()){
            viewHolder.tvFriendStatus.setText("");
        }else{
            viewHolder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(conEntity.getOnline().ordinal()));
        }
        viewHolder.tvFriendStatus.setTextColor(SnApp.getAppContext().getResources().getColor(R.color.mid_gray));
        // Runs after the status text is set so each mode can override visibility. Modes 0, 1 and 2
        // change nothing, leaving the checkbox and status as the layout or the recycled row had
        // them.
        switch (mMode){
        case 0:
        case 1:
        case 2:
            break;

        case 3:
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            break;

        case 4:
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            break;
            
        case 5:
            // Selection is looked up by jid on every bind, so checked state lives in
            // GroupMemberList, not in the view. If that screen is gone, the checkbox keeps its
            // recycled state.
            if (isCurrentUser) {
            	viewHolder.checkbox.setVisibility(View.GONE);
            } else {
            	viewHolder.checkbox.setVisibility(View.VISIBLE);
                GroupMemberList ca = groupMemberContext.get();//截取上下文
                if (ca != null){
                    viewHolder.checkbox.setChecked(ca.getIsSelected(jid));
                }
            }
            viewHolder.tvFriendStatus.setVisibility(View.VISIBLE);
            break;
            
        case 1002:
            viewHolder.checkbox.setVisibility(View.GONE);
            break;
            
        // Unlike mode 5, every row gets a checkbox here, including the current user's own row, and
        // the status icon is hidden.
        case 3005:
            viewHolder.tvFriendStatus.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            /*群投票operator*/
            GroupMemberList operatorActivity = groupMemberContext.get();//截取上下文
            if (operatorActivity != null){
                viewHolder.checkbox.setChecked(operatorActivity.getIsSelected(jid));
            }
            break;
            
        default:
            viewHolder.checkbox.setVisibility(View.GONE);
            break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag.
     */
    public class ViewHolder {
        private CircleView headerIcon;
        private TextView tvName;
        private IconText tvFriendStatus;
        private TextView tvLetter;
        public CheckBox checkbox;
        public RelativeLayout itemlayout;
        public IconText adminIcon;
        public View mCutLine;
    }

    @Override
	public void onClick(View v) {
		// The tag set in getView gives the row. After updateList, that position refers to the new
		// list.
		int position = (Integer) v.getTag();
		ContactsEntity item = list.get(position);
		SmallStaffBean staff = item.getStaff();
		
		  //已删除的联系人，不可点击
        if(staff.isDismissed()){
            return;
        }
        
        Activity activity = groupMemberContext.get();
        String jid = staff.getJid();
        // Taps on the BEAN_JID_NODE contact, or after the screen is gone, do nothing. A member
        // with an empty jid opens the employee-info screen with the whole entity; otherwise the
        // user-info screen opens by jid.
        if(!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid) && activity != null){
            if (TextUtils.isEmpty(jid)){
                Jumper.jump2EmployeeInfoActivity(activity, item);
            }else{
                Jumper.jump2UserInfoActivity(activity, jid);
            }
        }
        
	}

    @Override
    public Object[] getSections() {
        // getSections returns null and getSectionForPosition returns 0, so only
        // getPositionForSection does any real mapping.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // '↑' always maps to the top. The search starts at row 1, so row 0 is never matched by
        // letter. Keys are upper-cased first, so section 'B' matches a key "bob". The result is -1
        // when no key starts with the letter. An empty key would throw at charAt(0).
        if(section == '↑'){
            return 0;
        }
        for (int i = 1; i < getCount(); i++) {
            ContactsEntity content = list.get(i);
            String sort = content.getStaff().getCompareGroupKey();
            char firstChar = sort.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * example The application calls updateList,and the data was updated
     * @param list
     */
    public synchronized void updateList(List<ContactsEntity> list) {
        // Keeps the caller's list reference itself, so later changes the caller makes to it show
        // up on the next redraw. synchronized orders only concurrent calls to this method.
        this.list = list;
        this.notifyDataSetChanged();
    }
    
}
