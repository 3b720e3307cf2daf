/*
 * Backs the message list of one chat session: each row's message picks a view provider by
 * direction, burn flag and message type, and the provider builds the row view and its
 * SessionViewHolder. After the provider returns, getView decorates the holder with the time
 * separator, the group member name, the portrait and, for own messages, the send and read status.
 * Holders are kept per message id so that onPercentChanged, which may be called off the UI thread,
 * can repaint progress on the row now showing that message. onDeliveryStatusChanged only updates
 * the cached model, and the new state reaches the screen on the next getView. The context must be
 * a SessionActivity, since getView casts it.
 */
package com.mivaro.snmessenger.session.viewprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ServiceUtils;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetail;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.HeadIconLongClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SendFailListener;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAudioViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingBurnAfterReadViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingGifViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingImageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMixedViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingPositionViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingShareFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSnCloudFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgAudioProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgBusinessRemind;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgImageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgMixedProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVideoViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVoipViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutAudioViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutBurnAfterReadViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutGifViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutImageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMixedViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutOfflineFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutPositionViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutShareFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSnCloudFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvMsgVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVideoViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVoipViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = MultiAdapter.class.getSimpleName();

    public boolean isAlreadyInput = false;
    private Context mContext;
    private String mSessionId;
    /**
     * Entities of this session, read by list position in getView and looked up by message id in
     * the status callbacks; a null list is treated as empty by the count and position checks.
     */
    private final HashList<Integer, SessionItemEntity> mListData;
    /**
     * Pads the formatted date with one space on each side before it goes into the time label.
     */
    private static final String TIME_DISPLAY_FORMAT = " %s ";
    private ServiceBean mServiceBean;
    /**
     * Minimum gap between a message's timestamp and the previous row's timestamp before the time
     * label is shown again; it is compared with the raw difference of two getTimestamp() values,
     * so it shares their unit.
     */
    private static final int TIMEINTERVAL = 210000;

    /**
     * Ordered list of every provider class getViewProvider can return; a class's index here is its
     * Android view type, and the list size is getViewTypeCount, so every provider class used in
     * the maps below or created for burn messages must be listed.
     */
    private static final List<Class<? extends IViewProvider>> sProviders = new ArrayList<Class<? extends IViewProvider>>();

    /**
     * Message type to provider for outgoing messages; the instances are static, so one provider
     * object serves every row and every adapter.
     */
    private static final HashMap<Integer, IViewProvider> sSendViewProviderMap;

    /**
     * Message type to provider for incoming messages; it maps more types than the send map, and
     * some keys (such as 16) lead to unrelated providers on the two sides.
     */
    private static final HashMap<Integer, IViewProvider> sReceiveViewProviderMap;

    static {
        sProviders.add(ComingAudioViewProvider.class);
        sProviders.add(ComingFileViewProvider.class);
        sProviders.add(ComingImageViewProvider.class);
        sProviders.add(ComingGifViewProvider.class);
        sProviders.add(ComingPositionViewProvider.class);
        sProviders.add(ComingShareFileViewProvider.class);
        sProviders.add(ComingSnCloudFileViewProvider.class);
        sProviders.add(ComingTextViewProvider.class);
        sProviders.add(ComingMixedViewProvider.class);
        sProviders.add(ComingVcardViewProvider.class);
        sProviders.add(ComingVideoViewProvider.class);
        sProviders.add(ComingBurnAfterReadViewProvider.class);
        sProviders.add(ComingVoipViewProvider.class);
        sProviders.add(ComingSrvMsgVcardViewProvider.class);
        sProviders.add(ComingSrvMsgBusinessRemind.class);
        sProviders.add(ComingSrvMsgAudioProvider.class);
        sProviders.add(ComingSrvMsgMixedProvider.class);
        sProviders.add(ComingSrvMsgImageProvider.class);
        sProviders.add(ComingSrvMsgImageTextProvider.class);
        sProviders.add(ComingSrvMsgTextProvider.class);

        sProviders.add(OutAudioViewProvider.class);
        sProviders.add(OutOfflineFileViewProvider.class);
        sProviders.add(OutImageViewProvider.class);
        sProviders.add(OutGifViewProvider.class);
        sProviders.add(OutPositionViewProvider.class);
        sProviders.add(OutShareFileViewProvider.class);
        sProviders.add(OutSnCloudFileViewProvider.class);
        sProviders.add(OutTextViewProvider.class);
        sProviders.add(OutMixedViewProvider.class);
        sProviders.add(OutVcardViewProvider.class);
        sProviders.add(OutVideoViewProvider.class);
        sProviders.add(OutBurnAfterReadViewProvider.class);
        sProviders.add(OutVoipViewProvider.class);
        sProviders.add(OutSrvMsgVcardViewProvider.class);
        sProviders.add(OutSrvImageTextProvider.class);

        sSendViewProviderMap = new HashMap<Integer, IViewProvider>();
        // Types 0, 2 and 13 share one text provider, which is why getView also compares the
        // holder's stored message type before reusing a view.
        sSendViewProviderMap.put(0, new OutTextViewProvider());
        sSendViewProviderMap.put(1, new OutMixedViewProvider());
        sSendViewProviderMap.put(2, new OutTextViewProvider());
        sSendViewProviderMap.put(13, new OutTextViewProvider());
        sSendViewProviderMap.put(3, new OutImageViewProvider());
        sSendViewProviderMap.put(4, new OutGifViewProvider());
        sSendViewProviderMap.put(6, new OutAudioViewProvider());
        sSendViewProviderMap.put(9, new OutPositionViewProvider());
        sSendViewProviderMap.put(8, new OutVcardViewProvider());
        sSendViewProviderMap.put(7, new OutVideoViewProvider());
        sSendViewProviderMap.put(5, new OutOfflineFileViewProvider());
        sSendViewProviderMap.put(10, new OutShareFileViewProvider());
        sSendViewProviderMap.put(11, new OutSnCloudFileViewProvider());
        sSendViewProviderMap.put(12, new OutVoipViewProvider());
        sSendViewProviderMap.put(16, new OutSrvImageTextProvider());
        sSendViewProviderMap.put(20, new OutSrvImageTextProvider());
        sSendViewProviderMap.put(22, new OutSrvMsgVcardViewProvider());

        sReceiveViewProviderMap = new HashMap<Integer, IViewProvider>();
        sReceiveViewProviderMap.put(0, new ComingTextViewProvider());
        sReceiveViewProviderMap.put(1, new ComingMixedViewProvider());
        sReceiveViewProviderMap.put(2, new ComingTextViewProvider());
        sReceiveViewProviderMap.put(13, new ComingTextViewProvider());
        sReceiveViewProviderMap.put(3, new ComingImageViewProvider());
        sReceiveViewProviderMap.put(4, new ComingGifViewProvider());
        sReceiveViewProviderMap.put(6, new ComingAudioViewProvider());
        sReceiveViewProviderMap.put(9, new ComingPositionViewProvider());
        sReceiveViewProviderMap.put(8, new ComingVcardViewProvider());
        sReceiveViewProviderMap.put(7, new ComingVideoViewProvider());
        sReceiveViewProviderMap.put(5, new ComingFileViewProvider());
        sReceiveViewProviderMap.put(10, new ComingShareFileViewProvider());
        sReceiveViewProviderMap.put(11, new ComingSnCloudFileViewProvider());
        sReceiveViewProviderMap.put(12, new ComingVoipViewProvider());
        sReceiveViewProviderMap.put(16, new ComingSrvMsgBusinessRemind());
        sReceiveViewProviderMap.put(17, new ComingSrvMsgAudioProvider());
        sReceiveViewProviderMap.put(18, new ComingSrvMsgMixedProvider());
        sReceiveViewProviderMap.put(19, new ComingSrvMsgImageProvider());
        // 20：公众号图文消息
        sReceiveViewProviderMap.put(20, new ComingSrvMsgImageTextProvider());

        sReceiveViewProviderMap.put(21, new ComingSrvMsgTextProvider());
        sReceiveViewProviderMap.put(22, new ComingSrvMsgVcardViewProvider());
    }

    /**
     * Message ids whose time label must always show; an id enters when its row is drawn at
     * position 0, so the label stays even after older messages are loaded above it and it is no
     * longer first.
     */
    private HashSet<Integer> mForceShowTimeMsgIdSet = new HashSet<Integer>();
    /**
     * Message id to the holder currently showing it, so progress callbacks reach the live row;
     * concurrent because onPercentChanged reads it from whatever thread delivers the progress.
     */
    private ConcurrentHashMap<Integer, SessionViewHolder> mViewHolderMap =
            new ConcurrentHashMap<Integer, SessionViewHolder>();

    public MultiAdapter(Context context, String sessionId, HashList<Integer, SessionItemEntity> data) {
        super();
        mContext = context;
        mSessionId = sessionId;
        mListData = data;
        // Service-chat sessions resolve their service record once here; viewFriendPhoto uses its
        // icon for the service's portrait, and mServiceBean stays null for all other sessions.
        if (ProtocolUtils.isServiceChatSession(mSessionId)) {
            String srvCode = ProtocolUtils.getJidBySessionId(mSessionId);
            if (!TextUtils.isEmpty(srvCode)) {
                mServiceBean = ServiceUtils.getService(srvCode);
            }
        }
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return (mListData != null && position < mListData.size() && position >= 0) ? mListData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionViewHolder viewHolder = null;
        View viewOut = null;
        // For an invalid position a hidden empty TextView is returned so the list still gets a
        // non-null view.
        if (mListData == null || position >= mListData.size() || position < 0) {
            TextView tv = new TextView(mContext);
            tv.setVisibility(View.GONE);
            viewOut = tv;
        } else {
            SessionItemEntity itemEntity = mListData.get(position);
            MessageBean messageData = itemEntity.getMessage();
            int type = messageData.getMsgType();
            // Burn messages get a fresh provider, other messages a shared one from the maps; a
            // type missing from the map ends here.
            IViewProvider provider = getViewProvider(messageData);
            if (provider == null) {
                LogX.w(TAG, "No matched viewProvider.");
                // The unchanged convertView is handed back when no provider matches, so no
                // decoration below runs for that row.
                return convertView;
            }
            // The list recycles views per getItemViewType, that is per provider class, but one
            // provider can serve several message types; a holder built for a different type is
            // dropped and the provider gets null instead of the old view.
            if (convertView != null) {
                viewHolder = (SessionViewHolder) convertView.getTag();
                if (viewHolder.mType != type) {
                    convertView = null;
                }
            }

            // provider
            viewOut = provider.getItemView((SessionActivity) mContext, convertView, position,
                    itemEntity);
            // The provider must set a SessionViewHolder as the view's tag; storing the type lets
            // the reuse check above compare it next time.
            viewHolder = (SessionViewHolder) viewOut.getTag();
            viewHolder.mType = type;
            // cache viewHolder
            addViewHolder(messageData.getId(), viewHolder);
            // time
            viewShowTime(position, messageData, viewHolder);

            // photo
            if (messageData.getDirection() == 1) {
                // my
                viewMyPhotoAndStatus(itemEntity, viewHolder, (SessionActivity) mContext);
            } else {
                // your
                viewFriendPhoto(messageData, viewHolder);
            }

            // Rows of type 2 or 13 get no click or long-click handlers on the portrait; the
            // position tag is what onClick reads back to find the message.
            if (viewHolder.headIcon != null && (type != 2 && type != 13)) {
                viewHolder.headIcon.setTag(position);
                viewHolder.headIcon.setOnClickListener(this);
                viewHolder.headIcon.setOnLongClickListener(new HeadIconLongClickListener(
                        itemEntity.getSessionId(), messageData.getSenderJid()));
            }

        }
        return viewOut;
    }

    @Override
    public void onClick(View v) {
        // The tag is the list position set in getView, so the list must not have shrunk between
        // drawing and the click.
        int index = ((Integer) v.getTag()).intValue();
        MessageBean messageBean = mListData.get(index).getMessage();
        String jid = messageBean.getSenderJid();
        // Clicks on rows with no sender or from the special bean contact open nothing.
        if (TextUtils.isEmpty(jid) || TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE)) {
            return;
        }
        Intent intent = new Intent();
        // Own messages (direction 1) always open the user's own profile, whatever the sender id
        // holds.
        if (messageBean.getDirection() == 1) {
            intent.setClass(SnApp.getApplication(), SelfInfoActivity.class);
            mContext.startActivity(intent);
            return;
        }

        // Service senders open the service detail page with the service code and this session id
        // as extras.
        if (ProtocolUtils.isServiceChatCode(jid)) {
            if (TextUtils.isEmpty(jid)) {
                jid = ProtocolUtils.getJidBySessionId(mSessionId);
            }
            intent.setClass(mContext, ServiceNumberDetail.class);
            intent.putExtra("service_code", jid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);

        } else {
            // A sender missing from the staff cache, or cached with an empty group id, opens the
            // stranger page; one with a group id opens the contact page.
            SmallStaffBean smallStaff = SmallStaffCache.get(jid);
            /* 如果是陌生人 */
            if (null == smallStaff || TextUtils.isEmpty(smallStaff.getGroupId())) {
                intent.setClass(SnApp.getApplication(), StrangerInfoActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", jid);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", "sessionActivity");
            } else {// 如果是熟人
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", jid);
                intent.setClass(SnApp.getApplication(), ContactStateFrdInforActivity.class);
            }

        }
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Invalid positions report view type 0, the first provider in sProviders.
        if (mListData == null || position < 0 || position >= mListData.size()) {
            return 0;
        }
        SessionItemEntity itemEntity = mListData.get(position);
        IViewProvider provider = getViewProvider(itemEntity.getMessage());
        Class<? extends IViewProvider> clazz = provider.getClass();
        // The match is by class name, so the fresh burn provider instances still map to their
        // listed index; for example an outgoing non-burn type 3 message gets OutImageViewProvider,
        // index 22.
        for (int i = 0, size = sProviders.size(); i < size; i++) {
            if (clazz.getName().equals(sProviders.get(i).getName())) {
                return i;
            }
        }
        // Reached only for a provider class missing from sProviders, in which case the BaseAdapter
        // default of 0 is used.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the list size so that every index returned by getItemViewType is a
        // legal view type.
        return sProviders.size();
    }


    public void viewShowTime(int position, MessageBean message, SessionViewHolder viewHolder) {
        // The name label is first hidden because holders are recycled; in group sessions it is
        // shown with the sender's cached display name (empty when not cached) for every type
        // except 2.
        if (viewHolder.nameOfGroupMember != null) {
            viewHolder.nameOfGroupMember.setVisibility(View.GONE);
            if (ProtocolUtils.isGroupChatSession(mSessionId)) {

                if (message.getMsgType() != 2) {
                    viewHolder.nameOfGroupMember.setVisibility(View.VISIBLE);
                    SmallStaffBean smallStaff = SmallStaffCache.get(message.getSenderJid());
                    viewHolder.nameOfGroupMember.setText(smallStaff == null ? "" : smallStaff
                            .getDisplayName());
                }
            }
        }
        long presentTime = message.getTimestamp();
        // The first row and rows already in the force set skip the gap check and always show their
        // time.
        if (position > 0 && !mForceShowTimeMsgIdSet.contains(message.getId())) {
            // listdata 比对上一条记录 ,当间隔达到3min30s时显示时间.
            MessageBean preMsg = mListData.get(position - 1).getMessage();
            long lastSendTime = preMsg.getTimestamp();
            long timeDiff = presentTime - lastSendTime;

            // Example: the previous message at 1000 and this one at 200000 give a gap of 199000,
            // below 210000, so the label is hidden; at 300000 the gap is 299000 and the label
            // shows.
            if (Long.valueOf(timeDiff) < TIMEINTERVAL) {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvSendTime.setVisibility(View.VISIBLE);
                viewHolder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT,
                        SessionTool.formatDateString(presentTime, false)));
            }
        } else {
            // Recording the id here keeps the label once the row is no longer first.
            addForceShowTimeMsgId(message.getId());
            // 第一条记录直接显示
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            viewHolder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT,
                    SessionTool.formatDateString(presentTime, false)));
        }
    }

    /**
     * Adding an id that is already present leaves the set unchanged.
     */
    private void addForceShowTimeMsgId(int msgId) {
        if (!mForceShowTimeMsgIdSet.contains(msgId)) {
            mForceShowTimeMsgIdSet.add(msgId);
        }
    }

    public void viewMyPhotoAndStatus(SessionItemEntity sessionItemEntity,
            SessionViewHolder viewHolder, final SessionActivity context) {
        MessageBean messageData = sessionItemEntity.getMessage();
        // The sequence value carries the send state: -2 is drawn as failed, -1 as in progress, and
        // any other value as sent.
        final long seq = messageData.getSeq();
        initMyselfPhoto(viewHolder);

        // Failed rows show the retry button wired to this message id, hide all progress widgets,
        // and label the status as recalled or unsent.
        if (-2L == seq) {
            if (viewHolder.mFailSend != null) {
                viewHolder.mFailSend.setVisibility(View.VISIBLE);
                viewHolder.mFailSend.setOnClickListener(new SendFailListener(context, messageData
                        .getId()));
            }
            if (viewHolder.progress != null) {
                viewHolder.progress.setVisibility(View.GONE);
            }
            if (viewHolder.progress2 != null) {
                viewHolder.progress2.setVisibility(View.GONE);
            }
            if (viewHolder.progressLayout != null) {
                viewHolder.progressLayout.setVisibility(View.GONE);
            }
            if (viewHolder.tvDownloadUploadPercent != null) {
                viewHolder.tvDownloadUploadPercent.setVisibility(View.GONE);
            }
            if (viewHolder.fileDownloadStatus != null) {
                if (sessionItemEntity.isRecalled()) {
                    viewHolder.fileDownloadStatus.setText(R.string.has_callback);
                } else {
                    viewHolder.fileDownloadStatus.setText(R.string.unsend);
                }
            }

        } else if (-1L == seq) {
            // In-progress rows hide the retry button, show every progress widget and set the
            // status text to sending.
            if (viewHolder.mFailSend != null) {
                viewHolder.mFailSend.setVisibility(View.GONE);
            }
            if (viewHolder.progress != null) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }
            if (viewHolder.progress2 != null) {
                viewHolder.progress2.setVisibility(View.VISIBLE);
            }
            if (viewHolder.progressLayout != null) {
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
            }
            if (viewHolder.tvDownloadUploadPercent != null) {
                viewHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
            }

            if (viewHolder.fileDownloadStatus != null) {
                viewHolder.fileDownloadStatus.setText(R.string.sending);
            }


        } else {
            // Any other sequence value counts as sent: progress and retry are hidden and the
            // status reads recalled or send complete.
            if (viewHolder.mFailSend != null) {
                viewHolder.mFailSend.setVisibility(View.GONE);
            }
            if (viewHolder.progress != null) {
                viewHolder.progress.setVisibility(View.GONE);
            }
            if (viewHolder.progress2 != null) {
                viewHolder.progress2.setVisibility(View.GONE);
            }
            if (viewHolder.progressLayout != null) {
                viewHolder.progressLayout.setVisibility(View.GONE);
            }
            if (viewHolder.tvDownloadUploadPercent != null) {
                viewHolder.tvDownloadUploadPercent.setVisibility(View.GONE);
            }
            if (viewHolder.fileDownloadStatus != null) {
                if (sessionItemEntity.isRecalled()) {
                    viewHolder.fileDownloadStatus.setText(R.string.has_callback);
                } else {
                    viewHolder.fileDownloadStatus.setText(R.string.send_complete);
                }
            }
        }

        // read status, only shown in one-to-one chats
        int type = messageData.getMsgType();
        // The read label is touched only for own messages of types other than 2 and 13 in
        // non-group sessions, where it shows when the entity is read and is hidden otherwise.
        if (viewHolder.ampStatus != null && messageData.getDirection() == 1
                && (type != 2)) {

            if (type != 13) {
                if (!ProtocolUtils.isGroupChatSession(mSessionId)) {

                    if (sessionItemEntity.isRead()) {
                        viewHolder.ampStatus.setText(R.string.read);
                        viewHolder.ampStatus.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ampStatus.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Nothing is set when the sender id is empty or the holder has no head icon, so a recycled
     * icon keeps its previous image in that case.
     */
    public void viewFriendPhoto(MessageBean message, SessionViewHolder viewHolder) {
        String jid = message.getSenderJid();
        if (!TextUtils.isEmpty(jid)) {
            if (viewHolder.headIcon != null) {
                // get portrait.
                String portraitId = null;
                // Service senders use the session's service icon; everyone else uses the portrait
                // id from the staff cache, if cached.
                if (ProtocolUtils.isServiceChatCode(jid) && mServiceBean != null) {
                    portraitId = mServiceBean.getIcon();
                } else {
                    SmallStaffBean smallStaff = SmallStaffCache.get(jid);
                    if (smallStaff != null) {
                        portraitId = smallStaff.getPortraitId();
                    }
                }
                // A known portrait id is loaded as a 120x120 thumbnail with the default portrait
                // shown while loading and on failure.
                if (!TextUtils.isEmpty(portraitId)) {
                    Drawable loadingDrawable = mContext.getResources().getDrawable(
                            R.drawable.portrait_default);
                    Drawable failedDrawable = mContext.getResources().getDrawable(
                            R.drawable.portrait_default);
                    DownloadManager.displayPortrait(viewHolder.headIcon, portraitId,
                            "permanent",
                            DownloadManager.PictureSize.THUM120X120, loadingDrawable, failedDrawable, null);
                } else {
                    // Without a portrait id, the bean contact, service senders and everyone else
                    // each get their own fixed drawable.
                    if (TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE)) {
                        viewHolder.headIcon.setImageResource(R.drawable.portrait_douya);
                    } else if (ProtocolUtils.isServiceChatCode(jid)) {
                        viewHolder.headIcon.setImageResource(R.drawable.portrait_service);
                    } else {
                        viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
                    }
                }
            }
        }
    }


    public boolean onDeliveryStatusChanged(MessageBx messageBx) {
        MessageBean messageBean = messageBx.getMessageBean();
        boolean isDealWith = false;
        LogX.d(TAG, "onDeliveryStatusChanged()");
        // Any message in this list counts, whatever its session id; only the cached sequence is
        // replaced, and the row shows the new state the next time getView runs
        // viewMyPhotoAndStatus on it.
        if (mListData != null && mListData.containsKey(messageBean.getId())) {
            SessionItemEntity sessionItemEntity = mListData.get(Integer.valueOf(messageBean.getId()));
            sessionItemEntity.getMessage().setSeq(messageBean.getSeq());

            isDealWith = true;
        }
        return isDealWith;
    }

    public boolean onPercentChanged(MessageBx messageBx, final int progress,
            SessionActivity activity) {
        String sessionId = messageBx.getSessionId();
        MessageBean messageBean = messageBx.getMessageBean();
        boolean isDealWith = false;
        LogX.d(TAG, "onPercentChanged()");
        // Progress for other sessions is ignored and reported as not handled.
        if (TextUtils.equals(mSessionId, sessionId)) {
            if (mListData != null && mListData.containsKey(messageBean.getId())) {
                SessionItemEntity sessionItemEntity = mListData.get(Integer.valueOf(messageBean.getId()));
                // Storing progress on the entity keeps it for when the row is rebuilt later.
                sessionItemEntity.setTransProgress(progress);
                // The holder is found through the id map that getView fills; if the message has no
                // row on screen, only the entity is updated and true is still returned.
                final SessionViewHolder viewHolder = mViewHolderMap.get(messageBean.getId());
                if (viewHolder != null && activity != null) {
                    // The widget updates are posted to the UI thread, since this callback may come
                    // from a worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress bars are moved only while visible, so a row drawn as sent
                            // or failed is not filled in.
                            if (viewHolder.progress != null
                                    && viewHolder.progress.getVisibility() == View.VISIBLE) {
                                viewHolder.progress.setProgress(progress);
                            }
                            if (viewHolder.progress2 != null
                                    && viewHolder.progress2.getVisibility() == View.VISIBLE) {
                                viewHolder.progress2.setProgress(progress);
                            }

                            // Example: progress 42 sets the text to 42% and makes it visible even
                            // if the send state had hidden it.
                            if (viewHolder.tvDownloadUploadPercent != null) {
                                viewHolder.tvDownloadUploadPercent.setText(String
                                        .valueOf(progress) + "%");
                                viewHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                isDealWith = true;
            }
        }
        return isDealWith;
    }

    public void addViewHolder(int msgId, SessionViewHolder vh) {
        // A recycled holder first loses its mapping to the message it showed before, so progress
        // for that old message can no longer paint on the row; for example holder H mapped to
        // message 5 and now drawn for message 9 turns {5:H} into {9:H}.
        mViewHolderMap.values().remove(vh);
        mViewHolderMap.put(msgId, vh);
    }

    /** Remembers which holder shows the message, so that status changes find its row. */
    public void setmMapViewHolder2MsgId(SessionViewHolder vh, com.mivaro.snmessenger.obj.MessageData msg) {
        addViewHolder(msg.getId(), vh);
    }

    private void initMyselfPhoto(SessionViewHolder viewHolder) {
        // Own portrait comes from the current account's uid in the staff cache, with the default
        // portrait when the account is not cached or has no portrait id.
        String uid = XmppAccountManager.getAccount().getUid();
        SmallStaffBean smallStaff = SmallStaffCache.get(uid);
        if (null == smallStaff) {
            viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
            return;
        }
        String portraitId = smallStaff.getPortraitId();
        if (TextUtils.isEmpty(portraitId)) {
            viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
            return;
        } else {
            Drawable loadingDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable failedDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            DownloadManager.displayPortrait(viewHolder.headIcon, portraitId,
                    "permanent", DownloadManager.PictureSize.THUM120X120,
                    loadingDrawable, failedDrawable, null);
        }
    }

    /**
     * Direction 0 selects the receive side and any other direction the send side; burn messages
     * override the type and always get a new burn provider, and a type missing from the chosen map
     * gives null.
     */
    private IViewProvider getViewProvider(MessageBean messageBean) {
        int type = messageBean.getMsgType();
        IViewProvider provider;
        if (messageBean.getDirection() == 0) {
            if (messageBean.isBurnMsg()) {
                provider = new ComingBurnAfterReadViewProvider();
            } else {
                provider = sReceiveViewProviderMap.get(type);
            }
        } else {
            if (messageBean.isBurnMsg()) {
                provider = new OutBurnAfterReadViewProvider();
            } else {
                provider = sSendViewProviderMap.get(type);
            }
        }
        return provider;
    }
}
