package com.mivaro.epa_plugin.net.response;

public class ResponseBean2 {
}
