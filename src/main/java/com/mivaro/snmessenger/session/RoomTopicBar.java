/*
 * Compound view that inflates its own layout and shows a room topic's name, plus a line with the
 * creator's room nickname and the formatted creation time. Callers fill it with
 * refreshRoomTopicContent, which also makes the bar visible, and can toggle it with
 * showOrHideTopic.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

public class RoomTopicBar extends RelativeLayout {
    private static final String TAG = RoomTopicBar.class.getSimpleName();

    private TextView mTopicName;

    private TextView mInitiator;

    public RoomTopicBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this makes the layout's children children of the bar, so init can find them
        // by id right after.
        LayoutInflater.from(context).inflate(R.layout.room_topic_bar, this, true);

        init();
    }

    private void init() {
        mTopicName = (TextView) findViewById(R.id.topic_name);
        mInitiator = (TextView) findViewById(R.id.initiator);
    }

    public void refreshRoomTopicContent(RoomTopicBean roomTopic) {

        // A null topic leaves both the bar's text and its visibility unchanged.
        if (roomTopic == null) {
            return;
        }

        setVisibility(View.VISIBLE);

        String nick = SessionTool.getRoomNick(roomTopic.getRoomJid(),
                roomTopic.getCreator(),
                roomTopic.getCreatorName());

        mTopicName.setText(roomTopic.getTopicName());

        mInitiator.setText(
                getResources().getString(
                        R.string.topic_initiator_and_time_format,
                        nick,
                        SessionTool.formatDateString(roomTopic.getTimestamp(), true)));
    }

    public void showOrHideTopic(){
        // Only VISIBLE counts as shown; GONE or INVISIBLE both switch the bar to VISIBLE.
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }
}
