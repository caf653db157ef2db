/*
 * Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which no reachable registry serves:
 * only the members this app calls. Character readings come from pinyin4j (Maven Central).
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese text to pinyin: upper-case syllables without tones, other characters kept as they are.
 * Words of the dictionaries given to init are matched first, longest match from the left, so
 * they get their dictionary readings instead of each character's most common one.
 */
public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile List<PinyinDict> dicts = new ArrayList<>();

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        dicts = config == null ? new ArrayList<PinyinDict>() : new ArrayList<>(config.dicts);
    }

    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /** The reading of one character, or the character itself when it is not Chinese. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        return String.valueOf(c);
    }

    /** The text as readings (or kept characters) joined by the separator. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] word = longestWord(str, i);
            if (word != null) {
                for (int k = 1; k < word.length; k++) {
                    append(sb, word[k].toUpperCase(), separator);
                }
                i += word[0].length();
            } else {
                append(sb, toPinyin(str.charAt(i)), separator);
                i++;
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String part, String separator) {
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(part);
    }

    /** {word, reading...} of the longest dictionary word starting at index, or null. */
    private static String[] longestWord(String str, int index) {
        String[] best = null;
        for (PinyinDict dict : dicts) {
            if (dict.words() == null) {
                continue;
            }
            for (String word : dict.words()) {
                if (word.length() > 1 && str.startsWith(word, index)
                        && (best == null || word.length() > best[0].length())) {
                    String[] readings = dict.toPinyin(word);
                    if (readings != null && readings.length == word.length()) {
                        best = new String[readings.length + 1];
                        best[0] = word;
                        System.arraycopy(readings, 0, best, 1, readings.length);
                    }
                }
            }
        }
        return best;
    }

    /** The dictionaries Pinyin.init installs. */
    public static final class Config {
        final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
