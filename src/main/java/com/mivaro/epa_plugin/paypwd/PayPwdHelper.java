package com.mivaro.epa_plugin.paypwd;

public class PayPwdHelper {
}
