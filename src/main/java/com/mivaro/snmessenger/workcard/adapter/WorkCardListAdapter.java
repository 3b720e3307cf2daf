/*
 * Shows work cards as list rows, each hosting a card view from a WorkCardViewProvider that is
 * cached on its WorkCardItemEntry and moved into whichever recycled row displays it. In select
 * mode, chosen once in the constructor, each row shows a checkbox that flips the card entity's
 * checked flag and then tells an optional OnItemCheckChangedListener. Tapping a row opens a screen
 * chosen by the card's detail type. Long-pressing a forwardable card opens the message long-press
 * menu for a MessageBean built from the card, with this adapter passed as the menu's
 * MessageCallBack.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.later.CreateLaterActivity;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity;
import com.mivaro.snmessenger.workcard.model.WorkCardItemEntry;
import com.mivaro.snmessenger.workcard.provider.WorkCardViewProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every MessageCallBack method below either has an empty body or returns a fixed false or null. In
 * getView, this adapter is passed as the callback to MessageLongClickListener.
 */
public class WorkCardListAdapter extends BaseAdapter implements MessageCallBack {

    private static final String TAG = WorkCardListAdapter.class.getSimpleName();
    /**
     * The caller's list is kept without copying. Rows read it by position on every bind and again
     * at click time, so the caller must call notifyDataSetChanged after changing it.
     */
    private final ArrayList<WorkCardItemEntry> mDatas;
    private Activity mContext;
    private LayoutInflater inflater;
    public OnItemCheckChangedListener mOnItemCheckChangedListener;
    /**
     * Assigned only in the constructor and never changed afterwards, so for one adapter either
     * every row is in select mode or none is.
     */
    private boolean isCanSelect;
    private boolean multiplexingProvider = true;

