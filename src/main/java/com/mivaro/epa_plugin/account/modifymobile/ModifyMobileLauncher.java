package com.mivaro.epa_plugin.account.modifymobile;

public class ModifyMobileLauncher {
}
