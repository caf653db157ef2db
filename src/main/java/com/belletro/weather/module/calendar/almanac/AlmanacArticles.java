package com.belletro.weather.module.calendar.almanac;

import java.util.ArrayList;

/**
 * The almanac articles of one day: each part explains one almanac term. A part absent from the
 * response stays null.
 */
public class AlmanacArticles {
    /** 宜忌: explanation in bk, the entries in yi and ji. */
    public SubInfoList yiji;
    /** 冲煞 */
    public ArticleSubInfo cs;
    /** 值神 */
    public ArticleSubInfo zs;
    /** 五行 */
    public ArticleSubInfo wx;
    /** 吉神宜趋 */
    public SubInfoList js;
    /** 凶神宜忌 */
    public SubInfoList xs;
    /** 胎神 */
    public ArticleSubInfo ts;
    /** 彭祖百忌 */
    public SubInfoList pzbj;
    /** 建除十二神 */
    public SubInfoList jc;
    /** 二十八星宿 */
    public ArticleSubInfo xx;

    /** A part with a list of entries: its explanation in bk and the entries in data (yi and ji for 宜忌). */
    public static class SubInfoList {
        public String bk;
        public ArrayList<ArticleSubInfo> data;
        public ArrayList<ArticleSubInfo> yi;
        public ArrayList<ArticleSubInfo> ji;
    }
}
