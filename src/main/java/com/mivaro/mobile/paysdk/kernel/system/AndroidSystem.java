package com.mivaro.mobile.paysdk.kernel.system;

public class AndroidSystem {
}
