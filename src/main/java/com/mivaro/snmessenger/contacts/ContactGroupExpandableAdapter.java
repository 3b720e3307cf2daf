/*
 * Feeds an ExpandableListView with contact groups: each group header shows online and total
 * counts, and each child row shows one contact's portrait, name, status and signature. Setup sorts
 * the groups and puts a built "currently online" group at index 0, made from every member whose
 * status is not OFFLINE. It then sorts the members of every group, and sortAndNotifyDataSetChanged
 * repeats that order before refreshing. Row listeners keep the group and child positions from the
 * bind and look the member up again in mGroups when they fire. A long press offers deletion, which
 * runs on a pool thread; ResultHandler takes the result, removes the member from its group and
 * from the online group, then rebuilds.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteFriendRunnable;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ContactGroupExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ContactGroupExpandableAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Groups in display order; after setup and after each re-sort, index 0 holds the online group,
     * so positions here match the list's group positions.
     */
    private List<RosterGroupBx> mGroups;
    /**
     * The online group now in mGroups, kept so it can be removed before a rebuild and recognised
     * by identity in getGroupView and ResultHandler.
     */
    private RosterGroupBx mOnLineGroup;
    /**
     * Presence keyed by jid; a jid with no entry reads as null, which every check in this adapter
     * treats as not OFFLINE, that is, as online.
     */
    private Map<String, OnlineStatus> mMemberOnlineStatus;
    private ChildrenViewHolder cviewHolder = null;
    /**
     * Jids put into the online group by the last addOnLineGroup, used by ResultHandler to decide
     * whether the online group also needs a deleted member removed.
     */
    private HashSet<String> mOnlineMemberJids = new HashSet<String>();
    /**
     * Own account uid, read once when the adapter is built; a row with this jid gets no delete
     * menu, and its portrait opens the self-info screen.
     */
    private String uJid = XmppAccountManager.getAccount().getUid();
    
    public ContactGroupExpandableAdapter(Context context, List<RosterGroupBx> groups, Map<String, OnlineStatus> memberstatus){
        mContext = context;
        mGroups = groups;
        mMemberOnlineStatus = memberstatus;
        setups();
    }

    private void setups(){
        // A null list becomes an empty one, so later code can index and iterate mGroups without
        // null checks.
        if(mGroups == null){
            mGroups = new ArrayList<RosterGroupBx>();
        }

        // Groups are sorted before the online group is inserted, so the sort cannot move it away
        // from index 0. Members are sorted last so the online group's members are ordered too.
        sortGroups();
        addOnLineGroup();
        sortGroupMembers();
    }

    private void sortGroups(){
        Collections.sort(mGroups, new Comparator<RosterGroupBx>(){
            @Override
            public int compare(RosterGroupBx lhs, RosterGroupBx rhs) {
                // Order comes from RosterGroupBean.compareTo; the same reference on both sides
                // returns 0 directly.
                return ((lhs == rhs) ? 0 : lhs.getRosterGroup().compareTo(rhs.getRosterGroup()));
            }
        });
    }

    private void sortGroupMembers(){
        for(RosterGroupBx gbx: mGroups){
            ArrayList<SmallStaffBean> members = gbx.getGroupMembers();
            if(members == null || members.isEmpty()){
                continue;
            }

            // self first, then online members, then offline members
            Collections.sort(members, new Comparator<SmallStaffBean>(){
                @Override
                public int compare(SmallStaffBean lhs, SmallStaffBean rhs) {
                    if( lhs == rhs ){
                        return 0;
                    }

                    // Checked on every comparison, so the own account is placed ahead of every
                    // other member of a group.
                    String myJid = XmppAccountManager.getAccount().getUid();
                    if( TextUtils.equals(myJid, lhs.getJid()) ){
                        return -1;
                    }else if( TextUtils.equals(myJid, rhs.getJid()) ){
                        return 1;
                    }

                    OnlineStatus server1Status = mMemberOnlineStatus.get(lhs
                            .getJid());
                    OnlineStatus server2Status = mMemberOnlineStatus.get(rhs
                            .getJid());
                    // A missing status is null, not OFFLINE, so unknown members sort with the
                    // online ones. Example: lhs OFFLINE and rhs null gives 1, so lhs goes after
                    // rhs. Two OFFLINE members, or two members that are not OFFLINE, fall back to
                    // SmallStaffBean.compareTo.
                    if(server1Status == OnlineStatus.OFFLINE){
                        if(!(server2Status == OnlineStatus.OFFLINE)){
                            return 1;
                        }
                        return lhs.compareTo(rhs);
                    }else if(server2Status == OnlineStatus.OFFLINE){
                        return -1;
                    }else{
                        return lhs.compareTo(rhs);
                    }
                }
            });
        }
    }

    private void addOnLineGroup(){
        // The previous online group is taken out first, so its members are not scanned again and
        // added a second time to the new one.
        if(mOnLineGroup != null){
            mGroups.remove(mOnLineGroup);
        }

        // create online members
        mOnLineGroup = new RosterGroupBx();
        // Cleared with each rebuild, so it holds only the jids of the new online group.
        mOnlineMemberJids.clear();
        RosterGroupBean ginfo = new RosterGroupBean();
        ginfo.setGroupName(mContext.getString(R.string.currently_online));
        
        mOnLineGroup.setRosterGroup(ginfo);

        ArrayList<SmallStaffBean> onlineMembers = new ArrayList<SmallStaffBean>();
        for(RosterGroupBx gbx : mGroups){
            ArrayList<SmallStaffBean> members = gbx.getGroupMembers();
            if(members == null){
                continue;
            }

            for(SmallStaffBean member : members){
                String jid = member.getJid();
                OnlineStatus status = mMemberOnlineStatus.get(jid);
                // A null status passes this test, so a member with no presence entry is listed as
                // online.
                if (status != OnlineStatus.OFFLINE) {
                    onlineMembers.add(member);
                    mOnlineMemberJids.add(jid);
                }
            }
            
            // Set after each group with the running total, so when the loop ends it equals the
            // number of online members collected.
            ginfo.setItemCount(onlineMembers.size());
        }
        
        mOnLineGroup.setGroupMembers(onlineMembers);
        // Inserted at index 0, so it is the first header shown.
        mGroups.add(0, mOnLineGroup);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        RosterGroupBx gbx = mGroups.get(groupPosition);
        return gbx.getGroupMembers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, View convertView, ViewGroup parent) {
        RosterGroupBx gbx = mGroups.get(groupPosition);
        ArrayList<SmallStaffBean> members = gbx.getGroupMembers();

        final SmallStaffBean member = members.get(childPosition);
        if (convertView != null) {
            cviewHolder = (ChildrenViewHolder) convertView.getTag();
            // A reused row still shows the previous contact's portrait; clearing it keeps the old
            // image from showing while the new one loads.
            cviewHolder.headerIcon.setImageDrawable(null);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.contacts_list_item, null);
            cviewHolder = new ChildrenViewHolder();
            cviewHolder.mItemLayout = convertView.findViewById(R.id.itemLayout);
            cviewHolder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            cviewHolder.tvName = (TextView) convertView.findViewById(R.id.nickname);
            cviewHolder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
            cviewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            cviewHolder.tvSignature = (TextView) convertView.findViewById(R.id.signature);
            cviewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.chkItem);
            cviewHolder.mDepartSignLayout = convertView.findViewById(R.id.department_signature_layout);
            cviewHolder.mCutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(cviewHolder);
        }
        
        // The separator is hidden above the first child of each group.
        if (childPosition == 0) {
            cviewHolder.mCutLine.setVisibility(View.GONE);
        } else {
            cviewHolder.mCutLine.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set again on every bind, because a reused row may now stand for a
        // different position.
        cviewHolder.mItemLayout
                .setOnLongClickListener(new ItemLongListener(this, groupPosition, childPosition));
        cviewHolder.mItemLayout.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
        cviewHolder.headerIcon.setOnClickListener(new IconListener(groupPosition, childPosition));

        cviewHolder.mDepartSignLayout.setVisibility(View.GONE);
        cviewHolder.tvLetter.setVisibility(View.GONE);

        String remotePath = member.getPortraitId();
        // Dismissed members are grayed with empty status text, whatever their presence. Others are
        // grayed only when OFFLINE, and a missing status is passed on as -1 instead of an ordinal.
        if(member.isDismissed()){
            cviewHolder.headerIcon.setGrayscaleMode(true);
            cviewHolder.tvFriendStatus.setText("");
        }else{
            OnlineStatus status = mMemberOnlineStatus.get(member.getJid());
            cviewHolder.headerIcon.setGrayscaleMode(status == OnlineStatus.OFFLINE);
            cviewHolder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(status == null ? -1 : status.ordinal()));
        }

        // When a portrait id is set, the image is fetched as a 120x120 thumbnail, with the default
        // portrait shown while loading and on failure. Otherwise the default portrait is set
        // directly.
        if (!TextUtils.isEmpty(remotePath)) {
            Drawable loading = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable failed = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            DownloadManager.displayPortrait(cviewHolder.headerIcon, remotePath,
                    "permanent",
                    DownloadManager.PictureSize.THUM120X120, loading, failed,
                    null);
        } else {
            cviewHolder.headerIcon.setImageResource(R.drawable.portrait_default);

        }
        cviewHolder.tvName.setText(member.getDisplayName());
        cviewHolder.tvFriendStatus.setTextColor(SnApp.getAppContext()
                .getResources().getColor(R.color.mid_gray));
        cviewHolder.tvSignature.setText(member.getSignature());
        cviewHolder.checkbox.setVisibility(View.GONE);
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        RosterGroupBx gbx = mGroups.get(groupPosition);
        ArrayList<SmallStaffBean> members = gbx.getGroupMembers();
        // A group with no member list counts as empty.
        return (members == null) ? 0 : members.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        RosterGroupBx gbx = mGroups.get(groupPosition);
        return gbx.getRosterGroup();
    }

    @Override
    public int getGroupCount() {
        return (mGroups == null) ? 0 : mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        RosterGroupBx gbx = mGroups.get(groupPosition);
        RosterGroupBean group = gbx.getRosterGroup();

        final GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.contact_group_item, null);
            holder.line = convertView.findViewById(R.id.cut_line);
            holder.groupName = (TextView) convertView.findViewById(R.id.contact_group_name);
            holder.arrow = (IconText) convertView.findViewById(R.id.contact_group_arrow);
            holder.onlineAll = (TextView) convertView.findViewById(R.id.contact_online_all);
            
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder)convertView.getTag();
        }

        // The separator shows only above headers after the first one.
        if (groupPosition > 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        
        if (isExpanded) {
            holder.arrow.setText(R.string.ttf_arrows3_down);
        } else {
            holder.arrow.setText(R.string.ttf_arrows3_right);
        }

        holder.groupName.setText(group.getGroupName());

        int onlineCount = 0;
        // The online group holds only online members, so it shows its count as n/n, for example
        // 7/7. Other groups count members whose status is not OFFLINE against the stored item
        // count: 3 online in a group of 10 shows 3/10.
        if(gbx == mOnLineGroup){
            onlineCount = group.getItemCount();
            holder.onlineAll.setText(onlineCount + "/" + onlineCount);
        }else{
            ArrayList<SmallStaffBean> staffs = gbx.getGroupMembers();
            if( staffs != null ){
                for(SmallStaffBean staff : staffs){
                    OnlineStatus status = mMemberOnlineStatus.get(staff.getJid());
                    if( status != OnlineStatus.OFFLINE ){
                        ++onlineCount;
                    }
                }
            }
            holder.onlineAll.setText(onlineCount + "/" + group.getItemCount());
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    private class GroupHolder {
        private View line;
        private TextView groupName;
        private IconText arrow;
        private TextView onlineAll;
    }

    private class ChildrenViewHolder {

        private CircleView headerIcon;
        private TextView tvName;
        private IconText tvFriendStatus;
        private TextView tvLetter;
        private TextView tvSignature;
        public CheckBox checkbox;
        private View mItemLayout;
        public View mDepartSignLayout;
        public View mCutLine;
    }

    private class ItemLongListener implements View.OnLongClickListener{
        private final int mGroupPosition;
        private final int mChildPosition;
        private final ContactGroupExpandableAdapter mExAdapter;
        private LongClickPopUpMenu longClick;
        
        public ItemLongListener(ContactGroupExpandableAdapter exAdapter, int groupPosition, int childPosition){
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
            mExAdapter = exAdapter;
        }
        @Override
        public boolean onLongClick(View v) {
            // The member is looked up at press time, using the positions captured when the row was
            // bound.
            RosterGroupBx gbx = mGroups.get(mGroupPosition);
            SmallStaffBean member = gbx.getGroupMembers().get(mChildPosition);
            final String jid = member.getJid();
            // No menu is shown for the special contact, matched on the name part of the jid, or
            // for the own account.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, ProtocolUtils.parseName(jid))) {
                return false;
            }
            
            if (jid.equals(uJid)) {
                return false;
            }

            // Created on the thread running onLongClick, so results are handled on that thread's
            // looper. It keeps the group position from the long press and finds the member again
            // by the jid in the result.
            final ResultHandler handler = new ResultHandler(mExAdapter, mGroupPosition, mChildPosition);
            longClick = new LongClickPopUpMenu((Activity)mContext, 
                    v, LongClickPopUpMenu.Source.Contacts);
            longClick.addMenuItem(R.string.ttf_contacts_delete, R.string.deletefriend,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View item) {
                            longClick.dismissMenu();
                            // The delete runs on the thread pool; ResultHandler handles what 4001,
                            // which carries the deleted jid in obj, and what 4002.
                            DeleteFriendRunnable rn = new DeleteFriendRunnable(handler,
                                    jid);
                            ThreadPoolManager.execute(rn);
                        }
                    }).showPopMenu();

            return false;
        }

    }

    private class ItemClickListener implements View.OnClickListener{
        private final int mGroupPosition;
        private final int mChildPosition;
        
        public ItemClickListener(int groupPosition, int childPosition){
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
        }
        @Override
        public void onClick(View v) {
            // mContext must be a ContactsListActivity here; for any other context the cast throws
            // ClassCastException.
            ContactsListActivity activity = (ContactsListActivity)mContext;
            if(activity == null){
                return;
            }

            RosterGroupBx gbx = mGroups.get(mGroupPosition);
            SmallStaffBean member = gbx.getGroupMembers().get(mChildPosition);
            String jid = member.getJid();
            // The session id is derived from the contact's jid, so the session that opens belongs
            // to this contact.
            String mSessionId = ProtocolUtils.getSessionIdByJid(jid);
            
            Intent intent = new Intent();
            intent.setClass(activity, SessionActivity.class);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", member.getDisplayName());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
            intent.putExtra("com.mivaro.IM.extra.JID", jid);
            // If this screen was opened with a message bundle to forward, the bundle is passed on,
            // so picking a contact carries it into the session.
            Bundle contentFwd = activity.getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
            if( contentFwd != null){
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", contentFwd);
            }
            
            activity.startActivity(intent);
        }
    }

    private class IconListener implements View.OnClickListener{

        private final int mGroupPosition;
        private final int mChildPosition;
        public IconListener(int groupPosition, int childPosition){
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
        }
        @Override
        public void onClick(View v) {
            RosterGroupBx gbx = mGroups.get(mGroupPosition);
            SmallStaffBean member = gbx.getGroupMembers().get(mChildPosition);
            final String jid = member.getJid();
            // Tapping the portrait of the special contact does nothing.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                return;
            }
            Context context = mContext;
            if (context == null) {
                return;
            }
            
            Intent intent = new Intent();
            // The own account opens the self-info screen; any other contact opens the friend info
            // screen, keyed by jid.
            if (jid.equals(uJid)) {
                intent.setClass(context, SelfInfoActivity.class);
            } else {
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", jid);
                intent.setClass(context, ContactStateFrdInforActivity.class);
            }
            context.startActivity(intent);
        }
    }

    private class ResultHandler extends Handler{
        /**
         * Held weakly so a pending delete result does not keep the adapter alive; once the adapter
         * is collected, a message does nothing.
         */
        protected final WeakReference<ContactGroupExpandableAdapter> mActivity;
        /**
         * Position of the long-pressed group, which tells where to remove the deleted member
         * first.
         */
        private final int mGroupposition;
        private final int mChildrenposition;
        
        private ResultHandler(ContactGroupExpandableAdapter activity, int gposition, int cposition){
            mActivity = new WeakReference<ContactGroupExpandableAdapter>(activity);
            mGroupposition = gposition;
            mChildrenposition = cposition;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            LogX.d(TAG, "ResultHandler.handleMessage() ---- " + msg.what);
            ContactGroupExpandableAdapter adapter = mActivity.get();
            if(adapter == null){
                return;
            }

            switch(msg.what){
            case 4001:
            {
                RosterGroupBx ginfo = mGroups.get(mGroupposition);
                RosterGroupBean group = ginfo.getRosterGroup();
                ArrayList<SmallStaffBean> staffs = ginfo.getGroupMembers();
                // The member is found by the deleted jid, not by the position captured at
                // long-press time, as the list may have been re-sorted or changed since. The
                // group's count drops by one.
                String jid = (String) msg.obj;
                for (SmallStaffBean member : staffs) {
                    if (TextUtils.equals(member.getJid(), jid)) {
                        // The loop breaks right after the remove, because continuing a for-each
                        // over the changed ArrayList would throw ConcurrentModificationException.
                        // Example: a group with item count 5 drops to 4.
                        staffs.remove(member);
                        group.setItemCount(group.getItemCount() - 1);
                        break;
                    }
                }
                
                // If the delete started from the online group, the member is also removed from the
                // first regular group that holds it; the search starts at index 1 to skip the
                // online group. Otherwise the member is removed from the online group if it was
                // listed there.
                if( ginfo == mOnLineGroup ){
                    NestGroup:
                    for(int i = 1; i < mGroups.size(); ++i){
                        RosterGroupBx agi = mGroups.get(i);
                        RosterGroupBean ag = agi.getRosterGroup();
                        ArrayList<SmallStaffBean> agMembers = agi.getGroupMembers();
                        if( agMembers != null ){
                            for(SmallStaffBean member : agMembers){
                                if( TextUtils.equals(member.getJid(), jid) ){
                                    agMembers.remove(member);
                                    
                                    ag.setItemCount(ag.getItemCount() - 1);
                                    break NestGroup;
                                }
                            }
                        }
                    }
                }else if(mOnlineMemberJids.contains(jid)){
                    ArrayList<SmallStaffBean> onlineStaffs = mOnLineGroup.getGroupMembers();
                    RosterGroupBean onlineGroup = mOnLineGroup.getRosterGroup();
                    for(SmallStaffBean member : onlineStaffs ){
                        if( TextUtils.equals(member.getJid(), jid) ){
                            onlineStaffs.remove(member);
                            onlineGroup.setItemCount(onlineGroup.getItemCount() - 1);
                            break;
                        }
                    }
                }

                Toast.makeText(SnApp.getAppContext(), R.string.deletesuc,
                        Toast.LENGTH_SHORT).show();

                // Re-sorting rebuilds the online group from the updated groups and then refreshes
                // the views.
                adapter.sortAndNotifyDataSetChanged();
                break;
            }

            // 4002 reports a failed delete; the groups are left unchanged.
            case 4002:
                Toast.makeText(SnApp.getAppContext(), R.string.deletefai,
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    }
    
    /** 
     * Re-sorts the groups, rebuilds the online group, re-sorts the members
     * and refreshes the list.
     */
    public void sortAndNotifyDataSetChanged(){
        sortGroups();
        addOnLineGroup();
        sortGroupMembers();
        // notifyDataSetChanged comes last, so the list redraws only after the groups and the
        // online group are rebuilt.
        notifyDataSetChanged();
    }
}
