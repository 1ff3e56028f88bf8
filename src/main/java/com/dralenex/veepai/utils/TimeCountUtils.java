/*
 * Runs an Android countdown and reports it to a Handler: startTick stores the handler and message
 * code and starts the timer, each tick posts the count of whole intervals left when that count
 * changes, and the finish posts TIME_FINISH. A null handler makes startTick do nothing.
 */
package com.dralenex.veepai.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.dralenex.veepai.utils.log.LogUtils;

/***
 * 倒计时工具类
 */
public class TimeCountUtils extends CountDownTimer{
    private final String TAG = "TimeCountUtils";

    public static final int TIME_FINISH = -2000;
    public long tInterval;
    public int hintWhat = -1;
    private Handler vHandler = null;
    private int tPos = -1;

    public TimeCountUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        tInterval = countDownInterval;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtils.INSTANCE.d(TAG, "millisUntilFinished => %s", millisUntilFinished);

        // Whole intervals left, rounded down: with a 1000 ms interval, 9998 ms gives 9;
        // countDownInterval must be nonzero or this divides by zero.
        int pTime = (int)(millisUntilFinished / tInterval);
        if(vHandler != null){
            if(tPos != pTime){
                tPos = pTime;

                Message msg = new Message();
                msg.what = hintWhat;
                msg.arg1 = tPos;
                vHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onFinish() {
        if(vHandler != null){
            vHandler.sendEmptyMessage(TIME_FINISH);
        }
    }

    public void startTick(Handler vHandler, int hintWhat){
        if(vHandler != null){
            LogUtils.INSTANCE.d(TAG, "startTick - Start");
            this.hintWhat = hintWhat;
            this.vHandler = vHandler;
            start();
        }
    }
}
