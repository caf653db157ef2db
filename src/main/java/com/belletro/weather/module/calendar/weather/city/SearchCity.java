package com.belletro.weather.module.calendar.weather.city;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Answer of the city search (getcitylist): the places whose names match the search text.
 */
@Keep
public class SearchCity {
    private int errno;
    private String errmsg;
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One place: province, city and county (district), and the server's text for it.
     */
    @Keep
    public static class DataBean {
        private String prov;
        private String city;
        private String county;
        private String desc;

        public String getProv() {
            return prov;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getDesc() {
            return desc;
        }
    }
}
