package com.mivaro.epa_plugin.config;

public class EnvConfig {
}
