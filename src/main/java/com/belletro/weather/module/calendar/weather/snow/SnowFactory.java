/*
 * Keeps the snowflakes that the render thread draws. A Timer adds one SnowFlake per period from
 * SnowFlake.periodForSpeed(speed), starting after 1 s, while the render thread calls updatePos and
 * then draw on each pass. A shared lock keeps the two threads from touching the list at the same
 * time. Melted flakes are dropped at the start of each update, and clear() cancels the timer and
 * empties the list.
 */
package com.belletro.weather.module.calendar.weather.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SnowFactory {

	int tick;
	private float alpha;
	private Context context;
	private boolean randomSize;
	private ArrayList<SnowFlake> flakes;
	private Timer timer;
	int timerPeriod;

	private int speed;
	/**
	 * Guards flakes between the Timer thread, which adds flakes, and the drawing thread, which
	 * updates, draws and removes them.
	 */
	private Object lockObject;

	public SnowFactory(Context context) {
		this.speed = 1;
		this.alpha = 1f;
		this.context = context;
		lockObject = new Object();
		// 获取雪花下落时间间隔
		timerPeriod = SnowFlake.periodForSpeed(speed);
		flakes = new ArrayList<SnowFlake>();
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				addFlake();
				tick++;
			}
		};

		timer.schedule(timerTask, 1000, timerPeriod);
	}

	public SnowFactory(Context context, boolean boo) {
		this(context);
		this.randomSize = boo;
	}

	/**
	 * 添加一片雪花
	 */
	private void addFlake() {
		Log.d("SnowFlake", "addSnowFlake() -->> size = " + flakes.size());
		// The check still allows an add at size 200, so the list tops out at 201 flakes.
		if (flakes.size() <= 200) {
			SnowFlake flake = new SnowFlake(context, randomSize);
			// 设置下落速度
			flake.setSpeed(speed);
			synchronized (lockObject) {
				// Once clear() has nulled the timer, a flake that is still being built is dropped
				// instead of added.
				if (timer != null) flakes.add(flake);
			} // end synchronize
		} // end if
	}

	/**
	 * 删除融化的雪花
	 */
	private void removeDeadFlakes() {
		if (flakes.size() > 0) {
			synchronized (lockObject) {
				// Walking backwards keeps the indexes of flakes not yet visited valid after a
				// removal.
				for (int i = flakes.size() - 1; i >= 0; i--) {
					if (flakes.get(i).isMelted()) {
						flakes.remove(i);
					}
				}
			} // end synchronize
		}
	}

	/**
	 * 更新所有雪花坐标
	 * @param delayTime
	 */
	public void updatePos(long delayTime) {
		Log.d("SnowFlake", "SnowFactory  updatePos() -->> delayTime = " + delayTime);
		// 删除融化的雪花
		removeDeadFlakes();
		synchronized (lockObject) {
			// 更新所有雪花的坐标
			for (SnowFlake snowFlake : flakes) {
				snowFlake.updatePos(delayTime);
				// The current alpha is pushed to every flake on each update, so setAlpha takes
				// effect on the next pass.
				snowFlake.setAlpha(alpha);
			} // end for-each
		} // end synchronize
	}

	/**
	 * 绘画所有雪花
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		synchronized (lockObject) {
			for (SnowFlake snowFlake : flakes) {
				snowFlake.draw(canvas);
			} // end for-each
		} // end synchronize
	}

	/**
	 * 取消雪花生成任务
	 */
	public void clear() {
		// Cancelling stops any further flakes; the timer is never recreated, so this factory
		// produces no new flakes afterwards.
		if (timer != null) {
			timer.cancel();
			timer = null;
		} // end if
		synchronized (lockObject) {
			if (flakes.size() > 0) flakes.clear();
		} // end synchronize
		return;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
