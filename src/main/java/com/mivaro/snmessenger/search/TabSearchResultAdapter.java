/*
 * Binds tab search results into an expandable list. Each SearchGroupInfo heads the SearchBean list
 * at the same index of the members list, and a group that reports a footer gets one extra child
 * row that the group configures itself. getChildView reuses row views through a ChildHolder tag,
 * resets them, fills them by the bean's type code and stores a jid in the holder. Row clicks go
 * either to a caller-supplied listener, which can read that jid through getJidOnClick, or to
 * built-in navigation by type. In transmit mode, row action buttons are hidden after binding.
 */
package com.mivaro.snmessenger.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFriendRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.AtSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TabSearchResultAdapter
 * @Description: 负责tab页面搜索结果列表控制, 采用WeakReference持有外部引用
 */
final class TabSearchResultAdapter extends BaseExpandableListAdapter {
    /**
     * The mode is read at the end of each getChildView call, so rows already on screen keep their
     * buttons until they are bound again.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Weak, so the adapter does not keep the context alive. It is dereferenced for portrait
     * drawables and for inflating group headers.
     */
    private final WeakReference<Context> mContext;
    /**
     * mGroups and mMembers run in parallel: the member list at index i holds the children of group
     * i. The constructor replaces both initial lists with the caller's own list objects, so
     * changes the caller makes to them appear here on the next bind.
     */
    private List<TabSearchResultView.SearchGroupInfo> mGroups = new ArrayList<TabSearchResultView.SearchGroupInfo>();
    private List<List<Entitys.SearchBean>> mMembers = new ArrayList<List<Entitys.SearchBean>>();
    private LayoutInflater mInflater = null;
    private final String TAG = "SearchResultAdapter";
    private int mMode = SearchUtils.NORMAL_MODE; // 普通模式或转发模式

    /**
     * When set, this becomes the click listener of every child row in place of the built-in
     * per-type navigation. The listener receives the row view, whose holder tag getJidOnClick can
     * read.
     */
    private android.view.View.OnClickListener enableListItemOnClicker = null; // 需要对整个Item区域使能该事件

