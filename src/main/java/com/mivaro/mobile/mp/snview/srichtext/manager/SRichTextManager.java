package com.mivaro.mobile.mp.snview.srichtext.manager;

public class SRichTextManager {
}
