/*
 * Compresses bitmaps to JPEG, recognizes base64 image data URIs and saves images into a "calendar"
 * folder on external storage. saveImage checks the storage-write permission and loads the source
 * as a Bitmap through Glide, either from decoded base64 bytes or from any other URI string. It
 * then hands the bitmap to saveBitmapToGallery, which writes the file on an RxJava io thread. Back
 * on the main thread, it shows a toast with the path and asks the media scanner to index the file.
 * The success and failure callbacks check a WeakReference to the Context and skip their toast once
 * it has been collected.
 */
package com.belletro.weather.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belletro.weather.App;
import com.belletro.weathercal.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class ImageUtil {
	/**
	 * Starts at quality 95. While the output is 32 KB or more, it recompresses at the current
	 * quality and then lowers it by 10, so the sizes checked come from 95, 95, 85, 75 and so on.
	 * If the quality passes below 0 first, compress rejects it and the catch returns null.
	 */
	public static byte[] compressToJpegBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 95;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] byteArray;
		try {
			// The size is counted in whole KiB by integer division, so 32,767 bytes (31 KiB)
			// already ends the loop.
			while ((baos.toByteArray().length / 1024) >= 32) {
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);

				quality -= 10;
			}
			byteArray = baos.toByteArray();
		} catch (Exception e) {
			byteArray = null;
		}
		try {
			baos.close();
		} catch (Exception e) {
		}

		return byteArray;
	}

	public static boolean isBase64ImageUri(String uri) {
		return !TextUtils.isEmpty(uri) && (uri.startsWith("data:image/png;base64,")
				|| uri.startsWith("data:image/*;base64,")
				|| uri.startsWith("data:image/jpg;base64,"));
	}

	private static boolean hasPermission(Context context, String permission) {
		return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Without WRITE_EXTERNAL_STORAGE it shows a toast and returns before loading anything.
	 */
	public static void saveImage(final Context context, final String name, String imageUri) {
		final WeakReference<Context> contextRef = new WeakReference<>(context);
		if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ToastUtils.showToastResource(R.string.storage_permission_tips);
			return;
		}
		if (isBase64ImageUri(imageUri)) {
			// The payload is the text after the first comma; isBase64ImageUri has already checked
			// that the prefix ends in a comma.
			byte[] decode = Base64.decode(imageUri.split(",")[1], Base64.DEFAULT);
			Glide.with(context).asBitmap().load(decode).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
					saveBitmapToGallery(context, name, resource);
				}
			});
		} else {
			Glide.with(context).asBitmap().load(imageUri).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
					if (contextRef.get() != null) {
						saveBitmapToGallery(contextRef.get(), name, resource);
					}
				}
			});
		}
	}

	/**
	 * A random UUID is added to the name, so repeated saves with the same name make separate
	 * files; JPEG quality is 100.
	 */
	public static void saveBitmapToGallery(final Context context, final String name, final Bitmap bitmap) {
		final WeakReference<Context> contextRef = new WeakReference<>(context);
		Flowable.create(new FlowableOnSubscribe<String>() {
			@Override
			public void subscribe(FlowableEmitter<String> ann) throws Exception {
				try {
					File dir = new File(getStorageDir() + File.separator + "calendar");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File newFile = new File(dir, name + "_" + UUID.randomUUID().toString() + ".jpg");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
					} catch (Exception e) {
						// A partly written file is removed and the error rethrown, so the outer
						// catch reports it as a failure.
						newFile.delete();
						throw e;
					} finally {
						bos.close();
					}
					ann.onNext(newFile.toString());
				} catch (Exception ex) {
					// Sends the failure to the error consumer, which shows the save_failed toast.
					ann.onError(new Throwable(ex));
				}
			}
		}, BackpressureStrategy.MISSING)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<String>() {
					@Override
					public void accept(@NonNull String path) throws Exception {
						onImageSaved(path);
					}

					public void onImageSaved(String path) throws Exception {
						if (contextRef.get() != null) {
							Context context = contextRef.get();
							Toast.makeText(context,
									String.format(context.getString(R.string.image_save_success), path),
									Toast.LENGTH_LONG).show();
						}
						// Uses the application context, so the scan runs even after the caller's
						// context has been collected.
						MediaScannerConnection.scanFile(App.instance, new String[]{path}, null, null);
					}

				}, new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable e) throws Exception {
						if (contextRef.get() != null) {
							Toast.makeText(contextRef.get(), context.getString(R.string.save_failed),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Throws when StorageUtil reports that external storage is unavailable; inside the Flowable
	 * this ends in the save_failed toast.
	 */
	private static File getStorageDir() throws Exception {
		if (!StorageUtil.isExternalStorageAvailable()) {
			throw new Exception("sd card is invalid");
		}
		return Environment.getExternalStorageDirectory();
	}
}
