package com.eldeno.clock.starclock.download;

import java.util.Map;

/** The downloads of online ringtones. */
public class MediaDownloadManager {
    /** Hears a ringtone's download: it starts, then it is saved (name, tag, uri and its details) or fails. */
    public interface DownloadCallback {
        void onPreparing();

        void onRingtoneSaved(String fileName, String tagId, String uri, Map<String, String> details);

        void onError();
    }
}
