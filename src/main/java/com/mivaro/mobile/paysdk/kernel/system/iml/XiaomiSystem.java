package com.mivaro.mobile.paysdk.kernel.system.iml;

public class XiaomiSystem {
}
