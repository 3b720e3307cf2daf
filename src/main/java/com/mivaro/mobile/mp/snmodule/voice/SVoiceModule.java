package com.mivaro.mobile.mp.snmodule.voice;

public class SVoiceModule {
}
