/*
 * Builds the row for an incoming work card, which arrives either directly or wrapped inside a
 * service message. When the card body is absent it shows a loading or failed placeholder and,
 * given a card id, fetches the body on a pool thread; the result comes back through a Handler, is
 * written into the message body and saved with MessageStorage. When the body is present the card
 * is assembled from a title view plus top, main and bottom entry lists, each filtered by hidden
 * flag and staff permission, and taps open a screen chosen by the card's detail type. The jex's
 * card load status string is the state that keeps one card from being fetched twice.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import com.mivaro.snmessenger.CommonHeadView;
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
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity;

import java.util.ArrayList;
import java.util.List;

public class ComingWorkCardMessageProvider implements IViewProvider {
    /**
     * One holder type serves both layouts: the placeholder layout fills cardLoadingLy and
     * cardLoadFailedLy, the full card fills nameLayout and name, and both fill cardContent,
     * tvSendTime and headView.
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView tansfPic;
        public TextView tvContent;

        public View tvContentLayout;

        public ViewGroup cardContent; // 卡片消息主体

        public View cardLoadingLy; // 卡片消息正在加载布局

        public View cardLoadFailedLy; // 卡片消息加载失败布局

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position, final SessionItemEntity entity, MessageCallBack messageCallBack) {
        // A service message carries the work card as its sub jex, while a plain work-card message
        // is the jex itself.
        WorkCardMessageJex jex;
        if (entity.getMessageJex() instanceof ServiceMessageJex) {
            ServiceWorkCardMessageSubJex subJex = (ServiceWorkCardMessageSubJex) ((ServiceMessageJex) entity.getMessageJex()).getSubJex();
            jex = subJex.getWorkCardMessageJex();
        } else if (entity.getMessageJex() instanceof WorkCardMessageJex) {
            jex = (WorkCardMessageJex) entity.getMessageJex();
        } else {
            // Any other jex type falls back to a fresh WorkCardMessageJex, so jex is never null
            // below.
            jex = new WorkCardMessageJex();
        }

        // Both this branch and the full-card path below inflate a new layout on every call instead
        // of reusing convertView.
        if (jex.getCardMessage() == null) {
            // 加载卡片消息内容
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_work_card_load, null);
            holder.cardContent = convertView.findViewById(R.id.card_content);
            holder.cardLoadingLy = convertView.findViewById(R.id.card_loading);
            holder.cardLoadFailedLy = convertView.findViewById(R.id.card_load_failed);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.cardContent.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));

            // The status has three cases: empty means no fetch tried yet, "loading" means a
            // request is running, and any other value, such as "loadFailed", shows the failed
            // layout with tap-to-retry.
            if (!TextUtils.isEmpty(jex.getCardLoadStatus()) && !jex.getCardLoadStatus().equals("loading")) {
                holder.cardLoadFailedLy.setVisibility(View.VISIBLE);
                holder.cardLoadingLy.setVisibility(View.GONE);
                // A retry tap only acts when a card id exists; it swaps to the spinner and starts
                // a new fetch.
                holder.cardContent.setOnClickListener((View v) -> {
                    if (jex.getCardId() != null && !TextUtils.isEmpty(jex.getCardId())) {
                        holder.cardLoadFailedLy.setVisibility(View.GONE);
                        holder.cardLoadingLy.setVisibility(View.VISIBLE);
                        getCardContent(entity, jex);
                    }
                });
            } else if (TextUtils.isEmpty(jex.getCardLoadStatus())) {
                // 判断是否有cardId，有就去加载，否则就显示加载失败
                if (jex.getCardId() != null && !TextUtils.isEmpty(jex.getCardId())) {
                    // getCardContent sets the status to "loading" before submitting, so a rebind
                    // while the request runs takes the final branch and starts no second request.
                    getCardContent(entity, jex);
                    holder.cardLoadFailedLy.setVisibility(View.GONE);
                    holder.cardLoadingLy.setVisibility(View.VISIBLE);
                } else {
                    // Without a card id nothing can be fetched, so the card is marked failed and
                    // later binds go straight to the failed layout.
                    jex.setCardLoadStatus("loadFailed");
                    holder.cardLoadFailedLy.setVisibility(View.VISIBLE);
                    holder.cardLoadingLy.setVisibility(View.GONE);
                }
            } else {
                // Status is "loading": a request is already running, so only the spinner is shown.
                holder.cardLoadFailedLy.setVisibility(View.GONE);
                holder.cardLoadingLy.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);

            return convertView;
        }

        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_work_card_message, null);
        holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
        holder.headView = convertView.findViewById(R.id.user_head_layout);
        holder.cardContent = convertView.findViewById(R.id.card_content);
        holder.nameLayout = convertView.findViewById(R.id.name_layout);
        holder.name = convertView.findViewById(R.id.name);
        holder.cardContent.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));

        convertView.setTag(holder);

        // Detail type "1" opens the report browser, "2" the work task screen with the user type,
        // "3" the later screen and "4" the to-do details with the card's session id when present,
        // each given the business id. Any other value stores the whole card as the current card
        // notify entity before WorkCardDetailActivity starts.
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (jex.getCardDetailType().contentEquals("1")) {
                    intent = new Intent();
                    intent.setClass(context, RoomReportBrowserActivity.class);
                    intent.putExtra("EXTRA_WORK_REPORT_ID", jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("2")) {
                    intent = new Intent();
                    intent.setClass(context, WorkTaskActivity.class);
                    intent.putExtra("EXTRA_WORK_TASK_USER_TYPE", jex.getUserType());
                    intent.putExtra("EXTRA_WORK_TASK_ID", jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("3")) {
                    intent = new Intent();
                    intent.setClass(context, CreateLaterActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LATER_ID, jex.getBusinessId());
                    context.startActivity(intent);
                } else if (jex.getCardDetailType().contentEquals("4")) {
                    Intent intentToDetail = new Intent(context, RoomToDoDetailsActivity.class);
                    if (jex.getCardMessage() != null) {
                        intentToDetail.putExtra("sid", jex.getCardMessage().getSessionId());
                    }
                    intentToDetail.putExtra("tid", jex.getBusinessId());
                    context.startActivity(intentToDetail);
                } else {
                    intent = new Intent(context, WorkCardDetailActivity.class);
                    LoginAccountManager.setCurrentCardNotifyEntity(CardNotifyEntity.convertDataByOriginJsonBody(jex.toJsonBody()));
                    context.startActivity(intent);
                }
            }
        });
        // These lists are dereferenced directly, so a card body must supply all three, even when
        // empty.
        List<ServiceCardMessageSubEntity> cardMessageSub = jex.getCardMessage().getList();
        List<ServiceCardMessageSubEntity> bottomMessageSub = jex.getCardMessage().getBottomList();
        List<ServiceCardMessageSubEntity> topMessageSub = jex.getCardMessage().getTopList();

        int count = cardMessageSub.size();
        // card_content is cleared, then filled in a fixed order: title, top entries, main entries,
        // bottom entries, AI footer.
        holder.cardContent.removeAllViews();

        // The title view is added when either the logo id or the title is non-empty.
        if (!TextUtils.isEmpty(jex.getCardMessage().getLogoId()) || !TextUtils.isEmpty(jex.getCardMessage().getTitle())) {
            holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageTitleView(context, jex.getCardMessage(), true));
        }

        if (topMessageSub.size() > 0) {
            boolean unsupported = false;
            // For example, three visible top entries of which two have no supported view add one
            // real view followed by a single unsupported notice for the section.
            for (int i = 0; i < topMessageSub.size(); i++) {
                ServiceCardMessageSubEntity subEntity = topMessageSub.get(i);
                // An entry is shown unless it is hidden. An empty permission makes it visible to
                // everyone; otherwise the user's employee code must equal one of the
                // comma-separated codes in the permission string.
                SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean containPermission = !TextUtils.isEmpty(subEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
                boolean permission = !subEntity.getIsHidden() && containPermission;
                if (permission) {
                    View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), subEntity, entity.getSessionId(), entity.getMessage().getSeq(),
                            jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (view == null) {
                        unsupported = true;
                    } else {
                        holder.cardContent.addView(view);
                    }
                }
            }
            if (unsupported) {
                holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
            }
        }

        // The main list uses the same visibility rule as the top section and adds at most one
        // unsupported notice, after its last entry.
        boolean unsupported = false;
        for (int i = 0; i < count; i++) {
            ServiceCardMessageSubEntity subEntity = cardMessageSub.get(i);
            SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
            boolean containPermission = !TextUtils.isEmpty(subEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
            boolean permission = !subEntity.getIsHidden() && containPermission;
            if (permission) {
                View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), subEntity, entity.getSessionId(), entity.getMessage().getSeq(),
                        jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                if (view == null) {
                    unsupported = true;
                } else {
                    holder.cardContent.addView(view);
                }
            }
        }
        if (unsupported) {
            holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
        }

        // The bottom section repeats the rule with its own flag, so each section can add its own
        // unsupported notice.
        if (bottomMessageSub.size() > 0) {
            boolean unsuppor = false;
            for (int i = 0; i < bottomMessageSub.size(); i++) {
                ServiceCardMessageSubEntity subEntity = bottomMessageSub.get(i);
                SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean containPermission = !TextUtils.isEmpty(subEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
                boolean permissio = !subEntity.getIsHidden() && containPermission;
                if (permissio) {
                    View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context, jex.getCardId(), subEntity, entity.getSessionId(), entity.getMessage().getSeq(),
                            jex.getCardMessage(), false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (view == null) {
                        unsuppor = true;
                    } else {
                        holder.cardContent.addView(view);
                    }
                }
            }
            if (unsuppor) {
                holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
            }
        }
        // A footer from getServiceAIUpdateView is appended when the cached service for this
        // message's srvCode has isOpenAI() true and the card's isEnd() is false.
        ServiceBx message = ServiceCache.get(entity.getMessage().getSrvCode());
        if (message != null && message.getServiceBean() != null && message.getServiceBean().isOpenAI()) {
            if (!jex.isEnd()) {
                holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceAIUpdateView(context));
            }
        }
        return convertView;
    }

    /**
     * Starts a background fetch of the card body and records the outcome into the stored message;
     * it does not touch the views, which show the result only after the message is bound again.
     */
    private void getCardContent(SessionItemEntity item, WorkCardMessageJex jex) {
        // 使用handler回调处理结果
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                MessageBean messageBean = item.getMessage();
                // A message whose what is 1585 carries a GetCardContentRspEntity in obj; null or
                // empty data counts as failure, otherwise the response data replaces the message
                // body as is. Any other what is a failure.
                if (msg.what == 1585) {
                    GetCardContentRspEntity getCardContentRspEntity = (GetCardContentRspEntity) msg.obj;
                    if (getCardContentRspEntity.getData() == null || getCardContentRspEntity.getData().isEmpty()) {
                        jex.setCardLoadStatus("loadFailed");
                        // On failure the jex, now holding "loadFailed", is serialized back into
                        // the body, so the failed status is kept with the saved message.
                        messageBean.setMsgBody(jex.toJsonBody());
                    } else {
                        messageBean.setMsgBody(getCardContentRspEntity.getData());
                    }
                } else {
                    jex.setCardLoadStatus("loadFailed");
                    messageBean.setMsgBody(jex.toJsonBody());
                }
                ArrayList<MessageBean> msgList = new ArrayList<>();
                msgList.add(messageBean);
                // The single updated message is saved through the batch update API under the
                // item's session id.
                MessageStorage.batchUpdateMessages(item.getSessionId(), msgList);
            }
        };

        // Setting "loading" before submitting keeps a rebind during the request from starting
        // another fetch.
        jex.setCardLoadStatus("loading");

        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // The runnable is called directly inside the pool task, so the network work runs
                // on the pool thread and the result reaches the UI only through the handler.
                GetCardContentRunnable getCardContentRunnable = new GetCardContentRunnable(
                        jex.getCardId(), item.getMessage().getSenderJid(), item.getSessionId(),
                        item.getMessage().getSeq(), jex.getUserType(), handler);
                getCardContentRunnable.run();
            }
        });
    }

}
