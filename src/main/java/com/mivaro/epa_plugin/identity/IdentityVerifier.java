package com.mivaro.epa_plugin.identity;

public class IdentityVerifier {
}
