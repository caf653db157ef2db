/*
 * Star media record that LitePal can store as a table row and that Android can pass between
 * components as a Parcel. The Parcel constructor reads back what writeToParcel writes, field by
 * field in the same order, and is reached through CREATOR. Only six fields cross a Parcel, so
 * tag_id and is_default arrive as 0 on the receiving side. The static constants are shared codes
 * for caching, playback, orientation and favorite states.
 */
package com.eldeno.clock.starclock.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.litepal.crud.LitePalSupport;

public class StarMedia extends LitePalSupport implements Parcelable {
    /**
     * These four constants equal the field names, so they can name columns in LitePal queries.
     */
    public static final String ID_NAME = "id";
    public static final String AVAR_NAME = "avar";
    public static final String TYPE_NAME = "type";
    public static final String NAME_NAME = "name";
    private int id;
    private int tag_id;
    private String avar;
    private int type;
    private int is_default;
    private String name;
    private long last_used_time;

    private int have_default_wallpaper;
    public long getLast_used_time() {
        return last_used_time;
    }

    public void setLast_used_time(long last_used_time) {
        this.last_used_time = last_used_time;
    }

    /**
     * Returns the stored int as is, despite the boolean-style name.
     */
    public int isIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    /**存储卡缓存的音视频文件*/
    public static final String MEDIA_CACHING_SUBFIX = ".download";
    private static final String DEFAULT_CACHE_DIR = "media";
    /**
     * Download states run from -1 for failed up to 2 for cached.
     */
    public static final int DOWNLOAD_STATUS_CACHED = 2;
    public static final int DOWNLOAD_STATUS_CACHING = 1;
    public static final int DOWNLOAD_STATUS_UNCACHED = 0;
    public static final int DOWNLOAD_STATUS_FAILED = -1;
    /**音视频播放状态*/
    public static final int MEDIA_STATUS_IDLE = 0;
    public static final int MEDIA_STATUS_BUFFERING = 1;
    public static final int MEDIA_STATUS_PLAYING = 2;
    public static final String LEMEDIA_RINGTONE_URI = "lemedia://media/";
    /**竖屏*/
    public static final int LE_MEDIA_ORIENTATION_PORTRAIT = 0;
    /**横屏*/
    public static final int LE_MEDIA_ORIENTATION_LANDSCAPE = 1;
    /**媒体收藏状态*/
    public static final int LE_MEDIA_UNFAVORITES = 0;
    /**媒体收藏状态*/
    public static final int LE_MEDIA_FAVORITES = 1;

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument one.
     */
    public StarMedia() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvar() {
        return avar;
    }

    public void setAvar(String avar) {
        this.avar = avar;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHave_default_wallpaper(int have_default_wallpaper) {
        this.have_default_wallpaper = have_default_wallpaper;
    }

    public int getHave_default_wallpaper() {
        return have_default_wallpaper;
    }

    public static String buildRingtoneUri(){
        return "";
    }

    public File getCachedMediaFile(Context context){

        return null;
    }


    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor; a new field has to be added
        // at the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.avar);
        dest.writeInt(this.have_default_wallpaper);
        dest.writeLong(this.last_used_time);
    }

    /**
     * Android unparcels by looking up a public static field named CREATOR, so the name must stay.
     */
    public static final Creator<StarMedia> CREATOR = new Creator<StarMedia>() {
        @Override
        public StarMedia createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public StarMedia[] newArray(int size) {
            return newMediaArray(size);
        }

        public StarMedia readFromParcel(Parcel in){
            return new StarMedia(in);
        }

        public StarMedia[] newMediaArray(int size) {
            return new StarMedia[size];
        }
    };

    /**
     * Reads in write order; swapping two reads of the same kind, such as id and type, would
     * silently exchange their values.
     */
    protected StarMedia(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.avar = in.readString();
        this.have_default_wallpaper = in.readInt();
        this.last_used_time = in.readLong();
    }
}
