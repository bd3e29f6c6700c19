/*
 * Exercises MainActivity's home feed against the StandInServer backend with no logged-in user.
 * section() scrolls the outer list so a section's view holder is bound, and row() reaches into
 * that section's nested list. tap() clicks and reports the started screen as a short class name
 * followed by its string extras. Expected web targets and titles are read from the server's
 * "articles" table through article(), so they follow the served data. The offline test points the
 * app at a closed port, then restores the URL so the retry tap reaches the server.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.bingoogolapple.bgabanner.BGABanner;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.framgnet.homefragment.InformationFragment;
import com.ds.eyougame.utils.PrefsHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home feed from GET app/home, each item opening its screen with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Shared with article(), which looks expected values up in this server's "articles" table.
     */
    private StandInServer server;
    private Activity main;

    @Before
    public void start() {
        server = AppRun.backend();
        // Clearing the app's prefs before each test means no stored login, which is what keeps the
        // news badge hidden.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit(); // logged out
    }

    private void openMain() {
        main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Gives the feed request time to answer and fill the list before any section is read.
        AppRun.run(1500);
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so the
     * list is scrolled there and given time to bind first.
     */
    private View section(int position) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        list.scrollToPosition(position);
        AppRun.run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * index is a position in the section's own nested list, and it is not scrolled, so the row
     * must already be bound.
     */
    private static View row(View section, int listId, int index) {
        return ((RecyclerView) section.findViewById(listId)).findViewHolderForAdapterPosition(index).itemView;
    }

    /** Taps the view and returns the screen it opened (class name, then the extras asked for). */
    private String tap(View view, String... extras) {
        view.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // getShortClassName drops the package prefix, giving ".activity.Activity_Details", for
        // example, as the expected strings show.
        StringBuilder b = new StringBuilder(next.getComponent().getShortClassName());
        // An absent extra appends the word "null", because getStringExtra returns null and
        // StringBuilder prints it that way.
        for (String k : extras) b.append(' ').append(next.getStringExtra(k));
        return b.toString();
    }

    private Object article(String id, String key) {
        // Linear scan by id; an unknown id returns null, which would then appear as "null" in the
        // expected string.
        for (StandInServer.Row a : server.table("articles")) if (a.s("id").equals(id)) return a.get(key);
        return null;
    }

    @Test
    public void sectionsShowAndEachItemOpensItsScreen() {
        openMain();
        RecyclerView list = main.findViewById(R.id.rv_list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, InformationFragment.newsCountView.getVisibility()); // logged out: no badge

        BGABanner banner = section(0).findViewById(R.id.banner_guide_content);
        // The first banner image opens game details for game_id 1. After setCurrentItem(1), the
        // second image opens the web view with article 300's target.
        assertEquals(".activity.Activity_Details 1", tap(banner.getItemImageView(0), "game_id"));
        banner.setCurrentItem(1);
        assertEquals(".activity.Actvitiy_Webview " + article("300", "target"), tap(banner.getItemImageView(1), "target"));

        View top = section(1);
        assertEquals("Top games", ((TextView) top.findViewById(R.id.title_date)).getText().toString());
        assertEquals(".activity.Activity_Details 1 Dragon Saga", tap(row(top, R.id.recy_cl, 0), "game_id", "game_title"));
        // The "all" control here starts no activity: it switches MainActivity's pager to page 1
        // and checks the game tab.
        top.findViewById(R.id.radio_all).performClick();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertTrue(MainActivity.gameIndicator.isChecked());

        assertEquals(".activity.OpenServer_Activity", tap(section(5).findViewById(R.id.server_all)));
        assertEquals(".activity.Actvitiy_Webview " + article("300", "target") + " ture " + article("300", "title"),
                tap(row(section(2), R.id.recy_cl, 0), "target", "info", "title"));
        AppRun.run(550); // the app drops a second tap on a row (rows have no view id) within 500 ms
        View videos = section(4);
        assertEquals(".activity.Activity_Video " + article("304", "title") + " " + article("304", "target"),
                tap(row(videos, R.id.recy_cl, 0), "game_title", "game_target"));
        AppRun.run(550);
        assertEquals(".activity.Actvitiy_Webview " + article("319", "target"), tap(row(videos, R.id.recy_cl, 3), "target"));
        AppRun.run(550);
        assertEquals(".activity.Activity_Details 3 Kingdom Wars", tap(row(section(5), R.id.recy_cls_serve, 0), "game_id", "game_title"));
    }

    @Test
    public void withoutNetworkTheFirstLoadShowsTheErrorViewWhoseTapRetries() {
        // Port 1 on loopback refuses connections, so the first load fails at once. The finally
        // block puts the real base URL back, so the later retry reaches the server.
        System.setProperty("eyougame.server", "http://127.0.0.1:1");
        try {
            openMain();
        } finally {
            System.setProperty("eyougame.server", server.baseUrl());
        }
        RecyclerView list = main.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount()); // the error view, in the adapter's empty-view frame
        ((ViewGroup) section(0)).getChildAt(0).performClick();
        // After the retry tap the feed loads normally, so the count rises from the one error view
        // to the six sections.
        AppRun.run(1500);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
