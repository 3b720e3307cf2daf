package com.mivaro.epa_plugin.account.auth;

/**
 * The page-8 launcher (refresh the random number after the page returns) under the name some
 * callers use; see EfwAuthLauncher.
 */
public class AccountEfwAuthLauncher extends EfwAuthLauncher {
}
