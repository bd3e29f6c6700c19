/*
 * Tests MainActivity's bottom tabs, the double back press that exits, and the Mine tab's user area
 * after a login. The ExitTrap runner adds the Exit interceptor, which turns System.exit calls in
 * the instrumented classes into an IllegalStateException whose message carries the status.
 * idleUntilExit() uses that message to report whether an exit happened; LocaleReceiverTest uses
 * the same runner and helper.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.utils.PrefsHelper;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, the double back press that leaves, the user area refreshed on resume. */
@RunWith(MainScreenTest.ExitTrap.class)
@Config(instrumentedPackages = {"com.ds.eyougame.MainActivity", "com.ds.eyougame.Receiver"})
public class MainScreenTest {

    /** Runs the app's System.exit calls (in the instrumented classes above) as an exception, so the test JVM lives on. */
    public static class ExitTrap extends RobolectricTestRunner {
        /**
         * JUnit builds runners through this one-argument constructor.
         */
        public ExitTrap(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors are kept, and Exit is added after them.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new Exit());
            return all;
        }
    }

    public static class Exit extends Interceptor {
        public Exit() {
            // Targets calls to System.exit in the instrumented bytecode.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public org.robolectric.util.Function<Object, Object> handle(MethodSignature s) {
            // p holds the intercepted call's arguments, and p[0] is the boxed exit status.
            return (c, v, p) -> {
                exit((Integer) p[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Resolves to the static exit below, using the MethodType that the intercepted call
            // site asks for.
            return MethodHandles.lookup().findStatic(Exit.class, "exit", type);
        }

        public static void exit(int status) {
            // Throwing unwinds out of the app's code, so nothing after its exit call runs. The
            // message keeps the status: exit(0) gives "System.exit(0)".
            throw new IllegalStateException("System.exit(" + status + ")");
        }
    }

    /** Lets the main looper run; returns what System.exit was called with, or null. */
    static String idleUntilExit() {
        try {
            // Runs queued main-looper tasks; if one calls System.exit, the thrown exception stops
            // the run and its message is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
    }

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    private static void back(Activity main) {
        // Only a key-down event is sent, and the test relies on the activity acting on it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchPagesAndTwoBacksWithinTwoSecondsExit() {
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager pager = main.findViewById(R.id.mViewPager);
        int[] tabs = {R.id.id_indicator_me, R.id.id_indicator_game, R.id.id_indicator_find, R.id.id_indicator_home};
        // pages[i] is the pager index expected after clicking tabs[i]: Mine 3, Game 1, Find 2,
        // Home 0.
        int[] pages = {3, 1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }

        // In MainActivity, instrumented here, System.currentTimeMillis is Robolectric's clock, which starts
        // near 0: let it pass 2 s, as any phone's clock has, so that the first press is a first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back(main);
        assertEquals(main.getString(R.string.System_edit_app), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main); // too late for the first press: only the toast again
        assertFalse(main.isFinishing());
        try {
            // This third press comes straight after the second, inside its window, so the app
            // calls System.exit(0), which ExitTrap turns into the exception caught below.
            back(main);
            throw new AssertionError("no exit");
        } catch (IllegalStateException e) {
            assertEquals("System.exit(0)", e.getMessage());
        }
        // Since the exit throws and stops the app's code, a finishing activity shows that finish()
        // ran before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggingInFromTheMineTabRefreshesItsUserAreaOnResume() throws Exception {
        // Registers the account with the backend so the login below can succeed.
        AppRun.backend().addUser("j3user", "123456");
        // Cleared prefs mean no stored login, so the Mine tab first shows the log-in/register
        // prompt.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(100);
        TextView name = main.findViewById(R.id.nicknames);
        assertEquals(main.getString(R.string.User_log_in_Register), name.getText().toString());

        main.findViewById(R.id.go_ligon).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(User_Activity.class.getName(), toLogin.getComponent().getClassName());
        // Pauses the main screen before the login screen takes over, as it would be on a device.
        controller.pause();
        Activity login = AppRun.start(toLogin);
        ((EditText) login.findViewById(R.id.user_account)).setText("j3user");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Polls up to 40 × 100 ms = 4 s for the login screen to finish itself after the login
        // answer.
        for (int i = 0; i < 40 && !login.isFinishing(); i++) AppRun.run(100);
        // MainActivity is singleTask: the login screen's intent brings this instance back.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        // Hands the login screen's outgoing intent to the existing instance with newIntent, then
        // resumes it. The user area is refreshed on that resume.
        controller.newIntent(shadowOf(login).getNextStartedActivity()).resume();
        AppRun.run(300);
        assertEquals("j3user", name.getText().toString());
        assertEquals("Lv 1", ((TextView) main.findViewById(R.id.like_visiton)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bindphone).getVisibility());
        assertFalse(main.findViewById(R.id.go_ligon).isEnabled());
    }
}
