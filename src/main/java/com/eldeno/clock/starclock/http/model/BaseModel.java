package com.eldeno.clock.starclock.http.model;

import java.util.ArrayList;
import java.util.List;

/** The clock server's answer: a status and a list of items. */
public class BaseModel<T> {
    private int errno;
    private String errmsg;
    private List<T> data;

    public List<T> getData() {
        return data != null ? data : new ArrayList<T>();
    }
}
