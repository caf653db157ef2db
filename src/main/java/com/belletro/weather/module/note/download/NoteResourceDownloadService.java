package com.belletro.weather.module.note.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.belletro.weather.event.PathHolder;
import com.belletro.weather.event.StationeryItem;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads note resources into a folder of the external storage ("path" extra, relative to its
 * root), one request at a time. Background music ("url", "name") is announced with a PathHolder
 * of the saved file; a stationery ("stationery" with url_/name_ header, body and footer) with a
 * StationeryItem carrying "staionery_position" and the "from_type" label.
 */
public class NoteResourceDownloadService extends IntentService {

    public NoteResourceDownloadService() {
        super("NoteResourceDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), String.valueOf(intent.getStringExtra("path")));
        Stationery stationery = intent.getParcelableExtra("stationery");
        if (stationery != null) {
            boolean done = true;
            for (String part : new String[]{"header", "body", "footer"}) {
                String url = intent.getStringExtra("url_" + part);
                String name = intent.getStringExtra("name_" + part);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
                    done &= download(url, new File(dir, name));
                }
            }
            if (done) {
                EventBus.getDefault().post(new StationeryItem(dir.getAbsolutePath(), stationery,
                        intent.getIntExtra("staionery_position", -1), intent.getStringExtra("from_type")));
            }
        } else {
            File file = new File(dir, String.valueOf(intent.getStringExtra("name")));
            if (download(intent.getStringExtra("url"), file)) {
                EventBus.getDefault().post(new PathHolder(file.getAbsolutePath()));
            }
        }
    }

    /**
     * Saves the url's body to the file (through a temporary file, so a broken download leaves no
     * partial file); false when it fails.
     */
    static boolean download(String url, File file) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.error("can't create " + parent);
            return false;
        }
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                LogUtil.error("download " + url + " failed: " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            return temp.renameTo(file);
        } catch (IOException e) {
            LogUtil.error("download " + url + " failed: " + e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
