package com.eldeno.clock.starclock.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldeno.clock.starclock.utils.FileUtils;
import com.eldeno.clock.starclock.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the images of the clock (avatars, wallpapers) into its folders and tells the callback
 * on the main thread. type 1 keeps avatars, any other type wallpapers.
 */
public class ImageDownloader<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final DownloadCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloader(Context context, DownloadCallback<T> callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** The folder that the clock's own media files (images, recorded ringtones) are kept in. */
    public static String getSaveDirectory(Context context) {
        return StorageUtils.getDirectory(context, "starclock").getAbsolutePath();
    }

    private static File folder(Context context, int type) {
        return StorageUtils.getDirectory(context, type == 1 ? "starclock/avatar" : "starclock/wallpaper");
    }

    /** Copies a downloaded file into the folder of its type under the given name; null when that fails. */
    public static String save(Context context, File image, String fileName, int type) {
        File target = new File(folder(context, type), fileName);
        return FileUtils.copyFile(image.getAbsolutePath(), target.getAbsolutePath()) ? target.getAbsolutePath() : null;
    }

    /** Downloads url into the file (on the calling thread); false when the server gave no file. */
    public static boolean fetch(String url, File target) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                FileUtils.copy(in, out);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void download(final String url, final String fileName, final int type, final T item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(folder(context, type), fileName);
                final boolean downloaded = fetch(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            callback.onDownloaded(target.getAbsolutePath(), item);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
