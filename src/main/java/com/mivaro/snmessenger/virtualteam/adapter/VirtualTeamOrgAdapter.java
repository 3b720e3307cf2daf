/*
 * Backs a list of virtual team entries that mixes group header rows and member rows, choosing a
 * layout for each entry by its VtOrgType. Member rows show a portrait, online status, name, a role
 * marker and a job, and open a profile screen when the portrait is tapped. The mode set through
 * setManageMode decides whether edit and delete controls appear. Their clicks go to the CallBack
 * with the entry's vtId, so the owner of the list does the actual editing or removal. The list is
 * kept by reference, so changes made to it elsewhere show after notifyDataSetChanged.
 */
package com.mivaro.snmessenger.virtualteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.CooperativeCompanyMemberInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.virtualteam.entity.VirtualTeamOrgEntity;

import java.util.ArrayList;

public class VirtualTeamOrgAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Entries in display order. A null list is treated as empty by getCount.
     */
    private ArrayList<VirtualTeamOrgEntity> mOrgEntityList;

    /**
     * Null until setManageMode is called. getMemberView treats null like any mode other than
     * EDIT_MODE.
     */
    private ManageMode mManageMode;

    /**
     * Receives edit and delete requests from member rows. It is only reached through controls that
     * are wired up in EDIT_MODE.
     */
    private CallBack mCallBack;

    public VirtualTeamOrgAdapter(Context context, ArrayList<VirtualTeamOrgEntity> orgEntityList, CallBack callBack)
    {
        this.mContext = context;
        this.mOrgEntityList = orgEntityList;
        this.mCallBack = callBack;
    }

    public int getCount()
    {
        return (mOrgEntityList != null) ? mOrgEntityList.size() : 0;
    }

    public Object getItem(int position)
    {
        return mOrgEntityList.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the position, so it does not follow an entry when the list is reordered.
        return position;
    }

    public int getItemViewType(int position)
    {
        // The ordinal is used as the view type: GROUP is 0 and MEMBER is 1. Both stay below
        // getViewTypeCount, so a recycled view always matches the holder cast in getGroupView or
        // getMemberView.
        return mOrgEntityList.get(position).getType().ordinal();
    }

    public int getViewTypeCount()
    {
        // Must equal the number of VtOrgType values. If a value is added without raising this,
        // view recycling breaks.
        return 2;
    }

    /**
     * getItemViewType keeps a separate recycle pool for each type, so convertView is either null
     * or a row of this entry's kind.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        final VirtualTeamOrgEntity entity = mOrgEntityList.get(position);
        if (entity.getType() == VirtualTeamOrgEntity.VtOrgType.GROUP)
        {
            view = getGroupView(entity, convertView);
        }
        else
        {
            view = getMemberView(entity, convertView, parent);
        }
        return view;
    }

    private View getGroupView(VirtualTeamOrgEntity entity, View view)
    {
        GroupViewHolder holder;
        // A fresh row inflates the layout and stores a holder in its tag, and a recycled row reads
        // that holder back, so findViewById runs once per row.
        if (view == null)
        {
            holder = new GroupViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.virtual_team_group_item, null);
            holder.mGroupNameText = (TextView)view.findViewById(R.id.info_text);
            view.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder)view.getTag();
        }

        holder.mGroupNameText.setText(entity.getVirtualTeamGroup().getGroupName());
        return view;
    }

    /**
     * Binds one member row and rewires its click listeners each time it is drawn. Each listener
     * therefore acts on the entry currently shown, not on the entry the row was first created for.
     */
    private View getMemberView(final VirtualTeamOrgEntity entity, View view, ViewGroup parent)
    {
        MemberViewHolder holder;
        if (view == null)
        {
            holder = new MemberViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.virtual_team_group_member_item, parent, false);
            holder.mMemberPortrait = (CircleView)view.findViewById(R.id.member_portrait);
            holder.mMemberStatus = (IconText)view.findViewById(R.id.member_status);
            holder.mMemberName = (TextView)view.findViewById(R.id.member_name);
            holder.mMemberRole = (IconText)view.findViewById(R.id.member_role);
            holder.mMemberDuty = (TextView)view.findViewById(R.id.member_duty);
            holder.mMemberEdit = (IconText)view.findViewById(R.id.member_edit);
            holder.mMemberDelete = (IconText)view.findViewById(R.id.member_delete);
            view.setTag(holder);
        }
        else
        {
            holder = (MemberViewHolder)view.getTag();
            // A recycled row may still show controls from the member it held before. These
            // controls are hidden first and shown again below only if this member needs them.
            holder.mMemberEdit.setVisibility(View.GONE);
            holder.mMemberDuty.setVisibility(View.GONE);
            holder.mMemberRole.setVisibility(View.GONE);
            holder.mMemberDelete.setVisibility(View.GONE);
        }

        final VirtualTeamMember member = entity.getVirtualTeamMember();
        holder.mMemberPortrait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String companyCode = member.getCompanyCode();
                // A member opens the cooperative company profile by jid when their company code is
                // empty or differs from the logged-in account's. Members of the user's own company
                // go through Jumper.
                if (TextUtils.isEmpty(companyCode)
                    || !TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode()))
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CooperativeCompanyMemberInfoActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, member.getJid());
                    mContext.startActivity(intent);
                }
                else
                {
                    Jumper.jump2UserInfoActivity(mContext, member.getJid());
                }
            }
        });
        // With a portrait id, a 120x120 thumbnail is loaded and the default portrait is shown
        // while it loads and if it fails. Without an id, the default is set directly.
        if (!TextUtils.isEmpty(member.getPortraitId()))
        {
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mMemberPortrait, member.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        }
        else
        {
            holder.mMemberPortrait.setImageResource(R.drawable.portrait_default);
        }
        // The online status is looked up by jid at bind time, so a status change shows only after
        // the row is drawn again.
        holder.mMemberStatus.setText(ContactStatus.getIconTextByOnlineStatus(ContactStatus.getOnlineStatus(member.getJid())));
        holder.mMemberName.setText(member.getDisplayName());
        // Any nonzero role shows the same marker; role values are not told apart here.
        if(member.getRole()!=0){
            holder.mMemberRole.setVisibility(View.VISIBLE);
        }else{
            holder.mMemberRole.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(member.getJob())){
            holder.mMemberDuty.setVisibility(View.VISIBLE);
            holder.mMemberDuty.setText(member.getJob());
        }else{
            holder.mMemberDuty.setVisibility(View.GONE);
        }

        // EDIT_MODE is the only mode that adds controls. SELECT_MODE, ONLY_SHOW and a null mode
        // all draw the plain row.
        if (mManageMode == ManageMode.EDIT_MODE)
        {
            holder.mMemberEdit.setVisibility(View.VISIBLE);
            // edit virtual team duty
            holder.mMemberEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mCallBack.editDuty(entity.getVtId(), member.getJid());
                }
            });

            String companyCode = LoginAccountManager.getAccount().getCompanyCode();
            // Delete is offered only for members of the logged-in user's company who are not the
            // user. A member from another company, or the user's own row, gets no delete control.
            if (TextUtils.equals(member.getCompanyCode(), companyCode) && !ProtocolUtils.isMyJid(member.getJid()))
            {
                holder.mMemberDelete.setVisibility(View.VISIBLE);
                // delete virtual team member
                holder.mMemberDelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The callback takes a list so that one call can carry several jids. A
                        // single tap sends a one-element list.
                        ArrayList<String> deleteList = new ArrayList<String>();
                        deleteList.add(member.getJid());
                        mCallBack.deleteMember(entity.getVtId(), deleteList);
                    }
                });
            }
            else
            {
                holder.mMemberDelete.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.mMemberEdit.setVisibility(View.GONE);
        }
        return view;
    }

    public void setManageMode(ManageMode manageMode)
    {
        this.mManageMode = manageMode;
    }

    public ManageMode getManageMode()
    {
        return mManageMode;
    }

    /**
     * Only EDIT_MODE changes what this adapter draws. SELECT_MODE and ONLY_SHOW render the same
     * rows.
     */
    public enum ManageMode
    {
        EDIT_MODE, SELECT_MODE, ONLY_SHOW
    }

    /**
     * Implemented by the list's owner, which performs the actual duty change or removal for the
     * given virtual team id.
     */
    public interface CallBack
    {
        void editDuty(String vtId, String jid);

        void deleteMember(String vtId, ArrayList<String> jids);
    }

    /**
     * Same lookup as getItemViewType, but returns the enum itself instead of its ordinal.
     */
    public VirtualTeamOrgEntity.VtOrgType getItemType(int position)
    {
        return mOrgEntityList.get(position).getType();
    }

    public class GroupViewHolder
    {
        public TextView mGroupNameText;
    }

    /**
     * Caches the member row's child views in the row's tag. getMemberView fills it on inflation
     * and reads it back when the row is recycled.
     */
    public class MemberViewHolder
    {
        public CircleView mMemberPortrait;

        public IconText mMemberStatus;

        public TextView mMemberName;

        public IconText mMemberRole;
        
        public TextView mMemberDuty;

        public IconText mMemberEdit;

        public IconText mMemberDelete;
    }
}
