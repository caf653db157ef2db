package com.letv.tracker2.enums;

/**
 * The kind of device the tracker runs on. This app runs on phones.
 */
public enum HwType {
    PHONE("phone");

    private final String hwname;

    HwType(String hwname) {
        this.hwname = hwname;
    }

    public String gethwname() {
        return hwname;
    }

    public boolean isTV() {
        return false;
    }

    public boolean isLeTV_TV() {
        return false;
    }
}
