package com.letv.tracker2.enums;

/**
 * A tracker value that the app's messages carry by its name. The app sets none of them.
 */
public enum AppStore {
}
