package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.ds.eyougame.Server.MyFirebaseMessagingService;
import com.ds.eyougame.Server.MyJobService;
import com.ds.eyougame.activity.Splanactivity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.utils.PrefsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages on the Firebase stand-in: the notification and its target, the scheduled job, the token upload. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Delivers a data message with a notification part, as the push host does; returns the job it scheduled. */
    private Intent push(String key, String value) throws InterruptedException {
        return deliver(dataMessage(key, value)
                .putExtra("gcm.notification.title", "Eyougame").putExtra("gcm.notification.body", "News for you"));
    }

    private Intent dataMessage(String key, String value) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class)
                .putExtra("from", "123456").putExtra(key, value);
    }

    private Intent deliver(Intent message) throws InterruptedException {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Intent job = null;
        for (int i = 0; i < 100 && job == null; i++) { // onMessageReceived runs off the main thread
            Thread.sleep(20);
            job = shadowOf(app).getNextStartedService();
        }
        return job;
    }

    /** The notification shown under id 1: its title, and the screen its tap opens. */
    private Intent tapNotification() throws Exception {
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals("Eyougame", shadowOf(n).getContentTitle());
        n.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushShowsANotificationOpeningItsPageOrStoreAndRunsTheJob() throws Exception {
        push("eUri", "http://example.org/event");
        Intent open = tapNotification();
        assertEquals("com.ds.eyougame.activity.Actvitiy_Webview", open.getComponent().getClassName());
        assertEquals("http://example.org/event", open.getStringExtra("target"));
        push("eUri", "http://example.org/news"); // a second push opens its own page
        assertEquals("http://example.org/news", tapNotification().getStringExtra("target"));

        Intent job = push("ePackage", "com.example.dragonsaga");
        open = tapNotification();
        assertEquals("market://details?id=com.example.dragonsaga", open.getDataString());
        assertEquals("com.android.vending", open.getPackage());
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        ServiceController<MyJobService> service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf()); // the job ran and asked for no more time

        notifications.cancelAll();
        assertNotNull(push("other", "x")); // neither a page nor a package: the job only
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        assertNotNull(deliver(dataMessage("eUri", "http://example.org/quiet"))); // no notification part
        shadowOf(notifications).getNotification(1).contentIntent.send();
        assertEquals("http://example.org/quiet", shadowOf(app).getNextStartedActivity().getStringExtra("target"));
    }

    @Test
    public void theDeviceTokenAndPushSettingReachTheBackendAndLaunchExtrasOpenTheStore() {
        StandInServer server = AppRun.backend();
        // Robolectric installs no manifest providers; on a phone this one starts Firebase at process start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        PrefsHelper.put(app, "push", false);
        AppRun.start(new Intent(app, MainActivity.class));
        AppRun.run(500);
        Map<String, String> set = server.lastRequest("app/set").params();
        assertEquals("off", set.get("push"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), set.get("device_token"));
        assertFalse(set.get("device_token").isEmpty());
        PrefsHelper.put(app, "push", true); // the app's prefs object outlives the test

        Splanactivity splash = Robolectric.buildActivity(Splanactivity.class, new Intent(app, Splanactivity.class)
                .putExtra("etag", "1").putExtra("ePackage", "com.example.skyracer")).setup().get();
        assertEquals("market://details?id=com.example.skyracer", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }
}
