/*
 * Queries the device media store for MP3 and WMA audio and keeps only entries whose file still
 * exists on disk. Each kept entry goes to LocalMusicFragment as a NoteResource made of its content
 * URI, title and path. The query runs on the calling thread.
 */
package com.belletro.weather.module.note.presenter;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belletro.weather.App;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteResource;
import com.belletro.weather.module.note.ui.LocalMusicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicPresenter extends BasePresenter<LocalMusicFragment> {

    public void loadLocalMusic() {
        // DATA holds the file path, which is used to check that the file still exists.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        String whereClause = MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {"audio/mpeg", "audio/x-ms-wma"};

        Cursor cursor = App.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, whereClause, selectionArgs, null);
        if (cursor == null) {
            return;
        }
        // With no rows, setData is never called, so the view keeps whatever it already showed.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        List<NoteResource> resources = new ArrayList<>();
        do {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

            // The content URI is built from the row id instead of being read from the cursor.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            File musicFile = new File(filePath);
            if (!musicFile.exists()) {
                // Inside a do-while, continue goes on to the moveToNext test, so a missing file is
                // skipped without ending the loop.
                continue;
            }
            resources.add(new NoteResource(uri.toString(), title, filePath));
        } while (cursor.moveToNext());
        cursor.close();

        getView().setData(resources);
    }
}
