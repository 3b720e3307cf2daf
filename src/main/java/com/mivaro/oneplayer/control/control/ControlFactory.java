package com.mivaro.oneplayer.control.control;

import com.mivaro.oneplayer.control.control.own.PrivateControl;

/** Creates the player control for a bridge. */
public final class ControlFactory {
    private ControlFactory() {
    }

    public static IControl createControl(ControlParam param) {
        return new PrivateControl(param);
    }
}
