/*
 * Integer result codes grouped by range: 0 success, 1 generic API failure, 100 network-thread
 * errors, 1xxx account and session replies, 2xxx meeting replies, and 9xxx errors raised inside
 * the SDK. The worker uses ERROR_ILLEGAL_ARGUMENT both for argument checks and for unexpected
 * exceptions.
 */
package tech.veldetor.meeting.somosdk;

@SuppressWarnings("unused")
public @interface ErrorCode {

  int OK = 0;
  int API_FAIL = 1;

  // net工作线程捕获的非Api异常码
  int ERROR_NET = 100;

  // api返回码
  int ERROR_NOT_EXIST = 1001; // 没有注册
  int ERROR_PASSWORD = 1002; // 密码错误
  int ERROR_INVALID_COOKIE = 1003; // 会话错误
  int ERROR_EXPIRE_COOKIE = 1004; // 会话过期

  int ERROR_MEETING_NOT_EXIST = 2001; // 会议号码不存在
  int ERROR_MEETING_EXPIRE = 2002; // 不再开放期间
  int ERROR_USER_LIMIT = 2003; // 达到并发用户上限(免费用户试用)
  int ERROR_LOCKED = 2004; // 用户被锁定
  int ERROR_ERROR_PASSWORD = 2005; // 密码错误
  int ERROR_USER_NOT_EXIST = 2006; // 用户不存在
  int ERROR_USER_NO_PERMISSION = 2007; // 用户无权限
  int ERROR_USER_NOT_PAY = 2008; // 用户会员过期或未购买机构服务
  int ERROR_USER_ALREADY_CREATE = 2009; // 会议创建
  int ERROR_INVALID_ROLE = 2010; // 没有进入角色
  int ERROR_INVALID_PASSWORD = 2011; // 密码不能为空
  int ERROR_INVALID_TENANT = 2012;

  // 程序错误码
  int ERROR_SDK_NOT_INIT = 9001;
  int ERROR_ILLEGAL_ARGUMENT = 9002;
  int ERROR_APPUID_TO_SOMOUID = 9003;
}
