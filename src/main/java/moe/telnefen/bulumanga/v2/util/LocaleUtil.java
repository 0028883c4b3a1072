/*
 * Takes the subtag before the first hyphen of the default locale's language tag, so "en-US" gives
 * "en".
 */
package moe.telnefen.bulumanga.v2.util;

import java.util.Locale;

public class LocaleUtil {
    /**
     * The device's ISO 639 language code, for example "en" or "id". The language tag is used
     * because getLanguage() still gives the old code "in" for Indonesian on Android.
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag().split("-")[0];
    }
}
