/*
 * Binds the rows of a work-card chat list. For each message it picks a view provider by message
 * type, then decorates the row that provider returns with portrait, sender name, labels,
 * timestamp, send-failure and read state, and a batch-selection checkbox. getView is the main
 * path: it keeps or drops the recycled view, lets the provider build the row, records the holder
 * against the message id, and then calls the update helpers, whose choices depend on the session
 * type fixed in the constructor. Two maps between message ids and holders let onPercentChanged and
 * onTransferStateChanged find the row currently showing a message and change its progress views on
 * the UI thread. Taps on a sender name go through onClick, which opens a profile or a service
 * detail screen.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.LargeRoomSmallStaffCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SendFailListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.session.viewprovider.impl.NonsupportMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSystemMessageViewProvider;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.workcard.provider.WorkCardTextViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WorkCardChatAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = WorkCardChatAdapter.class.getSimpleName();

    /**
     * Ordered provider classes: a row's view type is its index in this list, so getViewTypeCount
     * returns its size, three here (the two mapped providers plus the fallback).
     */
    private static final List<Class<? extends IViewProvider>> sProviders = new ArrayList<>();
    /**
     * Maps a message type from getMsgType to a provider instance; being static, the same instances
     * serve every adapter.
     */
    private static final HashMap<Integer, IViewProvider> sViewProviderMap = new HashMap<Integer, IViewProvider>();
    static {
        sViewProviderMap.put(0, new WorkCardTextViewProvider());
        sViewProviderMap.put(2,new ComingSystemMessageViewProvider());
        // 根据sViewProviderMap用反射获得;
        for (Map.Entry<Integer, IViewProvider> entry : sViewProviderMap.entrySet()) {
            sProviders.add(entry.getValue().getClass());
        }
        // The fallback class is appended last so that messages with no mapped provider still get a
        // valid view type index.
        sProviders.add(NonsupportMessageProvider.class);
    }

    public boolean isAlreadyInput = false;
    private Context mContext;
    private String mSessionId;
    /**
     * Rows by list position; the progress callbacks also use containsKey with a message id, so the
     * same structure serves position and id lookups.
     */
    private final HashList<Integer, SessionItemEntity> mListData;
    private MessageCallBack mMessageCallBack;

    private boolean mBatchOperate = false;//批量操作 true为可操作
    private int mSessionType = -1;
    private boolean mIsGroupCardEnable;
    private ServiceBx mService;
    private ChannelBean mChannelBean;
    private RoomBean mRoomBean;

    /**
     * 3 minutes plus 30 seconds, which is 210000 ms; a message closer than this to the row above
     * it hides its own timestamp.
     */
    private static final long TIME_INTERVAL_TO_DISPLAY_TIMESTAMP_IN_MILLIS = 3 * (60 * 1000) + 30 * 1000;

    /**
     * Pads the formatted time with one space on each side.
     */
    private static final String TIME_DISPLAY_FORMAT = " %s ";
    /**
     * Ids of messages whose time must always show. updateTime adds every message it binds at
     * position 0, so a message that once headed the list keeps its time label after older rows are
     * inserted above it.
     */
    private HashSet<Integer> mForceShowTimeMsgIdSet = new HashSet<Integer>();

    /**
     * Holders are recycled, so one holder can sit under several ids here while mViewHolder2IdMap
     * keeps only the id it last showed. Example: holder H binds message 5 and later message 9,
     * giving {5:H, 9:H} and {H:9}; a lookup for 5 finds H, but the reverse map says 9, so the
     * entry is treated as stale.
     */
    private HashMap<Integer, SessionViewHolder> mId2ViewHolderMap = new HashMap<>();
    private HashMap<SessionViewHolder, Integer> mViewHolder2IdMap = new HashMap<>();

    private void addForceShowTimeMsgId(int msgId) {
        if (!mForceShowTimeMsgIdSet.contains(msgId)) {
            mForceShowTimeMsgIdSet.add(msgId);
        }
    }

    /**
     * Called on every bind; overwriting the reverse entry is what marks older id-to-holder entries
     * for this holder as stale.
     */
    private void addViewHolder(int msgId, SessionViewHolder viewHolder) {
        mId2ViewHolderMap.put(msgId, viewHolder);
        mViewHolder2IdMap.put(viewHolder, msgId);
    }

    /**
     * Returns null for any type missing from sViewProviderMap after logging the bean; getView and
     * getItemViewType then fall back to NonsupportMessageProvider.
     */
    private IViewProvider getViewProvider(MessageBean bean) {
        int type = bean.getMsgType();
        IViewProvider provider = sViewProviderMap.get(type);
        if (null == provider) {
            LogX.e(TAG,"getViewProvider failed. MessageBean=" + bean.toString(), null);
        }
        return provider;
    }

    /**
     * Resolves the portrait, label and honor level for an incoming message. Messages with msgFrom
     * 1 use the icon of the service found by srvCode. Otherwise the source depends on the session
     * type: the staff caches for types other than 2, 3 and 301; the channel picture, robot icon or
     * agent photo for type 3; the session's own service icon for type 2.
     */
    private void updateComingPortrait(MessageBean bean, SessionViewHolder holder) {
        String portraitId = null;
        String labelId = null;
        int honorLevel = 0;
        // 提取
        String senderJid = bean.getSenderJid();

        // No head view means nothing to draw; this runs before any cache lookup.
        if (holder.headView == null) {
            return;
        }
        if (1 == bean.getMsgFrom()) { // 1表示来自服务号的消息
            String srvCode = bean.getSrvCode();
            if (TextUtils.isEmpty(srvCode)) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                return;
            }
            // An empty code or an uncached service ends with the generic service image, skipping
            // the label handling below.
            final ServiceBx service = ServiceCache.get(srvCode);
            if (service == null) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                return;
            }
            portraitId = service.getServiceBean().getIcon();
        } else {
            if (2 != mSessionType && 3 != mSessionType && 301 != mSessionType){
                SmallStaffBean smallStaffBean ;
                // Members of large rooms live in a separate cache; mRoomBean is set only by the
                // seven-argument constructor.
                if (ProtocolUtils.isLargeRoomLevel(mRoomBean)){
                    smallStaffBean = LargeRoomSmallStaffCache.get(senderJid);
                }else{
                    smallStaffBean = SmallStaffCache.get(senderJid);
                }
                if (null != smallStaffBean) {
                    portraitId = smallStaffBean.getPortraitId();
                    labelId = smallStaffBean.getLabelObjectId();
                    honorLevel =smallStaffBean.getHonorLevel();
                }
            } else if (3 == mSessionType){
                int msgType = bean.getMsgType();
                // In type 3 sessions, message types 34, 39 and 47 show the channel's own picture
                // instead of anything tied to the sender.
                if (34 == msgType
                        || 39 == msgType
                        || 47 == msgType) {
                    if (mChannelBean != null) {
                        portraitId = mChannelBean.getPic();
                    }
                }else if(ProtocolUtils.isRobotId(bean.getSenderJid())&&mChannelBean!=null){        //如果消息来自于机器人，显示机器人头像;
                    portraitId = mChannelBean.getRobotIcon();
                }else {
                    // An agent sender carries no label or honor level, so both are reset to their
                    // empty values.
                    AgentBean agent = AgentCache.getAgent(bean.getSenderJid());
                    if(agent != null){
                        labelId = null;
                        portraitId = agent.getPhotoName();
                        honorLevel = 0;
                    }
                }
            }else if (2 == mSessionType){
                if (mService != null){
                    portraitId = mService.getServiceBean().getIcon();
                }
            }
        }
        // Label and honor level are applied only to colleagues; for everyone else both views are
        // hidden, so a recycled row never keeps a previous sender's badge.
        if (StaffUtils.isMyColleague(senderJid)) {
            holder.headView.setLabelId(labelId);
            holder.headView.setHonorLevel(honorLevel);
        } else {
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        }
        // When an id was found, the drawable handed to setPortraitId with it is the default person
        // portrait for msgFrom 0 and the service portrait for any other value.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable drawable = null;
            if (0 == bean.getMsgFrom()) {
                drawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.portrait_service);
            }
            holder.headView.setPortraitId(portraitId, drawable);
        } else {
            // Without a portrait id a fixed image is used, chosen in order: the special
            // BEAN_JID_NODE contact, then the session type (3, 2 or 301), then room to-do or
            // notice sender ids, and finally the default portrait.
            if (TextUtils.equals(senderJid, SpecialContacts.BEAN_JID_NODE)) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_douya);
            } else {
                if (3 == mSessionType){
                    holder.headView.setPortraitImageResource(R.drawable.portrait_agent);
                }else if (2 == mSessionType){
                    holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                }else if (301 == mSessionType){
                    holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                }else{
                    if (ProtocolUtils.isRoomToDoId(senderJid)) {
                        holder.headView.setPortraitImageResource(R.drawable.portrait_room_todo);
                    } else if (ProtocolUtils.isRoomNoticeId(senderJid)) {
                        holder.headView.setPortraitImageResource(R.drawable.portrait_room_notice);
                    }else {
                        holder.headView.setPortraitImageResource(R.drawable.portrait_default);
                    }
                }
            }
        }
    }

    /**
     * Looks up the current user in SmallStaffCache by the account uid. If that entry is missing,
     * the row shows the default portrait and hides the label and honor level.
     */
    private void updateMyPortrait(SessionViewHolder holder) {
        if (holder.headView == null) {
            return;
        }
        SmallStaffBean bean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (null == bean) {
            holder.headView.setPortraitImageResource(R.drawable.portrait_default);
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        } else {
            holder.headView.setPortraitId(bean.getPortraitId());
            holder.headView.setLabelId(bean.getLabelObjectId());
            holder.headView.setHonorLevel(bean.getHonorLevel());
        }
    }

    /**
     * Picks the badge by precedence: friend first, then personal when the company code is empty,
     * then external unless notPartner hides it. With a null bean or view it returns without
     * changes; updateNameAndTime has already set the badge to GONE.
     */
    private void updateOuterLabel(SessionViewHolder holder, SmallStaffBean bean) {
        if (null == holder.outerLabel || null == bean) {
            return;
        }
        if (StaffUtils.isFriend(bean)) {
            holder.outerLabel.setVisibility(View.VISIBLE);
            holder.outerLabel.setText(R.string.friend);
            holder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
        } else if (TextUtils.isEmpty(bean.getCompanyCode())) {
            holder.outerLabel.setVisibility(View.VISIBLE);
            holder.outerLabel.setText(R.string.personal);
            holder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
        } else{
            if(StaffUtils.notPartner(bean)){
                holder.outerLabel.setVisibility(View.GONE);
            }else{
                holder.outerLabel.setVisibility(View.VISIBLE);
                holder.outerLabel.setText(R.string.external);
                holder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
            }
        }
    }
    /**
     * Decorates an outgoing row: the user's own portrait, a failure mark chosen by the sequence
     * number, and the read marker.
     */
    private void updateOutingPortrait(SessionItemEntity entity, SessionViewHolder holder, Context context) {
        MessageBean bean = entity.getMessage();
        long seq = bean.getSeq();
        updateMyPortrait(holder);

        // 消息状态处理;
        if(-3L ==seq){
            if (null != holder.failSend){
                holder.failSend.setVisibility(View.VISIBLE);
                holder.failSend.setOnClickListener(null);
            }
        }else if (-2L == seq || -4L == seq) {
            if (null != holder.failSend){
                holder.failSend.setVisibility(View.VISIBLE);
                holder.failSend.setOnClickListener(new SendFailListener(context, bean,mMessageCallBack));
            }
        } else if (-1L == seq) {
            if (null != holder.failSend){
                holder.failSend.setVisibility(View.GONE);
            }
        } else {
            if (null != holder.failSend){
                holder.failSend.setVisibility(View.GONE);
            }
        }
        //update ampStatus of sent message
        int type = bean.getMsgType();
        // The read marker is handled only for outgoing rows whose message type is not 2 or 13, in
        // sessions that are not type 1; otherwise this method leaves ampStatus as it was.
        if (holder.ampStatus != null
                && bean.getDirection() == 1
                && 2 != type
                && 13 != type
                && 1 != mSessionType
                ) {
            // Shows "read" only when the entity is read and the session type is not 2, 302 or 305;
            // otherwise the marker is hidden.
            if (entity.isRead()
                    && 2 != mSessionType
                    && 302 != mSessionType
                    && 305 != mSessionType
                    ){
                holder.ampStatus.setText(R.string.read);
                holder.ampStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ampStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides whether a row shows its timestamp by comparing it with the row directly above it.
     */
    private void updateTime(int position, MessageBean bean, SessionViewHolder holder) {
        long currTime = bean.getTimestamp();
        // Example: the previous message is at 10:00:00. At 10:03:20 the delta is 200000 ms, under
        // 210000, so the time is hidden; at 10:03:40 it is 220000 ms, so the time is shown.
        // Position 0 and ids in the forced set always show.
        if (position > 0 && !mForceShowTimeMsgIdSet.contains(bean.getId())) {
            MessageBean preBean = mListData.get(position - 1).getMessage();
            long preTime = preBean.getTimestamp();

            // A negative delta, where the row above is newer, is also below the threshold and
            // hides the time.
            long delta = currTime - preTime;
            if (delta < TIME_INTERVAL_TO_DISPLAY_TIMESTAMP_IN_MILLIS) {
                holder.tvSendTime.setVisibility(View.GONE);
            } else {
                holder.tvSendTime.setVisibility(View.VISIBLE);
                holder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT, SessionTool.formatDateString(currTime, false)));
            }
        } else {
            // Recording the id keeps this time visible once older rows push the message away from
            // position 0.
            addForceShowTimeMsgId(bean.getId());
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT, SessionTool.formatDateString(currTime, false)));
        }
    }

    /**
     * Decodes the session type from the session id once. Type 2 loads the service from
     * ServiceCache, and type 3 loads the channel from ServiceStorage; an empty jid leaves the
     * field null. Portrait and click handling read these fields later, so they reflect the caches
     * at construction time. The data list is kept by reference, not copied.
     */
    public WorkCardChatAdapter(Context context, String sessionId, HashList<Integer, SessionItemEntity> data, MessageCallBack callBack, boolean batchOperate, boolean groupCardEnable) {
        mContext = context;
        mSessionId = sessionId;
        mListData = data;
        mMessageCallBack = callBack;
        mBatchOperate = batchOperate;
        mIsGroupCardEnable = groupCardEnable;
        mSessionType = ProtocolUtils.getSessionTypeBySessionId(mSessionId);
        if (2 == mSessionType) {
            String serviceNumberJid = ProtocolUtils
                    .getJidBySessionId(mSessionId);
            if (!TextUtils.isEmpty(serviceNumberJid)) {
                mService = ServiceCache.get(serviceNumberJid);
            }
        } else if (3 == mSessionType) {
            String jid = ProtocolUtils.getJidBySessionId(mSessionId);
            if (!TextUtils.isEmpty(jid)) {
                mChannelBean = ServiceStorage.getChannel(jid);
            }
        }
    }

    /**
     * Adds the room that updateComingPortrait uses to choose between the large-room and regular
     * staff caches.
     */
    public WorkCardChatAdapter(Context context, String sessionId, HashList<Integer, SessionItemEntity> data, MessageCallBack callBack, boolean batchOperate, boolean groupCardEnable, RoomBean roomBean){
        this(context, sessionId, data, callBack, batchOperate, groupCardEnable);
        this.mRoomBean = roomBean;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData != null && position < mListData.size() && position >= 0 ? mListData.get(position) : null;
    }

    /**
     * Uses the position as the id, so ids shift when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a row to the index of its provider class in sProviders by comparing class names. An
     * unmapped message type resolves to NonsupportMessageProvider, the last index. Positions out
     * of range fall to BaseAdapter's default of 0.
     */
    @Override
    public int getItemViewType(int position) {

        if (mListData != null && position >= 0 && position < mListData.size()) {
            MessageBean message = mListData.get(position).getMessage();
            final IViewProvider provider = getViewProvider(message);
            Class<? extends IViewProvider> clz = (null == provider) ? NonsupportMessageProvider.class
                    : provider.getClass();
            int count = sProviders.size();
            for (int i = 0; i < count; i++) {
                if (clz.getName().equals(sProviders.get(i).getName())) {
                    return i;
                }
            }
            return super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return sProviders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The start time feeds the per-bind cost logged at the end.
        final long startTime = System.currentTimeMillis();
        final SessionItemEntity entity = mListData.get(position);
        MessageBean bean = entity.getMessage();
        final int msgType = bean.getMsgType();
        int direction = bean.getDirection();
        View retView = convertView;
        // A recycled view is kept only when its holder was stamped with the same message type and
        // direction; otherwise it is dropped and the provider builds a fresh one.
        if (convertView != null) {
            SessionViewHolder tag = (SessionViewHolder) convertView.getTag();
            if (tag.type != msgType || tag.direction != direction) {
                // 类别检测
                retView = null;
            }
        }
        final IViewProvider provider = getViewProvider(bean);
        // Unsupported types get a new fallback provider on each bind and only a timestamp update.
        // The holder is not stamped or registered, so the progress callbacks never reach such a
        // row.
        if (null == provider) {
            LogX.w(TAG, "Not support message type. type=" + msgType);
            final IViewProvider defaultProvider = new NonsupportMessageProvider();
            retView = defaultProvider.getItemView(mContext, retView, position, entity, mMessageCallBack);
            updateTime(position, bean, (SessionViewHolder)retView.getTag());
            return retView;
        } else {
            retView = provider.getItemView(mContext, retView, position, entity, mMessageCallBack);
            SessionViewHolder holder = (SessionViewHolder) retView.getTag();
            // Stamping type and direction is what makes the recycle check above work on the next
            // bind.
            holder.type = msgType;
            holder.direction = direction;
            addViewHolder(bean.getId(), holder);
            // Name, labels and time first; then the portrait path is chosen by direction, 1 for
            // outgoing.
            updateNameAndTime(position, bean, holder);
            if (1 == direction) {
                updateOutingPortrait(entity, holder, mContext);
            } else {
                updateComingPortrait(bean, holder);
            }
            if(null != holder.tvInvalidWordTips){
                // The invalid-word tip follows the same seq -3 value that updateOutingPortrait
                // shows without a click action.
                if(-3L==bean.getSeq()){
                    holder.tvInvalidWordTips.setVisibility(View.VISIBLE);
                }else{
                    holder.tvInvalidWordTips.setVisibility(View.GONE);
                }
            }
            // The position stored in the name's tag is what onClick reads back. Message types 2
            // and 13 get no listener, and incoming names in session types 3, 301 and 4 get their
            // listener removed.
            if (holder.name != null
                    && 2 != msgType
                    && 13 != msgType) {
                holder.name.setTag(position);
                if ((3 == mSessionType
                        || 301 == mSessionType
                        || 4 == mSessionType)
                        && direction == 0) {
                    holder.name.setOnClickListener(null);
                } else {
                    holder.name.setOnClickListener(this);
                }
            }

            // 批量操作
            if (null != holder.checkBox) {
                // The checkbox is hidden for message types that SessionTools does not allow in
                // batch mode, and shown only while batch mode is on; a null checked state from the
                // callback counts as unchecked.
                if (!SessionTools.canBatchOperation(msgType)) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    if (mBatchOperate) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        Boolean isChecked = mMessageCallBack.isChecked(bean.getId());
                        holder.checkBox.setChecked(null == isChecked ? false : isChecked);

                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                }
                // The listener is replaced on every bind; any change asks the callback to
                // re-evaluate the selection.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mMessageCallBack.checkSessionItemEntities();
                    }
                });
            }
        }
        final long cost = System.currentTimeMillis() - startTime;
        LogX.d(TAG, String.format("getView() ---- position=%d, msgType=%d, cost=%dms", position, msgType, cost));
        return retView;
    }

    /**
     * Only stores the flag; rows show the change the next time they are bound.
     */
    public void setBatchOperate(boolean batchOperate) {
        this.mBatchOperate = batchOperate;
    }

    public void setGroupCardEnable(boolean isGroupCardEnable) {
        this.mIsGroupCardEnable = isGroupCardEnable;
    }
    @Override
    public void onClick(View v) {
        // The position comes from the tag that getView set on the name view, and it is used to
        // read the current row.
        final int position = (Integer) v.getTag();
        final SessionItemEntity item = mListData.get(position);
        final MessageBean bean = item.getMessage();
        // 点击自己的消息时不做处理
        final SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (null != smallStaffBean && TextUtils.equals(smallStaffBean.getJid(), bean.getSenderJid())){
            return;
        }
        String userJid = bean.getSenderJid();
        // Empty sender ids, the special BEAN_JID_NODE contact, and room to-do or notice senders
        // open nothing.
        if (!TextUtils.isEmpty(userJid) && !TextUtils.equals(userJid, SpecialContacts.BEAN_JID_NODE)
                && !ProtocolUtils.isRoomToDoId(userJid)
                && !ProtocolUtils.isRoomNoticeId(userJid)) {
            Intent intent = new Intent();
            // Outgoing rows open the user's own info screen; session types 0 and 1 first report a
            // click event with a different id for each.
            if (bean.getDirection() == 1) {
                if (0 == mSessionType) {
                    LogReportingManager.getInstance().setCustomClickEvent("5_4_1");
                } else if (1 == mSessionType) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_10_2");
                }

                intent.setClass(mContext, SelfInfoActivity.class);
                mContext.startActivity(intent);
            } else {
                // Messages from a service open its detail screen by srvCode; an empty code does
                // nothing.
                if (1 == bean.getMsgFrom()) {
                    String srvCode = bean.getSrvCode();
                    if (TextUtils.isEmpty(srvCode)) {
                        return;
                    }
                    intent.setClass(mContext, ServiceNumberDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, srvCode);
                    mContext.startActivity(intent);
                } else {
                    // Inside a type 2 session the detail screen gets the sender jid and the
                    // session id under "sid".
                    if (2 == mSessionType) {
                        String jid = userJid;
                        if (TextUtils.isEmpty(jid)) {
                            jid = ProtocolUtils.getJidBySessionId(mSessionId);
                        }
                        intent.setClass(mContext, ServiceNumberDetailActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, jid);
                        intent.putExtra("sid", mSessionId);
                        mContext.startActivity(intent);
                    }  else {
                        if (0 == mSessionType) {
                            LogReportingManager.getInstance().setCustomClickEvent("5_4_1");
                        } else if (1 == mSessionType) {
                            LogReportingManager.getInstance().setCustomClickEvent("6_10_2");
                        }
                        // All other incoming senders open the user info screen, with the same
                        // click reporting for session types 0 and 1.
                        Jumper.jump2UserInfoActivity(mContext, userJid);
                    }
                }
            }

        }
    }

    /**
     * Returns true only when a progress update was posted. It returns false for a null activity,
     * another session, a message not in the list, or a message whose holder now shows a different
     * message. The update runs through runOnUiThread because views must be changed on the UI
     * thread.
     */
    public boolean onPercentChanged(String sessionId, final MessageBean bean, final int percent, Activity context) {
        if (null == context) {
            return false;
        }
        if (!TextUtils.equals(mSessionId, sessionId)) {
            return false;
        } else if (mListData == null || !mListData.containsKey(bean.getId())) {
            return false;
        } else {
            SessionViewHolder vu = mId2ViewHolderMap.get(bean.getId());
            if (null == vu) {
                return false;
            }
            Integer id = mViewHolder2IdMap.get(vu);
            // The reverse-map check rejects a holder that has since been recycled for another
            // message, as in the 5 and 9 example above.
            if (null == id || id != bean.getId()) {
                return false;
            }
            final SessionViewHolder holder = vu;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTransPercent(holder, percent);
                }
            });
            return true;
        }
    }

    // 停止传输;
    public void onTransferStateChanged(String sessionId, final MessageBean bean, Activity context) {
        if (null == context) {
            return;
        }
        if (!TextUtils.equals(mSessionId, sessionId)) {
            return;
        }
        if (mListData == null || !mListData.containsKey(bean.getId())) {
            return;
        }
        SessionViewHolder vu = mId2ViewHolderMap.get(bean.getId());
        if (null == vu) {
            return;
        }
        Integer id = mViewHolder2IdMap.get(vu);
        if (null == id || id != bean.getId()) {
            return;
        }
        final SessionViewHolder holder = vu;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 停止传输;
                if (null != holder.tvDownloadUploadPercent) {
                    holder.tvDownloadUploadPercent.setVisibility(View.GONE);
                }
                if (null != holder.progress) {
                    holder.progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows and sets both progress views. For example, a progress of 42 shows "42%" because %%
     * prints a literal percent sign.
     */
    private void updateTransPercent(SessionViewHolder holder, int progress) {
        if (null != holder.progress) {
            holder.progress.setProgress(progress);
            holder.progress.setVisibility(View.VISIBLE);
        }
        if (null != holder.tvDownloadUploadPercent) {
            holder.tvDownloadUploadPercent.setText(String.format("%d%%", progress));
            holder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
        }
    }
    /**
     * First resets the outer and attention labels to GONE, because the holder may carry them from
     * a previous row. The name is shown only in session types 0 and 1 and for message types other
     * than 2, 18 and 16. The user's own messages read "me:" in a separate color; others read the
     * display name from SessionTools followed by a colon.
     */
    public void updateNameAndTime(final int position, final MessageBean bean, SessionViewHolder holder){
        String userJid = bean.getSenderJid();
        int msgType = bean.getMsgType();
        if (holder.outerLabel != null) {
            holder.outerLabel.setVisibility(View.GONE);
        }
        if (holder.attentionLabel != null) {
            holder.attentionLabel.setVisibility(View.GONE);
        }
        if (holder.name != null) {
            if((mSessionType == 0
                    || mSessionType == 1)
                    &&
                    (msgType != 2
                            && msgType != 18
                            && msgType != 16)
                    ) {
                holder.name.setVisibility(View.VISIBLE);
                String name = SessionTools.getAtRoomMemberDisplayName(mSessionId, userJid, bean.getSenderNick());
                SmallStaffBean myStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
                if(null != myStaffBean && TextUtils.equals(myStaffBean.getJid(),bean.getSenderJid())) {
                    holder.name.setText(mContext.getString(R.string.me) + ":");
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.snim_greenish_blue));
                }else {
                    holder.name.setText(name + ":");
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.snim_56A7FF));
                }
                // The badge and attention mark are looked up by the sender jid; the attention mark
                // shows when AttentionManager lists that sender.
                SmallStaffBean smallStaffBean = SmallStaffCache.get(userJid);
                updateOuterLabel(holder, smallStaffBean);
                if (holder.attentionLabel != null) {
                    // 状态
                    if (AttentionManager.containsAttentionPeople(userJid)) {
                        holder.attentionLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.attentionLabel.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The timestamp is updated for every row, whether or not its name was shown.
        this.updateTime(position, bean, holder);
    }

}
