package com.mivaro.mobile.mp.snview.stext.inlineimage;

public class TextInlineImageViewManager {
}
