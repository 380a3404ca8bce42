/*
 * Polls locally stored rush-buy reminders every 30 seconds on the main-thread Handler and posts a
 * notification for each one whose start time has arrived. onStartCommand restarts the polling
 * chain, checkTask runs a check and then reschedules itself, and onDestroy ends the chain. Each
 * reminder fires once, because it is deleted from the LitePal table as soon as its notification is
 * sent. START_STICKY asks the system to recreate the service after it is killed, which starts
 * polling again.
 */
package com.mirolia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.mirolia.R;
import com.mirolia.activities.community.RushBuyActivity;
import com.mirolia.model.RushBuyList;

import org.litepal.crud.DataSupport;

import java.util.Date;
import java.util.List;

import unnamed.UiHelper;

/**
 * 抢购提醒：定时检查本地 RushBuyList，到点（开抢前3分钟）发通知并删除该条提醒
 */
public class TimerService extends Service {

    private static final long CHECK_INTERVAL = 30 * 1000;
    private static final String CHANNEL_ID = "rush_buy";

    private final Handler handler = new Handler();
    /**
     * Reposts itself after every check, so exactly one chain runs as long as each start removes
     * the old one first.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkReminders();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting keeps repeated startService calls from stacking several polling
        // loops.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        return START_STICKY;
    }

    private void checkReminders() {
        Date now = new Date();
        List<RushBuyList> reminders = DataSupport.findAll(RushBuyList.class);
        for (RushBuyList reminder : reminders) {
            Date remindDate = UiHelper.parseDateTime(reminder.getStartDate());
            // "Not after now" includes a start time equal to now. Reminders whose date fails to
            // parse are skipped and stay stored.
            if (remindDate != null && !remindDate.after(now)) {
                notifyRushBuy(reminder.getRushBuyActivityID());
                // Deletes by both activity id and start date, so other reminders for the same
                // activity with a different start time remain. The id is turned into a String for
                // the query argument.
                DataSupport.deleteAll(RushBuyList.class, "rushBuyActivityID = ? and startDate = ?",
                        "" + reminder.getRushBuyActivityID(), reminder.getStartDate());
            }
        }
    }

    private void notifyRushBuy(int rushBuyActivityID) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, RushBuyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // FLAG_IMMUTABLE exists from API 23, and newer Android versions require a mutability
            // flag on every PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Uses the activity id as the request code, so each activity gets its own PendingIntent
        // and FLAG_UPDATE_CURRENT does not merge them.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, rushBuyActivityID, intent, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26. Creating an existing channel again does not duplicate
            // it, so calling this on every notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "抢购提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("您设置提醒的抢购马上开始了")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Notifying with the activity id replaces any earlier notification for the same activity
        // instead of stacking.
        manager.notify(rushBuyActivityID, builder.build());
    }

    @Override
    public void onDestroy() {
        // Stops the polling chain so the Handler no longer runs checks after the service is gone.
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
