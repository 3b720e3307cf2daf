package com.mivaro.imengine.tcp.observer;

import com.mivaro.imengine.tcp.Connection;

/**
 * 连接创建监听
 * 
 */
public interface ConnectionCreationListener {
	/**
	 * 连接创建
	 * @param connection
	 */
	public void connectionCreated(Connection connection);
}
