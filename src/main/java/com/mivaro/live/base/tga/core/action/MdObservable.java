/*
 * Action that adds or removes an MdSubscriber taken from the request's objects.
 */
package com.mivaro.live.base.tga.core.action;

import android.content.Context;

import com.mivaro.live.base.tga.core.router.ObserverRouterRequest;
import com.mivaro.live.base.tga.core.router.RouterRequest;

/**
 * 观察者模式Action
 */
public abstract class MdObservable extends MdAction {

    @Override
    public ActionResult invoke(Context ctx, RouterRequest routerRequest) throws Exception {
        // The listener must be under ObserverRouterRequest.LISTENER in objects and the type under
        // TYPE in data; getData() or getObjects() returning null makes this throw.
        Object subscriber = routerRequest.getObjects().get(ObserverRouterRequest.LISTENER);
        String type = routerRequest.getData().get(ObserverRouterRequest.TYPE);
        if (subscriber instanceof MdSubscriber) {
            if (ObserverRouterRequest.SUBSCRIBER.equals(type)) {
                register((MdSubscriber) subscriber);
            } else if (ObserverRouterRequest.UN_SUBSCRIBER.equals(type)){
                unRegister((MdSubscriber) subscriber);
            } else {
                // An MdSubscriber with a type other than SUBSCRIBER or UN_SUBSCRIBER gets code 1,
                // and nothing is registered.
                return new ActionResult.Builder().code(1)
                        .msg("the type is error")
                        .build();
            }
            // Both successful paths share code 8, so the caller cannot tell subscribe from
            // unsubscribe by the result.
            return new ActionResult.Builder().code(8).msg("success").build();
        } else {
            return new ActionResult.Builder().code(1).msg("the subscriber is not instance of MdSubscriber").build();
        }
    }

    public abstract void register(MdSubscriber subscriber);

    public abstract void unRegister(MdSubscriber subscriber);
}
