package com.mivaro.epa_plugin.net.useragent;

public class UserAgentProvider {
}
