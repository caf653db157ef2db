package com.eldeno.clock.starclock.models;

import android.net.Uri;

import org.litepal.crud.LitePalSupport;

/**
 * A ringtone the clock can ring with, as stored by LitePal: a local file or a downloaded online one.
 */
public class RingtoneMedia extends LitePalSupport {
    public static final int SOURCE_TYPE_LOCAL = 1;
    public static final int SOURCE_TYPE_ONLINE = 2;

    private int _id;
    private String name;
    private String ringtone_media_path;
    private String uri;
    private String tag_id;
    private String singer;
    private String class_by_singer;
    private int sourceType;

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRingtone_media_path() {
        return ringtone_media_path;
    }

    public void setRingtone_media_path(String ringtone_media_path) {
        this.ringtone_media_path = ringtone_media_path;
    }

    /** The uri to play: the stored one, else the local file. */
    public Uri getUri() {
        if (uri != null) {
            return Uri.parse(uri);
        }
        return ringtone_media_path == null ? Uri.EMPTY : Uri.fromFile(new java.io.File(ringtone_media_path));
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setSinger(String singer) {
        this.singer = singer;
        this.class_by_singer = singer;
    }

    /** SOURCE_TYPE_LOCAL or SOURCE_TYPE_ONLINE. */
    public int getType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
