/*
 * Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which no reachable registry serves:
 * only the members this app calls. Character readings come from pinyin4j (Maven Central).
 */
package com.github.promeg.pinyinhelper;

import java.util.Set;

/** A dictionary of words with their readings, consulted before single characters. */
public interface PinyinDict {

    /** The words of the dictionary. */
    Set<String> words();

    /** The readings of a word, one syllable per character. */
    String[] toPinyin(String word);
}
