/*
 * Holds one notebook, built from a cursor row, from a Parcel, or empty and then filled through
 * setters. onAddToDatabase turns it back into column values for an insert. writeToParcel and the
 * protected Parcel constructor carry all eight fields between screens. The cursor constructor
 * reads through Note's helpers, so missing columns give 0, null or status 0.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of the notebooks table (see NoteProvider), passed between screens as a Parcelable and
 * synced through Gson as the "data" of a type 2 item.
 */
public class Notebook implements Parcelable, Serializable {

    private long id;
    private String name;
    private long addTime;
    private long modifyTime;
    private String uid;
    private String uuid;
    private long updateTime;
    private int status;

    public Notebook() {
    }

    /**
     * Reads the cursor's current row without moving it.
     */
    public Notebook(Cursor cursor) {
        // Read through getLong, so a missing _id gives 0 rather than an error.
        id = Note.getLong(cursor, "_id");
        name = Note.getString(cursor, "name");
        addTime = Note.getLong(cursor, "added_time");
        modifyTime = Note.getLong(cursor, "modified_time");
        uid = Note.getString(cursor, "uid");
        uuid = Note.getString(cursor, "uuid");
        updateTime = Note.getLong(cursor, "updatetime");
        status = Note.getInt(cursor, "status", 0);
    }

    /**
     * Fills the values of a new notebooks row; the signed-in user's uid is written when known.
     */
    public void onAddToDatabase(ContentValues values) {
        // The id field is not written here; only name, the two times, optional uid and uuid,
        // updatetime and status are.
        values.put("name", name);
        values.put("added_time", addTime);
        values.put("modified_time", modifyTime);
        // An explicit uid wins; otherwise the signed-in session's uid is used, and the column is
        // left out entirely when both are null or the result is empty.
        String currentUid = uid != null ? uid : com.belletro.weather.module.account.SessionManager.getUid();
        if (currentUid != null && currentUid.length() > 0) {
            values.put("uid", currentUid);
        }
        // Left out when null instead of writing a NULL value.
        if (uuid != null) {
            values.put("uuid", uuid);
        }
        values.put("updatetime", updateTime);
        values.put("status", status);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field;
     * swapping two writes of the same type would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(addTime);
        dest.writeLong(modifyTime);
        dest.writeString(uid);
        dest.writeString(uuid);
        dest.writeLong(updateTime);
        dest.writeInt(status);
    }

    /**
     * Reads in exactly writeToParcel's order: id, name, addTime, modifyTime, uid, uuid,
     * updateTime, status.
     */
    protected Notebook(Parcel in) {
        id = in.readLong();
        name = in.readString();
        addTime = in.readLong();
        modifyTime = in.readLong();
        uid = in.readString();
        uuid = in.readString();
        updateTime = in.readLong();
        status = in.readInt();
    }

    /**
     * Used by the platform to rebuild notebooks from a Parcel, for example when one is passed as
     * an Intent extra.
     */
    public static final Creator<Notebook> CREATOR = new Creator<Notebook>() {
        @Override
        public Notebook createFromParcel(Parcel in) {
            return new Notebook(in);
        }

        @Override
        public Notebook[] newArray(int size) {
            return new Notebook[size];
        }
    };
}
