/*
 * Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which no reachable registry serves:
 * only the members this app calls.
 */
package com.github.promeg.pinyinhelper;

import java.util.Map;
import java.util.Set;

/** A PinyinDict backed by a map from word to readings. */
public abstract class PinyinMapDict implements PinyinDict {

    public abstract Map<String, String[]> mapping();

    @Override
    public Set<String> words() {
        return mapping() != null ? mapping().keySet() : null;
    }

    @Override
    public String[] toPinyin(String word) {
        return mapping() != null ? mapping().get(word) : null;
    }
}
