/*
 * Fills an expandable search-result list: each group comes from mGroups and its rows from the list
 * at the same index in mMembers. getChildrenCount and getChildView agree on where the footer row
 * sits. getChildView recycles one row layout for every result type, first putting the shared views
 * back to a base state and then letting the type switch and its helper methods set them again.
 * mMode is read on every bind and count. It changes the row limit, the group header layout, which
 * head and add controls are shown, and whether a head tap opens the user card.
 */
package com.mivaro.snmessenger.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddContactRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索结果适配器
 */
public final class GlobalSearchResultAdapter extends BaseExpandableListAdapter {

    /**
     * Group headers, one per group; index i here matches index i of mMembers.
     */
    private List<GlobalSearchResultView.SearchGroupInfo> mGroups = new ArrayList<>();  // 组级列表
    /**
     * Result rows per group, in the same order as mGroups; each inner list holds the SearchBean
     * rows for that group.
     */
    private List<List<SearchBean>> mMembers = new ArrayList<>();  // 成员级列表

    private LayoutInflater mInflater = null;
    /**
     * Used to load resources and strings while binding, and handed to WrapSpannableString for
     * mention rendering.
     */
    private final Activity mContext;
    /**
     * In mode 0 a group shows at most this many result rows before its footer; it also decides
     * whether the last row hides its divider.
     */
    private static final int SHOW_CHILDREN_NUM_PER_GROUP = 3;  // 每个分组显示的子项数量

    /**
     * Besides the two modes in the comment below, modes 2 and 3 behave like mode 1 for row counts
     * and group layout, but like mode 0 in attaching head-click listeners on staff rows.
     */
    private int mMode = 0;

    /*  mode 0：(默认模式)，每个分组最多显示三个子项及“更多结果”
        mode 1：不显示邀请以及加好友
     */
    private SearchBeanClickListener mSearchBeanClickListener = null;