    public TabSearchResultAdapter(Context context,
            List<TabSearchResultView.SearchGroupInfo> groups, List<List<Entitys.SearchBean>> members) {
        mContext = new WeakReference<Context>(context);
        // The inflater is created once from the given context and is used for child rows and
        // footers.
        mInflater = LayoutInflater.from(context);
        this.mGroups = groups;
        this.mMembers = members;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mMembers.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View view, ViewGroup parent) {

        // getChildrenCount adds one child for a group with a footer, so an index equal to the
        // member count is that footer. Example: three members plus a footer give children 0 to 2
        // as results and child 3 as the footer. The footer is inflated fresh each time and
        // configured by its SearchGroupInfo.
        if (childPosition >= this.mMembers.get(groupPosition).size()) {// to add
                                                                       // footer
            // view
            view = this.mInflater.inflate(R.layout.search_group_footer, null);

            this.mGroups.get(groupPosition).configFooterView(view);

            // The null tag marks a footer. If this view is later offered for reuse, the holder
            // check below discards it, and getJidOnClick returns null for it.
            view.setTag(null);
            return view;
        }

        // 搜索结果列表转化
        ChildHolder childHolder = null;
        if ((this.mMembers == null) || this.mMembers.isEmpty()) {
            return null;
        }
        if ((this.mMembers.get(groupPosition) == null)
                || this.mMembers.get(groupPosition).isEmpty()) {
            return null;
        }

        final Entitys.SearchBean se = this.mMembers.get(groupPosition).get(
                childPosition);
        // A recycled view without a ChildHolder tag, such as a footer, cannot be rebound and is
        // replaced with a new row.
        if (view != null) {
            childHolder = (ChildHolder) view.getTag();
            if (childHolder == null) {
                view = null;
            }
        }
        // A reused row may still carry hidden views and an image from a different type.
        // Visibilities are set back to a common baseline and the image is cleared; each case below
        // then changes only what differs from that baseline.
        if (view != null) { // 重用view
            // 刷新状态
            childHolder.tvName.setVisibility(View.VISIBLE);
            childHolder.tvDuty.setVisibility(View.VISIBLE);

            childHolder.headIcon.setVisibility(View.VISIBLE);
            childHolder.headIcon.setImageDrawable(null);

            childHolder.tvContent.setVisibility(View.GONE);
            childHolder.invite.setVisibility(View.VISIBLE);
            childHolder.addToContact.setVisibility(View.VISIBLE);
            childHolder.sendMsg.setVisibility(View.VISIBLE);
            childHolder.mTimestamp.setVisibility(View.GONE);

        } else { // 新建view
            view = this.mInflater.inflate(R.layout.tab_search_item, null);
            childHolder = new ChildHolder();
            childHolder.tvName = (TextView) view.findViewById(R.id.emp_name);
            childHolder.tvDuty = (TextView) view.findViewById(R.id.emp_text);
            childHolder.headIcon = (CircleView) view
                    .findViewById(R.id.user_header);
            childHolder.tvContent = (TextView) view
                    .findViewById(R.id.department_name);
            childHolder.invite = (TextView) view.findViewById(R.id.operation);
            childHolder.addToContact = (IconText) view
                    .findViewById(R.id.add_friend);
            childHolder.sendMsg = (IconText) view.findViewById(R.id.send_msg);
            childHolder.mTimestamp = (TextView) view
                    .findViewById(R.id.time_stamp);

            view.setTag(childHolder);
        }

        childHolder.headIcon.setDrawRectangle(false);

        // 刷新数据
        switch (se.type) {
        case 1:
            // 联系人
            initCommonContact(childHolder, se.mStaff);
            // The jid in the holder is what getJidOnClick returns for this row; types 5, 6 and
            // unknown store null.
            childHolder.jid = se.mStaff.getJid();
            break;
        case 2:
            // 群组
            childHolder.addToContact.setVisibility(View.GONE);
            childHolder.sendMsg.setVisibility(View.GONE);
            childHolder.invite.setVisibility(View.GONE);

            final RoomBean room = se.mRoom;
            if (room == null) {
                childHolder.tvName.setText(R.string.load_fail);
                childHolder.tvContent.setVisibility(View.GONE);
            } else {
                UiUtils.viewRoomPhoto(childHolder.headIcon,
                        room.getPortraitId());
                childHolder.tvName.setText(room.getRoomName());
                childHolder.tvContent.setVisibility(View.GONE);
            }
            childHolder.tvDuty.setText("");
            childHolder.jid = (room == null) ? null : room.getRoomJid();
            break;
        case 3:
            // 聊天记录
            initChatHistoryItem(childHolder, se.mMessageBx);
            childHolder.jid = ProtocolUtils.getJidBySessionId(se.mMessageBx
                    .getSessionId());
            break;
        case 4:
            // 员工
            childHolder.invite.setVisibility(View.GONE);
            // The add-friend button is shown only when the employee's uid is not yet a contact.
            childHolder.addToContact
                    .setVisibility((ContactUtils.isContact(se.emp.uid)) ? View.GONE
                            : View.VISIBLE);

            View view1 = childHolder.addToContact;

            // 加为好友
            childHolder.addToContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 创建新任务
                    final AddFriendRunnable threadExt = new AddFriendRunnable(
                            new AddFrdHandler(view1), se.emp.uid, se.emp.userName);
                    ThreadPoolManager.execute(threadExt);
                }
            });

            childHolder.sendMsg.setVisibility(View.VISIBLE);
            // 发消息
            View.OnClickListener onClick = (new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String hostJid = se.emp.uid;
                    final String displayName = se.emp.userName;
                    Jumper.jump2SessionActivity(((Activity) v.getContext()),
                            displayName, hostJid);
                }
            });
            childHolder.sendMsg.setOnClickListener(onClick);

            // 显示
            String displayName2 = se.emp.userName;
            childHolder.tvName.setText(displayName2);
            
            childHolder.tvDuty
                    .setText(TextUtils.isEmpty(se.emp.duty) ? "" : se.emp.duty);
            if (TextUtils.isEmpty(se.emp.deptName)) {
                childHolder.tvContent.setVisibility(View.GONE);
            } else {
                childHolder.tvContent.setVisibility(View.VISIBLE);
                childHolder.tvContent.setText(se.emp.deptName);
            }

            // 当存在头像时
            if (!TextUtils.isEmpty(se.emp.getPhoto())) {
                final Drawable loadingDrawable = this.mContext.get()
                        .getResources().getDrawable(R.drawable.portrait_default);
                final Drawable failedDrawable = this.mContext.get()
                        .getResources().getDrawable(R.drawable.portrait_default);

                // 下载图片
                DownloadManager.displayPortrait(childHolder.headIcon,
                        se.emp.getPhoto(), "permanent",
                        DownloadManager.PictureSize.THUM120X120, loadingDrawable,
                        failedDrawable, null);
            } else {
                childHolder.headIcon.setImageResource(R.drawable.portrait_default);
            }
            childHolder.jid = se.emp.uid;
            break;
        case 5:
            // 组织结构
            initOrganizeStructure(childHolder, se.org);
            childHolder.jid = null;
            break;

        case 6:
            // 服务号
            final ServiceBean current = se.getSearchBean();
            // 头像
            final String icon = current.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                final Drawable loadingDrawable = this.mContext.get()
                        .getResources()
                        .getDrawable(R.drawable.portrait_service);
                final Drawable failedDrawable = this.mContext
                        .get()
                        .getResources()
                        .getDrawable(R.drawable.portrait_service);
                DownloadManager.displayPortrait(childHolder.headIcon, icon,
                        "permanent",
                        DownloadManager.PictureSize.THUM120X120,
                        loadingDrawable, failedDrawable, null);
            } else {
                childHolder.headIcon
                        .setImageResource(R.drawable.portrait_service);
            }

            // 服务号名称
            childHolder.tvName.setText(current.getName());

            // 功能说明
            final String description = current.getDescription();
            if (TextUtils.isEmpty(description)) {
                childHolder.tvContent.setVisibility(View.GONE);
            } else {
                childHolder.tvContent.setVisibility(View.VISIBLE);
                childHolder.tvContent.setText(description);
            }

            childHolder.addToContact.setVisibility(View.GONE);
            childHolder.sendMsg.setVisibility(View.GONE);
            childHolder.invite.setVisibility(View.GONE);
            childHolder.tvDuty.setText("");
            childHolder.jid = null;
            break;

        default:
            // Unknown types clear every field, so nothing from a previous binding stays visible.
            childHolder.addToContact.setVisibility(View.GONE);
            childHolder.sendMsg.setVisibility(View.GONE);
            childHolder.invite.setVisibility(View.GONE);
            childHolder.tvName.setText("");
            childHolder.tvContent.setVisibility(View.GONE);
            childHolder.tvDuty.setText("");
            childHolder.headIcon.setImageDrawable(null);
            childHolder.jid = null;
            break;
        }

        if (enableListItemOnClicker != null) {
            view.setOnClickListener(enableListItemOnClicker);
        } else {
            // A new default listener is created on each bind so it captures this row's bean. It
            // navigates by type: user info for contacts and employees, the group session when the
            // room exists, the chat session positioned at the message timestamp for chat records,
            // the organization screen for type 5, and the service detail screen for type 6.
            view.setOnClickListener(new View.OnClickListener() {// 每个都响应，统一使用提取出来的跳转逻辑方法

                        @Override
                        public void onClick(final View v) {
                            switch (se.type) {
                            case 1:
                                Jumper.jump2UserInfoActivity(v.getContext(),
                                        se.mStaff.getJid());
                                break;
                            case 2:
                                if (se.mRoom != null) {
                                    Jumper.jump2GroupSessionActivity(
                                            v.getContext(), se.mRoom.getRoomJid());
                                }
                                break;
                            case 3:

                                final MessageBean messageBean = se.mMessageBx
                                        .getMessageBean();
                                final String sessionId = se.mMessageBx
                                        .getSessionId();

                                Jumper.jump2SessionActivity(
                                        (Activity) v.getContext(), sessionId,
                                        messageBean.getTimestamp());
                                break;
                            case 4:
                                Jumper.jump2UserInfoActivity(v.getContext(),
                                        se.emp.uid);

                                break;
                            case 5:
                                Jumper.jump2OrganizationActivity(
                                        v.getContext(), "ORG", se.org.id);
                                break;

                            case 6:
                                Jumper.jump2SvrCodeDetailActivity(v.getContext(), se.getSearchBean().getServiceCode());
                               break;
                            default:
                                break;
                            }

                        }
                    });
        }

        // This runs after the switch, so it overrides whatever button visibility each type set.
        if (mMode == SearchUtils.TRANSMIT_MODE) {
            childHolder.invite.setVisibility(View.GONE);
            childHolder.addToContact.setVisibility(View.GONE);
            childHolder.sendMsg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Organization rows show only the name, with the fixed structure portrait and no buttons.
     */
    private void initOrganizeStructure(final ChildHolder childHolder,
            Entitys.Organize org) {
        // 组织结构
        childHolder.addToContact.setVisibility(View.GONE);
        childHolder.sendMsg.setVisibility(View.GONE);
        childHolder.invite.setVisibility(View.GONE);
        childHolder.tvName.setText(org.orgName);
        childHolder.tvContent.setVisibility(View.GONE);
        childHolder.tvDuty.setText("");
        childHolder.headIcon.setImageResource(R.drawable.portrait_structure);
    }

    /**
     * Chat-record rows show the message time and content, with name and portrait chosen by session
     * kind. The duty line is always set empty.
     */
    private void initChatHistoryItem(final ChildHolder childHolder,
            MessageBx msgBx) {
        
        final MessageBean messageBean = msgBx.getMessageBean();
        final String sessionId = msgBx.getSessionId();
        childHolder.addToContact.setVisibility(View.GONE);
        childHolder.sendMsg.setVisibility(View.GONE);
        childHolder.invite.setVisibility(View.GONE);
        childHolder.mTimestamp.setVisibility(View.VISIBLE);
        childHolder.mTimestamp.setText(SessionTool.formatDateString(
                messageBean.getTimestamp(), false));

        String name = "";
        String des = "";// description不去显示
        final String jid = ProtocolUtils.getJidBySessionId(sessionId);
        String content = messageBean.getMessage();

        // Group sessions take the room's name, falling back to the default group name when it is
        // empty, and the room's portrait. Service sessions keep an empty name and get the server
        // portrait.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            final RoomBean room = RoomUtils.getRoom(jid);
            name = room.getRoomName();
            if (TextUtils.isEmpty(name)) {
                name = UiUtils.DEFAULT_GROUP_NAME;
            }
            UiUtils.viewRoomPhoto(childHolder.headIcon, room.getPortraitId());
        } else if (ProtocolUtils.isServiceChatSession(sessionId)) {
            childHolder.headIcon.setImageResource(R.drawable.portrait_server);
        } else {
            // Person sessions look the jid up in SmallStaffCache. If it is absent, the name stays
            // empty and the head image is left as it was before this call, which for reused rows
            // is cleared.
            final SmallStaffBean staff = SmallStaffCache.get(jid);
            if (staff != null) {
                name = staff.getName();
                String remotePath = staff.getPortraitId();
                if (!TextUtils.isEmpty(remotePath)) {
                    final Drawable loadingDrawable = this.mContext.get()
                            .getResources()
                            .getDrawable(R.drawable.portrait_default);
                    final Drawable failedDrawable = this.mContext.get()
                            .getResources()
                            .getDrawable(R.drawable.portrait_default);
                    DownloadManager.displayPortrait(childHolder.headIcon,
                            remotePath, "permanent",
                            DownloadManager.PictureSize.THUM120X120,
                            loadingDrawable, failedDrawable, null);
                } else {
                    childHolder.headIcon
                            .setImageResource(R.drawable.portrait_default);
                }
            }
            // For the special contact's jid, the fixed portrait is set after the cache branch and
            // replaces any image that branch set directly.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                childHolder.headIcon.setImageResource(R.drawable.portrait_douya);
            }

        }
        childHolder.tvName.setText(name);
        childHolder.tvDuty.setText(des);
        // Non-empty content is first passed through AtSpannableString. The text of its span then
        // has emoji replaced by EmojiSwitcher before display.
        if (TextUtils.isEmpty(content)) {
            childHolder.tvContent.setVisibility(View.GONE);
        } else {
            childHolder.tvContent.setVisibility(View.VISIBLE);
            AtSpannableString atspannableStr = new AtSpannableString(content);
            String contentStr = atspannableStr.getAtStringSpan().toString();
            childHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(
                    contentStr, childHolder.tvContent));
        }
    }

    /**
     * Contact rows show only the send-message button, which opens the session for the staff jid.
     */
    private void initCommonContact(final ChildHolder childHolder,
            final StaffBean staff) {
        childHolder.addToContact.setVisibility(View.GONE);
        childHolder.invite.setVisibility(View.GONE);

        childHolder.sendMsg.setVisibility(View.VISIBLE);
        // 发消息
        childHolder.sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Jumper.jump2SessionActivity(((Activity) v.getContext()),
                        staff.getJid());
            }
        });

        // 显示
        String displayName3 = staff.getDisplayName();
        childHolder.tvName.setText(displayName3);
        
        // A null job or the literal string "null" hides the duty line. The reuse reset in
        // getChildView makes it visible again on the next bind.
        if ((staff.getJob() == null) || (staff.getJob().equals("null"))) {
            childHolder.tvDuty.setVisibility(View.GONE);
        } else {
            childHolder.tvDuty.setText(staff.getJob());
        }

        // 当存在头像时
        if (!TextUtils.isEmpty(staff.getPortraitId())) {
            final Drawable loadingDrawable = this.mContext.get().getResources()
                    .getDrawable((R.drawable.portrait_default));
            final Drawable failedDrawable = this.mContext.get().getResources()
                    .getDrawable((R.drawable.portrait_default));

            // 下载图片
            DownloadManager.displayPortrait(childHolder.headIcon,
                    staff.getPortraitId(), "permanent",
                    DownloadManager.PictureSize.THUM120X120, loadingDrawable,
                    failedDrawable, null);
        } else {
            childHolder.headIcon.setImageResource(R.drawable.portrait_default);
        }

        final String staffDept = staff.getDepartment();
        // The department line is hidden in the same way when it is empty or the literal "null".
        if (TextUtils.isEmpty(staffDept) || TextUtils.equals(staffDept, "null")) {
            childHolder.tvContent.setVisibility(View.GONE);
        } else {
            childHolder.tvContent.setVisibility(View.VISIBLE);
            childHolder.tvContent.setText("" + staffDept);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the member count, plus one when the group has a footer, which matches the
        // footer check in getChildView.
        int childCount = this.mMembers.get(groupPosition).size();

        if (this.mGroups.get(groupPosition).hasFooterView()) {
            childCount += 1;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
            ViewGroup parent) {
        GroupHolder vh = null;
        // Group headers reuse any view they are given and take its tag as a GroupHolder.
        if (view == null) {
            // 有多少个分组就有多少个view
            vh = new GroupHolder();
            view = LayoutInflater.from(this.mContext.get()).inflate(
                    R.layout.search_result_group_item, null);
            // 将组件放到Holder中
            vh.groupName = (TextView) view.findViewById(R.id.group_name);
            vh.arrow = (IconText) view.findViewById(R.id.contact_group_arrow);
            view.setTag(vh);
        } else {
            vh = (GroupHolder) view.getTag();
        }
        // 当下拉显示的时候
        if (isExpanded) {
            vh.arrow.setText(R.string.ttf_arrows3_down);
        } else {
            vh.arrow.setText(R.string.ttf_arrows3_right);
        }

        // The count shown comes from the group's getTotalCount, not from the member list size.
        // Example: title Contacts with a total of 12 gives "Contacts(12)".
        final int count = this.mGroups.get(groupPosition).getTotalCount();
        // 设置分组标题和分组成员数量数量
        vh.groupName.setText(this.mGroups.get(groupPosition).getTitle() + "("
                + count + ")");
        return view;
    }

    /**
     * Per-row view cache stored as the row's tag. Every branch of getChildView sets jid, and
     * getJidOnClick reads it.
     */
    private class ChildHolder {
        private TextView tvName;
        private TextView tvDuty;
        private CircleView headIcon;
        private TextView tvContent;
        private TextView mTimestamp;
        private IconText addToContact;
        private IconText sendMsg;
        private TextView invite;
        public String jid;
    }

    private class GroupHolder {
        private TextView groupName;
        private IconText arrow;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 
     * @Description: 外部配置自定义Item的OnClickListener()接口
     * @param clicker
     * @return void
     */
    public void setCustomListItemOnClicker(final android.view.View.OnClickListener clicker) {
        // The listener is applied at the next bind of each row; rows already bound keep their
        // previous listener.
        this.enableListItemOnClicker = clicker;
    }

    /**
     * 
     * @Description: 用来方便获取点击时的JID编号
     * @param view
     * @return String
     */
    public String getJidOnClick(View view) {
        // Returns the jid of a bound row view. Any view without a ChildHolder tag, footers
        // included, gives null.
        if (view != null && view.getTag() != null
                && view.getTag() instanceof ChildHolder) {
            ChildHolder holder = (ChildHolder) view.getTag();
            return holder.jid;
        }
        return null;
    }

}
