package com.ixvatro.common.i18n;

/**
 * Language used in texts and requests.
 */
public class I18n {

    /**
     * Stays "de" until setLanguage is called; setLanguage stores whatever it is given.
     */
    public static String usedLanguage = "de";

    public static void setLanguage(String language) {
        usedLanguage = language;
    }
}
