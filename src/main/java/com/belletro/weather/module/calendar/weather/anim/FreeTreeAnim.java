/*
 * Drives three ImageViews through the same frame sequence, read from a typed-array resource, using
 * one Choreographer callback shared by all three. Each view has its own frame index, active flag
 * and reuse bitmap. start(loop) activates view 1 at once and views 2 and 3 either at once or after
 * 300 and 600 ms, notifies StartListener and posts the callback. Each doFrame advances every
 * active, visible view by one frame, and a view goes inactive after drawing its last frame. When
 * all three are inactive and stop() has not been called, a new looping cycle starts 1500 ms later.
 */
package com.belletro.weather.module.calendar.weather.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Choreographer;
import android.widget.ImageView;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

import java.lang.ref.SoftReference;

public class FreeTreeAnim implements Choreographer.FrameCallback {
	/**
	 * One frame list serves all three views.
	 */
	private int resId = R.array.wind_tree_anim;
	private Context mContext = App.instance;

	private int[] frameIds;
	private Handler mHandler;
	private StartListener listener;
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	private Bitmap bitmap3 = null;
	private BitmapFactory.Options options1;
	private BitmapFactory.Options options2;
	private BitmapFactory.Options options3;
	private SoftReference<ImageView> ref1;
	private SoftReference<ImageView> ref2;
	private SoftReference<ImageView> ref3;
	/**
	 * Per-view frame positions that start at 0, so the first cycle's first advance shows frame 1
	 * after the constructor set frame 0, while later cycles wrap from the last index back to frame
	 * 0.
	 */
	private int index1;
	private int index2;
	private int index3;
	/**
	 * A view draws only while its flag is set; the flag clears on its last frame, on stop(), or
	 * when its view has been collected.
	 */
	private boolean active1;
	private boolean active2;
	private boolean active3;
	/**
	 * Set by start() and cleared by stop(); restartLater schedules a new cycle only while this is
	 * true.
	 */
	private boolean running;

