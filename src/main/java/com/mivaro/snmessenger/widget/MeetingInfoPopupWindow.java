/*
 * Shows a meeting's subject, start time, optional join password and meeting number in a
 * full-screen PopupWindow anchored at the bottom. initPop, run by the constructor, fills the text
 * views from the entity and wires the controls: a tap on the background or on the cancel view
 * closes the window, and the copy area puts the displayed texts on the clipboard. With a null
 * entity the views keep whatever text the layout gives them.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.util.DateUtils;

public final class MeetingInfoPopupWindow {

    private PopupWindow mPopupWindow;

    private Context mContext;

    private MeetingInfoEntity mMeetingInfoEntity;

    public MeetingInfoPopupWindow(Context context, MeetingInfoEntity entity) {
        mContext = context;
        mMeetingInfoEntity = entity;
        initPop();
    }

    private void initPop() {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.meeting_info_popup_window, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView subject = (TextView) contentView.findViewById(R.id.subject);
        final TextView createTime = (TextView) contentView.findViewById(R.id.create_time);
        final TextView password = (TextView) contentView.findViewById(R.id.password);
        final TextView meetingNumber = (TextView) contentView.findViewById(R.id.meeting_number);

        ((TextView) contentView.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.copy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the texts as displayed, labels included, one per line: subject, start
                // time, the password only when its view has text, then the meeting number.
                StringBuffer stringBuffer = new StringBuffer(subject.getText());
                stringBuffer.append("\n");
                stringBuffer.append(createTime.getText());
                if (!TextUtils.isEmpty(password.getText())) {
                    stringBuffer.append("\n");
                    stringBuffer.append(password.getText());
                }
                stringBuffer.append("\n");
                stringBuffer.append(meetingNumber.getText());
                SysApplication.copyToClipboard(stringBuffer.toString());
                Toast.makeText(mContext, R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        });

        if (mMeetingInfoEntity != null) {
            subject.setText(mMeetingInfoEntity.getSubject());
            long time = mMeetingInfoEntity.getCreateDate();
            // The start line is the begin_time label, a colon, the month and day in format_MM_dd,
            // two spaces, the weekday, two spaces and the 24-hour time, so a 14:05 start ends in
            // "14:05".
            StringBuffer stringBuffer = new StringBuffer(mContext.getString(R.string.begin_time));
            stringBuffer.append(":");
            stringBuffer.append(SessionTool.formatTimestamp2Date(time, mContext.getString(R.string.format_MM_dd)));
            stringBuffer.append("  ");
            stringBuffer.append(DateUtils.timestamp2Week(time));
            stringBuffer.append("  ");
            stringBuffer.append(SessionTool.formatTimestamp2Date(time, "HH:mm"));
            createTime.setText(stringBuffer.toString());

            // The password view is made visible only when the meeting has a password; otherwise it
            // keeps its layout state and is skipped by copy when empty.
            if (!TextUtils.isEmpty(mMeetingInfoEntity.getPassword())) {
                password.setVisibility(View.VISIBLE);
                stringBuffer = new StringBuffer();
                stringBuffer.append(mContext.getString(R.string.join_meeting_password));
                stringBuffer.append(":");
                stringBuffer.append(mMeetingInfoEntity.getPassword());
                password.setText(stringBuffer);
            }

            // The meeting number is inserted into the format_meeting_number string resource.
            meetingNumber.setText(mContext.getString(R.string.format_meeting_number,
                    mMeetingInfoEntity.getMeetingNumber()));
        }
        // Attaches the fade-in to the content so it plays when the window's content appears.
        contentView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

        if (mPopupWindow == null) {
            // Created and configured once; matching the parent in both directions lets the content
            // cover the whole screen, so the background tap handler catches taps anywhere outside
            // the controls.
            mPopupWindow = new PopupWindow(mContext);

            // 设置整个PopupWindow的宽和高
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置touch事件,这里主要想达到点击空白处自动使Dialog消失的效果
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        // The content is set after the window is configured, and update applies the settings.
        mPopupWindow.setContentView(contentView);
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void show(View view) {
        // The view only supplies the window to attach to; needs the window that the constructor's
        // initPop call created.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


}
