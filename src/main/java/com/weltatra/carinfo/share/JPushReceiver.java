/*
 * Handles JPush broadcasts by comparing the intent's action with the four SDK action strings. For
 * a received notification, it reads the title, alert text and content type, posts a local
 * notification, and stores the message through JPushMessageManager. For an opened notification, it
 * starts MainActivity in a new task with a "type" extra of "notification". Registration and
 * custom-message actions are matched but do nothing. Because msg stays null for them, nothing is
 * stored.
 */
package com.weltatra.carinfo.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.loxl.utils.DateUtils;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.share.model.JPushMessage;
import com.weltatra.carinfo.share.model.JPushMessageManager;

public class JPushReceiver extends BroadcastReceiver {

    private static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the notification branch fills these. msg starts null so that every other action
        // skips storage at the end.
        String title = "";
        String msg = null;
        String type = "";

        if (ACTION_REGISTRATION.equals(intent.getAction())) {
        } else if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 通知
            title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            msg = bundle.getString(JPushInterface.EXTRA_ALERT);
            bundle.getString(JPushInterface.EXTRA_EXTRA);
            type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            // The bundle is passed along because the local notification reads the title and alert
            // from it again.
            receivingNotification(context, bundle);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Intent jumpIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpIntent.putExtra("type", "notification");
            context.startActivity(jumpIntent);
        }

        // A null or empty alert skips storage, even when a title was sent. Such notifications
        // never reach the message list or the file.
        if(!TextUtils.isEmpty(msg)){
            JPushMessage jpmsg = new JPushMessage();
            jpmsg.setTitle(title);
            jpmsg.setType(type);
            jpmsg.setMessage(msg);
            // The stored date is the local receive time from DateUtils.
            jpmsg.setDate(DateUtils.nowTime());
            // Puts the message at the front of the in-memory list and queues a background append
            // to the message file.
            JPushMessageManager.getInstance().addMessage(jpmsg);
        }
    }

    // Posts a local notification for the received push
    private void receivingNotification(Context context, Bundle bundle) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // The small icon is required for the notification to post. The body and title are the
        // push's alert and notification title.
        mBuilder.setContentText(msg).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // mId allows you to update the notification later on.
        int mId = 1;
        // A fixed id of 1 makes each new push replace the previous local notification instead of
        // adding another.
        mManager.notify(mId, mBuilder.build());
    }
}
