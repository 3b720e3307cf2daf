/*
 * Immutable pairing of a room JID with one RoomMember; its constructor is package-private, so only
 * this package creates instances.
 */
package com.mivaro.snmessenger.util;

import com.mivaro.imengine.entity.RoomMember;

public class MemberandMeetingroom {

    private final String rjid;
    private final RoomMember member;

    MemberandMeetingroom(String r, RoomMember m) {
        rjid = r;
        member = m;
    }

    public String getRoomJID() {

        return rjid;
    }

    public RoomMember getMember() {

        return member;
    }

}
