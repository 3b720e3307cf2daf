/*
 * Renders the quick-access message list, where each row shows a sender portrait with read state,
 * name, relation label, message preview, time and the source room. Rows come from a HashList read
 * by position, and a section title is shown wherever the entity's top value changes, choosing
 * between the latest-news and last-seven-days headings. Sender details come from SmallStaffCache.
 * When it has no entry, the row falls back to the entity's own name and to fixed portraits for
 * special ids.
 */
package com.mivaro.snmessenger.quickAccess;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SessionListBadgePane;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;

public class QuickAccessAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read by index; getItem returns the wrapped QuickAccessEntity, while getView also uses the
     * display text and time already prepared on the wrapper.
     */
    private HashList<String, QuickAccessDisplayEntity> mDataHashList;

    public QuickAccessAdapter(Context context, HashList<String, QuickAccessDisplayEntity> hashList) {
        mContext = context;
        mDataHashList = hashList;
    }

    @Override
    public int getCount() {
        return mDataHashList == null ? 0 : mDataHashList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataHashList == null ? null : mDataHashList.get(position).getQuickAccessEntity();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.quick_access_item, parent, false);
            item = new ViewHolder();
            item.divider = convertView.findViewById(R.id.divider);
            item.dividerLine = convertView.findViewById(R.id.divider_line);
            item.title = (TextView) convertView.findViewById(R.id.title);
            item.badgePane = (SessionListBadgePane) convertView.findViewById(R.id.head);
            item.name = (TextView) convertView.findViewById(R.id.name);
            item.partnership = (TextView) convertView.findViewById(R.id.partnership);
            item.time = (TextView) convertView.findViewById(R.id.time);
            item.message = (TextView) convertView.findViewById(R.id.message);
            item.tail = (TextView) convertView.findViewById(R.id.tail);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        // Position indexes the HashList directly, so its order is the display order.
        QuickAccessDisplayEntity displayEntity = mDataHashList.get(position);
        QuickAccessEntity quickAccessEntity = displayEntity.getQuickAccessEntity();

        // A heading appears at position 0 and wherever top differs from the previous row, e.g.
        // tops 0,0,1,1 give headings at rows 0 and 2; rows with equal top must stay adjacent or a
        // heading repeats. A top of 0 selects latest_news, and any other value selects
        // last_7_days_news.
        if (position == 0) {
            item.title.setVisibility(View.VISIBLE);
            item.divider.setVisibility(View.VISIBLE);
            item.dividerLine.setVisibility(View.GONE);
            if (quickAccessEntity.getTop() == 0) {
                item.title.setText(R.string.latest_news);
            } else {
                item.title.setText(R.string.last_7_days_news);
            }
        } else if (mDataHashList.get(position - 1).getQuickAccessEntity().getTop() != quickAccessEntity.getTop()) {
            item.title.setVisibility(View.VISIBLE);
            item.divider.setVisibility(View.VISIBLE);
            item.dividerLine.setVisibility(View.GONE);
            if (quickAccessEntity.getTop() == 0) {
                item.title.setText(R.string.latest_news);
            } else {
                item.title.setText(R.string.last_7_days_news);
            }
        } else {
            // Inside a section only the thin divider line shows; every branch sets all three views
            // because rows are recycled.
            item.title.setVisibility(View.GONE);
            item.divider.setVisibility(View.GONE);
            item.dividerLine.setVisibility(View.VISIBLE);
        }

        String uid = quickAccessEntity.getUid();
        String sessionId = quickAccessEntity.getSessionId();
        String messageDisplayText = displayEntity.getDisplayMessage();
        CharSequence displayText = messageDisplayText;
        // Group-chat previews go through WrapSpannableString with the text view's highlight color,
        // and emoji replacement then runs on that spanned result.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            int highlightColor = item.message.getHighlightColor();
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(mContext);
            wrapSpannableString.setContent(messageDisplayText);
            wrapSpannableString.setRoomJid(sessionId);
            wrapSpannableString.setSpannableColor(highlightColor);
            displayText = wrapSpannableString.getAtSpannableString();
        }
        displayText = EmojiSwitcher.replaceToChinese(displayText);

        // Burn-after-read rows discard the preview entirely and show a fixed label, so their
        // content never reaches the row.
        if (quickAccessEntity.isBurnAfterRead()) {
            displayText = mContext.getResources().getText(R.string.burning_after_reading_message_square_brackets).toString();
        }

        // When the preview ends up null, the unsupported-message prompt is shown instead.
        if (displayText != null) {
            item.message.setText(displayText);
        } else {
            item.message.setText(mContext.getResources().getString(R.string.unsupported_message_prompt));
        }
        String timeText = displayEntity.getDisplayTime();

        SmallStaffBean smallStaffBean = SmallStaffCache.get(uid);
        updateComingPortrait(uid, smallStaffBean, item);

        // The numeric badge is always hidden; only the red point marks unread rows.
        item.badgePane.hideBadgeCount();
        if (quickAccessEntity.isRead()) {
            item.badgePane.hideRedPoint();
        } else {
            item.badgePane.showRedPoint();
        }

        // The cached staff display name takes precedence over the name stored on the entity.
        String customName = null;
        if (smallStaffBean != null) {
            customName = smallStaffBean.getDisplayName();
            item.name.setText(customName);
        } else {
            item.name.setText(quickAccessEntity.getName());
        }

        // Relation labels appear only for cached staff when the account has a company code. The
        // checks run in the order colleague, friend, personal, so the first match wins: a
        // colleague who is also a friend shows no label, and anyone matching none is labelled
        // external.
        if (smallStaffBean != null && !TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            if (StaffUtils.isMyColleague(uid)) {
                item.partnership.setVisibility(View.GONE);
            } else if (StaffUtils.isFriend(uid)) {
                item.partnership.setVisibility(View.VISIBLE);
                item.partnership.setText(R.string.friend);
                item.partnership.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
            } else if (StaffUtils.isPersonalUse(uid)) {
                item.partnership.setText(R.string.personal);
                item.partnership.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                item.partnership.setVisibility(View.VISIBLE);
            } else {
                item.partnership.setText(R.string.external);
                item.partnership.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                item.partnership.setVisibility(View.VISIBLE);
            }
        } else {
            item.partnership.setVisibility(View.GONE);
        }

        item.time.setText(timeText);

        // The source tail shows only when the session id passes isGroupChatJid and RoomCache holds
        // that room; the room's display name fills the from_format string.
        RoomBean roomBean = ProtocolUtils.isGroupChatJid(sessionId) ? RoomCache.get(sessionId) : null;
        if (roomBean == null) {
            item.tail.setVisibility(View.GONE);
        } else {
            item.tail.setVisibility(View.VISIBLE);
            item.tail.setText(String.format(mContext.getResources().getString(R.string.from_format), roomBean.getDisplayName()));
        }

        return convertView;
    }

    /**
     * whichAccount is the sender uid; staffBean may be null, which leaves the portrait id and
     * label empty and the honor level at 0.
     */
    private void updateComingPortrait(String whichAccount, SmallStaffBean staffBean, ViewHolder item) {
        if (null == item.badgePane) {
            return;
        }

        String portraitId = null;
        String labelId = null;
        int honorLevel = 0;
        if (staffBean != null) {
            portraitId = staffBean.getPortraitId();
            labelId = staffBean.getLabelObjectId();
            honorLevel = staffBean.getHonorLevel();
        }

        CommonHeadView commonHeadView = item.badgePane.getHeaderView();
        // Label and honor level are set only for colleagues; for everyone else they are made
        // INVISIBLE, which keeps their layout space.
        if (StaffUtils.isMyColleague(whichAccount)) {
            commonHeadView.setLabelId(labelId);
            commonHeadView.setHonorLevel(honorLevel);
        } else {
            commonHeadView.setLabelVisibility(View.INVISIBLE);
            commonHeadView.setHonorLevelVisibility(View.INVISIBLE);
        }
        // Without a portrait id, the fixed image is chosen by checking in order for BEAN_JID_NODE,
        // a room to-do id and a room notice id, and falling back to the default portrait.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.portrait_default);
            commonHeadView.setPortraitId(portraitId, defaultPortrait);
        } else {
            if (TextUtils.equals(whichAccount, SpecialContacts.BEAN_JID_NODE)) {
                commonHeadView.setPortraitImageResource(R.drawable.portrait_douya);
            } else if (ProtocolUtils.isRoomToDoId(whichAccount)) {
                commonHeadView.setPortraitImageResource(R.drawable.portrait_room_todo);
            } else if (ProtocolUtils.isRoomNoticeId(whichAccount)) {
                commonHeadView.setPortraitImageResource(R.drawable.portrait_room_notice);
            } else {
                commonHeadView.setPortraitImageResource(R.drawable.portrait_default);
            }
        }
    }

    public class ViewHolder {
        public View divider;
        public View dividerLine;
        public TextView title;
        public SessionListBadgePane badgePane;
        public TextView name;
        public TextView partnership;
        public TextView time;
        public TextView message;
        public TextView tail;

        private ViewHolder() {}
    }
}
