/*
 * Maps localized event names to fixed detail page addresses, so a caller can turn a displayed name
 * into a link. The first getEventUrl call runs init, which reads each name from the application's
 * string resources through App.instance and uses it as a key. Later calls only look up the map.
 * Keys are the exact resource text, so results depend on the strings resolved when init ran, and a
 * name with no entry yields an empty string rather than null.
 */
package com.belletro.weather.module.remind.solar;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state. The map is filled by the first getEventUrl call and then only read, so
 * later changes to the resource strings are not picked up.
 */
public class EventUrls {
    /**
     * Keyed by resource text rather than resource id, so two ids whose strings are identical share
     * one entry and the later put overwrites the earlier address.
     */
    private static Map<String, String> urlMap;

    /**
     * Returns the address for an exact display name. For example, the resolved string of
     * R.string.women_day returns its mapped address, while the same name in another language or
     * with an extra space returns an empty string. A null event also returns an empty string,
     * since no null key is ever put.
     */
    public static String getEventUrl(String event) {
        if (!initialized) {
            init();
        }
        // After init the map always exists, so only an unknown key reaches the empty-string
        // branch; the null check covers the map being absent.
        if (urlMap == null || !urlMap.containsKey(event)) {
            return "";
        }
        return urlMap.get(event);
    }

    /**
     * Declared after getEventUrl but, being a static field with an initializer, it is already
     * false before any static method runs, so the first lookup always triggers init.
     */
    private static boolean initialized = false;

