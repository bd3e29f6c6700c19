/*
 * Exercises Splanactivity: the ad the backend supplies and where a tap on it leads, the route
 * taken when there is no ad, push extras on the launch intent that replace the ad, and that
 * leaving the splash early starts nothing later. Each test sets the ad reply on the class's
 * StandInServer before launching, waits, then inspects the intent the splash started.
 * firstAdRequestAfter lets a test look only at requests made after a given count.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Splanactivity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.utils.SharedBoolPrefs;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash ad from the backend, its target, and the push extras on the launch intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    @Test
    public void adIsShownAndATapOpensItsGame() {
        // The ad targets the game detail path with id 7, so the tap below opens Activity_Details
        // with game_id 7 and the pust flag set.
        server.setAd("/game/detail", "7");
        Activity splash = AppRun.launch();
        AppRun.run(2500);
        assertNotNull(server.lastRequest("app/ad"));
        View ad = splash.findViewById(R.id.splan_img_lager);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.next_tv).getVisibility());
        ad.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Details.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("game_id"));
        assertTrue(next.getBooleanExtra("pust", false));
    }

    @Test
    public void noAdSkipsToTheGuideThenToMainOnceSeen() {
        // With no ad the image stays gone and the splash moves on to Activity_pilot, finishing
        // itself.
        server.setAd(null, null);
        Activity splash = AppRun.launch();
        AppRun.run(2000);
        assertEquals(View.GONE, splash.findViewById(R.id.splan_img_lager).getVisibility());
        assertEquals(Activity_pilot.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Setting is_frist to true makes the next launch skip the guide, so next_tv leads to
        // MainActivity.
        SharedBoolPrefs.putSharedBoolean(RuntimeEnvironment.getApplication(), "is_frist", true);
        server.setAd("url", "http://example.org/news");
        Activity again = AppRun.launch();
        again.findViewById(R.id.next_tv).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushExtrasOpenTheirPageInsteadOfTheAd() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Splanactivity.class)
                .putExtra("etag", "1").putExtra("eUri", "http://example.org/event");
        // Requests recorded before this launch are skipped, so only what this splash sends is
        // searched for an ad request.
        int before = server.requests().size();
        Activity splash = Robolectric.buildActivity(Splanactivity.class, launch).setup().get();
        AppRun.run(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Actvitiy_Webview.class.getName(), next.getComponent().getClassName());
        assertEquals("http://example.org/event", next.getStringExtra("target"));
        assertTrue(splash.isFinishing());
        // With eUri on the launch intent, the web page opens at once and no app/ad request is
        // made.
        assertNull(firstAdRequestAfter(before));
    }

    @Test
    public void leavingTheSplashOpensNoScreenLater() {
        server.setAd("url", "http://example.org/news");
        ActivityController<Splanactivity> splash = Robolectric.buildActivity(Splanactivity.class).setup();
        AppRun.run(1000);
        // Backing out and destroying the splash, then running a long span, checks that no delayed
        // start fires once the screen is gone.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        AppRun.run(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Scans the requests from index to the end and returns the first with path app/ad, or null
     * when there is none.
     */
    private static StandInServer.Req firstAdRequestAfter(int index) {
        for (StandInServer.Req r : server.requests().subList(index, server.requests().size())) {
            if (r.path().equals("app/ad")) return r;
        }
        return null;
    }
}
