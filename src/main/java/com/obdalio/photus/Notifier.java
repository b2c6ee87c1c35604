/*
 * Builds one notification that opens the given intent when tapped and posts it under
 * notification_id. On Oreo and later it first creates the channel named by channel_name, because a
 * notification posted to a channel that does not exist is not shown; on older versions the channel
 * id is ignored.
 */
package com.obdalio.photus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import obdalio.extra.PLog;

public class Notifier {

    static StatusBarNotification[] notif;
    public static void createNotificationSimple(Context context,
                                                Intent notificationIntent,
                                                int notification_icon,
                                                boolean isSetOngoing,
                                                String channel_name,
                                                String notification_title,
                                                String notification_desc,
                                                int notification_id
    ){

         // Request code 0 and no flags: a later call with an equal intent gets back the existing
         // PendingIntent, and its extras are not updated.
         PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);





        // channel_name is used as the channel id, the title goes into the content text, and the
        // description goes into the subtext.
        Notification notifications= new NotificationCompat.Builder(context,channel_name)
                .setSmallIcon(notification_icon)
                .setOngoing(isSetOngoing)
                .setContentIntent(intent)
                .setContentText(notification_title)
                .setSubText(notification_desc)
                .build();

        NotificationManager notificationManager= (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {  //return true if android version is greater than or equal to Oreo
            // The id is channel_name and the visible channel name is the title; creating a channel
            // whose id already exists adds no duplicate.
            NotificationChannel channel = new NotificationChannel(channel_name, notification_title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(notification_desc);

            notificationManager.createNotificationChannel(channel);

            // Posting again with the same notification_id replaces the earlier notification.
            notificationManager.notify(notification_id,notifications);


        }else{
            // Below Oreo there is no channel to create, so the notification is posted directly.
            PLog.print("Android is Lower");
            //single notification.
            notificationManager.notify(notification_id,notifications);


        }



    }
}
