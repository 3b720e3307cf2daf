package tech.veldetor.meeting.somosdk.net;

/**
 * A server answer that carries only code and msg.
 */
public class EmptyResponseBean extends ResponseBean<Object> {
}
