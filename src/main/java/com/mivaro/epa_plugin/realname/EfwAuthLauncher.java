package com.mivaro.epa_plugin.realname;

public class EfwAuthLauncher {
}
