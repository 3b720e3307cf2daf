/*
 * Builds the outgoing room work-report row by embedding a card view that a RoomReportCardControl
 * owns. The payload is parsed from the message JSON body on every bind. The control, though, is
 * created once per SessionItemEntity and cached on it, so later binds reuse the same card. On each
 * bind the card is detached from whatever parent it has and added to this row's card container.
 * Every long-pressable part of the card is wired to one shared MessageLongClickListener. The
 * member entry shows only when the parsed members are non-empty and not "all", and the room is in
 * RoomCache.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.WorkReportSelectMembers;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.workcard.provider.RoomReportCardControl;
import com.mivaro.snmessenger.workcard.view.MaxHeightConstraintLayout;
import com.mivaro.snmessenger.workcard.view.MaxHeightScrollView;

/**
 * 房间工作汇报视图
 */
public class OutRoomReportMessageProvider implements IViewProvider {

    /**
     * Returns the recycled or newly inflated row with this item's cached card attached.
     */
    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionItemEntity,
                                     final MessageCallBack messageCallBack) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_right_item_room_report, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.cardContent = (ViewGroup) convertView.findViewById(R.id.card_content);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.showMemberView = (LinearLayout) convertView.findViewById(R.id.show_members);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Parsed again on every bind; the result can be null, which the member check below allows
        // for.
        CreateRoomReportMessageJex messageJex = CreateRoomReportMessageJex.parseMessageJexFromJsonBody(sessionItemEntity.getMessage().getMsgBody());
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity, because the window manager is read from it; any other
        // Context makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Worked example: a display 2000 px high gives 1600 px, which goes to the card control as
        // its window height.
        int controlWindowHeight = (int) (metrics.heightPixels * 0.8);
        // A null payload or empty member string hides the member entry.
        if (null != messageJex && !TextUtils.isEmpty(messageJex.getMembers())) {
            if (!messageJex.getMembers().contentEquals("all")) {
                holder.showMemberView.setVisibility(View.VISIBLE);
            } else {
                holder.showMemberView.setVisibility(View.GONE);
            }
        } else {
            holder.showMemberView.setVisibility(View.GONE);
        }
        // This overrides the decision above: when the room isn't cached, the entry is hidden even
        // for a member list.
        if (null == RoomCache.get(sessionItemEntity.getSessionId())) {
            holder.showMemberView.setVisibility(View.GONE);
        }
        holder.showMemberView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WorkReportSelectMembers.class);
            intent.putExtra(EventUtils.EXTRA_ROOM_ID, sessionItemEntity.getSessionId());
            // The entry is visible only when messageJex was non-null, so a tap on it only comes
            // with a parsed payload.
            intent.putExtra("WORK_REPORT_MEMBER_SELECTS", messageJex.getMembers());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTED_IS_READONLY", true);
            context.startActivity(intent);
        });
        RoomReportCardControl reportCardControl ;
        // A control already cached on the item is reused, so the card isn't rebuilt each time the
        // row is bound.
        if (sessionItemEntity.getControl() != null) {
            reportCardControl = sessionItemEntity.getControl();
        } else {

            // The control is built with the card container of whichever row is bound at creation
            // time.
            reportCardControl = new RoomReportCardControl(((Activity)context), messageJex, controlWindowHeight, holder.cardContent, sessionItemEntity.getSessionId());
            // Applied only when the card is a MaxHeightConstraintLayout, and only once, when the
            // control is created.
            if (reportCardControl.getCardView() instanceof MaxHeightConstraintLayout) {
                ((MaxHeightConstraintLayout)reportCardControl.getCardView()).setMeasureMethodAva(false);
            }
            // Caching the control on the item is what lets later binds take the branch above.
            sessionItemEntity.setControl(reportCardControl);
        }

        // A single listener instance is shared by the container and every card part below.
        final MessageLongClickListener messageLongClickListener = new MessageLongClickListener(context, sessionItemEntity, messageCallBack);
        holder.cardContent.setOnLongClickListener(messageLongClickListener);
        // These fields of the control can be null, so each is checked before a listener is
        // attached.
        if (reportCardControl.coverView != null) {
            reportCardControl.coverView.setOnLongClickListener(messageLongClickListener);
        }
        if (reportCardControl.ll_scroll_container != null) {
            reportCardControl.ll_scroll_container.setOnLongClickListener(messageLongClickListener);
        }
        if (reportCardControl.getScrollView() != null) {
            // MaxHeightScrollView declares its own long-click interface, so an adapter forwards to
            // the shared listener.
            reportCardControl.getScrollView().setOnLongClickListener(new MaxHeightScrollView.OnLongClickListener() {
                @Override
                public void onLongClick(View view) {
                    messageLongClickListener.onLongClick(view);
                }
            });
        }

        // The row's container is cleared so a recycled row doesn't keep another item's card.
        holder.cardContent.removeAllViews();
        // A view can have only one parent, and the cached card may still sit in another row's
        // container; that container is emptied first, since addView throws IllegalStateException
        // for a view that already has a parent.
        if (reportCardControl.getCardView().getParent() != null) {
            ((ViewGroup)reportCardControl.getCardView().getParent()).removeAllViews();
        }
        holder.cardContent.addView(reportCardControl.getCardView());
        // Requests a redraw of the container after its child has been replaced.
        holder.cardContent.postInvalidate();
        // seq 为 -1 说明消息正在发送
        if (-1 != sessionItemEntity.getMessage().getSeq()) {
            // Any sequence number other than -1 hides the sending spinner.
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * This provider fills only cardContent and showMemberView here, plus the fields inherited from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public ImageView tansfPic;
        public TextView tvContent;
        private View cardView;

        private LinearLayout showMemberView;

        public ViewGroup cardContent;

        private ViewHolder() {}
    }

}
