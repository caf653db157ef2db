package com.letv.tracker2.enums;

/**
 * A tracker value that the app's messages carry by its id. The app sets none of them.
 */
public enum BufferCause {
    ;

    public String getId() {
        return name();
    }
}
