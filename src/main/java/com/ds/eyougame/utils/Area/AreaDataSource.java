package com.ds.eyougame.utils.Area;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Sort key for the A-Z country picker: Chinese characters give their pinyin (pinyin4j), Latin
 * names their upper-case letters without accents.
 */
public class AreaDataSource {
    private static final AreaDataSource instance = new AreaDataSource();

    public static AreaDataSource getInstance() {
        return instance;
    }

    public String getPinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            pinyin.append(readings != null && readings.length > 0 ? readings[0].replaceAll("[^a-z]", "") : String.valueOf(c));
        }
        return Normalizer.normalize(pinyin, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
    }
}
