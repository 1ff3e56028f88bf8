/*
 * Posts numbered messages to a Handler at a fixed period using a java.util.Timer: startTask drops
 * any earlier timer and schedules a task that sends hintWhat with the running cPos, then counts it
 * up. cancelTask stops the timer and clears isRun, and the overload taking a Handler also posts
 * TIME_FINISH to it.
 */
package com.dralenex.veepai.utils;

import android.os.Handler;
import android.os.Message;

import com.dralenex.veepai.utils.log.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 倒计时
 */
public class TimerObj {
	private final String TAG = "TimerUtils"; 
	
	public static final int TIME_FINISH = -2000;
	
	private Timer cTimer;
	private TimerTask cTask;
	public int hintWhat = -1;
	private Handler vHandler = null;
	private boolean isRun = false;
	
	private int cPos = 0;
	
	public TimerObj(Handler vHandler) {
		this.vHandler = vHandler;
	}
	
	public boolean isRun(){
		return isRun;
	}
	
	/**
	 * sTime is the first delay and iTime the period, both in ms; with pos 0 the handler receives
	 * arg1 0, 1, 2 and so on.
	 */
	public void startTask(int sTime, int iTime, int pos, int what) {
		try {
			if(cTimer != null){
				cTimer.cancel();
				cTimer = null;
			}
		} catch (Exception e) {
		}
		
		try {
			if(cTask != null){
				cTask.cancel();
				cTask = null;
			}
		} catch (Exception e) {
		}
		
		hintWhat = what;
		cPos = pos;
		isRun = true;
		try {
			cTimer = new Timer();
			cTask = new TimerTask() {
				@Override
				public void run() {
					if(vHandler != null){
						Message msg = new Message();
						msg.what = hintWhat;
						msg.arg1 = cPos;
						vHandler.sendMessage(msg);
						cPos ++;
					}
				}
			};
			// A negative delay or a period of zero or less is rejected here and only logged, while
			// isRun stays true.
			cTimer.schedule(cTask, sTime, iTime);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "startTask - Error");
		}
	}

	public void cancelTask(){
		isRun = false;
		try {
			if(cTimer != null){
				cTimer.cancel();
				cTimer = null;
			}
		} catch (Exception e) {
		}
		
		try {
			if(cTask != null){
				cTask.cancel();
				cTask = null;
			}
		} catch (Exception e) {
		}
	}
	
	public void cancelTask(Handler handler){
		isRun = false;
		try {
			if(cTimer != null){
				cTimer.cancel();
				cTimer = null;
			}
		} catch (Exception e) {
		}
		
		try {
			if(cTask != null){
				cTask.cancel();
				cTask = null;
			}
		} catch (Exception e) {
		}
		handler.sendEmptyMessage(TIME_FINISH);
	}
}
