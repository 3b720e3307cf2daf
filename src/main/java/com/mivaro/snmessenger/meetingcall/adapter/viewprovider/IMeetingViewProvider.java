/*
 * Contract for building one meeting chat row for a message and reporting which row layout type it
 * produces.
 */
package com.mivaro.snmessenger.meetingcall.adapter.viewprovider;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;

public interface IMeetingViewProvider {
    View getItemView(Context context, View convertView, int position, MeetingRoomChatMessagePtex item);
    int getViewType();
}
