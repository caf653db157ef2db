/*
 * A pinyin dictionary that reads the multi-pronunciation word list from the app's assets when it
 * is constructed. Each line becomes a map entry from the word to its syllables, and mapping()
 * hands that map to the pinyin library.
 */
package com.belletro.weather.pinyin;

import android.content.Context;
import android.util.Log;

import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PinyinDictLoader extends PinyinMapDict {
    final Map<String, String[]> dict;
    final Context mContext;

    public PinyinDictLoader(Context context) {
        // Keeps the application context, so the dictionary does not hold on to a shorter-lived
        // context passed by the caller.
        mContext = context.getApplicationContext();
        dict = new HashMap<>();
        init();
    }

    @Override
    public Map<String, String[]> mapping() {
        return dict;
    }

    /**
     * init() calls this from the constructor, so an override runs before the subclass's own fields
     * are initialised.
     */
    protected String getDictFileName() {
        return "multi_pinyin.dict";
    }

    private void init() {
        BufferedReader reader = null;
        try {
            // 从多音字词典中获取拼音, each line: pinyin syllables joined by ', whitespace, then the word:
            // bei'er 贝儿
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets()
                    .open(getDictFileName())));
            String line;
            String[] array;
            while ((line = reader.readLine()) != null) {
                array = line.split("\\s+");
                // Lines that do not split into exactly two whitespace-separated tokens are
                // skipped, including blank lines and multi-word entries.
                if (array == null || array.length != 2) {
                    continue;
                }
                String key = array[1];
                array = array[0].split("\'");
                // For example, "bei'er 贝儿" maps 贝儿 to ["bei", "er"]. A duplicate word keeps the
                // syllables from its last line.
                dict.put(key, array);
            }
        } catch (IOException e) {
            // On a read error, the entries read so far are kept, possibly none, and construction
            // still completes.
            Log.w("Pinyin", e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.w("Pinyin", e.getMessage(), e);
                }
            }
        }
    }
}
