/*
 * Builds or recycles the chat row for an incoming work-report card. Each bind parses a
 * CreateRoomReportMessageJex from the raw message body and applies the same member access rule
 * used for report replies. It hides the comment entry for forwarded reports. The card itself comes
 * from a RoomReportCardControl cached on the entity: it is created once per message, then detached
 * from any earlier parent and added to whichever row currently displays it. Long presses on the
 * container and on the control's inner views all go to one shared MessageLongClickListener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.WorkReportSelectMembers;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.workcard.provider.RoomReportCardControl;
import com.mivaro.snmessenger.workcard.view.MaxHeightConstraintLayout;
import com.mivaro.snmessenger.workcard.view.MaxHeightScrollView;

import java.util.Arrays;

public class ComingRoomReportMessageProvider implements IViewProvider {

    /**
     * Precondition: context must be an Activity, because it is cast to Activity both to read the
     * display metrics and to build the card control.
     */
    @Override
    public View getItemView(Context mContext, View convertView, int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {
        final Context context = mContext;
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_room_report, null);

            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            viewHolder.cardContent = (ViewGroup) view.findViewById(R.id.card_content);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.nameLayout = view.findViewById(R.id.name_layout);
            viewHolder.showMemberView = (LinearLayout) view.findViewById(R.id.show_members);
            viewHolder.noPermissionLy = (LinearLayout) view.findViewById(R.id.no_permission_layout);
            viewHolder.commentLy = (LinearLayout) view.findViewById(R.id.comment_ly);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The extension is parsed from the JSON body on every bind rather than taken from
        // entity.getMessageJex(). A failed parse returns the row without rebinding it.
        CreateRoomReportMessageJex messageJex = CreateRoomReportMessageJex.parseMessageJexFromJsonBody(entity.getMessage().getMsgBody());

        if(messageJex == null)
            return view;

        // INVISIBLE keeps the comment button's space in the layout, whereas GONE would collapse
        // it.
        viewHolder.commentLy.setVisibility(messageJex.getIsForward() ? View.INVISIBLE : View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();   //获取手机屏幕宽高
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 2400-pixel-tall display gives a maxHeight of 1920. The cast truncates any
        // fraction. The value is used only when a new control is created.
        int maxHeight = (int) (dm.heightPixels * 0.8);

        // This uses the same access rule as report replies, with getUserId() as the creator. When
        // members is empty the card is shown without the member button.
        if(!TextUtils.isEmpty(messageJex.getMembers())) {
            if(!messageJex.getMembers().contentEquals("all")
                    && !messageJex.getUserId().contentEquals(LoginAccountManager.getAccount().getUid())
                    && !Arrays.asList(messageJex.getMembers().split(",")).contains(LoginAccountManager.getAccount().getUid())){
                viewHolder.noPermissionLy.setVisibility(View.VISIBLE);
                viewHolder.showMemberView.setVisibility(View.GONE);
                viewHolder.cardContent.setVisibility(View.GONE);
            }else {
                viewHolder.noPermissionLy.setVisibility(View.GONE);
                viewHolder.showMemberView.setVisibility(messageJex.getMembers().contentEquals("all") ? View.GONE : View.VISIBLE);
                viewHolder.cardContent.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.noPermissionLy.setVisibility(View.GONE);
            viewHolder.showMemberView.setVisibility(View.GONE);
            viewHolder.cardContent.setVisibility(View.VISIBLE);
        }

        RoomBean roomBean = RoomCache.get(entity.getSessionId());
        // This overrides the access branch above: with no cached room, the member button stays
        // hidden even for an explicit member list.
        if (null == roomBean) {
            viewHolder.showMemberView.setVisibility(View.GONE);
        }
        viewHolder.showMemberView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WorkReportSelectMembers.class);
            intent.putExtra(EventUtils.EXTRA_ROOM_ID, entity.getSessionId());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTS", messageJex.getMembers());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTED_IS_READONLY", true);
            context.startActivity(intent);
        });

        // The control is stored on the entity. The first bind builds it with this row's container
        // and maxHeight, and later binds reuse it, keeping the messageJex and height captured at
        // creation.
        RoomReportCardControl control = null;
        if (entity.getControl() != null)
            control = entity.getControl();
        else{
              control = new RoomReportCardControl(
                    (Activity) context, messageJex, maxHeight, viewHolder.cardContent,entity.getSessionId());
              if(control.getCardView() instanceof  MaxHeightConstraintLayout){
                  ((MaxHeightConstraintLayout) control.getCardView()).setMeasureMethodAva(false);
              }
            entity.setControl(control);
        }
        // This runs for reused controls as well as for ones just created.
        if(control.getCardView() instanceof  MaxHeightConstraintLayout){
            ((MaxHeightConstraintLayout) control.getCardView()).setMeasureMethodAva(false);
        }

        //长按
        MessageLongClickListener onLongClickListener = new MessageLongClickListener(context, entity, messageCallBack);

        viewHolder.cardContent.setOnLongClickListener(onLongClickListener);
        if(control.coverView != null){
            control.coverView.setOnLongClickListener(onLongClickListener);
        }
        if(control.ll_scroll_container != null){
            control.ll_scroll_container.setOnLongClickListener(onLongClickListener);
        }

        if(control.getScrollView() != null){
            // MaxHeightScrollView declares its own OnLongClickListener type, so this adapter
            // forwards its callback to the shared listener.
            control.getScrollView().setOnLongClickListener(new MaxHeightScrollView.OnLongClickListener() {
                @Override
                public void onLongClick(View view) {
                    onLongClickListener.onLongClick(view);
                }
            });
        }

        viewHolder.commentLy.setOnClickListener(v -> {
            // The room and session name are looked up by the session id inside the report, not by
            // the entity's session id. The browser is opened in half-page mode.
            RoomBean room = RoomCache.get(messageJex.getSessionId());
            Intent intent = new Intent();
            intent.setClass(context, RoomReportBrowserActivity.class);
            if(null != room) {
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, room.getDisplayName());
            }
            intent.putExtra("EXTRA_WORK_REPORT_ID", messageJex.getReportId());
            intent.putExtra("EXTRA_WORK_REPORT_PAGE_MODEL", RoomReportBrowserActivity.MODEL_HALF);
            context.startActivity(intent);

        });

        // A View can have only one parent. The cached card may still sit in another recycled row,
        // so that old parent is emptied before addView, which would otherwise throw
        // IllegalStateException.
        viewHolder.cardContent.removeAllViews();
        if(control.getCardView().getParent()  != null)
        {
            ((ViewGroup)control.getCardView().getParent()).removeAllViews();
        }
        viewHolder.cardContent.addView(control.getCardView());
        // This requests a redraw of the container after its child has been swapped.
        viewHolder.cardContent.postInvalidate();

        return view;
    }


    /**
     * Holds the views looked up at inflation. cardContent is the host into which the shared card
     * view is placed on every bind.
     */
    public class ViewHolder extends SessionViewHolder{
        private LinearLayout noPermissionLy;
        private LinearLayout showMemberView;
        public TextView tvContent;
        public View tvContentLayout;
        public LinearLayout ll_detail_container;
        public ImageView tansfPic;
        public TextView tv_title;
        public TextView tv_summary;
        public TextView tv_descriptionName1;
        public TextView tv_descriptionValue1;
        public TextView tv_descriptionName2;
        public TextView tv_descriptionValue2;
        public TextView tv_descriptionName3;
        public TextView tv_descriptionValue3;
        public TextView tv_expland_control;
        public ViewGroup cardContent;
        private LinearLayout commentLy;

        private ViewHolder() {}
    }
}
