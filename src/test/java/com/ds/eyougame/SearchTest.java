/*
 * Drives Search_Activity against the StandInServer backend shared by the class. open starts the
 * screen and waits for its first lists, page selects a ViewPager tab and returns that tab
 * fragment's root view, and results reads the list adapter on such a view. The first test types a
 * word and checks each tab's result count, the game row's details intent and the see-all screen.
 * The second checks the no-match hint, clearing the box, and how the box treats special characters
 * and length.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.Activity_Search_prop_all;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.backend.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search with the hot and recommended lists, the word searched on each tab shown, and "see all". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Assigned once for the class by backend(); the second test reads the last props search
     * request from it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    private static Activity open() {
        // The wait after starting lets the hot and recommended lists load before a test reads the
        // tabs.
        Activity search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Search_Activity.class));
        AppRun.run(1500);
        return search;
    }

    private static View page(Activity search, int i) {
        // Selecting the tab and waiting before reading the fragment's view means the caller gets a
        // page that has been created and filled.
        ViewPager pager = search.findViewById(R.id.vp);
        pager.setCurrentItem(i);
        AppRun.run(1200);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView.Adapter<?> results(View page) {
        return ((RecyclerView) page.findViewById(R.id.recy_clse)).getAdapter();
    }

    @Test
    public void wordIsSearchedOnEachTabAndSeeAllListsEveryMatch() {
        Activity search = open();
        assertEquals("Recommended packs", ((TextView) page(search, 1).findViewById(R.id.serch_title)).getText().toString());
        View games = page(search, 0);
        assertFalse(((TextView) games.findViewById(R.id.title1)).getText().toString().isEmpty());

        ((EditText) search.findViewById(R.id.user_account)).setText("Dragon");
        AppRun.run(1500);
        assertEquals(1 + 1, results(games).getItemCount()); // one game and the hot-games footer
        // The short wait lets the list lay out its rows, so findViewHolderForAdapterPosition(0)
        // finds a holder to click.
        AppRun.run(100);
        RecyclerView list = games.findViewById(R.id.recy_clse);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(Activity_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("game_id"));

        View packs = page(search, 1);
        // Each count is the rows shown plus one footer row: packs give 3 + 1 = 4 with all_button
        // visible, props give 2 + 1 = 3 with all_button gone.
        assertEquals(3 + 1, results(packs).getItemCount());
        assertEquals(View.VISIBLE, packs.findViewById(R.id.all_button).getVisibility());
        View props = page(search, 2);
        assertEquals(2 + 1, results(props).getItemCount());
        assertEquals(View.GONE, props.findViewById(R.id.all_button).getVisibility());

        ((EditText) search.findViewById(R.id.user_account)).setText("card");
        AppRun.run(1500);
        assertEquals(3 + 1, results(props).getItemCount()); // 8 matches, 3 shown
        // radio_all passes the current word to Activity_Search_prop_all as StringName; that screen
        // then lists all eight props, where the tab showed three.
        props.findViewById(R.id.radio_all).performClick();
        Intent all = shadowOf(search).getNextStartedActivity();
        assertEquals(Activity_Search_prop_all.class.getName(), all.getComponent().getClassName());
        assertEquals("card", all.getStringExtra("StringName"));
        Activity allProps = AppRun.start(all);
        AppRun.run(1000);
        assertEquals(8, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) allProps.findViewById(R.id.recy_cls)).getAdapter()).getData().size());
    }

    @Test
    public void noMatchShowsTheHintClearingResetsAndTheBoxFiltersInput() {
        Activity search = open();
        View props = page(search, 2);
        EditText box = search.findViewById(R.id.user_account);
        // A word with no match shows the Emper_hiht hint and radio_all on the props tab.
        box.setText("zzz");
        AppRun.run(1500);
        assertEquals(View.VISIBLE, props.findViewById(R.id.Emper_hiht).getVisibility());
        assertEquals(View.VISIBLE, props.findViewById(R.id.radio_all).getVisibility());

        // visibili_incon clears the word; afterwards both views on the props tab are hidden again
        // and the clear icon hides itself.
        search.findViewById(R.id.visibili_incon).performClick();
        AppRun.run(1500);
        assertEquals(View.GONE, props.findViewById(R.id.Emper_hiht).getVisibility());
        assertEquals(View.GONE, props.findViewById(R.id.radio_all).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.visibili_incon).getVisibility());

        // The '#' reaches the backend unchanged in the word parameter of the props search.
        box.setText("zz#z");
        AppRun.run(1500);
        assertEquals("zz#z", server.lastRequest("search/prop").params().get("word"));

        // Twenty-six letters followed by appending a space and an asterisk leaves only the first
        // 20 letters, so the box caps input at 20 characters and the appended ones are dropped.
        box.setText("abcdefghijklmnopqrstuvwxyz");
        box.append(" ");
        box.append("*");
        assertEquals("abcdefghijklmnopqrst", box.getText().toString());
    }
}
