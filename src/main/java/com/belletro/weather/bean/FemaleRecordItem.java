/*
 * One day's mood and symptom record, moved to and from a database row through ContentValues and
 * Cursor using the columns date, mood and content.
 */
package com.belletro.weather.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class FemaleRecordItem implements Serializable {

    public long time;
    public long id;
    public int mood;
    public String symptom;

    @Override
    public String toString() {
        return "FemaleRecordItem{" +
                "time=" + time +
                ", id=" + id +
                ", mood=" + mood +
                ", symptom='" + symptom + '\'' +
                '}';
    }

    public void onAddToDatabase(ContentValues values) {
        // The time is stored as text, and the Cursor constructor parses it back with Long.valueOf.
        values.put("date", time + "");
        values.put("mood", mood);
        values.put("content", symptom);
    }

    public FemaleRecordItem(long mills) {
        this.time = mills;
        // A new record gets id -1, mood 0 and an empty symptom; the Cursor constructor instead
        // sets id to the time.
        id = -1;
        mood = 0;
        symptom = "";
    }

    public FemaleRecordItem(Cursor cursor) {
        // Throws if the date column is missing or not numeric. The parsed time is also reused as
        // the id.
        time = Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        id = time;
        mood = cursor.getInt(cursor.getColumnIndexOrThrow("mood"));
        symptom = cursor.getString(cursor.getColumnIndexOrThrow("content"));
    }
}