    public WorkCardListAdapter(Activity context, ArrayList<WorkCardItemEntry> datas, int type, boolean isCanSelect) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.isCanSelect = isCanSelect;

    }

    /**
     * Row view lookups are stored in the row's tag, so a recycled row skips findViewById. clRoot
     * is the ConstraintLayout whose margins select mode rewrites and which takes the row's tap and
     * long press.
     */
    public static class Holder {
        public TextView tvNewTag;
        public TextView tvTime;
        private CheckBox chkItem;
        public ViewGroup cardContent;
        private ConstraintLayout clRoot;

        private Holder() {}
    }

    /**
     * Chooses the screen from the detail type string. "1" opens the report browser with the
     * business id as report id. "2" opens the work task screen with the user type and business id.
     * "3" opens the later editor. "4" opens room to-do details. Every other value opens the
     * generic card detail screen.
     */
    private void onClickRoot(CardNotifyEntity notifyEntity) {
        if (notifyEntity.getCardDetailType().contentEquals("1")) {
            Intent intent = new Intent();
            intent.setClass(mContext, RoomReportBrowserActivity.class);
            intent.putExtra("EXTRA_WORK_REPORT_ID", notifyEntity.getBusinessId());
            mContext.startActivity(intent);
        } else if (notifyEntity.getCardDetailType().contentEquals("2")) {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTaskActivity.class);
            intent.putExtra("EXTRA_WORK_TASK_USER_TYPE", notifyEntity.getUserType());
            intent.putExtra("EXTRA_WORK_TASK_ID", notifyEntity.getBusinessId());
            mContext.startActivity(intent);
        } else if (notifyEntity.getCardDetailType().contentEquals("3")) {
            Intent intent = new Intent();
            intent.setClass(mContext, CreateLaterActivity.class);
            intent.putExtra(EventUtils.EXTRA_LATER_ID, notifyEntity.getBusinessId());
            mContext.startActivity(intent);
        } else if (notifyEntity.getCardDetailType().contentEquals("4")) {
            Intent intent = new Intent(mContext, RoomToDoDetailsActivity.class);
            // The session id is added only when the card carries a jex; the to-do id is always
            // added.
            if(notifyEntity.getJex() != null) {
                intent.putExtra("sid", notifyEntity.getJex().getSessionId());
            }
            intent.putExtra("tid", notifyEntity.getBusinessId());
            mContext.startActivity(intent);
        } else {
            // This intent carries no extras. The entity reaches the detail screen through
            // LoginAccountManager, so it is set before startActivity.
            Intent intent = new Intent(mContext, WorkCardDetailActivity.class);
            LoginAccountManager.setCurrentCardNotifyEntity(notifyEntity);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.workcard_list_item, null);
            holder = new Holder();
            holder.cardContent = convertView.findViewById(R.id.card_container);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.chkItem = convertView.findViewById(R.id.chkItem);
            holder.clRoot = convertView.findViewById(R.id.cl_root);
            holder.tvNewTag = convertView.findViewById(R.id.tv_new_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CardNotifyEntity cardNotifyEntity = mDatas.get(position).getCardNotifyEntity();
        // The click listener is set again on every bind because the holder may have belonged to
        // another row. It flips the entity's flag, and the next bind copies that flag back into
        // the checkbox.
        if (isCanSelect) {
            holder.chkItem.setVisibility(View.VISIBLE);
            if (cardNotifyEntity.isChecked()) {
                holder.chkItem.setChecked(true);
            } else {
                holder.chkItem.setChecked(false);
            }
            holder.chkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardNotifyEntity.setChecked(!cardNotifyEntity.isChecked());
                    if (mOnItemCheckChangedListener != null) {
                        mOnItemCheckChangedListener.onCheck();
                    }
                }
            });
        } else {
            holder.chkItem.setVisibility(View.GONE);
        }
        //选择模式的时候重写一波约束
        if (isCanSelect) {
            ConstraintSet set = new ConstraintSet();
            set.clone(holder.clRoot);
            set.setMargin(R.id.card_container, ConstraintSet.START, DisplayUtils.dp2px(50));
            set.setMargin(R.id.card_container, ConstraintSet.TOP, DisplayUtils.dp2px(10));
            set.setMargin(R.id.card_container, ConstraintSet.END, DisplayUtils.dp2px(16));
            set.setMargin(R.id.card_container, ConstraintSet.BOTTOM, 0);
            set.applyTo(holder.clRoot);
            holder.tvNewTag.setVisibility(View.GONE);
        }
        // The screen height is read on every bind, but it is only used when a provider has to be
        // created.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int pxScreenH = dm.heightPixels;

        // Removes the card view this recycled row showed before, so a row never holds two cards.
        holder.cardContent.removeAllViews();
        WorkCardItemEntry workCardItemEntry = mDatas.get(position);
        if (null != workCardItemEntry && null != workCardItemEntry.getCardNotifyEntity()) {
            WorkCardViewProvider provider = workCardItemEntry.getProvider();
            // A provider is built once per entry with two pixel sizes: screen height minus status
            // bar minus 250 dp, and 200 dp. For example, a 2400 px screen with an 80 px status bar
            // and 250 dp equal to 750 px gives 1570 px.
            if (null == provider) {
                int cardSpanHeight =  DisplayUtils.dp2px(200);
                provider = new WorkCardViewProvider(mContext, workCardItemEntry.getCardNotifyEntity(), pxScreenH - DisplayUtils.getStatusBarHeight(mContext) - DisplayUtils.dp2px(250), cardSpanHeight);
            }
            // Storing the provider on the entry keeps one card view per entry. Scrolling back to a
            // row reuses that view instead of building it again.
            workCardItemEntry.setProvider(provider);
            final View cardView = provider.getCardView();
            // A View can have only one parent, and addView throws if the child is already
            // attached. So the cached card view is first detached from the row that showed it
            // last.
            ViewGroup parentView = (ViewGroup) cardView.getParent();
            if (null != parentView) {
                parentView.removeView(cardView);
            }
            holder.cardContent.addView(provider.getCardView());
            // A positive update time is shown first. Failing that, a positive create time is
            // shown. When both are zero or less, the text is cleared so a recycled row does not
            // keep another card's time.
            if (cardNotifyEntity.getUpdateTime() > 0) {
                holder.tvTime.setText(SessionTool.formatFullyDateString(cardNotifyEntity.getUpdateTime()));
            } else if (cardNotifyEntity.getCreateTime() > 0) {
                holder.tvTime.setText(SessionTool.formatFullyDateString(cardNotifyEntity.getCreateTime()));
            } else {
                holder.tvTime.setText("");
            }
            // A stand-alone MessageBean is built on every bind just to feed the long-press menu:
            // id -1, seq -1 and a fresh UUID msgId. The sender is left unset when the current
            // user is not in SmallStaffCache.
            final MessageBean messageBean = new MessageBean();
            SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
            if (smallStaffBean != null) {
                messageBean.setSenderJid(smallStaffBean.getJid());
                messageBean.setSenderNick(smallStaffBean.getNick());
            }
            // The message body carries only the card id and the user type.
            WorkCardMessageJex jex = new WorkCardMessageJex();
            jex.setCardId(cardNotifyEntity.getCardId());
            jex.setUserType(cardNotifyEntity.getUserType());
            messageBean.setMsgBody(jex.toJsonBody());
            messageBean.setMsgType(99);
            messageBean.setId(-1);
            messageBean.setMsgId(CommonUtils.getUUID());
            messageBean.setSeq(-1L);
            messageBean.setMsgLevel(0);
            messageBean.setMessage(mContext.getString(R.string.card));

            // The session item is keyed by the card id.
            SessionItemEntity item = new SessionItemEntity(cardNotifyEntity.getCardId(), messageBean, null);
            // One listener is built per bind and shared by the three long-press handlers below.
            final MessageLongClickListener messageLongClick = new MessageLongClickListener(mContext, item, this, false, true);

            if (null != holder.clRoot) {
                // The menu opens only for cards that allow forwarding. For other cards, returning
                // false leaves the long press unconsumed.
                holder.clRoot.setOnLongClickListener(v -> {
                    if (cardNotifyEntity.isForward()) {
                        messageLongClick.onLongClick(v);
                        return true;
                    }
                    return false;
                });
                // The list is read again at tap time, so the entity opened is whichever one sits
                // at this position when tapped.
                holder.clRoot.setOnClickListener(v -> {
                    onClickRoot(mDatas.get(position).getCardNotifyEntity());
                });
            }
            // The provider's cover view and scroll view get the same forward-gated long press as
            // the root, and the scroll view also gets the same tap. The card therefore reacts the
            // same wherever it is pressed.
            final View coverView = provider.coverView;
            if (null != coverView) {
                coverView.setOnLongClickListener(v -> {
                    if (cardNotifyEntity.isForward()) {
                        messageLongClick.onLongClick(v);
                        return true;
                    }
                    return false;
                });
            }
            if (null != provider.getScrollView()) {
                provider.getScrollView().setOnLongClickListener(v -> {
                    if (cardNotifyEntity.isForward()) {
                        messageLongClick.onLongClick(v);
                        return true;
                    }
                    return false;
                });
                provider.getScrollView().setOnClickListener(v -> {
                    onClickRoot(mDatas.get(position).getCardNotifyEntity());
                });
            }
        }
        return convertView;
    }

    private void sendMessage() {

    }


    @Override
    public void replyMessage(SessionItemEntity entity) {

    }

    @Override
    public void recallMessage(SessionItemEntity entity) {

    }

    @Override
    public void resendMessage(MessageBean messageBean) {

    }

    @Override
    public void reeditRecallMessage(String draftText, int type) {

    }

    @Override
    public void quoteMessage(SessionItemEntity entity) {

    }

    @Override
    public void replyRoomReport(SessionItemEntity entity) {

    }

    @Override
    public boolean isRoomTopicSession() {
        return false;
    }

    @Override
    public void confirmApply(MessageBean message, ApprovalSystemMessageSubJex subJex, int messageType) {

    }

    @Override
    public void serviceConfirmApply(MessageBean message, ConfirmApplyServiceMessageSubJex subJex, int messageType) {

    }

    @Override
    public void viewRoomNoticeDetails(String messageId) {

    }

    @Override
    public void replyRoomTopic(String messageId, String messageContent) {

    }

    @Override
    public void startRoomToDoDetails(String messageId) {

    }

    @Override
    public void switchToBatchOperate(MessageBean messageBean) {

    }

    @Override
    public void confirmRoomInvite(String destUserName, MessageBean message, RoomInviteConfirmMessageJex messageJex, int messageType, String messageFlag) {

    }

    @Override
    public void startWalletSdk(boolean result, final String url) {

    }

    @Override
    public void exitWorkgroup() {

    }

    @Override
    public void beginAgent() {

    }

    @Override
    public void postAgentForm() {

    }

    @Override
    public void commentAgentByCommentRemindMessage() {

    }

    @Override
    public void enterWorkgroup(WorkgroupBean data) {

    }

    @Override
    public void sendAgentRobotTextMsg(String data) {

    }

    @Override
    public void commentAgentByCloseMessage(MessageBean messageBean) {

    }

    @Override
    public void refreshMessages() {

    }

    @Override
    public void checkSessionItemEntities() {

    }

    @Override
    public boolean isChecked(int position) {
        return false;
    }

    @Override
    public void addToEmoji(String emojiId, int emojiTag, int consumeType) {

    }

    @Override
    public void audioPlayComplete(SessionItemEntity sessionItemEntity) {

    }

    @Override
    public void onCreateWorkTaskClick(String messageId) {

    }

    @Override
    public void onRoomReportClick(String messageId) {

    }


    @Override
    public String getSessionName() {
        return null;
    }

    public boolean isMultiplexingProvider() {
        return multiplexingProvider;
    }

    public void setMultiplexingProvider(boolean multiplexingProvider) {
        this.multiplexingProvider = multiplexingProvider;
    }

    public void setOnItemCheckChangedListener(OnItemCheckChangedListener onItemCheckChangedListener) {
        this.mOnItemCheckChangedListener = onItemCheckChangedListener;
    }

    /**
     * Called after a checkbox tap has flipped a card's flag. It passes no position, so a listener
     * has to read the entities' checked flags to learn the selection.
     */
    public interface OnItemCheckChangedListener {
        void onCheck();
    }

    @Override
    public ArrayList<MessageBean> getTopicMessages(String topicId) {
        return null;
    }

    @Override
    public void addFriendRequest(String destJid) {
    }

    @Override
    public boolean isAgentForm() {
        return false;
    }

    @Override
    public void confirmAddFriend(MessageBean message, FriendAddMessageJex friendAddMessageJex, int messageType) {

    }

    @Override
    public LinkedHashMap<String, EmojiPacketEntity> getEmojiPacketEntityMap() {
        return null;
    }

    @Override
    public DownloadDataEntity getDownloadDataEntity(MessageBean messageBean) {
        return null;
    }

    @Override
    public UploadDataEntity getUploadDataEntity(MessageBean messageBean) {
        return null;
    }

    @Override
    public void showSessionAudioMsgPlayModeRemindLayout(String remindText) {

    }

    @Override
    public ArrayList<WorkgroupBean> getWorkgroupBeans() {
        return null;
    }
}
