/*
 * Posts a reminder notification whenever this receiver gets a broadcast, such as the repeating
 * alarm armed by GameManagerService.setNotification. onReceive first obtains the
 * GameManagerService singleton. In a fresh process that call builds it, which opens the database
 * and loads the levels. It then builds the notification from string resources. Tapping the
 * notification opens the bonus activity class stored statically on GameManagerService. A fixed
 * notification ID is used, so each new alarm replaces the previous notification instead of adding
 * another.
 */
package com.calretor.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.activities.BonusActivity;

public class AlarmReceiver extends BroadcastReceiver {

    GameManagerService gameManagerService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is passed because, on first creation, the singleton keeps
        // whatever context it is given for the rest of the process.
        this.gameManagerService = GameManagerService.getInstance(context.getApplicationContext());

        // The title string is passed twice, as content title and as ticker, so the status-bar
        // ticker shows the same text as the title.
        createNotification(context,
                context.getString(R.string.notification_title),
                context.getString(R.string.notification_text),
                context.getString(R.string.notification_title));
    }


    public void createNotification(Context context, String msg, String msgText, String msgAlert) {
        try {
            // In a fresh process only LaunchActivity would have set the class, so fall back as
            // checkBonus does.
            if (GameManagerService.bonusActivityClass == null) {
                GameManagerService.bonusActivityClass = BonusActivity.class;
            }
            Intent intent = new Intent(context, GameManagerService.bonusActivityClass);

            if (intent != null) {

                // FLAG_UPDATE_CURRENT reuses any existing pending intent with this request code
                // and replaces its contents.
                PendingIntent notificationIntent = PendingIntent.getActivities(context, 113, new Intent[]{intent},
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.game_logo_notification_100x100_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.game_logo_notification_100x100))
                        .setContentTitle(msg)
                        .setTicker(msgAlert)
                        .setContentText(msgText);

                mBuilder.setContentIntent(notificationIntent);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setAutoCancel(true);
                mBuilder.setOngoing(false);

                Notification notification = mBuilder.build();
                // Assigning the flags directly overwrites whatever the builder set. Auto-cancel is
                // kept, and only-alert-once is added.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(Constants.NOTIFICATION_ID, notification);

            }
        } catch (Exception e) {
        }
    }

}
