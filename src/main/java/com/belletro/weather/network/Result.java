package com.belletro.weather.network;

/**
 * The server's envelope: errno (10000 means success), errmsg and the data.
 */
public class Result<T> {
    public static final int OK = 10000;

    private int errno;
    private String errmsg;
    private T data;

    public boolean isOk() {
        return errno == OK;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
