package com.mivaro.mobile.mp.snmodule.user;

public interface UserInterface {
}
