package com.mivaro.dialtest;

public final class R {
    private R() {
    }
}
