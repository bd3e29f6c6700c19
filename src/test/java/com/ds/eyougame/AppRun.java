package com.ds.eyougame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.backend.StandInServer;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in backend, the app's start, and time passing on the main looper. */
public final class AppRun {
    private static StandInServer server;

    private AppRun() {}

    /** Starts the stand-in backend once and points the app at it (call from @BeforeClass). */
    public static synchronized StandInServer backend() {
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("eyougame.server", server.baseUrl());
        return server;
    }

    /** Starts the manifest's launcher activity, as a launcher would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms of (fake and real) time pass, so network replies reach the main thread. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on the login screen's account tab, as a user would; returns the screen. */
    public static Activity logIn(String account, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), User_Activity.class));
        run(300);
        ((EditText) login.findViewById(R.id.user_account)).setText(account);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        for (int i = 0; i < 40 && !login.isFinishing(); i++) run(100);
        return login;
    }

    /** Starts the activity that from asked for last, or returns null when it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }
}
