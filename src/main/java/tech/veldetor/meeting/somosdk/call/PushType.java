/*
 * String constants for PushData.type; "call" marks a call push.
 */
package tech.veldetor.meeting.somosdk.call;

public @interface PushType {
    String CALL = "call";
}
