package com.mivaro.epa_plugin.auth;

public class EfwAuthLauncher {
}
