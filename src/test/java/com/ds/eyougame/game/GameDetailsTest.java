/*
 * Opens Activity_Details for games served by the StandInServer backend and checks the header, each
 * tab, the screenshot row that leads to the video player, photo viewer and web page, the download
 * and fan-page buttons, sharing, and posting a comment. details starts the screen with a game_id,
 * waits for the load and clicks a tab in tab_layout; page returns the matching child of
 * view_pager. texts and tapRow come from GamesTest, and shareThroughFacebook starts the share
 * intent as an activity and feeds its result back into the calling screen.
 */
package com.ds.eyougame.game;

import static com.ds.eyougame.game.GamesTest.tapRow;
import static com.ds.eyougame.game.GamesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import cn.jzvd.JZVideoPlayer;
import com.ds.eyougame.AppRun;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.backend.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A game's details, rating and commenting, its video, its screenshots, the web page and its share. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    private static Activity details(String id, int tab) {
        // Waits once for the details load and again after the tab click, so the chosen tab's page
        // has its data.
        Activity d = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Activity_Details.class).putExtra("game_id", id));
        AppRun.run(1200);
        ((ViewGroup) d.findViewById(R.id.tab_layout)).getChildAt(tab).performClick();
        AppRun.run(1200);
        return d;
    }

    private static View page(Activity d, int tab) {
        // Reads the view_pager child at the tab's index; the tests click a tab before reading its
        // page so that child exists and is filled.
        return ((ViewGroup) d.findViewById(R.id.view_pager)).getChildAt(tab);
    }

    /** Opens the page the Facebook stand-in shows for the last share and hands its result back. */
    private static Intent shareThroughFacebook(Activity a) {
        // The share intent is started as a plain activity, and its result code and intent are
        // handed back to a as if that screen had returned to it.
        Intent fb = shadowOf(a).getNextStartedActivity();
        Activity done = AppRun.start(fb);
        shadowOf(a).receiveResult(fb, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppRun.run(800);
        return fb;
    }

    @Test
    public void detailsFillTheHeaderAndEveryTab() {
        Activity d = details("5", 1);
        assertEquals("Sky Racer", ((TextView) d.findViewById(R.id.gmae_title_centen)).getText().toString());
        // The brief line joins the type and the brief with three spaces: Racing, then Race through
        // the clouds.
        assertEquals("Racing   Race through the clouds.", ((TextView) d.findViewById(R.id.bried_game)).getText().toString());
        assertEquals("(268M)", ((TextView) d.findViewById(R.id.app_size)).getText().toString());
        assertTrue(texts(page(d, 0)).contains("Race through the clouds. Sky Racer is free to play.|"));
        assertTrue(texts(page(d, 1)).contains("Sky Racer Newbie pack|"));
        ((ViewGroup) d.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        AppRun.run(1200);
        assertTrue(texts(page(d, 2)).contains("Sky Racer plan #3|"));
        RecyclerView info = page(d, 2).findViewById(R.id.recy_cls);
        // The info list's last row holds a nested recy_cl list; scrolling there first makes its
        // holder exist, and the nested list's first item opens the player with game_target set to
        // the info clip.
        int last = info.getAdapter().getItemCount() - 1;
        info.scrollToPosition(last);
        AppRun.run(150);
        Intent clip = tapRow(d, info.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.recy_cl), 0);
        assertEquals(server.baseUrl() + "/media/info-304.mp4", clip.getStringExtra("game_target"));
        ((ViewGroup) d.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        AppRun.run(1200);
        assertTrue(texts(page(d, 3)).contains(d.getString(R.string.Gmae_No_one_commented_oh)));
        // Game 5 has no comments, so tab 3 shows the empty text; tapping lyt_comment here opens
        // User_Activity.
        page(d, 3).findViewById(R.id.lyt_comment).performClick();
        assertEquals(User_Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        RecyclerView shots = d.findViewById(R.id.rv_list);
        // Screenshot row 0 is the video: the player it opens plays game 5's media URL under the
        // game's title.
        Intent video = tapRow(d, shots, 0);
        Activity player = AppRun.start(video);
        player.findViewById(R.id.start_task).performClick();
        JZVideoPlayer jz = player.findViewById(R.id.videoplayer);
        assertEquals(server.baseUrl() + "/media/game-5.mp4", jz.getCurrentUrl());
        assertEquals("Sky Racer", ((TextView) jz.findViewById(R.id.title)).getText().toString());

        AppRun.run(600);
        // Row 2 opens the photo viewer with its hint at 2/3; paging to item 2 changes it to 3/3,
        // so the hint reads position plus one over the count.
        Activity photos = AppRun.start(tapRow(d, shots, 2));
        TextView hint = photos.findViewById(R.id.hint);
        assertEquals("2/3", hint.getText().toString());
        ((ViewPager) photos.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("3/3", hint.getText().toString());

        AppRun.run(600);
        // Row 3 opens the game's web page, loaded in the WebView.
        Activity web = AppRun.start(tapRow(d, shots, 3));
        assertEquals(server.baseUrl() + "/page/game/5", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void downloadFanPageAndShare() {
        Activity d = details("4", 0);
        // Without the store package, download shows the not-installed toast; after installing it,
        // the same button opens game 4's market page.
        d.findViewById(R.id.game_download_tv).performClick();
        assertEquals(d.getString(R.string.google_play_uninstall_text), ShadowToast.getTextOfLatestToast());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(d.getPackageManager()).installPackage(store);
        AppRun.run(600);
        d.findViewById(R.id.game_download_tv).performClick();
        assertEquals("market://details?id=com.example.oceanquest", shadowOf(d).getNextStartedActivity().getDataString());

        // facebook_face_tv opens the web screen with the fan page as target and page set to
        // FB_Page.
        d.findViewById(R.id.facebook_face_tv).performClick();
        Intent fans = shadowOf(d).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/page/fans/4", fans.getStringExtra("target"));
        assertEquals("FB_Page", fans.getStringExtra("page"));

        // share_webview, facebook_tv and passwrods choose the Facebook share; the shared data is
        // the game page, that same URL is posted to share, and the success toast follows.
        d.findViewById(R.id.share_webview).performClick();
        d.findViewById(R.id.facebook_tv).performClick();
        AppRun.run(600);
        d.findViewById(R.id.passwrods).performClick();
        assertEquals(server.baseUrl() + "/page/game/4", shareThroughFacebook(d).getDataString());
        assertEquals(server.baseUrl() + "/page/game/4", server.lastRequest("share").params().get("url"));
        assertEquals(d.getString(R.string.User_Share_success), ShadowToast.getTextOfLatestToast());

        // The fan page opens in the web page, which shares its own URL.
        Activity web = AppRun.start(fans);
        web.findViewById(R.id.share_webview).performClick();
        web.findViewById(R.id.facebook_tv).performClick();
        AppRun.run(800);
        // On the web screen, choosing Facebook first makes a GET to share; only after the share
        // result comes back is a POST with the fan-page URL recorded.
        assertEquals("GET", server.lastRequest("share").method());
        assertEquals(server.baseUrl() + "/page/fans/4", shareThroughFacebook(web).getDataString());
        assertEquals("POST", server.lastRequest("share").method());
        assertEquals(server.baseUrl() + "/page/fans/4", server.lastRequest("share").params().get("url"));
        // Offline, the page's title gives way to the network message.
        shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Fans");
        assertEquals(web.getString(R.string.Network_fail), ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void aCommentIsCheckedPostedAndShownOnceAndAFailureKeepsTheDraft() {
        // A new account is registered and logged in so the comment form can be posted.
        server.addUser("rater10", "123456");
        AppRun.logIn("rater10", "123456");
        // Games 2 and 6 each get one comment; their comment tabs differ in the header they show,
        // as the check at the end spells out.
        for (String id : new String[]{"2", "6"}) {
            Activity d = details(id, 3);
            int before = server.requests().size();
            page(d, 3).findViewById(R.id.lyt_comment).performClick();
            AppRun.run(300);
            EditText edit = d.findViewById(R.id.comment_edit);
            View form = (View) edit.getParent();
            // An empty comment is rejected with a toast before any request, shown by the request
            // count staying at before.
            form.findViewById(R.id.qr_save).performClick();
            assertEquals(d.getString(R.string.gmae_Comments_can_not_be_empty), ShadowToast.getTextOfLatestToast());
            assertEquals(before, server.requests().size());
            // Three spaces get past the empty check but end in the failure toast, and the draft
            // text stays in the box.
            edit.setText("   ");
            form.findViewById(R.id.qr_save).performClick();
            AppRun.run(800);
            assertEquals(d.getString(R.string.gmae_Comments_are_fail), ShadowToast.getTextOfLatestToast());
            assertEquals("   ", edit.getText().toString());

            edit.setText("Fun " + id);
            ((RatingBar) form.findViewById(R.id.ratingbar)).setRating(3);
            form.findViewById(R.id.qr_save).performClick();
            AppRun.run(1500);
            // The comments table must now hold the text with score 3.0, the rating of 3 stored as
            // a decimal.
            assertNotNull(server.table("comments").stream().filter(c -> c.s("comment").equals("Fun " + id) && c.s("score").equals("3.0")).findFirst().orElse(null));
            String shown = texts(page(d, 3));
            // Game 2 keeps its header, which now says so; game 6 had none, its empty view gives way to the row.
            assertTrue(shown, shown.startsWith(id.equals("2") ? d.getString(R.string.game_You_have_evaluated) + "|rater10|" : "rater10|"));
            assertTrue(shown, shown.contains("Fun " + id + "|"));
        }
    }
}
