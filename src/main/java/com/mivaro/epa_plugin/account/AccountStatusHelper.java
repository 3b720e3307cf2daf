package com.mivaro.epa_plugin.account;

public class AccountStatusHelper {
}
