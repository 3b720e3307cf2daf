/*
 * Stores index tokens from the X-Power-Plu-Cache response header, then uses them to pick bytes
 * from the stored cookie value as a key for AESUtils.decrypt. saveMatrix returns data only after
 * intercept has seen a 2xx or 3xx response carrying that header. Both the tokens and the cookie
 * bytes stay in fields between calls.
 */
package com.selterel.livenet.interceptor;

import android.text.TextUtils;

import com.selterel.livenet.util.AESUtils;
import com.mivaro.live.base.tga.data.cache.AccountCache;
import com.selterel.utils.android.PluLog;
import com.selterel.utils.android.StringUtil;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Response;

public class EncryptInterceptor implements Interceptor {

    public AccountCache accountCache;
    /**
     * Space-separated tokens from the last bracketed header. A later matching header replaces
     * them.
     */
    public String[] cacheValues;
    public byte[] cookieBytes;

    public EncryptInterceptor(AccountCache accountCache) {
        this.accountCache = accountCache;
    }

    private void getCookieValues() {
        String cookieValue = accountCache.getCookie();
        if (TextUtils.isEmpty(cookieValue)) {
            return;
        }
        this.cookieBytes = parseCookieValue(cookieValue).getBytes();
    }

    /**
     * Returns the value of the first name=value pair, so "sid=abc; path=/" gives "abc". A first
     * segment without "=" gives an empty string.
     */
    public final String parseCookieValue(String cookieValue) {
        String[] strings = cookieValue.split(";");
        if (strings.length > 0) {
            String[] strings1 = strings[0].split("=");
            if (strings1.length > 1) {
                return strings1[1];
            }
        }
        return "";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() >= 200 && response.code() < 400) {
            String header = response.header("X-Power-Plu-Cache");
            if (!TextUtils.isEmpty(header)
                    && header.startsWith("[")
                    && header.endsWith("]")) {
                cacheValues = header.substring(1, header.length() - 1).split(" ");
            }
        }

        return response;
    }

    /**
     * 矩阵转换
     */
    public int[] saveMatrix(String resVal) {
        try {
            getCookieValues();
            String[] values = cacheValues;
            if (values != null && cookieBytes != null) {
                // Arrays.toString yields text like "[97, 98, 99]". Trimming the brackets and
                // splitting on commas gives one decimal string per byte.
                String cookie = Arrays.toString(cookieBytes);
                if (cookie.startsWith("[") && cookie.endsWith("]")) {
                    cookie = cookie.substring(1, cookie.length() - 1);
                }
                String[] cookies = cookie.split(",");
                byte[] cacs = new byte[values.length];
                for (int i = 0; i < values.length; i++) {
                    int index = StringUtil.String2Integer(values[i]);
                    // Each token indexes the cookie bytes. For the cookie "abc", tokens "2 0" give
                    // key bytes {99, 97}. An index past the end is logged and skipped, which
                    // leaves that key byte at 0.
                    if (index >= cookies.length) {
                        PluLog.e("超出界限");
                        continue;
                    }
                    byte cacheByte = Byte.decode(cookies[index].trim());
                    cacs[i] = cacheByte;
                }
                int[] res = AESUtils.decrypt(resVal, cacs);
                for (int i = 0; i < res.length; i++) {
                    PluLog.e("matrix....." + res[i]);
                }
                return res;
            } else {
                PluLog.e("头部信息未获取到...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
