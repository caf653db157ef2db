/*
 * The static block registers PinyinDictLoader with Pinyin once, when this class loads. toPinyin
 * then converts text, separating syllables with spaces and lowercasing with the ROOT locale so the
 * output does not depend on the device locale.
 */
package com.belletro.weather.pinyin;

import java.util.Locale;

import com.github.promeg.pinyinhelper.Pinyin;
import com.belletro.weather.App;

public class PinyinHelper {

    static {
        Pinyin.init(Pinyin.newConfig().with(
                new PinyinDictLoader(App.instance)));
    }

    public static String toPinyin(String str) {
        return Pinyin.toPinyin(str, " ").toLowerCase(Locale.ROOT);
    }
}
