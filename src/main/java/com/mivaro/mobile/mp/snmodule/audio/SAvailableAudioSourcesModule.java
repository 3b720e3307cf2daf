package com.mivaro.mobile.mp.snmodule.audio;

public class SAvailableAudioSourcesModule {
}
