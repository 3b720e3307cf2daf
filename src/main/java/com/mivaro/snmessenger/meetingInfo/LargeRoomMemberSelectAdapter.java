/*
 * Binds room members, read by position from a HashList, to selectable rows with a portrait,
 * display name, relationship label and, outside modes 0 and 2, a checkbox. On each bind, the
 * checkbox state is read from a selection set and a list of locked JIDs. The caller passes both in
 * by reference, and this class never changes them itself. A checkbox tap is forwarded through
 * OnCheckedListener with the member's staff bean and the CheckBox. The listener is therefore where
 * the selection set has to be updated so that later binds show the new state. A portrait tap opens
 * the member's user info unless the staff is dismissed.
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
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p>
 * 大聊组成员选择适配器
 * </p>
 */
public class LargeRoomMemberSelectAdapter extends BaseAdapter {
    private final String TAG = RoomMemberAdapter.class.getSimpleName();

    // 大聊组成员实体Map
    private HashList<String, LargeRoomMemberEntity> mMembers = null;

    // 大聊组管理员Id
    private String mRoomAdminJid = null;

    // 已选jid列表
    private HashSet<String> mMemberSelected;

    // 已被选中、不可再更改的jid列表
    private ArrayList<String> mBeenSelectedJids;

    // 隐藏角色标标签
    private boolean mHideRoleMark;

    /**
     * Values 0 and 2 hide the checkbox. Any other value shows it, and then both JID collections
     * must be non-null.
     */
    private int mMode;

    /**
     * @param members
     * @param memberSelected
     * @param beenSelectedJids
     * @param adminJid
     * @param hideRoleMark 隐藏角色标标签
     * @param mode 是否显示复选框checkbox
     */
    public LargeRoomMemberSelectAdapter(HashList<String, LargeRoomMemberEntity> members,
            HashSet<String> memberSelected, ArrayList<String> beenSelectedJids,
            String adminJid,boolean hideRoleMark,int mode) {
        mMembers = members;
        mMemberSelected = memberSelected;
        mBeenSelectedJids = beenSelectedJids;
        mRoomAdminJid = adminJid;
        this.mHideRoleMark = hideRoleMark;
        this.mMode=mode;

    }

    @Override
    public int getCount() {
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public LargeRoomMemberEntity getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with the parent's context. The ViewHolder finds the child views once and is
            // stored as the tag for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_member_select_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final LargeRoomMemberEntity entity = mMembers.get(position);
        LargeRoomMemberBx bx = entity.getRoomMemberBx();
        final SmallStaffBean staff = bx.getStaffBean();
        String jid = staff.getJid();
        final boolean isAdmin = TextUtils.equals(jid, mRoomAdminJid);
        // A new listener is attached on every bind and captures this position's staff, so a
        // recycled row never opens the previous member.
        holder.headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (staff.isDismissed()) {
					return;
				}
                String jid=staff.getJid();
                if (!TextUtils.isEmpty(jid)) {
                	Jumper.jump2UserInfoActivity(parent.getContext(), jid);
                }
             
            }
        });
        String portraitId = staff.getPortraitId();
        // A non-empty portrait id loads a 120x120 thumbnail, using the default portrait while
        // loading and on failure. An empty id sets the default directly.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable d = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);
            Drawable failed = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, d, failed, null);

        } else {
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        holder.name.setText(bx.getDisplayName());
        if(mHideRoleMark){
        	holder.partnershipMark.setVisibility(View.GONE);
        }else{
    		// Type 1 hides the label, and types 2 to 5 pick a string and a background. For
    		// example, type 4 shows the external string.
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
        // Only the first row hides its divider.
        if(0==position){
        	holder.cutLine.setVisibility(View.GONE);
        }else{
        	holder.cutLine.setVisibility(View.VISIBLE);
        }
        holder.letter.setVisibility(View.GONE);

        // 模式0和2不显示复选框
        if (mMode == 0
                || mMode == 2) {
            holder.checkbox.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
            // Checked and enabled states are set again on every bind, because a recycled CheckBox
            // still holds the last row's values. A JID in both collections shows as checked but
            // disabled.
            holder.checkbox.setChecked(mMemberSelected.contains(jid));
            holder.checkbox.setEnabled(!mBeenSelectedJids.contains(jid));
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before its click listener runs, so the listener
                    // receives the new state. With no listener set, the toggle lasts only until
                    // the row is rebound from mMemberSelected.
                    if (mListener != null) {
                        mListener.onChecked(staff, holder.checkbox);
                    }
                }
            });
        }

        return convertView;
    }

    public interface OnCheckedListener {
        void onChecked(SmallStaffBean staff, CheckBox checkBox);
    }

    /**
     * Optional. While it is null, a checkbox tap only toggles the view.
     */
    private OnCheckedListener mListener;

    /**
     * 设置复选框点击监听
     * 
     * @param listener
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    public class ViewHolder {
        private View rootView;

        public CircleView headerIcon;
        public TextView name;
        public TextView partnershipMark;
        public TextView letter; // for the catalog view
        public CheckBox checkbox;
        public RelativeLayout itemLayout;
        public View cutLine;

        /**
         * Looks up each child view once per inflated row. getView then only sets content on these
         * cached references.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            headerIcon = (CircleView) rootView.findViewById(R.id.user_header);
            name = (TextView) rootView.findViewById(R.id.nickname);
            partnershipMark=(TextView)rootView.findViewById(R.id.partnership_mark);
            letter = (TextView) rootView.findViewById(R.id.catalog);
            checkbox = (CheckBox) rootView.findViewById(R.id.chkItem);
            itemLayout=(RelativeLayout) rootView.findViewById(R.id.itemLayout);
            cutLine=rootView.findViewById(R.id.cut_line);
        }
    }
}
