package com.mivaro.mobile.mp.snmodule.system;

public interface SystemInterface {
}
