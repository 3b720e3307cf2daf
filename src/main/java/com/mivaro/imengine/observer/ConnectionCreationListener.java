package com.mivaro.imengine.observer;

import com.mivaro.imengine.Connection;

/**
 * 网络连接创建监听者
 */

public interface ConnectionCreationListener {

    /**
     * 监听网络连接创建
     *
     * @param connection 网络链接实例对象
     */
    void connectionCreated(Connection connection);
}
