/*
 * Marker action that MdRouter.resolveAction returns when a request's domain names another process;
 * it records the routing direction.
 */
package com.mivaro.live.base.tga.core.action;

import android.content.Context;

import com.mivaro.live.base.tga.core.router.RouterRequest;

public class RemoteAction implements IAction {

    /**
     * Set by MdRouter to true only when the resolving router is the host process.
     */
    public boolean hostToRemote;

    public RemoteAction(boolean hostToRemote) {
        this.hostToRemote = hostToRemote;
    }

    public boolean isHostToRemote() {
        return hostToRemote;
    }

    @Override
    public ActionResult invoke(Context ctx, RouterRequest routerRequest) throws Exception {
        return null;
    }

    @Override
    public boolean isAsync(Context ctx, RouterRequest routerRequest) {
        // Always true, unlike MdAction subclasses.
        return true;
    }
}
