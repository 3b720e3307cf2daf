package com.mivaro.snmessenger.util;

import com.mivaro.snmessenger.SnApp;

import java.util.Locale;

/**
 * The language the app runs in, as the server's log records it.
 */
public final class LanguageUtil {

    public static final int LANGUAGE_TYPE_CHINESE = 1;
    public static final int LANGUAGE_TYPE_ENGLISH = 2;

    private LanguageUtil() {
    }

    /**
     * 1 for Chinese, 2 for any other language (the app's other language is English).
     */
    public static int getLanguageTypeForSubmittingLog() {
        Locale locale = SnApp.getAppContext().getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage()) ? LANGUAGE_TYPE_CHINESE : LANGUAGE_TYPE_ENGLISH;
    }
}
