package com.mivaro.mobile.mp.snview.sbutton;

public class SButton {
}
