/*
 * Holds one row of the user stationery table, read by column name from a cursor already placed on
 * that row. The uid may be null for rows stored without a session.
 */
package com.belletro.weather.module.note.data;

import android.database.Cursor;

/**
 * 与用户信纸使用记录一一对应的bean
 */

public class UserStationery {
    private String userId;
    private String stationeryId;
    private Long lastUseTime;
    private long id;

    public String getUserId() {
        return userId;
    }

    public Long getLastUseTime() {
        return lastUseTime;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "UserStationeryBean{" +
                "userId='" + userId + '\'' +
                ", stationeryId='" + stationeryId + '\'' +
                ", lastUseTime=" + lastUseTime +
                '}';
    }

    /**
     * The cursor must contain uid, stationery_id, last_use_time and _id. A missing column gives
     * index -1 and a failing read.
     */
    public UserStationery(Cursor cursor) {
        userId = cursor.getString(cursor.getColumnIndex("uid"));
        stationeryId = cursor.getString(cursor.getColumnIndex("stationery_id"));
        lastUseTime = cursor.getLong(cursor.getColumnIndex("last_use_time"));
        id = cursor.getLong(cursor.getColumnIndex("_id"));
    }
}
