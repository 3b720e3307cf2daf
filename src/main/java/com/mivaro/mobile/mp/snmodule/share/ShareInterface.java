package com.mivaro.mobile.mp.snmodule.share;

public interface ShareInterface {
}
