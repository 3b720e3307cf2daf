package com.mivaro.epa_plugin.account.modifymobile;

import com.mivaro.epa_plugin.account.auth.EfwAuthLauncher;

/**
 * The page-8 launcher (refresh the random number after the page returns) under the name the
 * modify-mobile entry uses; see account.auth.EfwAuthLauncher.
 */
public class ModifyMobileLauncher extends EfwAuthLauncher {
}
