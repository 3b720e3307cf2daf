package com.mivaro.mobile.paysdk.kernel.utils.net;

public class NeedLogonError {
}
