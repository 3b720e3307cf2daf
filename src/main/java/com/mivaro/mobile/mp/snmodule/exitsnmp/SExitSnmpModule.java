package com.mivaro.mobile.mp.snmodule.exitsnmp;

public class SExitSnmpModule {
}
