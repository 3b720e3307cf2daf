package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * One group notice in full: its title, its text, and who wrote or last changed it, when. Shown, it
 * is read: the notice receipt marks it so here and on the server.
 */
public class RoomNoticeDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomNoticeBean notice = getIntent().getParcelableExtra(EventUtils.EXTRA_ROOM_NOTICE_BEAN);
        if (notice == null) {
            finish();
            return;
        }
        setContentView(R.layout.sn_chat_room_notice_detail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.notice_title)).setText(notice.getTitle());
        ((TextView) findViewById(R.id.notice_content)).setText(notice.getContent());
        // Credits the last modifier when one is set, otherwise the creator, as the list does.
        String jid = TextUtils.isEmpty(notice.getModifier()) ? notice.getUserId() : notice.getModifier();
        String nick = SessionTool.getRoomNick(notice.getRoomId(), jid, null);
        TextView detail = (TextView) findViewById(R.id.notice_create_detail);
        if (nick != null) {
            detail.setText(getString(R.string.topic_initiator_and_time_format, nick,
                    SessionTool.formatDateString(notice.getDate(), false)));
        } else {
            detail.setVisibility(View.GONE);
        }
        ReceiptSender.sendNoticeReceipt(notice.getRoomId(), notice.getNoticeId());
    }
}
