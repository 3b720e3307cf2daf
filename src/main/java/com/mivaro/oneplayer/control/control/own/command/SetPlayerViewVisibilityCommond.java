/*
 * Shows or hides the main and ad player views inside the container, after making the container
 * itself visible.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.view.View;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;

public class SetPlayerViewVisibilityCommond extends Command{

    public final int visibility;

    public SetPlayerViewVisibilityCommond(ControlCore core, int visibility) {
        super(core);
        this.visibility = visibility;
    }

    @Override
    public void execute() {
        if(core == null){
            return;
        }

        // The container is made visible whatever value is requested, so hiding affects only the
        // player views.
        if(core.getContainer() != null){
            core.getContainer().setVisibility(View.VISIBLE);
        }

        ViewHelper.ContainerInfo containerInfo = core.getContainerInfo();
        if(containerInfo == null){
            return;
        }

        // Any value other than View.VISIBLE, such as INVISIBLE or GONE, hides both views.
        ViewHelper.setVisibility(visibility == View.VISIBLE, containerInfo.mainPlayerView, core);
        ViewHelper.setVisibility(visibility == View.VISIBLE, containerInfo.adPlayerView, core);

    }


}
