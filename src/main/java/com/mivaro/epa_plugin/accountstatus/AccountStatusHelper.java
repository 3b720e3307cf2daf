package com.mivaro.epa_plugin.accountstatus;

public class AccountStatusHelper {
}
