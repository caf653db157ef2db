/*
 * Runs on the IntentService worker thread, one intent at a time. For each stationery in the list
 * it downloads three images to the paths StationeryFileHelper gives for its id, and it passes the
 * stationery to StationeryRepository only when all three downloads succeed.
 */
package com.belletro.weather.module.note.download;

import android.app.IntentService;
import android.content.Intent;

import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;

import java.io.File;
import java.util.ArrayList;

/**
 * Brings the stationeries used by synced notes ("stationery_list") onto the device: downloads
 * their header, body and footer images into their folder and stores each stationery that
 * downloaded whole.
 */
public class NoteSyncDownloadService extends IntentService {

    public NoteSyncDownloadService() {
        super("NoteSyncDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<Stationery> list = intent != null
                ? intent.<Stationery>getParcelableArrayListExtra("stationery_list") : null;
        // A null intent, a missing extra or an empty list ends without any work.
        if (list == null || list.isEmpty()) {
            return;
        }
        StationeryRepository repository = new StationeryRepository();
        for (Stationery stationery : list) {
            String id = stationery.getId();
            // A single & rather than && makes all three downloads run even after one fails;
            // download returns false for an empty url, so a stationery missing any part is never
            // saved.
            boolean done = NoteResourceDownloadService.download(stationery.getHeader(), new File(StationeryFileHelper.getHeaderPath(id)))
                    & NoteResourceDownloadService.download(stationery.getBody(), new File(StationeryFileHelper.getBodyPath(id)))
                    & NoteResourceDownloadService.download(stationery.getFooter(), new File(StationeryFileHelper.getFooterPath(id)));
            if (done) {
                repository.saveStationeryIfAbsent(stationery);
            }
        }
    }
}
