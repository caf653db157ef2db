package com.letv.tracker2.msg.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One action of an app or a play (run, exit, start_play, ...): its name, an optional description
 * and properties.
 */
public class Action implements Serializable {
    private final String name;
    private String des;
    private final Map<String, String> props = new LinkedHashMap<String, String>();

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public void addProp(String key, String value) {
        props.put(key, value == null ? "" : value);
    }
}
