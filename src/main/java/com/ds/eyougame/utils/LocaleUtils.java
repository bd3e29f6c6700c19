/*
 * Maps the device locale's country to a short language code: HK and TW give "zh", CN gives "cn",
 * and every other country, including US, gives "en".
 */
package com.ds.eyougame.utils;

import android.content.Context;

public class LocaleUtils {
    public static String getLocaleCode(Context mContext) {
        String localeCode = "en";
        // Any exception while reading the locale leaves the default "en".
        try {
            String countryCode = mContext.getResources().getConfiguration().locale.getCountry();
            if(countryCode.equals("HK")){
                localeCode = "zh";
            }else if(countryCode.equals("CN")){
                localeCode = "cn";
            }else if(countryCode.equals("TW")){
                localeCode = "zh";
            }else if(countryCode.equals("US")){
                localeCode = "en";
            }else{
                localeCode = "en";
            }
        } catch (Exception e) {

        }
        return localeCode;
    }
}
