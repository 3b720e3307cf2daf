package com.mivaro.epa_plugin.validation.idcard;

public class IdCardValidator2 {
}
