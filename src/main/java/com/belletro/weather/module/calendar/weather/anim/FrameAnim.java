/*
 * Plays a sequence of drawable frames, listed in a typed-array resource, once into an ImageView.
 * FrameAnim holds the array and a frame rate, and reads the resource IDs each time a Player is
 * created. The Player shows frame 0 at once. On start() it registers itself with the Choreographer
 * and advances one frame per vsync, or one every second vsync in half-rate mode. Where supported,
 * each frame is decoded into a reused bitmap. Reaching the last frame stops it, and the next
 * callback reports the end through EndListener.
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

/**
 * Frame-based animation
 */
public class FrameAnim {
	/**
	 * Typed-array resource holding the drawable ID of each frame; configure() replaces it only for
	 * players created afterwards.
	 */
	private int resId = R.array.wind_tree_anim;
	/**
	 * Animation speed, frame per second
	 */
	public int fps = 40;

	private Context mContext = App.instance;

	public FrameAnim() {
	}

	public FrameAnim(int resId, int fps) {
		configure(resId, fps);
	}

	public void configure(int resId, int fps) {
		this.resId = resId;
		this.fps = fps;
	}

	public Player create(ImageView imageView) {
		return createPlayer(imageView, false);
	}

	/**
	 * With halfRate the player draws on every second vsync; the frame IDs are read from the
	 * resource again for each new player.
	 */
	public Player createPlayer(ImageView imageView, boolean halfRate) {
		return new Player(imageView, loadFrameIds(resId), fps, halfRate);
	}

	/**
	 * Copies the resource IDs out of the typed array and recycles it; an entry that is not a
	 * resource reference becomes 0.
	 */
	private int[] loadFrameIds(int arrayId) {
		TypedArray array = mContext.getResources().obtainTypedArray(arrayId);
		int length = array.length();
		int[] frames = new int[array.length()];
		for (int i = 0; i < length; i++)
			frames[i] = array.getResourceId(i, 0);
		array.recycle();
		return frames;
	}

	/**
	 * Shared by every Player of every FrameAnim; start() uses it to hand out log labels 1 to 3,
	 * and later starts keep the label they already had.
	 */
	static int count = 0;

	/**
	 * Plays the frames once into an ImageView. Playback stops after the last frame is shown, and
	 * the listener's onAnimationEnd runs on the next callback.
	 */
	public class Player implements Choreographer.FrameCallback {

		private boolean useChoreographer = true;

		private SoftReference<ImageView> viewRef;
		private int[] frameIds;
		private int mIndex;
		private boolean running;
		private boolean scheduled;
		private int delayMs;
		private Handler mHandler;
		private EndListener listener;
		private Bitmap mBitmap = null;
		private BitmapFactory.Options decodeOptions;
		private boolean halfRate;

		// choreographer 运行次数
		private int time;

		/**
		 * Frame 0 is shown immediately, so frameIds must be non-empty and fps non-zero (40 fps
		 * gives delayMs 25). mIndex starts at -1 so the first nextFrameId() returns frame 0.
		 */
		public Player(ImageView imageView, int[] frameIds, int fps, boolean half) {
			mHandler = new Handler();
			this.frameIds = frameIds;
			mIndex = -1;
			viewRef = new SoftReference<ImageView>(imageView);
			running = false;
			scheduled = false;
			delayMs = 1000 / fps;

			imageView.setImageResource(this.frameIds[0]);

			// 3.0以上使用inBitmap重用提高性能
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The first frame must be a BitmapDrawable; a blank bitmap of its size and config
				// becomes the inBitmap target, so each decoded frame reuses that memory instead of
				// allocating a new bitmap.
				mBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());

				decodeOptions = new BitmapFactory.Options();
				decodeOptions.inBitmap = mBitmap;
				decodeOptions.inMutable = true;
				decodeOptions.inSampleSize = 1;
			}

			halfRate = half;
		}

		/**
		 * With 4 frames, successive calls return indexes 0, 1, 2 and 3, and the call that reaches
		 * 3 also calls stop(), so the last frame is still drawn; a later call moves 3 to 4 and
		 * wraps it to 0.
		 */
		private int nextFrameId() {
			mIndex++;

			// stop timer if list last item
			if (mIndex == frameIds.length - 1)
				stop();

			if (mIndex >= frameIds.length) {
				mIndex = 0;
			}
			return frameIds[mIndex];
		}

		public void start() {
			if (count < 3) {
				count++;
				index = count;
			}
			running = true;
			if (useChoreographer) {
				postFrameCallback();
			} else if (!scheduled) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						ImageView imageView = viewRef.get();
						if (running && imageView != null) {
							scheduled = true;
							mHandler.postDelayed(this, delayMs);

							if (imageView.isShown()) {
								int frameId = nextFrameId();
								if (mBitmap != null) {
									Bitmap bitmap = null;
									try {
										bitmap = BitmapFactory.decodeResource(imageView.getResources(), frameId, decodeOptions);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									} else {
										// When decoding into the reused bitmap fails, the frame is
										// set by resource and reuse is dropped for good, so every
										// later frame takes the setImageResource branch.
										imageView.setImageResource(frameId);
										mBitmap.recycle();
										mBitmap = null;
									}
								} else {
									imageView.setImageResource(frameId);
								}
							}
						} else {
							scheduled = false;
							if (listener != null) listener.onAnimationEnd();
						}
					}
				};
				mHandler.post(runnable);
			}
		}

		public synchronized void stop() {
			running = false;
		}

		public void setListener(EndListener listener) {
			this.listener = listener;
		}


		@Override
		public void doFrame(long frameTimeNanos) {
			// Removing and then reposting chains the callback one vsync at a time while running;
			// once stop() has cleared running, the chain ends on the next call.
			Choreographer.getInstance().removeFrameCallback(this);
			if (running) postFrameCallback();

			time ++;
			boolean needDraw = true;
			// With halfRate only even-numbered callbacks draw, so on a 60 Hz display the frames
			// advance 30 times per second.
			if (halfRate && time % 2 != 0) needDraw = false;

			ImageView imageView = viewRef.get();
			if (running && imageView != null) {
				if (needDraw) {
					long startT = System.nanoTime();
					// A view that is not shown keeps its index, so the animation pauses in place
					// while callbacks continue.
					if (imageView.isShown()) {
						int frameId = nextFrameId();
						if (mBitmap != null) {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapFactory.decodeResource(imageView.getResources(), frameId, decodeOptions);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(frameId);
								mBitmap.recycle();
								mBitmap = null;
							}
						} else {
							imageView.setImageResource(frameId);
						}
					}
					long endT = System.nanoTime();
					Log.d("FrameAnim", "doFrame() -->> set time (end - begin) = " + ((endT - startT) / 1000000) + " ms index_" + index);
				}
			} else {
				// Reached on the callback after the last frame, or once the view has been
				// collected; the end listener fires here.
				scheduled = false;
				if (listener != null) listener.onAnimationEnd();
			}
		}

		int index = 0;

		protected void postFrameCallback() {
			Choreographer.getInstance().postFrameCallback(this);
		}
	}

	public interface EndListener {
		void onAnimationEnd();
	}


}
