package com.letv.tracker2.enums;

/**
 * Names reserved by the tracker for its own apps; an app id that is one of them is marked as an
 * error. The app reserves none.
 */
public enum AppType {
    ;

    public static boolean isExsited(String id) {
        for (AppType value : values()) {
            if (value.name().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
