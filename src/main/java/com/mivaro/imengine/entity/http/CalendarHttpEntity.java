/*
 * Abstract base for calendar HTTP responses that only adds two result-code constants and passes
 * Parcel construction straight to the superclass.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/** 所有日程HTTP接口响应基类 */
public abstract class CalendarHttpEntity extends HttpEntity {
    /** http响应成功:无错误码和错误提示信息 */
    public static final int CALENDAR_HTTP_RESULT_SUCCESS = 0;
    /** http响应成功:无错误码和错误提示信息,仅供判断服务器返回code字段是否存在 */
    public static final int CALENDAR_HTTP_RESULT_NO_CODE = Integer.MIN_VALUE;

    public CalendarHttpEntity() {}

    public CalendarHttpEntity(Parcel in) {
        super(in);
    }
}
