/*
 * Turns each data push into a system notification and, while isPopup is set, also into a popup
 * activity. onMessageReceived turns the data map into JSON and passes its text to
 * sendNotification, which parses it again, reads fixed keys, and builds an intent that carries
 * those values to the main screen. v1, read as an integer, serves as both the notification id and
 * the pending-intent request code, so pushes with the same v1 replace each other. Any missing key
 * or other error stops the whole notification and leaves only a stack trace. New tokens are stored
 * in the private "pref" file.
 */
package com.dalvolin.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvolin.AlertDialogActivity;
import com.dalvolin.MainActivity;
import com.dalvolin.R;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * A package-wide switch for the popup step; it is true by default and is never changed in this
     * class.
     */
    static boolean isPopup = true;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MyFirebaseMsgService", "test");
        // There are two types of messages data messages and notification messages. Data messages are handled
        // here in onMessageReceived whether the app is in the foreground or background. Data messages are the type
        // traditionally used with GCM. Notification messages are only received here in onMessageReceived when the app
        // is in the foreground. When the app is in the background an automatically generated notification is displayed.
        // When the user taps on the notification they are returned to the app. Messages containing both notification
        // and data payloads are treated as notification messages. The Firebase console always sends notification
        // messages. For more see: https://firebase.google.com/docs/cloud-messaging/concept-options
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged; nothing is shown from it here.
            Log.e(TAG, "getNotification : " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.e(TAG, "getData : " + remoteMessage.getData().toString());

            Map<String, String> data = remoteMessage.getData();
            // Each map entry becomes a string value in the JSON object, and sendNotification reads
            // the values back by key.
            JSONObject json = new JSONObject(data);

            Log.e("JSON_OBJECT", json.toString());
            sendNotification(json.toString());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(String messageBody) {

        try {
            JSONObject json = new JSONObject(messageBody);
            // getString throws JSONException when a key is absent, so a push must carry subject,
            // msg, v1 to v5, code and vib, or no notification is shown.
            String subject = json.getString("subject");
            String msg = json.getString("msg");
            String v1 = json.getString("v1");
            String v2 = json.getString("v2");
            String v3 = json.getString("v3");
            String v4 = json.getString("v4");
            String v5 = json.getString("v5");
            String code = json.getString("code");
            // vib must be present, but its value is not used.
            json.getString("vib");

            // Falls back to 0 when v1 is not a number: for example, "12" gives id 12, but "abc"
            // gives 0, which every such push then shares.
            int m_noInt = 0;
            try {
                m_noInt = Integer.parseInt(v1);
            }catch(Exception e){
                e.printStackTrace();
            }

            Log.d("EMEYE", "m_noInt : " + m_noInt);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("v1", v1);
            intent.putExtra("v2", v2);
            intent.putExtra("v3", v3);
            intent.putExtra("v4", v4);
            intent.putExtra("v5", v5);
            intent.putExtra("code", code);
            intent.putExtra("notiOn", "Y");
            intent.putExtra("popupFlag", "Y");

            // With CLEAR_TOP and SINGLE_TOP, a running MainActivity is brought forward and
            // receives these extras instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the
            // same request code, so the latest push for a given v1 wins.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, m_noInt, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Bitmap icon = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();

            // subject and msg arrive URL-encoded as UTF-8 and are decoded for display; a malformed
            // escape throws and cancels the whole notification.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setTicker(URLDecoder.decode(msg, "utf-8"))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(URLDecoder.decode(subject, "utf-8"))
                    .setContentText(URLDecoder.decode(msg, "utf-8"))
                    .setContentIntent(pendingIntent);
            // On Android 8 and later a notification is shown only through a channel, so the
            // channel is created on each push and keeps its id.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "cartrader_01";
                String channelName = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            } else {
                // Before Android 8, priority, sound and default vibration are set on each
                // notification, and the title is replaced by the message text instead of the
                // subject.
                notificationBuilder.setContentTitle(URLDecoder.decode(msg, "utf-8"))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true);
            }
            // Must match the channel id created above; older Android versions ignore it.
            notificationBuilder.setChannelId("cartrader_01");

            Notification notification = notificationBuilder.build();
            // Posting with an id already in use replaces that notification instead of adding a
            // second one.
            nm.notify(m_noInt, notification);

            if(isPopup) {
                // Briefly lights the screen before the popup is launched.
                WakeLockManage.onWakeLock(this);

                Bundle bundle = new Bundle();
                bundle.putString("notiV1", v1);
                bundle.putString("notiV2", v2);
                bundle.putString("notiV3", v3);
                bundle.putString("notiV4", v4);
                bundle.putString("notiV5", v5);
                bundle.putString("notiCode", code);
                bundle.putString("notiSubject", URLDecoder.decode(subject, "utf-8"));
                bundle.putString("notiMessage", URLDecoder.decode(msg, "utf-8"));

                Intent callIntent = new Intent(this, AlertDialogActivity.class);
                callIntent.putExtras(bundle);

                // FLAG_ONE_SHOT allows this intent to be sent only once; it is fired at once here,
                // not attached to the notification.
                PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, callIntent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    // Sending it starts the popup activity directly from the service, and a
                    // cancellation is ignored.
                    pendingIntent2.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is saved under gcmKey in the "pref" file, which is separate from the USER file
        // that SharedManager uses.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("gcmKey",s);
        edit.apply();
    }
}
