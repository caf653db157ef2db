/*
 * Response wrapper: an error code and message plus a list of articles, each with content text and
 * its source URL.
 */
package com.belletro.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LaughArticle implements Serializable {
    public int err;                     //错误码
    public String err_msg;              //错误原因
    public ArrayList<Article> articles;

    public class Article {
        public String content;
        public String origin_url;  //原文地址
    }
}
