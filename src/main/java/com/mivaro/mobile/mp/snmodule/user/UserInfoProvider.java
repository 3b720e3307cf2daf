package com.mivaro.mobile.mp.snmodule.user;

public class UserInfoProvider {
}
