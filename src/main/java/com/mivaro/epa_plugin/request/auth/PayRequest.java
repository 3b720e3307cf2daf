package com.mivaro.epa_plugin.request.auth;

public class PayRequest {
}
