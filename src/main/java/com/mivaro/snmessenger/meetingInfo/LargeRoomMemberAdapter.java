/*
 * Binds each room member, read by position from a HashList, to a reused row that shows a portrait,
 * display name, online status, admin icon, relationship label and checkbox. On every bind, getView
 * reads the owner JID and the sub-admin list from the RoomBean, so the badges follow that bean's
 * current contents. The integer mode, set in the constructor or by setMode, decides whether the
 * checkbox and the status text are shown. Checked states come from the hosting
 * LargeRoomMemberListActivity, which the context must be. A portrait tap goes to onClick, which
 * reads back the position stored in the portrait's tag and opens that member's user info.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class LargeRoomMemberAdapter extends BaseAdapter implements View.OnClickListener
{
    private final String         TAG         = LargeRoomMemberAdapter.class.getSimpleName();
    private Context              mContext    = null;
    /**
     * Public and shared by reference with the caller. getCount treats null as an empty list, but
     * getItem, getView and onClick index it directly, so it must be non-null once rows are bound.
     */
    public HashList<String, LargeRoomMemberEntity> mMembers    = null;
    /**
     * Read in getView. Values 104, 106 and 107 each get their own checkbox and status layout, and
     * any other value hides the checkbox. Value 107 also turns off grayscale. setMode replaces it.
     */
    private int                  mMode       = 0;
    /**
     * Supplies the owner JID, the sub-admin JID list and the large-room level check, so it must be
     * non-null before the first getView.
     */
    private RoomBean             mRoomBean   = null;

    private static final int     TYPE_MAX_COUNT = 3;
    
    /**隐藏角色标标签*/
    private boolean mHideRoleMark;

    /**
     * 构造器，初始化adapter相关数据
     * 
     * @param context
     * @param values adapter中使用的数据
     * @param showChecked 未使用
     * @param mode MODE_ADMIN 群主模式 MODE_MEMBER 群员模式
     */
    public LargeRoomMemberAdapter(Context context, HashList<String, LargeRoomMemberEntity> values,
            boolean showChecked, int mode, RoomBean roomBean,boolean mHideRoleMark)
    {
        mContext = context;
        mMembers = values;
        mMode = mode;
        mRoomBean = roomBean;
        this.mHideRoleMark=mHideRoleMark;
    }

    @Override
    public int getCount()
    {
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public LargeRoomMemberEntity getItem(int position)
    {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View cvt, final ViewGroup parent)
    {
    	final ViewHolder holder;
        LargeRoomMemberEntity entity = mMembers.get(position);
        LargeRoomMemberBx bx = entity.getRoomMemberBx();
        final SmallStaffBean staff = bx.getStaffBean();
        String jid = staff.getJid();
        String myJid = LoginAccountManager.getAccount().getUid();
        String admin = mRoomBean.getAdminJid();
        ArrayList<String> subAdminlist=mRoomBean.getSubAdminJidList();
        boolean isRoomAdmin = TextUtils.equals(jid, admin);
        // Compares the logged-in account's UID with the owner JID, so isMe is true only when the
        // current user owns the room, whichever member this row shows.
        boolean isMe = TextUtils.equals(myJid, admin);
        boolean isSubAdmin = false;
        // A null sub-admin list simply means that no row is a sub-admin.
        if (subAdminlist!=null&&subAdminlist.contains(jid)) {
			isSubAdmin=true;
		}
        if (cvt != null)
        {
            holder = (ViewHolder) cvt.getTag();
            // Clears the recycled portrait first, so the previous member's image does not linger
            // while the new one loads.
            holder.headerIcon.setImageDrawable(null);
        }
        else
        {
            // A row is inflated only when there is nothing to recycle. Its child views are found
            // once and cached in a ViewHolder kept as the row's tag, so later binds skip
            // findViewById.
            cvt = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item_admin, null);
            holder = new ViewHolder();
            holder.headerIcon = (CircleView) cvt.findViewById(R.id.user_header);
            holder.tvName = (TextView) cvt.findViewById(R.id.nickname);
            holder.tvFriendStatus = (IconText) cvt.findViewById(R.id.friend_status);
            holder.partnershipMark=(TextView)cvt.findViewById(R.id.partnership_mark);
            holder.tvLetter = (TextView) cvt.findViewById(R.id.catalog);
            holder.checkBox = (CheckBox) cvt.findViewById(R.id.chkItem);
            holder.itemLayout = (RelativeLayout) cvt.findViewById(R.id.itemLayout);
            holder.adminIcon = (IconText) cvt.findViewById(R.id.member_group_admin);
            holder.cutLine=cvt.findViewById(R.id.cut_line);
            cvt.setTag(holder);
        }
        
        // The owner check is tested first. A JID that is both owner and sub-admin gets the owner
        // colour.
        if (isRoomAdmin || isSubAdmin) {
        	holder.adminIcon.setVisibility(View.VISIBLE);
        	holder.adminIcon.setTextColor( isRoomAdmin ? mContext.getResources().getColor(R.color.snim_admin_icon_color) 
        			:mContext.getResources().getColor(R.color.snim_sub_admin_icon_color));
		} else {
			holder.adminIcon.setVisibility(View.GONE);
		}
		
		holder.headerIcon.setOnClickListener(this);
		
        // onClick reads this position back. It is rewritten on every bind, so a recycled portrait
        // always maps to the row it now shows.
        holder.headerIcon.setTag(Integer.valueOf(position));

    	if(mHideRoleMark){
    		holder.partnershipMark.setVisibility(View.GONE);
    	}else{
    		// Type 1 hides the label, and types 2 to 5 each set a string and a background. For
    		// example, type 3 shows the partnership string on its own background.
    		int memmode=entity.getType();
    		if(memmode==1){
    			holder.partnershipMark.setVisibility(View.GONE);
    		}else{
                holder.partnershipMark.setVisibility(View.VISIBLE);
    			switch (memmode) {
                case 2:
                	holder.partnershipMark.setText(R.string.friend);
                	holder.partnershipMark.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                    break;
                case 3:
                	holder.partnershipMark.setText(R.string.partnership);
                	holder.partnershipMark.setBackgroundResource(R.drawable.rectangle_bg_partnership_label);
                    break;
                case 4:
                	holder.partnershipMark.setText(R.string.external);
                	holder.partnershipMark.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                    break;
                case 5:
                	holder.partnershipMark.setText(R.string.personal);
                	holder.partnershipMark.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                    break;
                default:
                    break;
                }
    		}
    		
    	}
    	
        // Only the first row hides its divider, so separators appear between rows but never above
        // the top one.
        if(0==position){
        	holder.cutLine.setVisibility(View.GONE);
        }else{
        	holder.cutLine.setVisibility(View.VISIBLE);
        }

        // The shared layout's catalog letter is always hidden in this list.
        holder.tvLetter.setVisibility(View.GONE);
        // set the grayscale mode according to the online status:
        // offline: the head image is displayed in grayscale.
        if (107 == mMode || ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
            // In mode 107, or for a large-level room, the portrait always stays in full colour.
            // Otherwise online status 8 turns grayscale on, and any other status turns it off
            // again on a recycled row.
            holder.headerIcon.setGrayscaleMode(false);
        } else {
            holder.headerIcon.setGrayscaleMode(entity.getOnlineStatus() == 8);
        }
        String portraitId = staff.getPortraitId();
        // A non-empty portrait id loads a 120x120 thumbnail, with the default portrait as the
        // placeholder and the failure image. An empty id sets the default at once.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable d = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failed = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120, d, failed,
                    null);

        } else {
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        holder.tvName.setText(bx.getDisplayName());
        // Dismissed staff get empty status text. The status colour is reset to mid gray on every
        // row.
        if (!staff.isDismissed()) {
            holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(entity.getOnlineStatus()));
        } else {
            holder.tvFriendStatus.setText("");
        }
        holder.tvFriendStatus.setTextColor(SnApp.getAppContext().getResources().getColor(R.color.snim_mid_gray));
        // The cast throws ClassCastException unless the adapter was built with a
        // LargeRoomMemberListActivity context. The null checks below only cover a null context.
        LargeRoomMemberListActivity activity = (LargeRoomMemberListActivity) mContext;
        // 根据显示模式决定复选框的显示与选中状态
        switch (mMode) {
        // In 104 the owner row never gets a checkbox, and a sub-admin row gets one only when the
        // current user is the owner. Every other row gets one, and status text is hidden
        // throughout.
        case 104: {
            if (isRoomAdmin)
                holder.checkBox.setVisibility(View.GONE);
            else if(isSubAdmin)
            {
            	holder.checkBox.setVisibility(isMe?View.VISIBLE:View.GONE);
            	if (activity != null){
            		holder.checkBox.setChecked(activity.getIsSelected(jid));
            	}
            }else{
            	holder.checkBox.setVisibility(View.VISIBLE);
            	if (activity != null){
            		holder.checkBox.setChecked(activity.getIsSelected(jid));
            	}
            }
            holder.tvFriendStatus.setVisibility(View.GONE);
            break;
        }
        // Mode 106 shows status text and no checkbox. Mode 107 does the reverse and takes the
        // checked state from the activity.
        case 106: {
            holder.tvFriendStatus.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            break;
        }
        case 107: {
        	holder.tvFriendStatus.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (activity != null)
                holder.checkBox.setChecked(activity.getIsSelected(jid));
            break;
        }
        default:
            // Other modes hide the checkbox and leave the status visibility as the recycled row
            // had it.
            holder.checkBox.setVisibility(View.GONE);
        }
        return cvt;
    }

    /**
     * 改变adapter显示模式，群主或成员
     * 
     * @param mode MODE_ADMIN 群主模式 MODE_MEMBER 群员模式
     */
    public void setMode(int mode)
    {
        // Only stores the value. Rows already on screen change when getView next runs for them.
        mMode = mode;
    }

	@Override
	public void onClick(View view) {
		// The position comes from the Integer tag that getView puts on each portrait.
		int position=(Integer) view.getTag();
		LargeRoomMemberEntity entity = mMembers.get(position);
        LargeRoomMemberBx bx = entity.getRoomMemberBx();
        SmallStaffBean staff = bx.getStaffBean();
        // Taps are ignored for dismissed staff, for the special node JID, for an empty JID and
        // when the context is null.
        if (staff.isDismissed()) {
			return;
		} 
        String jid=staff.getJid();
		if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)&&mContext!=null&&!TextUtils.isEmpty(jid)) {
			Jumper.jump2UserInfoActivity(mContext, jid);
	    }
	}

    /**
     * 自定义类，包括用户头像，昵称，分组字母等
     */
    public class ViewHolder
    {
        private CircleView headerIcon;        // 头像
        private TextView   tvName;          // 昵称
        private IconText tvFriendStatus;    // 友邻状态
        private TextView partnershipMark;        
        private TextView   tvLetter;        // 分组字母
        public CheckBox   checkBox;        // 复选框
        public RelativeLayout itemLayout;
        public IconText adminIcon;
        public View cutLine;
    }
}
