package com.mivaro.mobile.mp.snview.textarea;

public class TextAreaManager {
}
