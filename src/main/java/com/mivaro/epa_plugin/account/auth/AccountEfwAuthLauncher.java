package com.mivaro.epa_plugin.account.auth;

public class AccountEfwAuthLauncher {
}
