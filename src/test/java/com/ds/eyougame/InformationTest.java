/*
 * Opens the information screen from the home feed's "Videos" section and checks each of its pager
 * tabs. list() selects a tab and finds that tab's own RecyclerView through its fragment's view.
 * tap() scrolls to a row, clicks it and returns the intent it started. The test covers the video
 * tab (video rows versus a page row), a news row, paging on the first tab, and an empty reload
 * after the server's articles are cleared.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.activity.Activity_Video;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.backend.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The six information tabs, opened from the home feed's video section on the video tab. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        AppRun.run(800);
        // Each tab's list is looked up inside that tab fragment's view, so the id R.id.recy_cls
        // resolves to the selected tab's list.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recy_cls);
    }

    private static Intent tap(Activity info, RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.run(600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void videoSectionOpensTheVideoTabAndEachTabListsItsTypePaged() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.run(1500);
        RecyclerView home = main.findViewById(R.id.rv_list);
        // Position 0 is skipped, and the loop finds the section by its "Videos" title rather than
        // by a fixed position.
        for (int p = 1; p < home.getAdapter().getItemCount(); p++) {
            home.scrollToPosition(p);
            AppRun.run(100);
            android.view.View row = home.findViewHolderForAdapterPosition(p).itemView;
            if (((TextView) row.findViewById(R.id.title_date)).getText().toString().equals("Videos")) {
                row.findViewById(R.id.radio_all).performClick();
                break;
            }
        }
        // Starts the activity that the "all" click asked for and returns it.
        Activity info = AppRun.next(main);
        AppRun.run(1000);
        ViewPager pager = info.findViewById(R.id.vp);
        assertEquals(5, pager.getCurrentItem());

        // Position 0 is the header line and positions 1 to 4 are videos, so tap 1 hits the first
        // video (article 304) and tap 4 hits the last one.
        RecyclerView videos = list(pager, 5);
        assertEquals(1 + 4, videos.getAdapter().getItemCount()); // header line and the 4 videos
        Intent video = tap(info, videos, 1);
        assertEquals(Activity_Video.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/media/info-304.mp4", video.getStringExtra("game_target"));
        Intent web = tap(info, videos, 4); // the one of type 0 is a page
        assertEquals(Actvitiy_Webview.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/info/319", web.getStringExtra("target"));

        RecyclerView news = list(pager, 1);
        Intent article = tap(info, news, 2);
        assertEquals("Mystic Blade news #2", article.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/page/info/305", article.getStringExtra("target"));

        RecyclerView all = list(pager, 0);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        AppRun.run(1000);
        // Scrolling to the last item triggers the next page load, so the count becomes 1 header +
        // 16 items + 1 end row = 18.
        assertEquals(1 + 16 + 1, all.getAdapter().getItemCount()); // 2 pages of non-video items, then "no more"

        server.table("articles").clear(); // an empty reload leaves no old row to tap
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).onRefresh();
        AppRun.run(1000);
        // The adapter's data list is checked rather than its item count, because the count can
        // also include header and footer rows.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size());
    }
}
