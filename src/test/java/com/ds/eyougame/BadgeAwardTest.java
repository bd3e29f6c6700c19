/*
 * Logs a new user in through the login screen, then checks two things the main screen does on
 * timers. An unread-count poll fills all four tab badges, and a later award request opens either
 * the reward popup or the level-up popup, depending on the user's experience. pass moves the
 * looper clock forward in one jump so timers fire, then lets real time pass so that network
 * replies are handled. Each test uses its own account name because the server is shared.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.ds.eyougame.WindowsDialog.LoginLevel_Activity;
import com.ds.eyougame.WindowsDialog.LoginSing_activity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.framgnet.homefragment.FindFragment;
import com.ds.eyougame.framgnet.homefragment.GameFragment;
import com.ds.eyougame.framgnet.homefragment.InformationFragment;
import com.ds.eyougame.framgnet.homefragment.MineFragment;
import com.ds.eyougame.utils.PrefsHelper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unread-count poll (GET news) badging every tab, and GET login/award opening the reward or level-up popup. */
@RunWith(RobolectricTestRunner.class)
public class BadgeAwardTest {
    /**
     * backend() starts the server only once and sets the app's server property again for each test
     * instance.
     */
    private final StandInServer server = AppRun.backend();

    /** Logs in a new user with this much experience and opens the main screen, as the login screen does. */
    private Activity mainAs(String account, int exp) {
        server.addUser(account, "123456").put("exp", exp);
        // logIn returns the login screen, and AppRun.next starts the activity that screen asked
        // for. The following 1500 ms lets the first poll's reply arrive.
        Activity main = AppRun.next(AppRun.logIn(account, "123456"));
        AppRun.run(1500);
        return main;
    }

    private static void pass(int seconds) {
        // The clock jumps at once so scheduled timers fire, then 800 ms more lets their network
        // replies reach the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppRun.run(800);
    }

    private int awardRequests() {
        return (int) server.requests().stream().filter(r -> r.path().equals("login/award")).count();
    }

    private static void assertBadges(String text) {
        // The same four static badge views are read after each step, and all of them must show the
        // same text.
        for (TextView badge : new TextView[] {InformationFragment.newsCountView, GameFragment.newsCountText,
                FindFragment.newsCount, MineFragment.newsNumber}) {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(text, badge.getText().toString());
        }
    }

    @Test
    public void unreadCountBadgesEveryTabAndTheDailyAwardOpensItsPopup() {
        Activity main = mainAs("j5common", 0);
        String uid = server.user("j5common").s("user_id");
        // The expected count covers messages with an empty user_id, which go to everyone, plus
        // those addressed to this user.
        long unread = server.table("messages").stream().filter(m -> m.s("user_id").isEmpty() || m.s("user_id").equals(uid)).count();
        assertBadges(String.valueOf(unread));
        assertEquals(main.getString(R.string.User_Check_in), MineFragment.signTitleText.getText().toString());

        // Tops the unread count up to 100 before the next poll.
        for (long i = unread; i < 100; i++) server.addMessage("j5common", "service", "Reply " + i);

        pass(25); // not yet awarded today: the award is asked for 25 s after the poll
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginSing_activity.class.getName(), popup.getComponent().getClassName());
        assertEquals("10", popup.getStringExtra("score"));
        Activity sign = AppRun.start(popup);
        assertEquals("+ 10", ((TextView) sign.findViewById(R.id.title_hiht)).getText().toString());
        int asked = awardRequests();
        pass(4); // the popup closes itself after 3 s; the next poll (30 s after the first) finds 100 unread
        assertTrue(sign.isFinishing());
        // At 100 unread, every badge shows "..." instead of the number.
        assertBadges("...");
        pass(25); // the award, given today, is not asked for again
        assertEquals(asked, awardRequests());
    }

    @Test
    public void anAwardThatReachesTheNextLevelOpensTheLevelUpPopup() {
        Activity main = mainAs("j5level", 25);
        // For a user who starts at 25 experience, the award crosses the next level, so the
        // level-up popup opens instead of the reward popup.
        pass(25);
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginLevel_Activity.class.getName(), popup.getComponent().getClassName());
        String[] keys = {"name", "lv", "exp", "login_exp", "old_sign_score", "sign_score"};
        String[] values = {"Silver", "2", "10", "15", "5", "10"};
        for (int i = 0; i < keys.length; i++) assertEquals(values[i], popup.getStringExtra(keys[i]));
        // The new level is also saved to preferences and shown on the Mine tab.
        assertEquals("2", PrefsHelper.get(main, "level", null));
        assertEquals("Lv 2", MineFragment.likeCountText.getText().toString());
        Activity level = AppRun.start(popup);
        assertEquals("Silver", ((TextView) level.findViewById(R.id.titiel_tv)).getText().toString());
    }
}
