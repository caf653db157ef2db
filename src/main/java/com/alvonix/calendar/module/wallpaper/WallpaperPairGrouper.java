package com.alvonix.calendar.module.wallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays wallpapers out in rows: thumbnails share a row two by two, so a thumbnail left without a
 * partner (next to a full-row item or at the end) is shown full-row instead. The order is kept.
 */
public class WallpaperPairGrouper {

    public static List<WallpaperPair> arrange(List<WallpaperPair> pairs) {
        List<WallpaperPair> result = new ArrayList<>(pairs);
        int i = 0;
        while (i < result.size()) {
            DisplayStatus status = result.get(i).first;
            if (status.getCurType() != DisplayStatus.THUMBNAIL) {
                i++;
                continue;
            }
            boolean partnered = i + 1 < result.size()
                    && result.get(i + 1).first.getCurType() == DisplayStatus.THUMBNAIL;
            if (partnered) {
                i += 2;
            } else {
                status.setCurType(DisplayStatus.FULL);
                i++;
            }
        }
        return result;
    }

    public static List<WallpaperPair> group(List<WallpaperPair> pairs) {
        return arrange(pairs);
    }
}
