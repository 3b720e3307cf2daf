package com.mivaro.mobile.rechargepaysdk.pay.common.view;

public class ProgressView {
}
