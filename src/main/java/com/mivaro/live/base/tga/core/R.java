package com.mivaro.live.base.tga.core;

public final class R {}
