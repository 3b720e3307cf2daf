/*
 * Delivers a click result to at most one ad control: the first available one, in the order pre,
 * end, mid, pause. If none is available, the click is dropped.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;

public class OnClickAdResultCommand extends Command {

    /**
     * Both values are passed unchanged to the chosen control.
     */
    public final int clickType;
    public final boolean clickFlag;

    public OnClickAdResultCommand(ControlCore core, boolean clickFlag, int clickType) {
        super(core);
        this.clickFlag = clickFlag;
        this.clickType = clickType;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }

        IAdControl preAdControl = core.getPreAdControl();
        IAdControl endAdControl = core.getEndAdControl();
        IAdControl midAdControl = core.getMidAdControl();
        IAdControl pauseAdControl = core.getPauseAdControl();
        // The order sets priority: if the pre and mid controls are both available, only the pre
        // control receives the click.
        if (preAdControl != null && preAdControl.isAvailable()) {
            preAdControl.needDispatchNextClickEvent(clickFlag, clickType);
        } else if (endAdControl != null && endAdControl.isAvailable()) {
            endAdControl.needDispatchNextClickEvent(clickFlag, clickType);
        } else if (midAdControl != null && midAdControl.isAvailable()) {
            midAdControl.needDispatchNextClickEvent(clickFlag, clickType);
        } else if (pauseAdControl != null && pauseAdControl.isAvailable()) {
            pauseAdControl.needDispatchNextClickEvent(clickFlag, clickType);
        }
    }
}
