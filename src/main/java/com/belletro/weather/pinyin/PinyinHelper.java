package com.belletro.weather.pinyin;

import com.b.a.a.c;
import com.belletro.weather.App;

public class PinyinHelper {

    static {
        // Runs on first use of this class, so App.instance must already be set.
        c.a(c.jM().a(
                new PinyinDictLoader(App.instance)));
    }

    public static String toPinyin(String str) {
        // Syllables come back separated by single spaces and lowercased.
        return c.g(str, " ").toLowerCase();
    }
}
