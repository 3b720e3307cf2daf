/*
 * Reports whether the remote switch named keyboardDisorder has module status "open"; a missing
 * switch entry counts as off.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import com.mivaro.mobile.epa.switchmodule.SwitchProxy;

public class KeyboardDisorderSwitch {
    public KeyboardDisorderSwitch() {
    }

    public boolean isKeyboardDisorderOn(){
        if (SwitchProxy.getNewSwitchData("keyboardDisorder") != null) {
            return "open".equals(SwitchProxy.getNewSwitchData("keyboardDisorder").getModuleStatus());
        }
        return false;
    }
}
