/*
 * Renders an incoming request to confirm a room invitation. The content text has the inviter's and
 * listed staff members' names turned into links that open their user-info screens. Below it the
 * row shows the validation info, plus either agree and reject buttons or a status line, depending
 * on the message status. Agree calls the callback's confirmRoomInvite with 0 and a null reason.
 * Reject first opens an input popup and calls it with 1 and the entered reason, refusing empty
 * input. getItemView binds the cached holder on every call and asks getContentSpannable for the
 * linked text.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;

public class ComingRoomInviteConfirmProvider implements IViewProvider {

    /**
     * Finds each name in the digest with indexOf and places a link span over it. A moving start
     * index makes repeated names match successive occurrences.
     */
    private SpannableString getContentSpannable(final Context context, final RoomInviteConfirmMessageJex roomInviteConfirmMessageJex) {
        String messageDigest = roomInviteConfirmMessageJex.getMessageDigest();
        SpannableString spannableString = new SpannableString(messageDigest);
        // This is where the staff-name search begins. It moves past each name that is found, so
        // two staff members with the same name get different occurrences.
        int currentProcessingIndex = 0;
        // Only sources 0 and 1 link the inviter. Other sources link staff names alone, searching
        // from the start of the digest.
        if (roomInviteConfirmMessageJex.getSource() == 0 || roomInviteConfirmMessageJex.getSource() == 1) {
            // This assumes the digest contains the inviter's nickname. For example, in "Ann
            // invited Bob" the nickname "Ann" gives start 0 and end 3.
            int nameStartIndex = messageDigest.indexOf(roomInviteConfirmMessageJex.getInviterNickname());
            int nameEndIndex = messageDigest.indexOf(roomInviteConfirmMessageJex.getInviterNickname()) + roomInviteConfirmMessageJex.getInviterNickname().length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.snim_linkable_text_color_dark));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Jumper.jump2UserInfoActivity(context, roomInviteConfirmMessageJex.getInviterJid());
                }
            }, nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // For source 0, staff names are searched only after the inviter's name. Source 1
            // resets the search to 0, so a staff name appearing before the inviter can still be
            // found.
            currentProcessingIndex = nameEndIndex;
            if (roomInviteConfirmMessageJex.getSource() == 1) {
                currentProcessingIndex = 0;
            }
        }

        if (roomInviteConfirmMessageJex.getStaffs() != null && !roomInviteConfirmMessageJex.getStaffs().isEmpty()) {
            for (int i = 0; i < roomInviteConfirmMessageJex.getStaffs().size(); i++) {
                final SmallStaffBean bean = roomInviteConfirmMessageJex.getStaffs().get(i);
                String name = bean.getName();
                // For example, with staff "Bob" and "Bob" in "Ann invited Bob and Bob", searching
                // from 3 finds 12..15. The next search then starts at 15 and finds 20..23.
                int nameStartIndex = messageDigest.indexOf(name, currentProcessingIndex);
                int nameEndIndex = messageDigest.indexOf(name, currentProcessingIndex) + name.length();
                // A staff name that is not found is skipped and does not move the search index.
                if (nameStartIndex >= 0) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.snim_linkable_text_color_dark));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            Jumper.jump2UserInfoActivity(context, bean.getJid());
                        }
                    }, nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    currentProcessingIndex = nameEndIndex;
                }
            }

        }
        return spannableString;
    }

    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity roomInviteConfirmMessageProvider, final MessageCallBack messageCallBack) {
        RoomInviteConfirmMessageJex roomInviteConfirmMessageJex = (RoomInviteConfirmMessageJex) roomInviteConfirmMessageProvider.getMessageJex();
        // This is true when the auditor is the current user; the agreed and rejected texts then
        // get an empty string in place of the auditor's name.
        boolean isAudit = ProtocolUtils.isMyJid(roomInviteConfirmMessageJex.getAuditId());
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_room_invite_confirm, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.tvContent = convertView.findViewById(R.id.content);
            holder.roomValidateInfo = convertView.findViewById(R.id.validate_info);
            holder.agreeButton = convertView.findViewById(R.id.agree_button);
            holder.rejectButton = convertView.findViewById(R.id.reject_button);
            holder.requestStatus = convertView.findViewById(R.id.request_status);
            holder.recordReadFlags = convertView.findViewById(R.id.read_flags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The movement method is required so that taps reach the name spans built by
        // getContentSpannable.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvContent.setText(getContentSpannable(context, roomInviteConfirmMessageJex));
        holder.roomValidateInfo.setText(EmojiSwitcher.replaceTextWithGif(context.getString(R.string.format_additional_validate_info, roomInviteConfirmMessageJex.getInfo()),
                holder.roomValidateInfo));
        // Status 0 shows the agree and reject buttons. Status 1 and 2 show the agreed or rejected
        // text with the auditor's name, and -1 shows the expired text. Each of these cases sets
        // the visibility of all three views because the row may be recycled from another state.
        if (roomInviteConfirmMessageJex.getStatus() == 0) {
            holder.agreeButton.setVisibility(View.VISIBLE);
            holder.rejectButton.setVisibility(View.VISIBLE);
            holder.requestStatus.setVisibility(View.GONE);
            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decision code 0 with a null reason is passed for agreement.
                    messageCallBack.confirmRoomInvite(roomInviteConfirmMessageProvider.getSessionId(), roomInviteConfirmMessageProvider.getMessage(), roomInviteConfirmMessageJex, 0, null);
                }
            });

            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InputConfirmPopUpWindow popWindow = new InputConfirmPopUpWindow(context);
                    popWindow
                            .setTitle(context.getString(R.string.input_refusal_reasons))
                            .setConfirmButtonText(R.string.send)
                            .setOnConfirmButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty or null reason shows a toast and returns without
                                    // calling confirmRoomInvite.
                                    if (TextUtils.isEmpty(popWindow.getInput())) {
                                        Toast.makeText(context, R.string.refusal_reasons_can_not_null, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Decision code 1 is sent together with the reason the user
                                    // typed.
                                    messageCallBack.confirmRoomInvite(roomInviteConfirmMessageProvider.getSessionId(), roomInviteConfirmMessageProvider.getMessage(), roomInviteConfirmMessageJex, 1, popWindow.getInput());
                                }
                            });
                    popWindow.showMenu();
                }
            });
        } else if (roomInviteConfirmMessageJex.getStatus() == 1) {
            holder.agreeButton.setVisibility(View.GONE);
            holder.rejectButton.setVisibility(View.GONE);
            holder.requestStatus.setVisibility(View.VISIBLE);
            holder.requestStatus.setText(context.getString(R.string.room_invite_has_been_agreed_format, isAudit ? "" : roomInviteConfirmMessageJex.getAuditName()));
        } else if (roomInviteConfirmMessageJex.getStatus() == 2) {
            holder.agreeButton.setVisibility(View.GONE);
            holder.rejectButton.setVisibility(View.GONE);
            holder.requestStatus.setVisibility(View.VISIBLE);
            holder.requestStatus.setText(context.getString(R.string.room_invite_has_been_rejected_format, isAudit ? "" : roomInviteConfirmMessageJex.getAuditName()));
        } else if (roomInviteConfirmMessageJex.getStatus() == -1) {
            holder.agreeButton.setVisibility(View.GONE);
            holder.rejectButton.setVisibility(View.GONE);
            holder.requestStatus.setVisibility(View.VISIBLE);
            holder.requestStatus.setText(R.string.expired);
        }
        // The read flag is visible only while the entity is unread.
        holder.recordReadFlags.setVisibility(roomInviteConfirmMessageProvider.isRead() ? View.GONE : View.VISIBLE);
        // The long-press menu is attached to the whole row, not just to the text.
        convertView.setOnLongClickListener(new MessageLongClickListener(context, roomInviteConfirmMessageProvider, messageCallBack));
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public TextView roomValidateInfo;
        public TextView agreeButton;
        public TextView rejectButton;
        public TextView requestStatus;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
