/*
 * Delivers push messages as the push SDK's receive-message broadcast and checks what appears in
 * the shadow NotificationManager: the title, the tap intent's route and push id, a message without
 * a route, and a later message with a lower push id being dropped. deliverContent sends the
 * broadcast, then polls the main looper until a notification appears or its time runs out.
 */
package com.bellano.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.R;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a message from the push SDK becomes a notification whose tap opens the message's route. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The %s takes the push id, e.g. deliver(app, "7", ...) yields "pushid":"7".
     */
    private static final String MESSAGE = "{\"status\":{\"code\":1001},\"result\":{\"data\":{\"pushid\":\"%s\","
            + "\"pushType\":1,\"title\":\"Your order shipped\",\"content\":\"Order 42 is on its way\","
            + "\"uri\":\"go://order?id=42\",\"pic\":\"\",\"imageUrl\":\"\"}}}";

    private static List<Notification> deliver(Application app, String pushId, long millis) {
        return deliverContent(app, String.format(MESSAGE, pushId), millis);
    }

    /** Delivers the push, then waits up to millis for a notification (it is posted from a thread of its own). */
    private static List<Notification> deliverContent(Application app, String content, long millis) {
        // The broadcast is limited to the app's own package so that the app's receiver handles it.
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra("content", content).putExtra("passThrough", 1);
        app.sendBroadcast(intent);
        // Each pass runs the main looper so the receiver's main-thread work proceeds, and the
        // first non-empty list is returned. After the deadline the current, possibly empty, list
        // is returned, which lets a caller assert that nothing was shown.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
            if (!shown.isEmpty()) {
                return shown;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensThePushRoute() {
        // the app's start set the push parameters (its route scheme and icons)
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is configured here, so the push scheme and icons must already come from the
        // app's start.
        List<Notification> shown = deliver(app, "7", AppStart.WAIT_MILLIS);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Your order shipped", shadowOf(notification).getContentTitle().toString());
        // The tap intent targets the push host and carries the original route in url and the push
        // id in id; getQueryParameter decodes the route back to its original text.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("push", tap.getData().getHost());
        assertEquals("go://order?id=42", tap.getData().getQueryParameter("url"));
        assertEquals("7", tap.getData().getQueryParameter("id"));
    }

    @Test
    public void aPushWithoutARouteIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        // The uri pair is removed together with its trailing comma, so the JSON stays valid.
        String content = String.format(MESSAGE, "5").replace("\"uri\":\"go://order?id=42\",", "");
        List<Notification> shown = deliverContent(app, content, AppStart.WAIT_MILLIS);
        assertEquals(1, shown.size());
        assertEquals("Your order shipped", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @Test
    public void anOlderPushIdIsNotShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the scheme to "go" and both icons explicitly, so this test does not depend on what
        // the start configured.
        MGPushManager.getInstance(app).setPushParams(null, "go", "", R.drawable.ic_launcher, R.drawable.ic_launcher, false);
        assertEquals(1, deliver(app, "9", AppStart.WAIT_MILLIS).size());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications were cancelled, so any notification would have to come from push id 8.
        // Because 8 is lower than the 9 already shown, the list must stay empty. The wait is
        // short, since an empty result always takes the full time.
        assertTrue(deliver(app, "8", 1000).isEmpty());
    }
}
