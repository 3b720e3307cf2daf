package com.mivaro.epa_plugin.assets.bankcard;

public class NoCoincidentBankcardFragment {
}
