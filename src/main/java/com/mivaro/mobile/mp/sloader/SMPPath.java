package com.mivaro.mobile.mp.sloader;

public class SMPPath {
}
