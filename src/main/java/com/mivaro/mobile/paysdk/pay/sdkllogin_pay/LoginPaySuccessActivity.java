package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

public class LoginPaySuccessActivity {
}
