package com.mivaro.epa_plugin.minip.util;

public interface RouterCallback {
}
