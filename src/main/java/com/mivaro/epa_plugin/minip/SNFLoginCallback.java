package com.mivaro.epa_plugin.minip;

public interface SNFLoginCallback {
}
