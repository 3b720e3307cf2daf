package com.mivaro.mobile.mp.snview.scover;

public class SMPCoverViewManager {
}
