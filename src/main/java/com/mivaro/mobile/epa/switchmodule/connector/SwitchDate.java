package com.mivaro.mobile.epa.switchmodule.connector;

/**
 * One switch from the server's switch list: its key, status ("1" on), data, description and the
 * address it points to.
 */
public interface SwitchDate {
    String getModuleKey();

    String getModuleStatus();

    String getModuleData();

    String getModuleDesc();

    String getModuleURL();
}
