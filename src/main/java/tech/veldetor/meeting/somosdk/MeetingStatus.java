/*
 * Numeric meeting states; 4 and 8 are not used here.
 */
package tech.veldetor.meeting.somosdk;

@SuppressWarnings("unused")
public @interface MeetingStatus {
  int IDLE = 0;
  int JOINING = 1;
  int JOIN_FAILED = 2;
  int JOINED = 3;
  int SESSION_JOIN_FAILED = 6;
  int SESSION_JOIING = 5;
  int SESSION_JOINED = 7;
  int LEAVING = 9;
}
