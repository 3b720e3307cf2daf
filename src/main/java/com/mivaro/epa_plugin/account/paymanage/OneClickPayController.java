package com.mivaro.epa_plugin.account.paymanage;

public class OneClickPayController {
}
