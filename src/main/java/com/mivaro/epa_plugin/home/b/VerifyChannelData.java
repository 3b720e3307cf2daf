package com.mivaro.epa_plugin.home.b;

public class VerifyChannelData {
}
