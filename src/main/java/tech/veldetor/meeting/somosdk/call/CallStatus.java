/*
 * Integer codes for a call's state: pending, accepted, rejected or expired.
 */
package tech.veldetor.meeting.somosdk.call;

public @interface CallStatus {
    int STATUS_PENDING = 0;
    int STATUS_ACCEPTED = 1;
    int STATUS_REJECTED = 2;
    int STATUS_EXPIRED = 3;

}
