/*
 * Counts an hours, minutes and seconds value down to zero and reports each new value to a
 * listener. The constructor starts a background thread that polls every 100 ms. Once more than a
 * second has passed since the last tick, the thread decrements the synchronized counter. The
 * counter posts the new time through a Handler, so the listener runs on the looper of the thread
 * that created this object. The polling thread ends when the counter reaches 0:00:00.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CountdownTimer {

    /**
     * Time of the latest tick. It advances in whole seconds, so ticks keep a one-second cadence
     * instead of drifting with the poll delay.
     */
    private long lastTickTime;
    private OnTimeRunListener listener;
    private TimeCounter counter;
    private int tickWhat = 1;

    public CountdownTimer(int hour, int minute, int second, OnTimeRunListener listener) {
        this.listener = listener;
        counter = new TimeCounter(hour, minute, second);
        lastTickTime = System.currentTimeMillis();
        // The handler field initializer has already run before this body, so the thread can post
        // to it at once.
        new Thread(new TickRunnable()).start();
    }

    public void setTime(int hour, int minute, int second){
        counter.setTime(hour, minute, second);
    }

    class TickRunnable implements Runnable{

        @Override
        public void run() {
            // After this loop exits, calling setTime does not make the timer tick again.
            while (!counter.isFinished()) {
                try {
                    Thread.sleep(100);
                    checkTick();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class TimeCounter {

        private int hour;
        private int minute;
        private int second;

        public TimeCounter(int hour, int minute, int second) {
            setTime(hour, minute, second);
        }

        public synchronized void setTime(int hour, int minute, int second){
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public synchronized void decrement() {
            if (!isFinished()) {
                if (listener != null) {
                    // Borrowing example: 1:00:00 gives second -1, which becomes 59 while minute
                    // drops to -1. The minute then becomes 59 while hour drops to 0, giving
                    // 0:59:59.
                    second--;
                    if (second < 0) {
                        second += 60;
                        minute--;
                    }
                    if (minute < 0) {
                        minute += 60;
                        hour--;
                    }
                    Message message = new Message();
                    message.what = tickWhat;
                    Bundle bundle = new Bundle();
                    bundle.putInt("hour", hour);
                    bundle.putInt("minute", minute);
                    bundle.putInt("second", second);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }

        public synchronized boolean isFinished() {
            if (hour == 0 && minute == 0 && second == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it dispatches on the looper of the thread that
     * built this timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                if (listener != null) {
                    Bundle bundle = msg.getData();
                    listener.onTimeRun(bundle.getInt("hour"), bundle.getInt("minute"), bundle.getInt("second"));
                }
            }
        }
    };

    private void checkTick() {
        if (System.currentTimeMillis() - lastTickTime > 1000L) {
            counter.decrement();
            // Adding exactly 1000 instead of resetting to now lets late polls catch up. After a
            // 2.5 s stall, the next two polls each tick once.
            lastTickTime += 1000L;
        }
    }


    public interface OnTimeRunListener {
        void onTimeRun(int h, int m, int s);
    }

}
