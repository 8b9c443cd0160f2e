/*
 * Feeds push messages straight into the messaging service and checks the notification and popup
 * they lead to, then drives the popup screen's show and cancel buttons. The notification id, the
 * popup extras and the page extras are traced from one payload, so v1 "7" and code "c3" can be
 * followed from the message to the started SubActivity.
 */
package com.dalvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvolin.push.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestCase {

    /**
     * A full payload has subject and msg URL-encoded, as the decoded assertions expect, v2 to v5
     * and vib present but empty, and code "c3"; v1 is the one field a test varies.
     */
    private static Map<String, String> payload(String v1) {
        Map<String, String> data = new HashMap<>();
        data.put("subject", "%EC%83%88+%EB%A7%A4%EB%AC%BC");
        data.put("msg", "hello%21");
        data.put("v1", v1);
        for (String key : new String[] {"v2", "v3", "v4", "v5", "vib"}) {
            data.put(key, "");
        }
        data.put("code", "c3");
        return data;
    }

    private static void receive(Map<String, String> data) {
        // setupService creates the service, and onMessageReceived is called on it directly, with
        // no Firebase delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("to").setData(data).build());
    }

    @Test
    public void messageNotifiesAndOpensThePopupButAnIncompleteOneIsDropped() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        receive(payload("7"));
        // The notification is posted under the id v1 gives, so "7" is looked up as 7.
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("새 매물", shadowOf(notification).getContentTitle().toString());
        assertEquals("hello!", shadowOf(notification).getContentText().toString());
        Intent popup = nextStarted();
        assertEquals(AlertDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("7", popup.getStringExtra("notiV1"));
        assertEquals("c3", popup.getStringExtra("notiCode"));
        assertEquals("새 매물", popup.getStringExtra("notiSubject"));

        Map<String, String> incomplete = payload("8");
        // Only the vib key is dropped, and that alone leaves no notification and no started popup.
        incomplete.remove("vib");
        receive(incomplete);
        assertNull(shadowOf(nm).getNotification(8));
        assertNull(nextStarted());
    }

    private static AlertDialogActivity popup() {
        // Builds the popup as a message would start it, with the same v1, code and subject plus a
        // message body.
        Intent intent = new Intent(app(), AlertDialogActivity.class)
                .putExtra("notiV1", "7").putExtra("notiCode", "c3")
                .putExtra("notiSubject", "새 매물").putExtra("notiMessage", "확인하세요");
        return Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
    }

    @Test
    public void popupShowOpensTheLinkedPageThroughMain() {
        AlertDialogActivity popup = popup();
        assertEquals("새 매물", ((TextView) popup.findViewById(R.id.lblSubject)).getText().toString());
        assertEquals("확인하세요", ((TextView) popup.findViewById(R.id.lblMessage)).getText().toString());
        // Show hands off to the main screen with popupFlag "Y" and closes the popup; a main screen
        // built from that intent then starts the linked page with code and v1 carried through.
        popup.findViewById(R.id.btnShow).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Y", main.getStringExtra("popupFlag"));
        assertTrue(popup.isFinishing());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent sub = nextStarted();
        assertEquals(SubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("c3", sub.getStringExtra("code"));
        assertEquals("7", sub.getStringExtra("v1"));

        AlertDialogActivity cancelled = popup();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(nextStarted());
    }
}
