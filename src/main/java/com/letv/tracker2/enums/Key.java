package com.letv.tracker2.enums;

/**
 * Property keys the tracker sets itself; a caller's property under one of these names is marked
 * as an error.
 */
public enum Key {
    auid("auid"),
    networkType("networkType");

    private final String keyId;

    Key(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public static boolean isExsited(String key) {
        for (Key value : values()) {
            if (value.keyId.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
