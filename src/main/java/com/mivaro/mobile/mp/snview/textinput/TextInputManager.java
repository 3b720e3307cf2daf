package com.mivaro.mobile.mp.snview.textinput;

public class TextInputManager {
}
