package com.mivaro.epa_plugin.assets.withdraw;

public class BalanceModel {
}
