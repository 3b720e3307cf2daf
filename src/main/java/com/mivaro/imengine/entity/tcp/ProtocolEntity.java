package com.mivaro.imengine.entity.tcp;

import android.os.Parcelable;

/**
 * @Desc Tcp消息实体
 */

public abstract class ProtocolEntity implements Parcelable {}
