/*
 * Holds one note, made either from six values chosen while editing or from a cursor's current row.
 * The three package-private cursor helpers turn a missing or null column into null, 0 or a given
 * default, and the encrypt-pattern and notebook rows reuse them. Flags stored as integers are
 * exposed as booleans that are true only for a stored 1.
 */
package com.belletro.weather.module.note.data;

import android.database.Cursor;

import java.io.Serializable;

/**
 * A row of the notes table (see NoteProvider). Gson writes and reads it as the "data" of a pushed
 * or pulled sync item, so the field names are the sync payload's names.
 */
public class Note implements Serializable {

    private int id;
    private String note;
    private String noteTag;
    private String notebookName;
    private long addTime;
    private long modifyTime;
    /**
     * -1 stands for no notebook; the cursor constructor keeps it when notebook_id is absent or
     * null, so a missing column never turns it into 0.
     */
    private long notebookId = -1;
    private int defaultNote;
    private String lastUseStationery;
    private int encrypt;
    /**
     * Stays -1 unless a row sets image_count; the cursor constructor also falls back to -1, unlike
     * the other integer columns, which fall back to 0.
     */
    private int imageCount = -1;
    private String imageSrcs;
    private long stickieTime;
    private boolean isLunar;
    private long noteTime;
    private boolean showTime;
    private long musicId;
    private String musicOnlineId;
    private String comprehend;
    private int showComprehend;
    private String uid;
    private String uuid;
    private long updateTime;
    private int status;
    /**
     * transient keeps the attached music object out of Java serialization and out of Gson's
     * output, so the synced payload carries only musicId and musicOnlineId.
     */
    private transient Music bgMusic;

    /**
     * Leaves every other field at its default: notebookId and imageCount at -1, and times, ids and
     * strings at 0 or null.
     */
    public Note(int id, String note, String lastUseStationery, boolean isLunar, long noteTime, boolean showTime) {
        this.id = id;
        this.note = note;
        this.lastUseStationery = lastUseStationery;
        this.isLunar = isLunar;
        this.noteTime = noteTime;
        this.showTime = showTime;
    }

    /**
     * Reads the cursor's current row without moving it; columns the cursor lacks keep their
     * defaults.
     */
    public Note(Cursor cursor) {
        id = getInt(cursor, "_id", 0);
        note = getString(cursor, "note");
        noteTag = getString(cursor, "note_tag");
        notebookName = getString(cursor, "notebook_name");
        addTime = getLong(cursor, "added_time");
        modifyTime = getLong(cursor, "modified_time");
        // Read inline rather than through getLong, whose fallback of 0 would overwrite the -1
        // default.
        int notebookIdIndex = cursor.getColumnIndex("notebook_id");
        if (notebookIdIndex >= 0 && !cursor.isNull(notebookIdIndex)) notebookId = cursor.getLong(notebookIdIndex);
        defaultNote = getInt(cursor, "default_note", 0);
        lastUseStationery = getString(cursor, "last_use_stationery");
        encrypt = getInt(cursor, "encrypt", 0);
        imageCount = getInt(cursor, "image_count", -1);
        imageSrcs = getString(cursor, "image_srcs");
        stickieTime = getLong(cursor, "stickie_time");
        // A stored 2, for example, gives false, since only 1 maps to true; show_time below works
        // the same way.
        isLunar = getInt(cursor, "is_lunar", 0) == 1;
        noteTime = getLong(cursor, "note_time");
        showTime = getInt(cursor, "show_time", 0) == 1;
        musicId = getLong(cursor, "music_id");
        musicOnlineId = getString(cursor, "music_online_id");
        comprehend = getString(cursor, "comprehend");
        showComprehend = getInt(cursor, "show_comprehend", 0);
        uid = getString(cursor, "uid");
        uuid = getString(cursor, "uuid");
        updateTime = getLong(cursor, "updatetime");
        status = getInt(cursor, "status", 0);
    }

    /**
     * Gives null both when the cursor has no such column (index -1) and when the cell is SQL NULL.
     */
    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * A missing column or NULL cell gives 0, so callers cannot tell it apart from a stored 0.
     */
    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /**
     * The caller picks the fallback; image_count passes -1, for example, and status passes 0.
     */
    static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getInt(index);
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getNoteTag() {
        return noteTag;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getNotebookId() {
        return notebookId;
    }

    public int getDefaultNote() {
        return defaultNote;
    }

    public String getLastUseStationery() {
        return lastUseStationery;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getImageCount() {
        return imageCount;
    }

    public long getStickieTime() {
        return stickieTime;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public long getNoteTime() {
        return noteTime;
    }

    public boolean showTime() {
        return showTime;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getMusicOnlineId() {
        return musicOnlineId;
    }

    public void setMusicOnlineId(String musicOnlineId) {
        this.musicOnlineId = musicOnlineId;
    }

    public String getComprehend() {
        return comprehend;
    }

    public void setComprehend(String comprehend) {
        this.comprehend = comprehend;
    }

    public boolean showComprehend() {
        // Any value other than 1, such as 0 or 2, reads as hidden.
        return showComprehend == 1;
    }

    public void setShowComprehend(int showComprehend) {
        this.showComprehend = showComprehend;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public Music getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(Music bgMusic) {
        this.bgMusic = bgMusic;
    }
}
