package com.mivaro.epa_plugin.status;

public class UserAccountStatusManager {
}
