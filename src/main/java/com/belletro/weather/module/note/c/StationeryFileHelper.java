/*
 * Maps each stationery item to header, body and footer PNG files in a folder named by its id under
 * external storage. createDownloadIntent prepares the folders and packs the URLs, the relative
 * path and the file names into an Intent for NoteResourceDownloadService. hasLocalFiles later
 * checks those same three names and records the outcome on the item. The path getters share
 * getStationeryDir, which creates the parent folders and a .nomedia file on each call.
 */
package com.belletro.weather.module.note.c;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.download.NoteResourceDownloadService;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.io.File;
import java.io.IOException;

public class StationeryFileHelper {

    /**
     * Ends with a separator; a single item's folder is this path plus its id plus another
     * separator.
     */
    private static String stationeryDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "AiWeatherNote/stationery" + File.separator;
    private static String headerName = "header.png";
    private static String bodyName = "body.png";
    private static String footerName = "footer.png";



    public static Intent createDownloadIntent(Context context, Stationery stationery, int position, String fromType) {
        //构建下载服务的Intent
        String path = "AiWeatherNote" + File.separator + "stationery" + File.separator
                + stationery.getId() + File.separator;
        // Called only to create the parent folders; the returned path is discarded.
        getStationeryDir(stationery.getId());
        Intent downloadIntent = new Intent(context, NoteResourceDownloadService.class);
        downloadIntent.putExtra("stationery", stationery);
        downloadIntent.putExtra("url_header", stationery.getHeader());
        downloadIntent.putExtra("url_body", stationery.getBody());
        downloadIntent.putExtra("url_footer", stationery.getFooter());
        downloadIntent.putExtra("path", path);
        downloadIntent.putExtra("name_header", headerName);
        downloadIntent.putExtra("name_body", bodyName);
        downloadIntent.putExtra("name_footer", footerName);
        // These extra keys must match the keys the download service reads, character for
        // character.
        downloadIntent.putExtra("staionery_position", position);
        downloadIntent.putExtra("from_type", fromType);
        return downloadIntent;
    }

    /**
     * 判断本地文件是否存在
     *
     * @param stationery 信笺
     * @return true  文件存在
     */
    public static boolean hasLocalFiles(Stationery stationery) {
        if (stationery == null) {
            return false;
        }
        // The mount check may also show a toast, so this call has a visible side effect.
        if (!isSdCardMounted()) {
            return false;
        }
        String stationeryId = stationery.getId();
        File header = new File(stationeryDir + stationeryId + File.separator + headerName);
        File body = new File(stationeryDir + stationeryId + File.separator + bodyName);
        File footer = new File(stationeryDir + stationeryId + File.separator + footerName);

        boolean headStatus = header.exists();
        boolean bodyStatus = body.exists();
        boolean footStatus = footer.exists();

        boolean fontStatus = true;

        Log.i("StationeryFileHelper", "head:" + headStatus + " body:" + bodyStatus + " foot:" + footStatus + " font:" + fontStatus);

        // The item is marked personalized only when all three files exist; any missing file clears
        // the flag.
        if (headStatus && bodyStatus && footStatus) {
            stationery.setPersonalized(true);
            return true;
        } else {
            stationery.setPersonalized(false);
            return false;
        }
    }

    /**
     * 判断sdCard是否可用
     *
     * @return true sdCard可用
     */
    public static boolean isSdCardMounted() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            ToastUtils.showToastResource(R.string.sdcard_toast);
            Log.i("Note", "not found sd card.");
        }
        return sdCardExist;
    }

    public static String getStationeryDir(String stationeryId) {
        String stationery = stationeryDir + stationeryId + File.separator;
        // 创建文件夹
        File rootFolder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "AiWeatherNote" + File.separator);
        // Creates AiWeatherNote and its stationery subfolder, but not the per-id folder whose path
        // is returned.
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        File stationeryFolder = new File(rootFolder,
                File.separator + "stationery" + File.separator);
        if (!stationeryFolder.exists()) {
            stationeryFolder.mkdirs();
        }
        // The .nomedia file goes in the stationery folder; if creating it fails, the error is only
        // printed.
        File mediaFolder = new File(stationeryFolder, ".nomedia");
        if (!mediaFolder.exists()) {
            try {
                mediaFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stationery;
    }

    public static String getHeaderPath(String stationeryId){
        return getStationeryDir(stationeryId) + headerName;
    }

    public static String getBodyPath(String stationeryId){
        return getStationeryDir(stationeryId) + bodyName;
    }

    public static String getFooterPath(String stationeryId){
        return getStationeryDir(stationeryId) + footerName;
    }

}
