/*
 * Renders the snowfall on its own thread. Each pass locks the TextureView's canvas, clears it to
 * transparent, has SnowFactory advance and draw every flake, and posts the canvas, pacing passes
 * about 30 ms apart. requestStop() clears the synchronized flag, the loop ends after its current
 * pass, and a final cleared frame is posted.
 */
package com.belletro.weather.module.calendar.weather.snow;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.TextureView;

public class SnowDrawThread extends Thread
{
	private SnowFactory factory;
	private boolean running = false; // 运行标志
	private Canvas canvas;
	TextureView textureView; // 需要同步

	public SnowDrawThread(SnowFactory factory, TextureView textureView) {
		setRunning(true);
		this.factory = factory;
		this.textureView = textureView;
	}

	public void requestStop() {
		if (isRunning())
		{
			setRunning(false);
		}
	}

	private synchronized void setRunning(boolean running) {
		this.running = running;
	}

	private synchronized boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		long start_t = System.currentTimeMillis();

		final int DELAY_TIME = 30;

		Log.d("SnowFlake", "SnowDrawThread run() -->> abcd");
		while (isRunning()) {
			try {
				// Locking on the view serializes this lock-clear-draw sequence with any other code
				// synchronizing on the same view. If lockCanvas returns null, the resulting
				// exception is caught and the post is skipped.
				synchronized (textureView) {
					// 更新雪花位置，绘画
					canvas = textureView.lockCanvas();
					// 设置透明度
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					// Flakes always advance by the fixed 30 ms, whatever time actually passed.
					factory.updatePos(DELAY_TIME);
					factory.draw(canvas);
				}
			}
			catch (Exception e) { e.printStackTrace(); }
			finally {
				if (textureView != null && canvas != null) textureView.unlockCanvasAndPost(canvas);
			} // end finally

			// Sleeps only for the rest of the 30 ms slot: a 12 ms pass sleeps 18 ms, and a pass of
			// 30 ms or more does not sleep.
			long period = System.currentTimeMillis() - start_t;
			if (period < DELAY_TIME)
			{
				try {
					Thread.sleep(DELAY_TIME - period);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // end if
			start_t = System.currentTimeMillis();
		} // end while (isRunning())

		// 关闭雪花动画
		try {
			// After the loop ends, one last cleared frame is posted so no flakes stay on screen.
			synchronized (textureView) {
				canvas = textureView.lockCanvas();
				// 设置透明度
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		finally {
			if (textureView != null && canvas != null) textureView.unlockCanvasAndPost(canvas);
		} // end finally
		return;
	}

} // end class SnowDrawThread
