/*
 * Holds one cookie as plain fields and converts between three forms: a Set-Cookie style string, an
 * Apache HttpClient Cookie and a java.net.HttpCookie. The constructors fill the fields from any of
 * these forms, and toCookie, toHttpCookie and toCookieStr build them back, each defaulting an
 * empty path to "/". Expiry is kept as the raw date string and parsed only on conversion, by
 * trying three TimeUtil formats in turn. A positive Max-Age replaces or stands in for that date.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;

import java.net.HttpCookie;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class EpaHurlCookieStr {

    public static final String ATTRIBUTE_HTTPONLY = "HttpOnly";
    public String name;// 名字
    public String value;// 值
    public String domain; // 适用的域名
    public String path;// 适用的路径
    public boolean isSecure = false;// https才才操作cookie 默认为false
    public String expiry;// 具体失效时间
    public long maxAge = -1;//单位:秒  -1为浏览器关闭失效
    public boolean isHttpOnly = false;


    public EpaHurlCookieStr(String cookieStr) { // CookieStr.split(";");
        // Attributes are split on ';', and each is split only on its first '=', so values that
        // contain '=' survive. Keys are matched without regard to case, while the name keeps its
        // case. For example, "sid=a=b; Path=/x; Secure" gives name sid, value a=b, path /x and
        // isSecure true.
        String[] results = cookieStr.split(";");
        if (results != null) {
            for (int i = 0; i < results.length; ++i) {
                String[] result = results[i].trim().split("=", 2);
                if (TextUtils.isEmpty(result[0])) {
                    continue;
                }
                String key = result[0].trim().toLowerCase();
                String value = "";
                if (result.length > 1) {
                    value = result[1].trim();
                }
                switch (key) {
                    case "domain":
                        this.domain = value;
                        break;
                    case "expires":
                        this.expiry = value;
                        break;
                    case "path":
                        this.path = value;
                        break;
                    case "max-age":
                        // A non-numeric Max-Age makes Long.parseLong throw NumberFormatException
                        // out of the constructor.
                        this.maxAge = Long.parseLong(value);
                        break;
                    case "secure":
                        this.isSecure = true;
                        break;
                    case "httponly":
                        this.isHttpOnly = true;
                        break;
                    default:
                        // Only the first segment can supply the name and value; unknown attributes
                        // after it are ignored. A string that starts with an attribute, such as
                        // "Path=/", leaves name null.
                        if (i == 0) {
                            this.name = result[0].trim();
                            this.value = value;
                        }
                }
            }

            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
        }
    }

    public EpaHurlCookieStr(Cookie cookie) {
        if (cookie != null) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            // Only the expiry date is taken from the Apache cookie, and it is stored as a
            // formatted GMT string; maxAge stays -1 and isHttpOnly stays false.
            Date expiryDate = cookie.getExpiryDate();
            if (expiryDate != null) {
                expiry = TimeUtil.formatCookieGMTDateToStr(expiryDate);
            }
            isSecure = cookie.isSecure();
        }
    }

    public EpaHurlCookieStr(HttpCookie cookie) {
        if (cookie != null) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            // Only max-age is copied for lifetime, so expiry stays null and isHttpOnly stays
            // false.
            maxAge = cookie.getMaxAge();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            isSecure = cookie.getSecure();
        }
    }

    public EpaHurlCookieStr() {
    }

    public BasicClientCookie2 toCookie() {
        if (TextUtils.isEmpty(name)) {
            // Without a name no cookie can be built, so callers receive null.
            return null;
        }
        // Both toCookie and toHttpCookie write their defaults for value and path back into the
        // fields, so converting changes this object.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        BasicClientCookie2 cookie = new BasicClientCookie2(name, value);
        if (!TextUtils.isEmpty(domain)) {
            cookie.setDomain(domain);
        }

        if (TextUtils.isEmpty(path)) {
            path = "/";
        }

        cookie.setPath(path);
        if (!TextUtils.isEmpty(expiry)) {
            // The three parsers are tried in a fixed order and the first non-null date wins; if
            // none of them parses the string, the cookie gets no expiry date.
            Date expiryDate = TimeUtil.formatFtisCookieGMTStrToDate(expiry);
            if (expiryDate == null) {
                expiryDate = TimeUtil.formatOkHttpCookieGMTStrToDate(expiry);
            }
            if (expiryDate == null) {
                expiryDate = TimeUtil.formatCookieGMTStrToDate(expiry);
            }
            if (expiryDate != null) {
                LogUtils.i("CookieStr", "name:" + name);
                LogUtils.i("CookieStr", "date.before(new Date()):" + expiryDate.before(new Date()));
                LogUtils.i("CookieStr", "maxAge:" + maxAge);

                // A past expiry date is overridden by a positive maxAge counted from now; for
                // example, maxAge 3600 sets the expiry to the current time plus 3,600,000 ms. A
                // future date, or a maxAge of zero or less, keeps the parsed date.
                if (expiryDate.before(new Date()) && maxAge > 0) {
                    cookie.setExpiryDate(new Date(System.currentTimeMillis() + maxAge * 1000));
                } else {

                    cookie.setExpiryDate(expiryDate);
                }
            }

        }
        cookie.setSecure(isSecure);
        // HttpOnly is stored as the text "true" or "false" under this attribute name.
        cookie.setAttribute(ATTRIBUTE_HTTPONLY, String.valueOf(isHttpOnly));
        return cookie;
    }

    public String toCookieStr() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Attributes are joined with ';' and no space, as in
        // "sid=abc;Domain=d;Path=/;Max-Age=60;secure". Max-Age appears only when it is above zero,
        // and Expires only when the raw string is non-null.
        sb.append(name).append("=").append(value);
        if (domain != null) {
            sb.append(";").append("Domain=").append(domain);
        }
        if (TextUtils.isEmpty(path)) {
            sb.append(";").append("Path=").append("/");
        } else {
            sb.append(";").append("Path=").append(path);
        }
        if (maxAge > 0) {
            sb.append(";").append("Max-Age=").append(maxAge);
        }
        if (expiry != null) {
            sb.append(";").append("Expires=").append(expiry);
        }
        if (isSecure) {
            sb.append(";").append("secure");
        }
        if (isHttpOnly) {
            sb.append(";").append(ATTRIBUTE_HTTPONLY);
        }
        LogUtils.d("CookieStr   " + sb);
        return sb.toString();
    }

    public HttpCookie toHttpCookie() {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        HttpCookie httpCookie = new HttpCookie(name, value);
        if (!TextUtils.isEmpty(domain)) {
            httpCookie.setDomain(domain);
        }
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }
        httpCookie.setPath(path);
        httpCookie.setSecure(isSecure);
        // A positive maxAge takes precedence; the expiry string is parsed only when maxAge is zero
        // or negative.
        if (maxAge > 0) {
            httpCookie.setMaxAge(maxAge);
        } else if (!TextUtils.isEmpty(expiry)) {
            Date expiryDate = TimeUtil.formatFtisCookieGMTStrToDate(expiry);
            if (expiryDate == null) {
                expiryDate = TimeUtil.formatOkHttpCookieGMTStrToDate(expiry);
            }
            if (expiryDate == null) {
                expiryDate = TimeUtil.formatCookieGMTStrToDate(expiry);
            }
            if (expiryDate != null) {
                long expiryTime = expiryDate.getTime() / 1000; // 标准GMT秒数时间
                // The remaining lifetime is measured against the synced server clock, both sides
                // in whole seconds. An expiry 600 s after server time yields a max age of 600,
                // while a past expiry leaves max age unset.
                long syncTime = SyncServerTimeUtil.getSyncServerTime().getTime() / 1000; // 标准GMT秒数时间
                if (expiryTime > syncTime) {
                    httpCookie.setMaxAge(expiryTime - syncTime);
                }
            }
        }
        return httpCookie;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name").append("=").append(name)
                .append(";").append("value").append("=").append(value);
        if (domain != null) {
            sb.append(";").append("domain").append("=").append(domain);

        }
        if (path != null) {
            sb.append(";").append("path")
                    .append("=").append(path);
        }
        if (maxAge > 0) {
            sb.append(";").append("max-age")
                    .append("=").append(maxAge);
        }
        if (expiry != null) {
            sb.append(";").append("expiry")
                    .append("=").append(expiry);
        }
        if (isSecure) {
            sb.append(";").append("secure");
        }
        if (isHttpOnly) {
            sb.append(";").append("HttpOnly");
        }
        LogUtils.d("CookieStr   " + sb);
        return sb.toString();
    }

}
