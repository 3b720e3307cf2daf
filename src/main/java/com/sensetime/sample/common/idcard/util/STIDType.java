/*
 * Chooses which card sides STIDCardProxy.toSTID configures the scan for.
 */
package com.sensetime.sample.common.idcard.util;

public enum STIDType {
    /**
     * 只识别人像面
     */
    TYPE_FRONT,

    /**
     * 只识别国徽面
     */
    TYPE_BACK,

    /**
     * 都识别
     */
    TYPE_ALL,
}
