/*
 * Wraps a string token, created from the current time in milliseconds, and compares instances by
 * token. Two instances created in the same millisecond carry equal tokens and so compare equal.
 */
package com.mivaro.live.base.tga.core.router;

import androidx.annotation.Nullable;

/**
 * 路由实体类，任务管理使用
 */
public class RouterAuthentication {

    public String token;

    /**
     * Accepts null, and an instance with a null token equals only itself.
     */
    public RouterAuthentication(@Nullable String token) {
        this.token = token;
    }

    /**
     * @return 以当前时间生成身份的授权
     */
    public static RouterAuthentication create() {
        String token = String.valueOf(System.currentTimeMillis());
        return new RouterAuthentication(token);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RouterAuthentication)) {
            return false;
        }
        RouterAuthentication authentication = (RouterAuthentication) obj;
        // Equal non-null tokens decide equality. Otherwise the check falls back to reference
        // identity.
        if (authentication.getToken() != null && authentication.getToken().equals(token)) {
            return true;
        }
        return super.equals(obj);
    }

    public String getToken() {
        return token;
    }
}
