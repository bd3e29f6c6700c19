/*
 * Checks the Games tab and its page loading, the ranking screen, the retry view after a failed
 * load, and the server-openings list reached from the home feed, all against the StandInServer
 * backend. texts flattens a view tree to its visible text, and tapRow scrolls a RecyclerView to a
 * position, clicks that row and returns the intent it started; GameDetailsTest uses both. mainOn
 * starts MainActivity, clicks one indicator and waits for that tab's load.
 */
package com.ds.eyougame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ds.eyougame.AppRun;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.OpenServer_Activity;
import com.ds.eyougame.backend.StandInServer;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Games tab and its paging, the ranking, the server openings. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    /** The texts of the visible views, each followed by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Checked before anything else, so a view that is not VISIBLE adds no text and neither do
        // any of its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        // Children are walked depth first in child order, so a retry row gives Network error. Tap
        // to retry. followed by one bar.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Intent tapRow(Activity a, RecyclerView rv, int position) {
        // Scrolling and waiting first lays the row out; findViewHolderForAdapterPosition finds no
        // holder for a row that is not laid out.
        rv.scrollToPosition(position);
        AppRun.run(150);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Activity mainOn(int tab) {
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRun.run(300);
        main.findViewById(tab).performClick();
        AppRun.run(1500);
        return main;
    }

    @Test
    public void gamesTabPagesThroughHttpUtilsAndOpensDetailsAndRanking() {
        List<StandInServer.Row> games = server.table("games");
        // Three rows with ids 90, 91 and 92 are added under the server's lock so the listing
        // reaches a second page; the finally block removes every id starting with 9.
        for (int i = 0; i < 3; i++) synchronized (server) {
            games.add(new StandInServer.Row().with("id", "9" + i, "title", "Extra " + i, "type", "RPG", "brief", "", "img", "",
                    "size", "1M", "like", 1, "downloads", 1, "download", "", "fans", "", "package", "", "good", "", "screen", "0"));
        }
        Activity main;
        RecyclerView rv;
        try {
            main = mainOn(R.id.id_indicator_game);
            assertEquals("Dragon Saga", ((TextView) main.findViewById(R.id.title1)).getText().toString());
            assertEquals("Kingdom Wars", ((TextView) main.findViewById(R.id.title3)).getText().toString());
            rv = main.findViewById(R.id.recy_cls);
            // The first scroll to the end triggers loading page 2; the second reaches the new end,
            // where the no-more-data footer shows.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppRun.run(1500);
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppRun.run(300);
        } finally {
            synchronized (server) {
                games.removeIf(g -> g.s("id").startsWith("9"));
            }
        }
        // Page 2 was requested and the adapter holds 1 + 11 + 1 = 13 items: a leading item, eleven
        // game rows and the footer.
        assertEquals("2", server.lastRequest("game").params().get("page"));
        assertEquals(1 + 11 + 1, rv.getAdapter().getItemCount());
        String tail = texts(rv);
        assertTrue(tail, tail.contains("Extra 2|") && tail.contains("No more data|"));

        // Adapter position 3 holds the game with id 3.
        Intent details = tapRow(main, rv, 3);
        assertEquals(Activity_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("game_id"));

        rv.scrollToPosition(0);
        AppRun.run(150);
        // radio_alls opens the ranking: Dragon Saga is listed above Ocean Quest, position 2 opens
        // game 4, and the row at position 4 starts with 4 followed by a bar.
        main.findViewById(R.id.radio_alls).performClick();
        Activity rank = AppRun.next(main);
        AppRun.run(1500);
        RecyclerView list = rank.findViewById(R.id.recy_cls);
        assertTrue(texts(list).indexOf("Dragon Saga|") < texts(list).indexOf("Ocean Quest|"));
        assertEquals("4", tapRow(rank, list, 2).getStringExtra("game_id"));
        list.scrollToPosition(4);
        AppRun.run(150);
        assertTrue(texts(list.findViewHolderForAdapterPosition(4).itemView).startsWith("4|"));
    }

    @Test
    public void anUnreachableBackendShowsTheRetryViewWhichReloads() {
        // The property is set before MainActivity starts so the first load fails; AppRun.backend()
        // is then called so the retry can succeed.
        System.setProperty("eyougame.server", "http://127.0.0.1:9");
        Activity main = mainOn(R.id.id_indicator_game);
        AppRun.backend();
        RecyclerView rv = main.findViewById(R.id.recy_cls);
        assertEquals("Network error. Tap to retry.|", texts(rv));
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).performClick();
        AppRun.run(1500);
        assertTrue(texts(rv).contains("Dragon Saga|"));
    }

    @Test
    public void serverOpeningsFromTheHomeFeedListSoonestFirstAndOpenTheirGame() {
        Activity main = mainOn(R.id.id_indicator_home);
        RecyclerView home = main.findViewById(R.id.rv_list);
        View all = null;
        // Scrolls the home feed one position at a time until a row holding server_all is found.
        for (int i = 0; all == null; i++) {
            home.scrollToPosition(i);
            AppRun.run(100);
            all = home.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.server_all);
        }
        all.performClick();
        Activity open = AppRun.next(main);
        assertEquals(OpenServer_Activity.class, open.getClass());
        AppRun.run(1500);
        RecyclerView list = open.findViewById(R.id.recy_cls);
        // The expected first row is the soonest opening whose time, in epoch seconds, is no more
        // than seven days (7 * 86400 seconds) in the past.
        StandInServer.Row first = server.table("servers").stream().filter(s -> s.l("time") >= System.currentTimeMillis() / 1000 - 7 * 86400)
                .min((a, b) -> Long.compare(a.l("time"), b.l("time"))).get();
        // Position 1 holds that opening's row, and tapping it opens its game.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row).contains(first.s("name") + "|"));
        assertEquals(first.s("game_id"), tapRow(open, list, 1).getStringExtra("game_id"));
    }
}
