package com.belletro.weather.widget.index;

/**
 * One row of an indexed list: the index label it files under, its row type and its data.
 */
public class IndexEntity<T> {
    public String index;
    public int itemType;
    public T data;
}
