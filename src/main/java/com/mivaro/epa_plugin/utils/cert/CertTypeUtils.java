package com.mivaro.epa_plugin.utils.cert;

public class CertTypeUtils {
}
