/*
 * Wraps each entry of a string-array resource in its own single-entry map under the given key, in
 * array order; an empty array gives an empty list.
 */
package com.belletro.weather.module.note.d;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceListUtils {
    /**
     * @param id 字符串数组的id
     */
    public static List<Map<String, Object>> buildMapList(Context context, int id, String key){
        List<Map<String, Object>> list = new ArrayList<>();
        String[] datas = context.getResources().getStringArray(id);
        for(int i=0; i < datas.length; i++){
            Map<String, Object> map = new HashMap<>();
            map.put(key, datas[i]);
            list.add(map);
        }
        return list;
    }
}
