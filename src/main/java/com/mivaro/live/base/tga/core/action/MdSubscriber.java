package com.mivaro.live.base.tga.core.action;

import com.mivaro.live.base.tga.core.router.RouterRequest;

/**
 * 观察者接口定义
 */
public interface MdSubscriber {

    /**
     * 收到数据，然后根据RouterRequest里面的值做相应的处理
     */
    ActionResult invoke(RouterRequest request);
}
