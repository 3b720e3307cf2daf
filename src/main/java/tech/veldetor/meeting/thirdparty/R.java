package tech.veldetor.meeting.thirdparty;

/**只是作为包壳，不执行操作*/
 public final class R {
}
