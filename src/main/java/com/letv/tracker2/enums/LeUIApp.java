package com.letv.tracker2.enums;

/**
 * Names reserved by the tracker for its own apps; an app id that is one of them is marked as an
 * error. The app reserves none.
 */
public enum LeUIApp {
    ;

    public static boolean isExsited(String id) {
        for (LeUIApp value : values()) {
            if (value.name().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
