/*
 * Holds one track record from the music table and carries it between components as a Parcelable. A
 * Music is built one of three ways: empty and then filled by setters, from a cursor row of that
 * table, or from a Parcel produced by writeToParcel. The two Parcel methods must keep the same
 * field order.
 */
package com.belletro.weather.module.note.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Music implements Parcelable {
    private long id;
    private String onlineUrl;
    private String name;
    private String path;
    private String uniqueKey;
    private String singer;
    private String ring;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public Music() {
    }

    /**
     * Reads the row the cursor is on. The cursor must already be positioned and must expose all
     * seven columns under these names, which match the music table's columns.
     */
    public Music(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        this.id = cursor.getLong(idIndex);

        int nameIndex = cursor.getColumnIndex("name");
        this.name = cursor.getString(nameIndex);

        int onlineUrlIndex = cursor.getColumnIndex("onlineurl");
        this.onlineUrl = cursor.getString(onlineUrlIndex);

        int pathIndex = cursor.getColumnIndex("path");
        this.path = cursor.getString(pathIndex);

        int singerIndex = cursor.getColumnIndex("singer");
        this.singer = cursor.getString(singerIndex);

        int keyIndex = cursor.getColumnIndex("uniquekey");
        this.uniqueKey = cursor.getString(keyIndex);

        int ringIndex = cursor.getColumnIndex("ring");
        this.ring = cursor.getString(ringIndex);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // The write order (id, name, singer, onlineUrl, uniqueKey, path, ring) differs from the
        // field declaration order. It must match the Parcel constructor read for read, or values
        // land in the wrong fields.
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.singer);
        parcel.writeString(this.onlineUrl);
        parcel.writeString(this.uniqueKey);
        parcel.writeString(this.path);
        parcel.writeString(this.ring);
    }

    public Music(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.singer = in.readString();
        this.onlineUrl = in.readString();
        this.uniqueKey = in.readString();
        this.path = in.readString();
        this.ring = in.readString();
    }

    /**
     * The platform uses this to rebuild single instances and typed arrays when unparceling.
     */
    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

}
