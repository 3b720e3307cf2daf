/*
 * Builds the chat-list row for an outgoing work card message. getItemView takes the card payload
 * either from inside a service message or directly from the item. If the card body is not there
 * yet, it shows a loading or failed placeholder and may start getCardContent. Otherwise it builds
 * the full card: title, then top, main and bottom entries filtered by hidden flag and staff
 * permission, with a tap that opens a screen chosen by the card's detail type. getCardContent
 * fetches on a thread pool and a Handler writes the body or a failed status back into the stored
 * message. The payload's load status string is the state shared between building rows and
 * fetching.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceWorkCardMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.WorkCardListViewAdapter;
import com.mivaro.snmessenger.businessunit.GetCardContentRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.later.CreateLaterActivity;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.ServiceCardMessageViewFactory;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields, so one instance can serve every row; each call builds its view from the
 * item alone.
 */
public class OutWorkCardMessageProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity item,
                            MessageCallBack callBack) {
        // convertView is never reused: both branches inflate a new layout on every call and tag it
        // with a new ViewHolder.
        ViewHolder holder;
        final WorkCardMessageJex jex;
        // A service message carries the work card one level down, inside its sub payload.
        if (item.getMessageJex() instanceof ServiceMessageJex) {
            ServiceWorkCardMessageSubJex serviceWorkCardMessageSubJex =
                    (ServiceWorkCardMessageSubJex) (((ServiceMessageJex) item.getMessageJex()).getSubJex());
            jex = serviceWorkCardMessageSubJex.getWorkCardMessageJex();
        } else if (item.getMessageJex() instanceof WorkCardMessageJex) {
            jex = (WorkCardMessageJex) item.getMessageJex();
        } else {
            // Any other payload type gets a fresh WorkCardMessageJex, which then goes through the
            // same missing-card-body check below.
            jex = new WorkCardMessageJex();
        }
        // With no card body the row shows a placeholder instead; the full layout below is only
        // built once the body is present.
        if (jex.getCardMessage() == null) {
            ViewHolder holderLoad = new ViewHolder();
            View carView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_work_card_load, null);
            holderLoad.cardContent = carView.findViewById(R.id.card_content);
            holderLoad.cardLoadingLy = carView.findViewById(R.id.card_loading);
            holderLoad.cardLoadFailedLy = carView.findViewById(R.id.card_load_failed);
            holderLoad.tvSendTime = carView.findViewById(R.id.tv_send_time);
            holderLoad.headView = carView.findViewById(R.id.user_head_layout);
            holderLoad.cardContent.setOnLongClickListener(new MessageLongClickListener(context, item, callBack));
            // Status cases: "loadFailed" (any non-empty value but "loading") shows the failed view
            // and a tap retries; an empty status starts the first fetch; "loading" only shows the
            // spinner, so redrawing a row while its request is pending does not start a second
            // one.
            if (!TextUtils.isEmpty(jex.getCardLoadStatus()) && !jex.getCardLoadStatus().equals("loading")) {
                holderLoad.cardLoadFailedLy.setVisibility(View.VISIBLE);
                holderLoad.cardLoadingLy.setVisibility(View.GONE);
                holderLoad.cardContent.setOnClickListener(v -> {
                    // A retry is only possible with a card id to request; without one the tap
                    // leaves the failed view as it is.
                    if (jex.getCardId() != null && !TextUtils.isEmpty(jex.getCardId())) {
                        holderLoad.cardLoadFailedLy.setVisibility(View.GONE);
                        holderLoad.cardLoadingLy.setVisibility(View.VISIBLE);
                        getCardContent(item, jex);
                    }

                });
            } else if (TextUtils.isEmpty(jex.getCardLoadStatus())) {
                if (jex.getCardId() != null && !TextUtils.isEmpty(jex.getCardId())) {
                    // getCardContent sets the status to "loading" before queuing the request, so
                    // the next redraw of this row takes the spinner branch.
                    getCardContent(item, jex);
                    holderLoad.cardLoadFailedLy.setVisibility(View.GONE);
                    holderLoad.cardLoadingLy.setVisibility(View.VISIBLE);
                } else {
                    // Without a card id nothing can be fetched, so the failure is recorded on the
                    // payload; later redraws then land in the failed branch, whose retry tap also
                    // does nothing without an id.
                    jex.setCardLoadStatus("loadFailed");
                    holderLoad.cardLoadFailedLy.setVisibility(View.VISIBLE);
                    holderLoad.cardLoadingLy.setVisibility(View.GONE);
                }
            } else {
                holderLoad.cardLoadFailedLy.setVisibility(View.GONE);
                holderLoad.cardLoadingLy.setVisibility(View.VISIBLE);
            }
            // The tag lets a caller read the holder back from the returned view.
            carView.setTag(holderLoad);
            return carView;
        }
        holder = new ViewHolder();
        View carView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_work_card_message, null);
        holder.tvSendTime = carView.findViewById(R.id.tv_send_time);
        holder.headView = carView.findViewById(R.id.user_head_layout);
        holder.cardContent = carView.findViewById(R.id.card_content);
        holder.failSend = carView.findViewById(R.id.send_fail);
        holder.progress = carView.findViewById(R.id.sending_progressbar);
        holder.ampStatus = carView.findViewById(R.id.tv_ampStatus);
        // The long-press listener is attached in both layouts, so the same message menu works on a
        // placeholder or a full card.
        holder.cardContent.setOnLongClickListener(new MessageLongClickListener(context, item, callBack));
        carView.setTag(holder);
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail type "1" opens the report browser, "2" the task screen with user type,
                // "3" the later screen, "4" the to-do details; each passes the business id, and
                // any other value falls through to the generic card detail.
                if (jex.getCardDetailType().contentEquals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(context, RoomReportBrowserActivity.class);
                    intent.putExtra("EXTRA_WORK_REPORT_ID", jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(context, WorkTaskActivity.class);
                    intent.putExtra("EXTRA_WORK_TASK_USER_TYPE", jex.getUserType());
                    intent.putExtra("EXTRA_WORK_TASK_ID", jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("3")) {
                    Intent intent = new Intent();
                    intent.setClass(context, CreateLaterActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LATER_ID, jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("4")) {
                    Intent intent = new Intent(context, RoomToDoDetailsActivity.class);
                    // The session id comes from the card body, so it is only added when that body
                    // exists at tap time.
                    if (jex.getCardMessage() != null) {
                        intent.putExtra("sid", jex.getCardMessage().getSessionId());
                    }
                    intent.putExtra("tid", jex.getBusinessId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WorkCardDetailActivity.class);
                    // The generic detail screen gets no intent extras; the payload is serialized
                    // to JSON, re-parsed into a CardNotifyEntity and stored on LoginAccountManager
                    // instead.
                    LoginAccountManager.setCurrentCardNotifyEntity(CardNotifyEntity.convertDataByOriginJsonBody(jex.toJsonBody()));
                    context.startActivity(intent);
                }
            }
        });
        // The three lists are rendered in order: top, main, then bottom, all into the same
        // container.
        List<ServiceCardMessageSubEntity> list = jex.getCardMessage().getList();
        List<ServiceCardMessageSubEntity> fixList = jex.getCardMessage().getBottomList();
        List<ServiceCardMessageSubEntity> topList = jex.getCardMessage().getTopList();

        int count = list.size();
        boolean isUnSupportType = false;
        // The container is cleared first so that it ends up holding only the views built here.
        holder.cardContent.removeAllViews();
        // A title row is added when either a logo id or a title is present; with both empty the
        // card starts with its first entry.
        if (!TextUtils.isEmpty(jex.getCardMessage().getLogoId()) || !TextUtils.isEmpty(jex.getCardMessage().getTitle())) {
            holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageTitleView(context, jex.getCardMessage(), true));
        }
        if (topList.size() > 0) {
            isUnSupportType = false;
            for (int i = 0; i < topList.size(); i++) {
                ServiceCardMessageSubEntity entity = topList.get(i);
                //是否有权限
                SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                // An empty permission shows the item to everyone. Otherwise the employee code must
                // equal one of the comma-separated codes in the permission string.
                boolean permission = !TextUtils.isEmpty(entity.getPermission()) ? WorkCardListViewAdapter.containsCode(entity.getPermission(), smallStaffBean.getEmployeeCode()) : true;

                //!entity.getIsHidden 是否隐藏
                boolean isVisibility = !entity.getIsHidden() && permission;
                // An entry is drawn only when it is not hidden and the permission check passes; a
                // hidden entry is skipped even for permitted staff.
                if (isVisibility) {
                    View itemImage = null;

                    // The factory returns null for an entry type it cannot draw; such entries are
                    // left out of the card.
                    itemImage = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), entity, item.getSessionId(), item.getMessage().getSeq(), jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (itemImage == null) {
                        isUnSupportType = true;
                    } else {
                        holder.cardContent.addView(itemImage);
                    }
                }
            }
            // At most one unsupported notice per section, placed after its entries: three entries
            // with two undrawable give one entry view plus one notice.
            if (isUnSupportType) {
                holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
            }
        }

        // The flag is reset so this section's notice depends only on the main list, not on the top
        // section.
        isUnSupportType = false;
        for (int i = 0; i < count; i++) {
            ServiceCardMessageSubEntity entity = list.get(i);
            //是否有权限
            SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
            // Example: permission "A01,B02" with employee code "B02" shows the entry, code "C03"
            // hides it, and an empty permission shows it to every employee.
            boolean permission = !TextUtils.isEmpty(entity.getPermission()) ? WorkCardListViewAdapter.containsCode(entity.getPermission(), smallStaffBean.getEmployeeCode()) : true;

            //!entity.getIsHidden 是否隐藏
            boolean isVisibility = !entity.getIsHidden() && permission;
            if (isVisibility) {
                View itemImage = null;

                itemImage = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), entity, item.getSessionId(), item.getMessage().getSeq(), jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                if (itemImage == null) {
                    isUnSupportType = true;
                } else {
                    holder.cardContent.addView(itemImage);
                }
            }

        }
        if (isUnSupportType) {
            holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
        }

        // The bottom list uses the same visibility and unsupported-notice rules as the two
        // sections above.
        if (fixList.size() > 0) {
            isUnSupportType = false;
            for (int i = 0; i < fixList.size(); i++) {
                ServiceCardMessageSubEntity entity = fixList.get(i);
                //是否有权限
                SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean permission = !TextUtils.isEmpty(entity.getPermission()) ? WorkCardListViewAdapter.containsCode(entity.getPermission(), smallStaffBean.getEmployeeCode()) : true;

                //!entity.getIsHidden 是否隐藏
                boolean isVisibility = !entity.getIsHidden() && permission;
                if (isVisibility) {
                    View itemImage = null;

                    itemImage = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), entity, item.getSessionId(), item.getMessage().getSeq(), jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (itemImage == null) {
                        isUnSupportType = true;
                    } else {
                        holder.cardContent.addView(itemImage);
                    }
                }
            }
            if (isUnSupportType) {
                holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
            }
        }

        //generative ai
        ServiceBx msgServiceBx = ServiceCache.get(item.getMessage().getSrvCode());
        // The AI update view is appended last, only when the message's service is found in
        // ServiceCache, has a service bean, is AI-enabled, and the payload is not marked as ended.
        if (msgServiceBx != null && msgServiceBx.getServiceBean() != null && msgServiceBx.getServiceBean().isOpenAI() && !jex.isEnd()) {
            final View itemImage = ServiceCardMessageViewFactory.getServiceAIUpdateView(context);
            holder.cardContent.addView(itemImage);
        }

        // Only a sequence of -1 shows the sending spinner; any other sequence hides it.
        holder.progress.setVisibility(-1 == item.getMessage().getSeq() ? View.VISIBLE : View.GONE);
        return carView;
    }

    /**
     * Requests the card body for a row whose payload has none and writes the outcome back into
     * that item's message, so it persists through MessageStorage.
     */
    private void getCardContent(SessionItemEntity item, WorkCardMessageJex jex) {
        // A Handler built without a Looper binds to the calling thread's Looper, so handleMessage
        // runs there and not on the pool thread doing the request.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                MessageBean messageBean = item.getMessage();
                // Only a message whose what equals 1585 is read as carrying a
                // GetCardContentRspEntity; any other what is treated as a failure.
                if (msg.what == 1585) {
                    GetCardContentRspEntity cardContentRspEntity = (GetCardContentRspEntity) msg.obj;
                    // Non-empty response data replaces the whole message body; null or empty data
                    // marks the payload failed and rewrites the body from it, so the stored
                    // message also carries "loadFailed" and later shows the retry view.
                    if (cardContentRspEntity.getData() != null && !cardContentRspEntity.getData().isEmpty()) {
                        messageBean.setMsgBody(cardContentRspEntity.getData());
                    } else {
                        jex.setCardLoadStatus("loadFailed");
                        messageBean.setMsgBody(jex.toJsonBody());
                    }
                } else {
                    jex.setCardLoadStatus("loadFailed");
                    messageBean.setMsgBody(jex.toJsonBody());
                }
                // The single updated message is written through the batch call, keyed by the
                // item's session id.
                ArrayList<MessageBean> messageBeans = new ArrayList<>();
                messageBeans.add(messageBean);
                MessageStorage.batchUpdateMessages(item.getSessionId(), messageBeans);
            }
        };
        // The status is set before the task is queued, so a redraw that happens while the request
        // is pending sees "loading" and does not fetch again.
        jex.setCardLoadStatus("loading");
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // The request runs synchronously inside the pool task, getting the card id,
                // sender, session, sequence, user type and mHandler to receive the result.
                new GetCardContentRunnable(jex.getCardId(), item.getMessage().getSenderJid(), item.getSessionId(), item.getMessage().getSeq(),jex.getUserType(), mHandler).run();
            }
        });
    }

    /**
     * One holder type serves both layouts: the placeholder fills the card container, loading and
     * failed views, send time and head; the full card fills the container, send time, head,
     * send-fail, progress and status views.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;
        public TextView tvAt;
        public ImageView tansfPic;
        public ViewGroup cardContent;
        public View cardLoadFailedLy;
        public View cardLoadingLy;
        public boolean mForward = false;
        public IconText mCheckDetailArrow;
        public TextView mCheckDetailText;
        public View mCheckDetailLayout;
        public TextView mServiceTitle;

        /**
         * The private constructor restricts creation to this provider, and as an inner class each
         * holder is tied to a provider instance.
         */
        private ViewHolder() {}
    }
}
