/*
 * Binds session-list rows to the session_list_items layout for a list view. getView reuses a
 * recycled row or inflates a new one, keeps its child views in a ViewHolder stored as the row's
 * tag, and sets the dividers by position. It then passes the row to setSessionContentView for chat
 * items or setSessionGroupContentView for session-group items, and does nothing for other types.
 * The data list, the three id sets and the callback are the references given to the constructor
 * and are read again on every bind. On pads with a callback, a row is marked activated when it
 * holds the selected session.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SessionListBadgePane;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.group.SessionListSessionGroupItemEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SessionListAdapter extends BaseAdapter
{

    private static final String TAG = SessionListAdapter.class.getSimpleName();

    /**
     * Rows in display order; when null, getCount reports zero, so getView is never asked for a
     * position.
     */
    private List<SessionListDataItem> mSessionListData;

    private Context mContext;

    /**
     * Session ids with an at-me mention; a chat row whose id is in this set or in
     * mSpecialAtSessionIds gets the at-me label. May be null.
     */
    private Set<String> mAtMeSessionIds;

    private Set<String> mSpecialAtSessionIds;

    /**
     * Holds room jids, not session ids, so hasUnreadRoomNotice converts a session id to its jid
     * before the lookup. May be null.
     */
    private Set<String> mUnreadRoomNoticeRoomIds;

    /**
     * Read once when the adapter is built; selection highlighting runs only when this is true.
     */
    private boolean mIsPad = DisplayUtils.isPad();
    
    /**
     * Supplies the currently selected session id for highlighting; null in the two-argument
     * constructor, which turns highlighting off.
     */
    private SessionListActivityCallback mCallback;

    /**
     * Caches the child views of one row so a recycled row skips findViewById; getView stores it as
     * the row's tag and reads it back on reuse.
     */
    public static final class ViewHolder
    {
        /**
         * The row's root view itself, whose activated state shows the selected session on pads.
         */
        private RelativeLayout mContentLayout;

        private SessionListBadgePane badgePane;

        private TextView tvName;

        private TextView tvContent;

        private TextView date;

        /**
         * 主题@通知框
         */
        private TextView themeSpecialNotify;

        /**
         * 灰色特别提醒通知
         */
        private TextView graySpecialNotify;

        /**
         * 第一个图标，表示免打扰
         */
        private IconText mute;

        /**
         * 第二个图标，表示发送失败消息
         */
        private IconText sendFailed;

        /**
         * 第三个图片，表示消息需要被发送的过程
         */
        private ImageView sending;

        /**
         * 第四个图标，表示置顶标记
         */
        private IconText topIcon;

        /**
         * 合作伙伴标签
         */
        private TextView mPartnershipView;

        /**
         * 上部分割线
         */
        private View topDivider;

        /**
         * 下部分割线
         */
        private View bottomDivider;
    }

    /**
     * Any of the three sets and the callback may be null; each place that reads them checks for
     * null first.
     */
    public SessionListAdapter(
            Context context,
            List<SessionListDataItem> data,
            Set<String> atMeRoomJids,
            Set<String> specialAtSessionIds,
            Set<String> unreadRoomNoticeRoomIds,
            SessionListActivityCallback callback)
    {
        super();
        mSessionListData = data;
        mContext = context;
        this.mAtMeSessionIds = atMeRoomJids;
        this.mSpecialAtSessionIds = specialAtSessionIds;
        this.mUnreadRoomNoticeRoomIds = unreadRoomNoticeRoomIds;
        mCallback = callback;
    }

    /**
     * A plain list of chat items (the service-number list): no at-me or room-notice marks and no
     * selection callback.
     */
    @SuppressWarnings("unchecked")
    public SessionListAdapter(Context context, List<? extends SessionListDataItem> data)
    {
        // The unchecked cast only changes the static type; the adapter reads items from the list
        // and never adds to it.
        this(context, (List<SessionListDataItem>) data, null, null, null, null);
    }

    private boolean getIsTop(SessionListDataItem data) {
        boolean isTop = false;
        if (data == null) {
            return false;
        }
        int type = data.getType();
        switch (type) {
            case SessionListDataItem.TYPE_CHAT:
                isTop = ((SessionListItemEntity)data).getCacheItem().isSetTop();
                break;
            case SessionListDataItem.TYPE_SESSION_GROUP:
                isTop = ((SessionListSessionGroupItemEntity)data).getSessionGroup().isTop();
                break;
            default:
                break;
        }
        return isTop;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows rather than an exception.
        return mSessionListData == null ? 0 : mSessionListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSessionListData == null ? null : mSessionListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it follows the row's place in the list, not the session
        // shown there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // On a recycled row, the header label and honor level are hidden first, so a value set for
        // the row's previous item does not carry over to an item that never sets them.
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag();
            CommonHeadView tmpHeader = holder.badgePane.getHeaderView();
            tmpHeader.setLabelVisibility(View.INVISIBLE);
            tmpHeader.setHonorLevelVisibility(View.INVISIBLE);
        }
        else
        {
            // Inflated with the parent for layout params but not attached, because the list view
            // attaches the row itself.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.session_list_items, parent, false);
            holder = new ViewHolder();
            // The layout root must be a RelativeLayout or this cast throws.
            holder.mContentLayout = (RelativeLayout) convertView;
            holder.badgePane = (SessionListBadgePane) convertView.findViewById(R.id.header_layout);
            holder.tvName = (TextView) convertView.findViewById(R.id.ItemTitle);
            holder.mPartnershipView = (TextView) convertView.findViewById(R.id.partnership_mark);
            holder.tvContent = (TextView) convertView.findViewById(R.id.ItemText);
            holder.date = (TextView) convertView.findViewById(R.id.ItemDate);
            holder.themeSpecialNotify = (TextView) convertView.findViewById(R.id.at_me);
            holder.graySpecialNotify = (TextView) convertView.findViewById(R.id.other_notify);
            holder.mute = (IconText) convertView.findViewById(R.id.mute);
            holder.sendFailed = (IconText) convertView.findViewById(R.id.send_fail_record);
            holder.sending = (ImageView) convertView.findViewById(R.id.sending);
            holder.topIcon = (IconText) convertView.findViewById(R.id.top_icon);
            holder.topDivider = convertView.findViewById(R.id.session_item_top_line);
            holder.bottomDivider = convertView.findViewById(R.id.session_item_bottom_line);
            convertView.setTag(holder);
        }
        
        // 控制线的显示和隐藏
        if (position <= 0)
        {
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        else if (position < (mSessionListData.size() - 1))
        {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        else
        {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // The item's concrete class must match its type constant, or the cast in the chosen branch
        // throws ClassCastException.
        SessionListDataItem item = mSessionListData.get(position);
        int type = item.getType();
        switch (type)
        {
            case SessionListDataItem.TYPE_CHAT:
                setSessionContentView((SessionListItemEntity) item, holder);
                break;
            case SessionListDataItem.TYPE_SESSION_GROUP:
                setSessionGroupContentView((SessionListSessionGroupItemEntity) item, holder);
                break;
            // Other types, such as TYPE_DING, bind nothing, so the row keeps whatever its views
            // last showed.
            default:
                break;

        }

        return convertView;
    }

    /**
     * 判断该会话 是否有未读的群公告
     */
    private boolean hasUnreadRoomNotice(String sessionId)
    {
        // True only for group chat sessions whose jid is in the unread-notice set; a null or empty
        // set gives false.
        return mUnreadRoomNoticeRoomIds != null && !mUnreadRoomNoticeRoomIds.isEmpty()
                && ProtocolUtils.isGroupChatSession(sessionId)
                && mUnreadRoomNoticeRoomIds.contains(ProtocolUtils.getJidBySessionId(sessionId));
    }

    /**
     * Fills a single-session row from its cache item. Each view is set on every call because rows
     * are recycled between items.
     */
    private void setSessionContentView(SessionListItemEntity entity, ViewHolder holder)
    {
        holder.badgePane.setVisibility(View.VISIBLE);
        
        final SessionListCacheItem cacheItem = entity.getCacheItem();

        String sessionId = cacheItem.getSessionId();

        MessageBean lastBean = cacheItem.getLastBean();

        long unreadCount = cacheItem.getUnreadCount();

        boolean isMute = !cacheItem.isNotify();// 是否是免打扰的消息

        // Badge rules: no unread shows nothing, unmuted shows the count, muted shows a red point,
        // and muted with secondary session ids (a merged row) shows the count instead.
        if (unreadCount <= 0)
        {
            // 无消息
            holder.badgePane.hideBadgeCount();
            holder.badgePane.hideRedPoint();
        }
        else
        {
            if (isMute)
            {
                if (entity.getSecondarySessionIds() == null)
                {
                    // is mute, show red point
                    holder.badgePane.showRedPoint();
                }
                else
                {
                    holder.badgePane.hideRedPoint();
                    holder.badgePane.setBadgeCount((int) unreadCount);
                }
            }
            else
            {
                // not mute, show red badge count
                // 否则
                holder.badgePane.setBadgeCount((int) unreadCount);
                holder.badgePane.hideRedPoint();
            }
        }

        // 头像
        int type = ProtocolUtils.getSessionTypeBySessionId(sessionId);

        CommonHeadView header = holder.badgePane.getHeaderView();
        header.setPortraitDrawRectangle(false);
        final String portraitId = cacheItem.getPortraitId();
        if (1 == type)
        {
            header.setPortraitId(portraitId, mContext.getResources().getDrawable(R.drawable.portrait_group));
        }
        else
        {
            // 2:客服
            // 3:代理会话
            // 301:官方通知
            // 302:会议通知
            // 304:系统通知
            // douya:抖丫

            Drawable portraitId4System = 2 == type ? mContext.getResources()
                    .getDrawable(R.drawable.portrait_service)
                    : (301 == type ? mContext.getResources()
                            .getDrawable(R.drawable.portrait_notice)
                            : (302 == type ? mContext.getResources()
                                    .getDrawable(R.drawable.conference_notice)
                                    : (3 == type ? mContext.getResources()
                                            .getDrawable(R.drawable.portrait_agent)
                                            : (TextUtils.equals(ProtocolUtils.getJidBySessionId(sessionId), SpecialContacts.BEAN_JID_NODE) 
                                                    ? mContext.getResources().getDrawable(R.drawable.portrait_douya)
                                                            : (type == 305 
                                                                    ? mContext.getResources().getDrawable(R.drawable.conference_notice) 
                                                                            : (type == 303
                                                                                    ? mContext.getResources().getDrawable(R.drawable.portrait_friend_request)
                                                                                            : (type == 304
                                                                                                    ? mContext.getResources().getDrawable(R.drawable.portrait_system_message)
                                                                                                            : mContext.getResources().getDrawable(R.drawable.portrait_default)
                                                                                                    )
                                                                                            )
                                                                    )
                                                            )
                                            )
                                    )
                            );
            // The drawable passed with the portrait id comes from the chain: 2 service, 301
            // notice, 302 and 305 conference, 3 agent, then the special contact's jid, then 303
            // friend request, 304 system message, else default. Because the jid test follows 2,
            // 301, 302 and 3, a session of one of those types keeps that type's drawable even with
            // the special jid.
            header.setPortraitId(portraitId, portraitId4System);
            header.setLabelId(cacheItem.getLabelObjectId());
        }

        // Set for every chat row, group or not, so a reused header always shows this item's level.
        header.setHonorLevel(cacheItem.getHonorLevel());
        // 显示名称
        holder.tvName.setVisibility(View.VISIBLE);
        String name = cacheItem.getSessionName();
        holder.tvName.setText(name);

        // 显示消息
        holder.tvContent.setVisibility(View.VISIBLE);
        // A saved input draft for this session replaces the last message further down.
        String draftText = SessionInfo.getSessionInputText(sessionId);
        String msgText = cacheItem.getDisplayMessage();

        boolean hasAtMsg = false;
        if ((mAtMeSessionIds != null && mAtMeSessionIds.contains(sessionId))
                || (mSpecialAtSessionIds != null && mSpecialAtSessionIds.contains(sessionId)))
        {
            hasAtMsg = true;
        }

        CharSequence content = msgText;

        // Group chat text is passed through WrapSpannableString in the text view's highlight
        // color; other sessions use the raw display message.
        if (ProtocolUtils.isGroupChatSession(sessionId))
        {
            int highLightColor = holder.tvContent.getHighlightColor();

            WrapSpannableString spannableString = new WrapSpannableString();
            spannableString.setActivity(mContext);
            spannableString.setContent(msgText);
            spannableString.setRoomJid(sessionId);
            spannableString.setSpannableColor(highLightColor);
        
            content = spannableString.getAtSpannableString();
        }

        // Emoji replacement runs after the mention spans are built, on the already spanned text.
        content = EmojiSwitcher.replaceToChinese(content);

        String themeSpecialNotifyText = "";

        String specialNotifyText = "";

        // Only one bold label appears, by priority: at-me first, then a special-attention sender
        // with unread messages in a non-zero type, then an unread room notice.
        if (hasAtMsg)
        {
            themeSpecialNotifyText += mContext.getString(R.string.someone_at_me_brackets);
        }
        // 特别关注
        else if (type != 0 && AttentionManager.containsAttentionPeople(lastBean.getSenderJid()) && unreadCount>0) {
            themeSpecialNotifyText += mContext.getString(R.string.special_attention_brackets);
        }
        else if (hasUnreadRoomNotice(sessionId))
        {
            themeSpecialNotifyText += mContext.getString(R.string.new_notification_brackets);
        }

        // A draft wins over the last message: the gray label reads draft and the draft text
        // becomes the content. An empty message with no draft keeps the plain message text.
        if (!TextUtils.isEmpty(draftText))
        {
            holder.sendFailed.setVisibility(View.GONE);
            specialNotifyText += mContext.getString(R.string.draft_brackets);
            content = EmojiSwitcher.replaceToChinese(draftText);
        }
        else if (TextUtils.isEmpty(msgText))
        {
            // 数据初始化时，msgText有可能为null
        }
        else
        {
            // SPAN
            if (msgText.startsWith(mContext.getString(R.string.notice_brackets))
                    && lastBean.getMsgType() == 2)
            {
                SpannableString span = new SpannableString(msgText);
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.snim_red_warning_color)), 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = span;
            }
        }

        // Muted sessions with more than one unread message get the count placed in front, e.g. 3
        // unread gives the unread_message text for 3 followed by the content; a single unread gets
        // no prefix. This also applies when the content is a draft.
        if (isMute && unreadCount > 1)
        {
            content = TextUtils.concat(mContext.getString(R.string.unread_message, unreadCount), content);
        }

        // A burn-after-reading last message hides all other text, including a draft and the unread
        // prefix.
        if (lastBean.isBurnMsg())
        {
            holder.tvContent.setText(R.string.burning_after_reading_message_square_brackets);
        }
        else
        {
            holder.tvContent.setText(content);
        }

        // 时间
        holder.date.setVisibility(View.VISIBLE);
        holder.date.setText(cacheItem.getDisplayTime());

        // The partnership tag shows only for type 0 sessions when the account has a company code.
        // The checks run in order: a colleague gets no tag, then friend, then personal, and anyone
        // else is tagged external.
        if (type != 0 || TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode()))
        {
            // 只有企业号使用
            holder.mPartnershipView.setVisibility(View.GONE);
        }
        else
        {
            String jid = ProtocolUtils.getJidBySessionId(sessionId);
            if (StaffUtils.isMyColleague(jid))
            {
                holder.mPartnershipView.setVisibility(View.GONE);
            }
            else if (StaffUtils.isFriend(jid))
            {
                holder.mPartnershipView.setVisibility(View.VISIBLE);
                holder.mPartnershipView.setText(R.string.friend);
                holder.mPartnershipView.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
            }
            else if (StaffUtils.isPersonalUse(jid))
            {
                holder.mPartnershipView.setText(R.string.personal);
                holder.mPartnershipView.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                holder.mPartnershipView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mPartnershipView.setText(R.string.external);
                holder.mPartnershipView.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                holder.mPartnershipView.setVisibility(View.VISIBLE);
            }
        }

        // The two labels are hidden whenever their text is empty, so a recycled row loses the
        // previous item's labels.
        if (TextUtils.isEmpty(themeSpecialNotifyText))
        {
            holder.themeSpecialNotify.setVisibility(View.GONE);
        }
        else
        {
            holder.themeSpecialNotify.setVisibility(View.VISIBLE);
            holder.themeSpecialNotify.setText(themeSpecialNotifyText);
        }

        if (TextUtils.isEmpty(specialNotifyText))
        {
            holder.graySpecialNotify.setVisibility(View.GONE);
        }
        else
        {
            holder.graySpecialNotify.setVisibility(View.VISIBLE);
            holder.graySpecialNotify.setText(specialNotifyText);
        }

        // set icons
        holder.mute.setVisibility(isMute ? View.VISIBLE : View.GONE);

        // icons for sending message
        holder.sendFailed.setVisibility(View.GONE);
        // Both status icons are reset here before the checks below turn one back on.
        holder.sending.setVisibility(View.GONE);

        // 判断消息状态
        if (lastBean.getDirection() == 1)
        {
            // Only for direction 1 messages: seq -2 shows the failed icon, seq -1 shows the
            // sending image, and any other seq leaves both hidden.
            if (lastBean.getSeq() == -2)
            {
                holder.sendFailed.setVisibility(View.VISIBLE);
            }
            else if (lastBean.getSeq() == -1)
            {
                holder.sending.setVisibility(View.VISIBLE);
            }
        }

        // 是否是置顶的会话
        holder.topIcon.setVisibility(cacheItem.isSetTop() ? View.VISIBLE : View.GONE);
        
        // A row is selected when the selected id matches its own session or any of its secondary
        // sessions.
        if (mIsPad && (null != mCallback))
        {
            String selectedSessionId = mCallback.getSelectedSessionId();
            // 判断该会话是否选中 选中则添加activated属性值
            ArrayList<String> secondarySessionIds = entity.getSecondarySessionIds();
            boolean isSelected = TextUtils.equals(selectedSessionId, cacheItem.getSessionId()) || (null != secondarySessionIds && secondarySessionIds.contains(selectedSessionId));
            holder.mContentLayout.setActivated(isSelected);
        }
    }

    /**
     * Fills a session-group row from its head cache item; with no head item it returns before
     * touching any view, so the row keeps its previous content.
     */
    private void setSessionGroupContentView(SessionListSessionGroupItemEntity item, ViewHolder holder)
    {
        SessionGroupBean sessionGroup = item.getSessionGroup();
        SessionListCacheItem headSessionListCacheItem = item.getHeadSessionListCacheItem();
        if (headSessionListCacheItem == null) {
            return;
        }
        holder.badgePane.setVisibility(View.VISIBLE);
        CommonHeadView header = holder.badgePane.getHeaderView();
        header.setPortraitDrawRectangle(false);
        // Icon types 0 to 2 have their own portraits; 3 and any other value share the last one.
        int iconType = sessionGroup.getIconType();
        switch (iconType) {
            case 0:
                header.setPortraitImageResource(R.drawable.portrait_session_group_0);
                break;
            case 1:
                header.setPortraitImageResource(R.drawable.portrait_session_group_1);
                break;
            case 2:
                header.setPortraitImageResource(R.drawable.portrait_session_group_2);
                break;
            case 3:
            default:
                header.setPortraitImageResource(R.drawable.portrait_session_group_3);
                break;
        }

        long unreadCount = item.getUnreadCount();

        // Counts above 99 are passed as 100, e.g. 250 gives 100 and 42 gives 42. With no counted
        // unread messages, unread ones that do not remind show a red point, and otherwise both
        // badges are hidden.
        if (unreadCount > 0) {
            holder.badgePane.hideRedPoint();
            holder.badgePane.setBadgeCount((int) ((unreadCount > 99)? 100 : unreadCount));
        } else if (item.getNotRemindUnreadCount() > 0) {
            holder.badgePane.showRedPoint();
        } else {
            holder.badgePane.hideBadgeCount();
            holder.badgePane.hideRedPoint();
        }

        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvName.setText(sessionGroup.getGroupName());

        holder.date.setVisibility(View.VISIBLE);
        holder.date.setText(headSessionListCacheItem.getDisplayTime());
        MessageBean lastBean = headSessionListCacheItem.getLastBean();

        CharSequence displayMsg = "";
        // Burn-after-reading messages show only the placeholder text, with no mention spans.
        if (lastBean.isBurnMsg())
        {
            displayMsg = mContext.getString(R.string.burning_after_reading_message_square_brackets);
        }
        else
        {
            // Unlike chat rows, emoji replacement runs before the mention spans are built, and the
            // span color comes from a color resource rather than the highlight color.
            CharSequence lastDisplayMsg = EmojiSwitcher.replaceToChinese(lastBean.getMessage());
            String headSessionId = headSessionListCacheItem.getSessionId();
            if (ProtocolUtils.isGroupChatSession(headSessionId)) {
                WrapSpannableString spannableString = new WrapSpannableString();
                spannableString.setActivity(mContext);
                spannableString.setContent(lastDisplayMsg.toString());
                spannableString.setRoomJid(headSessionId);
                spannableString.setSpannableColor(mContext.getResources().getColor(R.color.snim_notify_color));

                displayMsg = spannableString.getAtSpannableString();
            }else{
                displayMsg = lastDisplayMsg;
            }
        }

        String headSessionName = headSessionListCacheItem.getSessionName();
        // Shown as name, colon, message; String.valueOf turns a null name into the text null.
        CharSequence string = TextUtils.concat(String.valueOf(headSessionName), ":", displayMsg);
        holder.tvContent.setText(string);

        // 置顶
        holder.topIcon.setVisibility(sessionGroup.isTop() ? View.VISIBLE : View.GONE);

        // Group rows hide every chat-only mark, since a recycled row may have shown them for a
        // chat item.
        holder.mPartnershipView.setVisibility(View.GONE);
        holder.mute.setVisibility(View.GONE);
        holder.sendFailed.setVisibility(View.GONE);
        holder.sending.setVisibility(View.GONE);
        holder.themeSpecialNotify.setVisibility(View.GONE);
        holder.graySpecialNotify.setVisibility(View.GONE);

        // The group row is selected when any of its contained sessions has the selected id; the
        // loop stops at the first match.
        if (mIsPad && (null != mCallback))
        {
            String selectedSessionId = mCallback.getSelectedSessionId();
            // 判断该会话是否选中 选中则添加activated属性值
            List<SessionListCacheItem> sessionItems = item.getSessionItems();
            boolean isSelected = false;
            for (SessionListCacheItem sessionListCacheItem : sessionItems)
            {
                if (TextUtils.equals(selectedSessionId, sessionListCacheItem.getSessionId()))
                {
                    isSelected = true;
                    break;
                }
            }
            holder.mContentLayout.setActivated(isSelected);
        }
    }
}