    /**
     * Sets the flag before filling the map and keeps an existing map instead of replacing it.
     * Entries are therefore added by put, and a key already present takes the newer address. Every
     * key is read from App.instance's resources, so that instance must be set before the first
     * lookup.
     */
    private static void init() {
        initialized = true;
        if (urlMap == null) {
            urlMap = new HashMap<>();
        }
        // First block of entries: each key is the text the named resource resolves to at init
        // time, paired with one detail address.
        urlMap.put(App.instance.getResources().getString(R.string.yuan_dan), "http://static3-cdn.events-host.example/event_detail/event_1000077.html");
        urlMap.put(App.instance.getResources().getString(R.string.na_ba), "http://static3-cdn.events-host.example/event_detail/event_1000081.html");
        urlMap.put(App.instance.getResources().getString(R.string.valentine_day), "http://static3-cdn.events-host.example/event_detail/event_1004035.html");
        urlMap.put(App.instance.getResources().getString(R.string.chu_xi), "http://static3-cdn.events-host.example/event_detail/event_1000221.html");
        urlMap.put(App.instance.getResources().getString(R.string.new_year), "http://static3-cdn.events-host.example/event_detail/event_1000266.html");
        urlMap.put(App.instance.getResources().getString(R.string.yuan_xiao), "http://static3-cdn.events-host.example/event_detail/event_1004029.html");
        urlMap.put(App.instance.getResources().getString(R.string.women_day), "http://static3-cdn.events-host.example/event_detail/event_1000536.html");
        urlMap.put(App.instance.getResources().getString(R.string.plant_day), "http://static3-cdn.events-host.example/event_detail/event_1004089.html");
        urlMap.put(App.instance.getResources().getString(R.string.work_day), "http://static3-cdn.events-host.example/event_detail/event_1001670.html");
        urlMap.put(App.instance.getResources().getString(R.string.young_man_day), "http://static3-cdn.events-host.example/event_detail/event_1004272.html");
        urlMap.put(App.instance.getResources().getString(R.string.child_day), "http://static3-cdn.events-host.example/event_detail/event_1001907.html");
        urlMap.put(App.instance.getResources().getString(R.string.duan_wu), "http://static3-cdn.events-host.example/event_detail/event_1001976.html");
        urlMap.put(App.instance.getResources().getString(R.string.build_dang), "http://static3-cdn.events-host.example/event_detail/event_1004344.html");
        urlMap.put(App.instance.getResources().getString(R.string.build_army), "http://static3-cdn.events-host.example/event_detail/event_1004343.html");
        urlMap.put(App.instance.getResources().getString(R.string.qi_xi), "http://static3-cdn.events-host.example/event_detail/event_1002576.html");
        urlMap.put(App.instance.getResources().getString(R.string.zhong_yuan), "http://static3-cdn.events-host.example/event_detail/event_1002726.html");
        urlMap.put(App.instance.getResources().getString(R.string.teacher_day), "http://static3-cdn.events-host.example/event_detail/event_1003044.html");
        urlMap.put(App.instance.getResources().getString(R.string.zhong_qiu), "http://static3-cdn.events-host.example/event_detail/event_1003083.html");
        urlMap.put(App.instance.getResources().getString(R.string.country_day), "http://static3-cdn.events-host.example/event_detail/event_1003197.html");
        urlMap.put(App.instance.getResources().getString(R.string.chong_yang), "http://static3-cdn.events-host.example/event_detail/event_1004336.html");
        urlMap.put(App.instance.getResources().getString(R.string.safe_night), "http://static3-cdn.events-host.example/event_detail/event_1000053.html");
        urlMap.put(App.instance.getResources().getString(R.string.christmas_day), "http://static3-cdn.events-host.example/event_detail/event_1003843.html");
        // R.string.qing_ming_day and R.string.qing_ming, put later in the next block, map to the
        // same address, so either display name opens the same page.
        urlMap.put(App.instance.getResources().getString(R.string.qing_ming_day), "http://static3-cdn.events-host.example/event_detail/event_1001013.html");

        // Second block of entries, added the same way; any key whose text matches one from the
        // first block replaces that entry's address.
        urlMap.put(App.instance.getResources().getString(R.string.xiao_han), "http://static3-cdn.events-host.example/event_detail/event_1003942.html");
        urlMap.put(App.instance.getResources().getString(R.string.da_han), "http://static3-cdn.events-host.example/event_detail/event_1003981.html");
        urlMap.put(App.instance.getResources().getString(R.string.li_chun), "http://static3-cdn.events-host.example/event_detail/event_1004014.html");
        urlMap.put(App.instance.getResources().getString(R.string.rain), "http://static3-cdn.events-host.example/event_detail/event_1004038.html");
        urlMap.put(App.instance.getResources().getString(R.string.jing_zhe), "http://static3-cdn.events-host.example/event_detail/event_1004068.html");
        urlMap.put(App.instance.getResources().getString(R.string.spring_fen), "http://static3-cdn.events-host.example/event_detail/event_1000791.html");
        urlMap.put(App.instance.getResources().getString(R.string.qing_ming), "http://static3-cdn.events-host.example/event_detail/event_1001013.html");
        urlMap.put(App.instance.getResources().getString(R.string.gu_rain), "http://static3-cdn.events-host.example/event_detail/event_1001529.html");
        urlMap.put(App.instance.getResources().getString(R.string.li_xia), "http://static3-cdn.events-host.example/event_detail/event_1001733.html");
        urlMap.put(App.instance.getResources().getString(R.string.xiao_man), "http://static3-cdn.events-host.example/event_detail/event_1001799.html");
        urlMap.put(App.instance.getResources().getString(R.string.mang_zhong), "http://static3-cdn.events-host.example/event_detail/event_1001937.html");
        urlMap.put(App.instance.getResources().getString(R.string.xia_zhi), "http://static3-cdn.events-host.example/event_detail/event_1002066.html");
        urlMap.put(App.instance.getResources().getString(R.string.xiao_shu), "http://static3-cdn.events-host.example/event_detail/event_1002183.html");
        urlMap.put(App.instance.getResources().getString(R.string.da_shu), "http://static3-cdn.events-host.example/event_detail/event_1002306.html");
        urlMap.put(App.instance.getResources().getString(R.string.li_qiu), "http://static3-cdn.events-host.example/event_detail/event_1002531.html");
        urlMap.put(App.instance.getResources().getString(R.string.chu_shu), "http://static3-cdn.events-host.example/event_detail/event_1002795.html");
        urlMap.put(App.instance.getResources().getString(R.string.bai_lu), "http://static3-cdn.events-host.example/event_detail/event_1002825.html");
        urlMap.put(App.instance.getResources().getString(R.string.qiu_fen), "http://static3-cdn.events-host.example/event_detail/event_1003134.html");
        urlMap.put(App.instance.getResources().getString(R.string.han_lu), "http://static3-cdn.events-host.example/event_detail/event_1003170.html");
        urlMap.put(App.instance.getResources().getString(R.string.shuang_jiang), "http://static3-cdn.events-host.example/event_detail/event_1003305.html");
        urlMap.put(App.instance.getResources().getString(R.string.li_dong), "http://static3-cdn.events-host.example/event_detail/event_1003476.html");
        urlMap.put(App.instance.getResources().getString(R.string.xiao_xue), "http://static3-cdn.events-host.example/event_detail/event_1003551.html");
        urlMap.put(App.instance.getResources().getString(R.string.da_xue), "http://static3-cdn.events-host.example/event_detail/event_1003625.html");
        urlMap.put(App.instance.getResources().getString(R.string.dong_zhi), "http://static3-cdn.events-host.example/event_detail/event_1003825.html");

        // Third block of entries, again keyed by resolved resource text.
        urlMap.put(App.instance.getResources().getString(R.string.xiao_nian), "http://static3-cdn.events-host.example/event_detail/event_1000093.html");
        urlMap.put(App.instance.getResources().getString(R.string.fool_day), "http://static3-cdn.events-host.example/event_detail/event_1000944.html");
        urlMap.put(App.instance.getResources().getString(R.string.earth_day), "http://static3-cdn.events-host.example/event_detail/event_1004260.html");
        urlMap.put(App.instance.getResources().getString(R.string.mother_day), "http://static3-cdn.events-host.example/event_detail/event_1001736.html");
        urlMap.put(App.instance.getResources().getString(R.string.father_day), "http://static3-cdn.events-host.example/event_detail/event_1001997.html");

        // Last block; nothing is put after it, so these addresses win over any earlier entry whose
        // key text is the same.
        urlMap.put(App.instance.getResources().getString(R.string.han_yi_day), "http://static3-cdn.events-host.example/event_detail/event_1004345.html");
        urlMap.put(App.instance.getResources().getString(R.string.gan_en_day), "http://static3-cdn.events-host.example/event_detail/event_1003563.html");
        urlMap.put(App.instance.getResources().getString(R.string.hu_shi_day), "http://static3-cdn.events-host.example/event_detail/event_1004346.html");

    }
}