	public FreeTreeAnim(ImageView v1, ImageView v2, ImageView v3) {
		ref1 = new SoftReference<ImageView>(v1);
		ref2 = new SoftReference<ImageView>(v2);
		ref3 = new SoftReference<ImageView>(v3);

		this.frameIds = loadFrameIds(resId);

		mHandler = new Handler();

		v1.setImageResource(frameIds[0]);
		v2.setImageResource(frameIds[0]);
		v3.setImageResource(frameIds[0]);

		// 3.0以上使用inBitmap重用提高性能
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Each view gets its own blank reuse bitmap and options, because the bitmap decoded
			// into is also the one that view displays, so a shared target would change the other
			// views' images.
			bitmap1 = ((BitmapDrawable) v1.getDrawable()).getBitmap();
			bitmap1 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
			options1 = new BitmapFactory.Options();
			options1.inBitmap = bitmap1;
			options1.inMutable = true;
			options1.inSampleSize = 1;

			bitmap2 = ((BitmapDrawable) v2.getDrawable()).getBitmap();
			bitmap2 = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), bitmap2.getConfig());
			options2 = new BitmapFactory.Options();
			options2.inBitmap = bitmap2;
			options2.inMutable = true;
			options2.inSampleSize = 1;

			bitmap3 = ((BitmapDrawable) v3.getDrawable()).getBitmap();
			bitmap3 = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(), bitmap3.getConfig());
			options3 = new BitmapFactory.Options();
			options3.inBitmap = bitmap3;
			options3.inMutable = true;
			options3.inSampleSize = 1;
		}
	}

	private int[] loadFrameIds(int arrayId) {
		TypedArray array = mContext.getResources().obtainTypedArray(arrayId);
		int length = array.length();
		int[] frames = new int[array.length()];
		for (int i = 0; i < length; i++)
			frames[i] = array.getResourceId(i, 0);
		array.recycle();
		return frames;
	}

	public void setListener(StartListener listener) {
		this.listener = listener;
	}

	/**
	 * With 10 frames the index moves from 1 to 9 in the first cycle and deactivates view 1 on 9,
	 * still drawing that frame; on the next cycle 9 becomes 10 and wraps to 0.
	 */
	private int nextFrameId1() {
		index1++;

		// stop timer if list last item
		if (index1 == frameIds.length - 1)
			deactivate1();

		if (index1 >= frameIds.length) {
			index1 = 0;
		}
		return frameIds[index1];
	}

	private int nextFrameId2() {
		index2++;

		// stop timer if list last item
		if (index2 == frameIds.length - 1)
			deactivate2();

		if (index2 >= frameIds.length) {
			index2 = 0;
		}
		return frameIds[index2];
	}

	private int nextFrameId3() {
		index3++;

		// stop timer if list last item
		if (index3 == frameIds.length - 1)
			deactivate3();

		if (index3 >= frameIds.length) {
			index3 = 0;
		}
		return frameIds[index3];
	}

	/**
	 * Clearing the Handler queue drops pending delayed activations and any pending restart; a
	 * frame callback that is already posted still runs once, and with running false it schedules
	 * nothing.
	 */
	public void stop() {
		running = false;
		mHandler.removeCallbacksAndMessages(null);
		deactivate1();
		deactivate2();
		deactivate3();
	}

	private void deactivate1() {
		active1 = false;
	}

	private void deactivate2() {
		active2 = false;
	}

	private void deactivate3() {
		active3 = false;
	}

	/**
	 * With loop true, view 2 starts 300 ms and view 3 starts 600 ms after view 1, so they run out
	 * of step; with loop false all three start together.
	 */
	public void start(boolean loop) {
		running = true;
		activate1();
		activate2(loop);
		activate3(loop);
		if (listener != null) listener.onStart(loop);
		postFrameCallback();
	}

	private void activate1() {
		active1 = true;
	}

	private void activate2(boolean loop) {
		if (loop) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					active2 = true;
				}
			}, 300);
		} else {
			active2 = true;
		}
	}

	private void activate3(boolean loop) {
		if (loop) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					active3 = true;
				}
			}, 600);
		} else {
			active3 = true;
		}
	}

	protected void postFrameCallback() {
		Choreographer.getInstance().postFrameCallback(this);
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		long startT = System.nanoTime();
		// Whether to repost is decided from the flags as they stood before this frame's drawing.
		Choreographer.getInstance().removeFrameCallback(this);
		if (active1 || active2 || active3) postFrameCallback();

		ImageView v1 = ref1.get();
		ImageView v2 = ref2.get();
		ImageView v3 = ref3.get();

		if (v1 != null && active1) {
			drawFrame(v1, 1);
		} else {
			active1 = false;
		}
		if (v2 != null && active2) {
			drawFrame(v2, 2);
		} else {
			active2 = false;
		}
		if (v3 != null && active3) {
			drawFrame(v3, 3);
		} else {
			active3 = false;
		}

		long endT = System.nanoTime();
		Log.d("FreeTreeAnim", "doFrame() -->> set time (end - begin) = " + ((endT - startT) / 1000000) + " ms"
				+ " mIndex1 = " + index1 + " mIndex2 = " + index2 + " mIndex3 = " + index3);

		// Once every view has finished, restartLater schedules the next cycle through start(true)
		// 1500 ms later.
		if (!active1 && !active2 && !active3) restartLater();
	}

	private void restartLater() {
		if (running) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					start(true);
				}
			}, 1500);
		}
	}

	private void drawFrame(ImageView imageView, int index) {
		// A hidden view neither advances nor deactivates, so it stays active and keeps the frame
		// callbacks coming until it is shown.
		if (imageView.isShown()) {
			int frameId = 0;
			Bitmap bitmap = null;
			BitmapFactory.Options decodeOptions = null;
			if (index == 2) {
				frameId = nextFrameId2();
				bitmap = bitmap2;
				decodeOptions = options2;
			} else if (index == 3) {
				frameId = nextFrameId3();
				bitmap = bitmap3;
				decodeOptions = options3;
			} else  {
				frameId = nextFrameId1();
				bitmap = bitmap1;
				decodeOptions = options1;
			}
			if (bitmap != null) {
				Bitmap bitmap2 = null;
				try {
					bitmap2 = BitmapFactory.decodeResource(imageView.getResources(), frameId, decodeOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap2 != null) {
					imageView.setImageBitmap(bitmap2);
				} else {
					// On a decode failure the frame is set by resource, and that view's reuse
					// bitmap is recycled.
					imageView.setImageResource(frameId);
					bitmap.recycle();
				}
			} else {
				imageView.setImageResource(frameId);
			}
		}
	}

	public interface StartListener {
		void onStart(boolean loop);
	}


}
