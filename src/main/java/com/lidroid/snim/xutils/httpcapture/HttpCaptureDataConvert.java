/*
 * Hook for transforming each captured piece: the request URL, headers, parameters and URL
 * parameters, and the response headers and body. HttpCaptureInterceptor hands its instance to
 * HttpCaptureRecordIO with each request and response; the instance is null when the no-arg
 * constructor built the interceptor.
 */
package com.lidroid.snim.xutils.httpcapture;

public interface HttpCaptureDataConvert {

    String requestUrl(String url);

    HttpCaptureBean.Data.RequestBean.HeadersBean requestHeaders(HttpCaptureBean.Data.RequestBean.HeadersBean headersBean);

    HttpCaptureBean.Data.RequestBean.ParameterBean requestParameters(HttpCaptureBean.Data.RequestBean.ParameterBean parameterBean);

    HttpCaptureBean.Data.RequestBean.UrlParameterBean requestUrlParameters(HttpCaptureBean.Data.RequestBean.UrlParameterBean urlParameterBean);

    HttpCaptureBean.Data.ResponseBean.HeadersBeanX responseHeaders(HttpCaptureBean.Data.ResponseBean.HeadersBeanX headersBean);

    String responseBody(String bodyBean);
}
