package com.alvonix.calendar.util;

import com.belletro.weather.util.GlideOptions;
import com.belletro.weathercal.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The other version's name for the Glide options. The options that the main version holds
 * (defaultOptions, avatarOptions, roundedOptions, ...) come from GlideOptions; the names only the
 * other version uses map onto the same factories.
 */
public class ImageOptions extends GlideOptions {

    /** Round avatar pictures. */
    public static RequestOptions avatarStyleOptions() {
        return circleOptions();
    }

    public static RequestOptions roundedCorners(int radius) {
        return roundedOptions(radius);
    }

    public static RequestOptions cornerOptions(int radius) {
        return roundedOptions(radius);
    }

    public static RequestOptions placeholderOptions() {
        return placeholderOptions(R.drawable.default_icon_for_media_section);
    }

    public static RequestOptions errorOptions() {
        return new RequestOptions().error(R.drawable.default_icon_for_media_section);
    }

    public static RequestOptions loadOptions() {
        return cacheOptions();
    }

    public static RequestOptions displayOptions() {
        return cropOptions();
    }

    public static RequestOptions coverOptions() {
        return new RequestOptions().placeholder(R.drawable.default_back_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getCoverOptions() {
        return coverOptions();
    }

    public static RequestOptions backgroundOptions() {
        return coverOptions();
    }

    public static RequestOptions getPosterOptions() {
        return mediaIconOptions();
    }

    public static RequestOptions iconOptions() {
        return mediaIconOptions();
    }
}