    /**
     * Keeps the caller's list references rather than copies, so mGroups.get(i) and mMembers.get(i)
     * must describe the same group for every i.
     */
    public GlobalSearchResultAdapter(Activity context, List<GlobalSearchResultView.SearchGroupInfo> groups, List<List<SearchBean>> members) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
        mMembers = members;
    }

    /**
     * Ids are simply positions (see getGroupId and getChildId), so they follow an item only while
     * the lists are not reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Reads straight from the member list with no footer handling, so a footer position past
        // the end of a group's list is not an index this list can answer.
        return mMembers.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position within the group, so the same position in different groups
        // gives the same id.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder = null;
        /*每个分组的子项数量上限为3*/
        if (childPosition >= mMembers.get(groupPosition).size() || (mMode == 0 && childPosition >= SHOW_CHILDREN_NUM_PER_GROUP)) {
            // Footer row: either the position is past the group's data (the extra slot added by
            // hasFooterView in non-zero modes) or mode 0 has reached its fourth slot. Example:
            // mode 0 with 5 results gives a count of 4, so position 3 lands here; mode 1 with 2
            // results and a footer gives 3, so position 2 (>= size 2) lands here.
            convertView = mInflater.inflate(R.layout.title_search_group_footer, null);
            GlobalSearchResultView.SearchGroupInfo info = mGroups.get(groupPosition);
            info.configFooterView(convertView, info.getTitle(),info.getTotalCount());
            // Clearing the tag marks this view as a footer, so when it comes back as convertView
            // the check below throws it away instead of casting it to a ChildHolder.
            convertView.setTag(null);
            return convertView;
        }
        if (mMembers == null || mMembers.isEmpty() || mMembers.get(groupPosition) == null || mMembers.get(groupPosition).isEmpty()) {
            return null;
        }
        // Captured as final because the row click listener set at the end of this method closes
        // over it.
        final SearchBean se = mMembers.get(groupPosition).get(childPosition);
        if (convertView != null) {  // 尝试重用
            holder = (ChildHolder) convertView.getTag();
            if (holder == null) {
                convertView = null;
            }
        }
        // A recycled row may last have shown another result type, so every view the cases change
        // is first put back to one base state; cases then only set what differs.
        if (convertView != null) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvDuty.setVisibility(View.GONE);
            holder.tvPartner.setVisibility(View.GONE);
            holder.headView.setPortraitVisibility(View.VISIBLE);
            holder.headView.setPortraitImageDrawable(null);
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            holder.invite.setVisibility(View.VISIBLE);
            holder.addToContact.setVisibility(View.VISIBLE);
            holder.mTimestamp.setVisibility(View.GONE);
        } else {
            // Inflated with the parent but not attached, so the layout params come from the list;
            // the holder is stored as the tag for later reuse.
            convertView = mInflater.inflate(R.layout.tab_search_item, parent, false);
            holder = new ChildHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.emp_name);
            holder.tvDuty = (TextView) convertView.findViewById(R.id.emp_text);
            holder.tvPartner = (TextView) convertView.findViewById(R.id.partner_label);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.tvContent = (TextView) convertView.findViewById(R.id.department_name);
            holder.invite = (TextView) convertView.findViewById(R.id.operation);
            holder.addToContact = (IconText) convertView.findViewById(R.id.add_friend);
            holder.mTimestamp = (TextView) convertView.findViewById(R.id.time_stamp);
            convertView.setTag(holder);
            holder.mDivider = convertView.findViewById(R.id.search_item_divider);
        }
        // Every row starts with a non-rectangular portrait; no case below switches it back on.
        holder.headView.setPortraitDrawRectangle(false);
        // Only a group of at most three results hides the divider under its last row. With more
        // results in mode 0 the last child is the footer, which takes the footer branch above and
        // never reaches this point, so all three result rows keep their dividers.
        if (isLastChild && (mMembers.get(groupPosition).size() <= SHOW_CHILDREN_NUM_PER_GROUP)) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        // Modes 0, 2 and 3 clear the head listener here, so a recycled row in those modes cannot
        // keep another row's card click.
        if (mMode == 0 || mMode == 2 || mMode == 3) {
            holder.headView.setOnClickListener(null);
        }
        // se.type picks the row kind: 1 staff, 2 group chat, 3 chat record, 4 colleague, 5
        // department, 6 service account, 7 online agent; any other value blanks the row.
        switch (se.type) {
            // initCommonContact only sets tvPartner's visibility; the label text and background
            // are decided just below.
            case 1: { // 员工
                final StaffBean mStaff = se.mStaff;
                initCommonContact(holder, mStaff);
                holder.jid = mStaff.getJid();
                if((mMode==0 || mMode==2 || mMode==3)) {
                    holder.headView.setOnClickListener(new HeadIconClickListener(mStaff));
                }
                // Label priority: friend first, then personal when there is no company code, then
                // external when StaffUtils.notPartner is false; otherwise no label. For example, a
                // friend with an empty company code still shows the friend label.
                if (StaffUtils.isFriend(mStaff)) {
                    holder.tvPartner.setVisibility(View.VISIBLE);
                    holder.tvPartner.setText(R.string.friend);
                    holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                } else if (TextUtils.isEmpty(mStaff.getCompanyCode())) {
                    holder.tvPartner.setVisibility(View.VISIBLE);
                    holder.tvPartner.setText(R.string.personal);
                    holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                } else {
                    if (!StaffUtils.notPartner(mStaff)) {
                        holder.tvPartner.setVisibility(View.VISIBLE);
                        holder.tvPartner.setText(R.string.external);
                        holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                    } else {
                        holder.tvPartner.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 2: { // 群组
                holder.addToContact.setVisibility(View.GONE);
                holder.invite.setVisibility(View.GONE);
                RoomBean mRoom = se.mRoom;
                // A missing room shows the load-failure text, and holder.jid is set to null below.
                if (mRoom == null) {
                    holder.tvName.setText(R.string.load_fail);
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.headView.setPortraitDrawRectangle(false);
                    holder.headView.setPortraitId(mRoom.getPortraitId(),
                            mContext.getResources().getDrawable(R.drawable.portrait_group));
                    holder.tvName.setText(mRoom.getDisplayName());
                    // The content line is shown only when the room notes are non-empty, and its
                    // text is the room name formatted with room_name_format.
                    String rooName = mRoom.getRoomNotes();
                    if (TextUtils.isEmpty(rooName)) {
                        holder.tvContent.setVisibility(View.GONE);
                    } else {
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.tvContent.setText(String.format(mContext.getString(R.string.room_name_format), mRoom.getRoomName()));
                    }
                }
                holder.jid = mRoom == null ? null : mRoom.getRoomJid();
                break;
            }
            case 3: { // 聊天记录
                // holder.jid is derived from the session id before the helper fills the row from
                // the same MessageBx.
                String sessionId = se.mMessageBx.getSessionId();
                holder.jid = ProtocolUtils.getJidBySessionId(sessionId);
                MessageBx mMessageBx = se.mMessageBx;
                initChatHistoryItem(holder, mMessageBx);
                break;
            }
            // This case reads the staff bean from se.emp and labels the row by getName, while case
            // 1 goes through initCommonContact and uses getDisplayName; the label rules are the
            // same.
            case 4: { // 同事
                final StaffBean staffBean = se.emp.getStaffBean();
                boolean myColleague = StaffUtils.isMyColleague(staffBean);
                holder.invite.setVisibility(View.GONE);
                // The add button is hidden for someone who is already a contact and for the
                // special BEAN_JID_NODE contact.
                holder.addToContact.setVisibility(
                        (StaffUtils.isContact(staffBean) || TextUtils.equals(staffBean.getJid(), SpecialContacts.BEAN_JID_NODE)) ?
                                View.GONE : View.VISIBLE);
                // A new listener is set on every bind, even when the button is hidden, so a
                // recycled row never keeps another row's target; the add request runs on the
                // thread pool with an AddFrdHandler built on the tapped view.
                holder.addToContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(view), staffBean.getJid(), null));
                    }
                });
                holder.tvName.setText(staffBean.getName());
                // The job title is shown only for the user's own colleagues, and only when it is
                // non-empty.
                if (myColleague && !TextUtils.isEmpty(staffBean.getJob())) {
                    holder.tvDuty.setVisibility(View.VISIBLE);
                    holder.tvDuty.setText(staffBean.getJob());
                } else {
                    holder.tvDuty.setVisibility(View.GONE);
                }

                if (StaffUtils.isFriend(staffBean)) {
                    holder.tvPartner.setVisibility(View.VISIBLE);
                    holder.tvPartner.setText(R.string.friend);
                    holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                } else if (TextUtils.isEmpty(staffBean.getCompanyCode())) {
                    holder.tvPartner.setVisibility(View.VISIBLE);
                    holder.tvPartner.setText(R.string.personal);
                    holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                } else {
                    if (!StaffUtils.notPartner(staffBean)) {
                        holder.tvPartner.setVisibility(View.VISIBLE);
                        holder.tvPartner.setText(R.string.external);
                        holder.tvPartner.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                    } else {
                        holder.tvPartner.setVisibility(View.GONE);
                    }
                }

                String content = StaffUtils.getDisplayDepartment(staffBean);
                if (TextUtils.isEmpty(content)) {
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(content);
                }

                // Label and honour level also apply only to colleagues; for others both badges
                // stay invisible.
                if (myColleague) {
                    holder.headView.setLabelId(staffBean.getLabelObjectId());
                    holder.headView.setHonorLevel(staffBean.getHonorLevel());
                } else {
                    holder.headView.setLabelVisibility(View.INVISIBLE);
                    holder.headView.setHonorLevelVisibility(View.INVISIBLE);
                }

                holder.headView.setPortraitId(staffBean.getPortraitId());
                holder.jid = staffBean.getJid();
                if(mMode==0 || mMode==2 || mMode==3) {
                    holder.headView.setOnClickListener(new HeadIconClickListener(staffBean));
                }
                break;
            }
            // Department rows carry no jid.
            case 5: { // 部门
                initOrganizeStructure(holder, se.org);
                holder.jid = null;
                break;
            }
            case 6: { // 服务号
                ServiceBean serviceBean = se.getSearchBean().getServiceBean();
                String icon = serviceBean.getIcon();
                String code = serviceBean.getServiceCode();
                // Portrait choice: a non-empty icon loads with the service default; an empty icon
                // on a C or L notify session code uses the conference-notice image as fallback;
                // anything else gets the fixed service portrait.
                if (!TextUtils.isEmpty(icon)) {
                    Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.portrait_service);
                    holder.headView.setPortraitId(icon, defaultPortrait);
                } else if (ProtocolUtils.isCNotifySession(code)
                        || ProtocolUtils.isLNotifySession(code)) {
                    Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.conference_notice);
                    holder.headView.setPortraitId(icon, defaultPortrait);
                } else {
                    holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                }
                holder.tvName.setText(serviceBean.getName());
                String description = serviceBean.getDescription();
                if (TextUtils.isEmpty(description)) {
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(description);
                }
                holder.addToContact.setVisibility(View.GONE);
                holder.invite.setVisibility(View.GONE);
                break;
            }
            // Agent rows take the portrait from the channel picture, with the agent image as
            // fallback, and show no content line or actions.
            case 7: { // 在线坐席
                ChannelBean channelBean = se.getChannelBean();
                Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.portrait_agent);
                holder.headView.setPortraitId(channelBean.getPic(), defaultPortrait);
                holder.tvName.setText(channelBean.getName());
                holder.tvContent.setVisibility(View.GONE);
                holder.addToContact.setVisibility(View.GONE);
                holder.invite.setVisibility(View.GONE);
                break;
            }
            // For an unknown type every text and action is cleared, so no leftover data from a
            // recycled row shows.
            default: {  // 数据异常
                holder.addToContact.setVisibility(View.GONE);
                holder.invite.setVisibility(View.GONE);
                holder.tvName.setText("");
                holder.tvContent.setVisibility(View.GONE);
                holder.tvDuty.setText("");
                holder.tvPartner.setVisibility(View.GONE);
                holder.headView.setPortraitImageDrawable(null);
                holder.jid = null;
                break;
            }
        }
        // A new listener is set on each bind, so the click reports the SearchBean now bound to the
        // row. mSearchBeanClickListener is read only when the click happens, so a listener set
        // after binding still receives it, and with none set the click does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchBeanClickListener != null) {
                    mSearchBeanClickListener.onClick(view, se);
                }
            }
        });
        // This must come after the switch, because the reset block and several cases set invite
        // and add to VISIBLE.
        if (mMode == 1) {/*mode 1 无邀请以及加好友*/
            holder.invite.setVisibility(View.GONE);
            holder.addToContact.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills a chat-record row. The sender or conversation name and portrait come from the session
     * type encoded in the session id, and the content is the matched message text.
     */
    private void initChatHistoryItem(ChildHolder holder, MessageBx mMessageBx) {
        MessageBean messageBean = mMessageBx.getMessageBean();
        String sessionId = mMessageBx.getSessionId();

        holder.addToContact.setVisibility(View.GONE);
        holder.invite.setVisibility(View.GONE);

        holder.mTimestamp.setVisibility(View.VISIBLE);
        // The second argument to formatDateString is false; the message timestamp is formatted for
        // the row's time label.
        String sDateTime = SessionTool.formatDateString(messageBean.getTimestamp(), false);
        holder.mTimestamp.setText(sDateTime);

        String name = "";
        String labelId = null;
        int honorLevel = 0;
        boolean showLabelOrHonorLevel = false;
        final String jid = ProtocolUtils.getJidBySessionId(sessionId);
        String message = messageBean.getMessage();
        // Types: 1 group chat, 2 service account, 3 online agent, 301 notice, 302 and 305 meeting
        // notice, 304 system message, 303 friend request; anything else is a one-to-one chat
        // looked up as a person.
        int session_type = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        // If the room is not cached, the name stays empty and the portrait keeps the reset state
        // from getChildView.
        if (session_type == 1){ // 群聊
            RoomBean mRoom = RoomCache.get(jid);
            if (mRoom != null) {
                String rooName = mRoom.getDisplayName();
                name = TextUtils.isEmpty(rooName) ? UiUtils.DEFAULT_GROUP_NAME : rooName;
                holder.headView.setPortraitDrawRectangle(false);
                holder.headView.setPortraitId(mRoom.getPortraitId(),
                        mContext.getResources().getDrawable(R.drawable.portrait_group));
            }
            // Uses the link colour for the view's current drawable state, with 0 as fallback, as
            // the mention colour.
            int textColor = holder.tvContent.getLinkTextColors().getColorForState(
                    holder.tvContent.getDrawableState(), 0);
            WrapSpannableString wss = new WrapSpannableString();
            wss.setActivity(mContext);
            wss.setContent(message);
            wss.setRoomJid(sessionId);
            wss.setSpannableColor(textColor);
            // The @-mention spans are built and then flattened with toString, so only their text
            // reaches the content line.
            message = wss.getAtSpannableString().toString();
        }else if (session_type == 2) { // 服务号
            // The service account's name and icon are read from ServiceCache by the jid parsed
            // from the session id.
            ServiceBean serviceBean = ServiceCache.get(jid).getServiceBean();
            name = serviceBean.getName();
            holder.headView.setPortraitId(serviceBean.getIcon(), mContext.getResources().
                    getDrawable(R.drawable.portrait_service));
        } else if (session_type == 3) { // 在线坐席
            ChannelBean cBean = ServiceStorage.getChannel(ProtocolUtils.getJidBySessionId(sessionId));
            name = cBean.getName();
            holder.headView.setPortraitId(cBean.getPic(), mContext.getResources().
                    getDrawable(R.drawable.portrait_agent));
        } else if (session_type == 301) { // 通知
            holder.headView.setPortraitImageResource(R.drawable.portrait_notice);
        }else if (session_type == 302 || session_type == 305) { // 会议通知
            name = mContext.getString(R.string.meeting_notice);
            holder.headView.setPortraitImageResource(R.drawable.conference_notice);
        }else if (session_type == 304) { // 系统消息
            holder.headView.setPortraitImageResource(R.drawable.portrait_system_message);
        }else if (session_type == 303) { // 好友请求
            holder.headView.setPortraitImageResource(R.drawable.portrait_friend_request);
        }else{
            // Person chat: name, portrait and badges come from SmallStaffCache. If it has no
            // entry, the name stays empty and no badges are shown.
            SmallStaffBean sBean = SmallStaffCache.get(jid);
            if (sBean != null) {
                name = sBean.getName();
                holder.headView.setPortraitId(sBean.getPortraitId());
                // Unlike the staff and colleague cases, this head-click listener is set only in
                // mode 0.
                if(mMode==0) {
                    holder.headView.setOnClickListener(new HeadIconClickListener(sBean));
                }
                showLabelOrHonorLevel = StaffUtils.isMyColleague(sBean);
                labelId = sBean.getLabelObjectId();
                honorLevel = sBean.getHonorLevel();
            }
            // The special BEAN_JID_NODE contact gets its fixed portrait, replacing any portrait
            // set from the cache just above.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_douya);
            }
        }
        // Badges are shown only when the cached person is one of the user's colleagues; every
        // other session type reaches the else branch with the flag still false.
        if (showLabelOrHonorLevel) {
            holder.headView.setLabelId(labelId);
            holder.headView.setHonorLevel(honorLevel);
        } else {
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        }
        holder.tvName.setText(name);
        if (TextUtils.isEmpty(message)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            // Message text passes through EmojiSwitcher.replaceToChinese before it is displayed.
            holder.tvContent.setText(EmojiSwitcher.replaceToChinese(message));
        }
    }

    /**
     * Fills the common parts of a staff row: the add button, job, partner label visibility,
     * portrait, badges and department. The caller then sets the partner label's text.
     */
    private void initCommonContact(final ChildHolder holder, final StaffBean mStaff) {
        boolean showLabelOrHonorLevel = StaffUtils.isMyColleague(mStaff);
        // Same rule as the colleague case: no add button for existing contacts or the special
        // BEAN_JID_NODE contact.
        holder.addToContact.setVisibility((StaffUtils.isContact(mStaff) || TextUtils.equals(mStaff.getJid(), SpecialContacts.BEAN_JID_NODE)) ?
                View.GONE : View.VISIBLE);
        // The staff bean is captured in the closure, so the add request targets the person bound
        // at this bind, not whoever the row shows later.
        holder.addToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(view), mStaff.getJid(), null));
            }
        });
        holder.invite.setVisibility(View.GONE);

        holder.tvName.setText(mStaff.getDisplayName());

        if (showLabelOrHonorLevel && !TextUtils.isEmpty(mStaff.getJob())) {
            holder.tvDuty.setText(mStaff.getJob());
            holder.tvDuty.setVisibility(View.VISIBLE);
        } else {
            holder.tvDuty.setVisibility(View.GONE);
        }

        // Only visibility is set here; case 1 afterwards overwrites it together with the label
        // text.
        if (!StaffUtils.notPartner(mStaff)) {
            holder.tvPartner.setVisibility(View.VISIBLE);
        } else {
            holder.tvPartner.setVisibility(View.GONE);
        }

        holder.headView.setPortraitId(mStaff.getPortraitId());
        if (showLabelOrHonorLevel) {
            holder.headView.setLabelId(mStaff.getLabelObjectId());
            holder.headView.setHonorLevel(mStaff.getHonorLevel());
        } else {
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        }

        String description = StaffUtils.getDisplayDepartment(mStaff);
        if (TextUtils.isEmpty(description)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(description);
        }
    }

    /**
     * Department rows show the organisation name and a fixed structure portrait; tvDuty keeps
     * whatever state the reset or the layout gave it.
     */
    private void initOrganizeStructure(ChildHolder holder, UserOrganizeEntity entity) {
        holder.addToContact.setVisibility(View.GONE);
        holder.invite.setVisibility(View.GONE);
        holder.tvName.setText(entity.getOrgName());
        holder.tvContent.setVisibility(View.GONE);
        holder.tvPartner.setVisibility(View.GONE);
        holder.headView.setPortraitImageResource(R.drawable.portrait_structure);
    }

    /**
     * Must match the footer test in getChildView, or footer and result positions would disagree.
     */
    @Override
    public int getChildrenCount(final int groupPosition) {
        int size = mMembers.get(groupPosition).size();
        // Mode 0 caps the group at three results plus one footer slot: 5 results give 4, 3 results
        // give 3 with no footer.
        if (mMode == 0) {
            return (size > SHOW_CHILDREN_NUM_PER_GROUP) ? (SHOW_CHILDREN_NUM_PER_GROUP + 1) : size;
        }
        // Other modes list every result and add a footer slot only when the group asks for one.
        return size + (mGroups.get(groupPosition).hasFooterView() ? 1 : 0);
    }

    /**
     * Group id is its position, as with child ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The layout is chosen only when a view is first inflated; a recycled header keeps the layout
     * and holder of the mode it was created under, and holder.arrow is looked up only in non-zero
     * modes.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            if (mMode == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.title_search_result_group_item, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_group_item, null);
                holder.arrow = (IconText) convertView.findViewById(R.id.contact_group_arrow);
            }
            holder.groupDividerArea = convertView.findViewById(R.id.group_divider_area);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Mode 0 hides the separator above the first group only; non-zero modes show an arrow that
        // follows the expanded state.
        if (mMode == 0) {
            if (groupPosition == 0) {
                holder.groupDividerArea.setVisibility(View.GONE);
            } else {
                holder.groupDividerArea.setVisibility(View.VISIBLE);
            }
        } else {
            if (isExpanded) {
                holder.arrow.setText(R.string.ttf_arrows3_down);
            } else {
                holder.arrow.setText(R.string.ttf_arrows3_right);
            }
        }
        holder.groupName.setText(mGroups.get(groupPosition).getTitle());
        return convertView;
    }

    /**
     * 员工名片点击
     */
    public class HeadIconClickListener implements View.OnClickListener {
        /**
         * StaffBean is also passed in from the staff and colleague cases, so this listener serves
         * both bean types.
         */
        private SmallStaffBean staff;

        public HeadIconClickListener(SmallStaffBean staff) {
            this.staff = staff;
        }

        /**
         * Opens the user info screen from the tapped view's context.
         */
        @Override
        public void onClick(View view) {
            Jumper.jump2UserInfoActivity(view.getContext(), staff);
        }

    }

    /**
     * Caches a result row's views so recycled rows skip findViewById; it is created only by this
     * adapter.
     */
    public class ChildHolder {
        public TextView tvName;
        private TextView tvDuty;
        private TextView tvPartner;
        private CommonHeadView headView;
        private TextView tvContent;
        private TextView invite;
        private IconText addToContact;
        private View mDivider;
        private TextView mTimestamp;
        /**
         * The jid of the row's subject, set on every bind. It is null for departments, a failed
         * room and unknown types, and is not reassigned for service and agent rows.
         */
        public String jid;

        private ChildHolder() {}
    }

    /**
     * Caches a group header's views; arrow stays null for headers inflated in mode 0.
     */
    public class GroupHolder {
        private TextView groupName;
        /**
         * Only present in the non-zero-mode header layout.
         */
        private IconText arrow;
        private View groupDividerArea;

        private GroupHolder() {}
    }

    /**
     * The new mode applies to later counts and binds; already-inflated group headers keep their
     * original layout.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Null is allowed; row clicks are then ignored.
     */
    public void setSearchBeanClickListener(SearchBeanClickListener listener) {
        this.mSearchBeanClickListener = listener;
    }
}
