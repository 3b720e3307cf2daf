package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcelable;

/**
 * Message，Message的Extra字段对应的实体类。
 *
 */
public abstract class MessagePtex implements Parcelable {

}
