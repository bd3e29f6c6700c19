/*
 * Reaches Settings from MainActivity through the Me tab and checks its push switch, link rows,
 * store rating, update check and Facebook recommendation against the StandInServer backend.
 * openSettings returns the activity the setting row starts, tap waits before and after a click so
 * the screen and replies settle, sheet finds views inside the DialogPlus container on the window,
 * and installPlayStore registers the store package. The update test points the app at an
 * unreachable address, so its finally block calls AppRun.backend() again and clears the update
 * reply before later tests run.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.utils.PrefsHelper;
import com.facebook.FacebookActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Settings, the update check, recommending the app on Facebook; all from Me -> Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set once by backend(); tests set update replies on it and read the requests it recorded.
     */
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    private static Activity openSettings() {
        // A fresh MainActivity is set up each time, then the Me indicator and its setting row are
        // clicked; AppRun.next hands back the activity that click started.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.run(1000);
        main.findViewById(R.id.id_indicator_me).performClick();
        main.findViewById(R.id.setting).performClick();
        return AppRun.next(main);
    }

    private static void installPlayStore() {
        // Only the package name is set; after this the app's store rows start market intents
        // instead of showing the not-installed toast, as the tests below check.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** The view of the dialog sheet on top (DialogPlus adds it to the activity's window). */
    private static View sheet(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(R.id.dialogplus_view_container).findViewById(id);
    }

    private static void tap(Activity activity, int id) {
        // Waiting before the click lets the earlier dialog or request settle; waiting after lets
        // the reply arrive before the caller asserts.
        AppRun.run(600);
        activity.findViewById(id).performClick();
        AppRun.run(800);
    }

    @Test
    public void pushSwitchIsStoredAndSentAndTheLinksOpenTheirPages() {
        Activity settings = openSettings();
        // Clicking swipeLayout stores push as false through PrefsHelper.
        settings.findViewById(R.id.swipeLayout).performClick();
        assertEquals(false, PrefsHelper.get(settings, "push", true));
        // Starting MainActivity again is what sends the stored setting, arriving as push=off in
        // app/set.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.run(800);
        assertEquals("off", server.lastRequest("app/set").params().get("push"));

        tap(settings, R.id.Agreement_tv);
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(Actvitiy_Webview.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://app.gameportal.example/api.php/rule/service", agreement.getStringExtra("target"));
        tap(settings, R.id.EYUEIT_tv);
        assertEquals("https://www.gameportal.example/", shadowOf(settings).getNextStartedActivity().getStringExtra("target"));

        // Without the store package the rating row shows a toast and starts nothing; once
        // installPlayStore has run, the same tap opens the app's market page.
        tap(settings, R.id.PF_google);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("Google Play is not installed", ShadowToast.getTextOfLatestToast());
        installPlayStore();
        tap(settings, R.id.PF_google);
        assertEquals("market://details?id=com.ds.eyougame", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckShowsTheDialogTheReplyAsksForOrSaysUpToDate() {
        Activity settings = openSettings();
        try {
            // setUpdate(null, null) makes the reply carry no update, which the app reports with
            // the up-to-date toast.
            server.setUpdate(null, null);
            tap(settings, R.id.upadte_app);
            assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());

            // A common update opens the sheet titled with the new version, and the last app/set
            // request then carries close_update=1; cancel_bat closes the sheet.
            server.setUpdate("common", "2.0");
            tap(settings, R.id.upadte_app);
            assertEquals("New version  2.0", ((TextView) sheet(settings, R.id.title_tv)).getText().toString());
            assertEquals("1", server.lastRequest("app/set").params().get("close_update"));
            sheet(settings, R.id.cancel_bat).performClick();

            // A force update hides cancel_bat, and start_task opens the market page on every
            // press, including the second one after returning from the store.
            server.setUpdate("force", "3.0");
            installPlayStore();
            tap(settings, R.id.upadte_app);
            assertEquals("New version  3.0", ((TextView) sheet(settings, R.id.title_tv)).getText().toString());
            assertEquals(View.GONE, sheet(settings, R.id.cancel_bat).getVisibility());
            sheet(settings, R.id.start_task).performClick();
            assertEquals("market://details?id=com.ds.eyougame", shadowOf(settings).getNextStartedActivity().getDataString());
            sheet(settings, R.id.start_task).performClick(); // back from the store without updating
            assertEquals("market://details?id=com.ds.eyougame", shadowOf(settings).getNextStartedActivity().getDataString());

            // Pointing the eyougame.server property at an unreachable address makes the check fail
            // with the server-error toast.
            System.setProperty("eyougame.server", "http://127.0.0.1:1");
            tap(settings, R.id.upadte_app);
            assertEquals("Server error, please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so later tests are served by the backend again
            // rather than the address set above, with the update reply reset.
            AppRun.backend();
            server.setUpdate(null, null);
        }
    }

    @Test
    public void recommendingSharesTheAppLinkOnFacebookAndReportsIt() {
        Activity settings = openSettings();
        // The share runs twice on the same screen, first cancelled and then completed, so both
        // result paths are checked.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            tap(settings, R.id.recommend_friend);
            sheet(settings, R.id.facebook_tv).performClick();
            AppRun.run(600);
            // facebook_tv picks Facebook in the sheet and passwrods confirms; the share then
            // starts for a result, with the backend's app share page as its data.
            sheet(settings, R.id.passwrods).performClick();
            AppRun.run(800);
            ShadowActivity.IntentForResult share = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(server.baseUrl() + "/page/app/share", share.intent.getDataString());
            Activity facebook = Robolectric.buildActivity(FacebookActivity.class, share.intent).setup().get();
            // Counting requests before handing back the result lets the cancelled case check that
            // no app/share request was sent afterwards.
            int shares = server.requests().size();
            // Only a completed share passes FacebookActivity's result intent; a cancelled one
            // passes null data.
            shadowOf(settings).receiveResult(share.intent, result, result == Activity.RESULT_OK ? shadowOf(facebook).getResultIntent() : null);
            AppRun.run(800);
            if (result == Activity.RESULT_CANCELED) {
                assertEquals("Sharing cancelled", ShadowToast.getTextOfLatestToast());
                assertFalse(server.requests().subList(shares, server.requests().size()).stream().anyMatch(r -> r.path().equals("app/share")));
            } else {
                assertEquals("Shared", ShadowToast.getTextOfLatestToast());
                // A completed share is reported with a POST to app/share whose type is share.
                StandInServer.Req report = server.lastRequest("app/share");
                assertEquals("POST", report.method());
                assertEquals("share", report.params().get("type"));
            }
        }
    }
}
