/*
 * Red-packet server response codes kept as strings, matching how response codes are compared as
 * text, as with "0000" above. The Chinese comments name each case; codes sharing a comment, such
 * as the two expiry codes, still differ and must be matched separately.
 */
package com.mivaro.mobile.epa.redpacket.net;

public class ErrorCodeConfig {
    //新人
    public static final String RESPONSE_REGISTER = "20000";
    //频繁操作
    public static final String ERROR_CONTROL = "23008";
    //未绑定易付宝：
    public static final String DOUYA_NOBIND_YIFUBAO= "10000";

    //    第三方密钥验证失败
    public static final String CHECK_SIGN_FILED = "24000";

    //    taskNo为空
    public static final String ERROR_TASKNO_NULL = "23001";

    //    不存在
    public static final String ERROR_NO_EXIST = "23002";

    //    过期
    public static final String ERROR_TOO_LATE = "23003";

    //    过期
    public static final String ERROR_OUT_OF_DATA = "23004";

    //    已领取
    public static final String ERROR_HAS_OPENED = "23005";

    //    冻结
    public static final String ERROR_SEND_FREEZE = "21021";

    //    冻结
    public static final String ERROR_RECEIVE_FREEZE = "23009";

    /**
     * These three share the 22xxx range, apart from the 23xxx codes above.
     */
    public static final String ERROR_TOO_LATE_QIANG = "22001";//红包太晚，已过期
    public static final String ERROR_HAS_OPENED_QIANG = "22002"; //红包已抢过
    public static final String ERROR_OUT_OF_DATE_QIANG = "22003"; //红包已过期


}
