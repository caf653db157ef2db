package com.eldeno.clock.starclock.download;

/** Hears how the download of an item's file ends, and its other events; each has nothing to do by default. */
public interface DownloadCallback<T> {
    default void onDownloaded(String path, T item) {
    }

    default void onError() {
    }

    default void onEvent(String action, T item) {
    }

    default void onReset() {
    }
}
