/*
 * Static helpers that join lists of almanac words into single display strings, plus a process-wide
 * holder for the user's fortune profile. The join methods differ only in how many items they keep
 * and where they place spaces, and each trims the result, so an empty list gives "". The profile
 * is held in a static field backed by Prefs under the key "fortune_info": saveFortuneInfo writes
 * both, and getFortuneInfo reads Prefs lazily on first use.
 */
package com.belletro.weather.module.calendar.almanac;

import com.belletro.weather.util.Prefs;

import java.util.List;

public class AlmanacUtils {
    /**
     * In-memory copy of the profile; null until saved or first read from Prefs.
     */
    private static FortuneInfo fortuneInfo;

    /**
     * Each word is followed by a space and the trailing one is trimmed, so ["a","b","c"] becomes
     * "a b c".
     */
    public static String joinWords(List<String> words) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            sb.append(word + " ");
        }
        return sb.toString().trim();
    }

    public static String joinFirstFourPaired(List<String> words) {
        StringBuilder sb = new StringBuilder();
        int length = Math.min(words.size(), 4);
        for (int i = 0; i < length; i++) {
            sb.append(words.get(i));
            if (i % 2 == 0) {
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Pairs items from index 0: a space follows indexes 1, 3, 5 and so on, so n = 3 over
     * ["A","B","C"] gives "AB C".
     */
    public static String joinFirstNPaired(List<String> wordPairs, int n) {
        StringBuilder sb = new StringBuilder();
        int length = Math.min(wordPairs.size(), n);
        for (int i = 0; i < length; i++) {
            sb.append(wordPairs.get(i));
            if (i % 2 != 0) {
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    public static String joinFirstN(List<String> words, int n) {
        StringBuilder sb = new StringBuilder();
        int length = Math.min(words.size(), n);
        for (int i = 0; i < length; i++) {
            sb.append(words.get(i) + " ");
        }
        return sb.toString().trim();
    }

    public static void saveFortuneInfo(FortuneInfo fortuneInfo) {
        AlmanacUtils.fortuneInfo = fortuneInfo;
        Prefs.putObject("fortune_info", fortuneInfo);
    }

    public static FortuneInfo getFortuneInfo() {
        // A null from Prefs leaves the field null, so the lookup is retried on the next call until
        // a profile is saved.
        if (fortuneInfo == null) {
            fortuneInfo = (FortuneInfo) Prefs.getObject("fortune_info");
        }
        return fortuneInfo;
    }
}
