package com.mivaro.mobile.mp;

public class SMPContext {
}
