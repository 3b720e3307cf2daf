package com.mivaro.epa_plugin;

public class EPAFusionProxy {
}
