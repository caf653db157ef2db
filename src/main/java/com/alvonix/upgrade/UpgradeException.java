package com.alvonix.upgrade;

/**
 * A failed upgrade step; the code tells which (server errNo, or 3001 file not found, 3002 download
 * or md5 failure, 3003 bad file name, 3004 patch merge failure).
 */
public class UpgradeException extends Exception {
    private final int code;

    public UpgradeException(int code) {
        super("upgrade error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
