/*
 * Checked exception that carries the parsed bind error entity and uses its message as the
 * exception message; handleBindError throws it to abort binding.
 */
package com.mivaro.imengine.tcp;

import com.mivaro.imengine.entity.tcp.BindErrorEntity;

/**
 * 异常：登录绑定node时返回错误。
 * 
 */
public class BindErrorException extends Exception {

    public BindErrorEntity entity;

    public BindErrorException(BindErrorEntity entity) {
            super(entity.getMessage());
            this.entity = entity;
    }

    public BindErrorEntity getEntity() {
            return entity;
    }

}
