/*
 * Base for subclasses that need a ContentResolver; it is fetched once from App.instance, which
 * must be set before construction.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentResolver;

import com.belletro.weather.App;

public class ContentResolverHolder {
    protected ContentResolver resolver;

    public ContentResolverHolder() {
        resolver = App.instance.getContentResolver();
    }
}
