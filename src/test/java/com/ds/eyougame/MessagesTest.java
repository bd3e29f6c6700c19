/*
 * Tests the message overview reached from the home screen's message icon, the per-kind lists it
 * opens, and their detail screens. overview() logs in, clears the main screen's launch-time
 * intents, taps the icon and builds the overview from the resulting intent. open() taps a row and
 * starts whatever it requested. The tests check the unread count kept in the "news_num" pref,
 * paging with lastId, long-press delete, each list's targets, and the offline retry view.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.activity.Activity_GiftDetails;
import com.ds.eyougame.activity.Activity_Gmae_Record;
import com.ds.eyougame.activity.Activity_Message;
import com.ds.eyougame.activity.Activity_PropDetails;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Message.Activity_Customer;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.framgnet.homefragment.InformationFragment;
import com.ds.eyougame.utils.PrefsHelper;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message overview, the lists of each kind (paging, delete, targets) and the details they open. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    /** Logs in, opens the main screen and taps its message icon; returns the overview's controller. */
    private static ActivityController<Activity_Message> overview(String account) {
        // The login must come first, because the overview is opened from the logged-in main
        // screen.
        AppRun.logIn(account, "123456");
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRun.run(500);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        InformationFragment.messageLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Built through a controller so a test can later pause and resume the overview to make it
        // reload.
        ActivityController<Activity_Message> c = Robolectric.buildActivity(Activity_Message.class, next).setup();
        AppRun.run(700);
        return c;
    }

    private static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.recy_cls);
        list.scrollToPosition(i);
        AppRun.run(600);
        // The list is scrolled and given time to bind first, because a position that is not laid
        // out has no view holder.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i and starts what it opened. */
    private static Activity open(Activity a, int i) {
        row(a, i).performClick();
        Activity next = AppRun.next(a);
        AppRun.run(700);
        return next;
    }

    private static int count(Activity a) {
        // Counts the adapter's data, which leaves out header, footer and load-more rows.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recy_cls)).getAdapter()).getData().size();
    }

    @Test
    public void aKindOpensPagedItsCountClearsAndALongPressDeletes() {
        server.addUser("msgs", "123456");
        // Time stamps rise with i, so "Question 12" is the newest. The list puts it first and
        // "Question 1" last.
        for (int i = 1; i <= 12; i++) server.addMessage("msgs", "service", "Question " + i).put("time", 1700000000L + i);
        ActivityController<Activity_Message> c = overview("msgs");
        Activity overview = c.get();
        View service = row(overview, 0);
        assertEquals("Customer service", text(service, R.id.news_title));
        assertEquals("12", text(service, R.id.num_news));
        // The unread total stored before the list is opened; the list must subtract this kind's 12
        // from it.
        int unread = Integer.parseInt((String) PrefsHelper.get(overview, "news_num", null));

        Activity list = open(overview, 0);
        assertEquals(Activity_Customer.class, list.getClass());
        assertEquals(10, count(list));
        // Opening the list takes this kind's 12 off the stored total; an unread value of 15, for
        // example, becomes "3".
        assertEquals(String.valueOf(unread - 12), PrefsHelper.get(list, "news_num", null));
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh(); // a reload takes the count off only once
        AppRun.run(800);
        assertEquals(String.valueOf(unread - 12), PrefsHelper.get(list, "news_num", null));
        // Position 10 is just past the first page of 10, and reaching it triggers the load of the
        // remaining two.
        row(list, 10);
        AppRun.run(800);
        assertEquals(12, count(list));
        assertTrue(server.lastRequest("news").params().get("lastId").length() > 0);
        // The regex strips everything up to the full-width colon, so "…：Question 1" becomes
        // "Question 1".
        assertEquals("Question 1", text(row(list, 11), R.id.custmter_title).replaceAll(".*：", ""));

        row(list, 0).performLongClick();
        // The long press opens a confirm view; the control with id title_date is found there and
        // tapped to confirm.
        list.getWindow().getDecorView().findViewById(R.id.title_date).performClick();
        AppRun.run(800);
        assertEquals(list.getString(R.string.User_successfully_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("service", server.lastRequest("news/del").params().get("type"));
        // "Question 12" was deleted, so "Question 11" moves up to the first row.
        assertEquals("Question 11", text(row(list, 0), R.id.custmter_title).replaceAll(".*：", ""));

        // Pausing and resuming the overview reloads it: the service badge is gone and its summary
        // shows the newest remaining message.
        c.pause().resume();
        AppRun.run(700);
        service = row(overview, 0);
        assertEquals(View.GONE, service.findViewById(R.id.num_news).getVisibility());
        assertEquals("Question 11", text(service, R.id.news_breid));
    }

    @Test
    public void eachListOpensItsTargetAndTheDetailsShowIt() {
        Activity overview = overview("tester").get();
        Activity pay = open(overview, 0);
        Activity record = open(pay, 0);
        assertEquals(Activity_Gmae_Record.class, record.getClass());
        assertEquals("ORD20240000", text(record.getWindow().getDecorView(), R.id.record_munber));
        assertEquals(record.getString(R.string.Cust_rechargeing), text(record.getWindow().getDecorView(), R.id.record_statuc));
        // Lets more than 500 ms pass before the next row tap on the same list.
        AppRun.run(600);
        record = open(pay, 1);
        assertEquals(record.getString(R.string.User_Recharge_successful), text(record.getWindow().getDecorView(), R.id.record_statuc));

        Activity web = open(open(overview, 2), 0);
        assertEquals(Actvitiy_Webview.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("target").startsWith(server.baseUrl() + "/page/news/"));

        Activity props = open(overview, 3);
        for (int i = 0; i < count(props); i++) {
            String title = text(row(props, i), R.id.record_bried);
            // Only the newbie pack and the card are opened; any other rows are skipped.
            if (!title.endsWith("Star Legends Newbie pack") && !title.endsWith("card x1")) continue;
            Activity detail = open(props, i);
            View d = detail.getWindow().getDecorView();
            if (title.endsWith("pack")) {
                assertEquals(Activity_GiftDetails.class, detail.getClass());
                assertEquals("120", detail.getIntent().getStringExtra("prop_id"));
                assertEquals(detail.getString(R.string.Find_gift_release_two), text(d, R.id.prop_statuc));
            } else {
                assertEquals(Activity_PropDetails.class, detail.getClass());
                assertEquals("tester-S1Dawn", text(d, R.id.rela_brief));
            }
            // The regex removes the prefix up to "：" and a trailing " x1", so "…：card x1" becomes
            // "card".
            assertEquals(title.replaceAll(".*：| x1$", ""), text(d, R.id.prop_title));
        }
        // The pack's gift-detail request carried id 120, matching the prop_id extra it was opened
        // with.
        assertEquals("120", server.lastRequest("user/gift/detail").params().get("id"));
    }

    @Test
    public void aFailedDeleteKeepsTheRowAndNoNetworkShowsTheRetryView() {
        server.addUser("msgfail", "123456");
        StandInServer.Row m = server.addMessage("msgfail", "service", "Gone soon");
        Activity overview = overview("msgfail").get();
        Activity list = open(overview, 0);
        row(list, 0).performLongClick();
        // The message is removed on the server after the long press but before the confirm, so the
        // delete request fails there.
        server.table("messages").remove(m);
        list.getWindow().getDecorView().findViewById(R.id.title_date).performClick();
        AppRun.run(800);
        assertEquals(list.getString(R.string.User_failed_delete), ShadowToast.getTextOfLatestToast());
        // After the failed delete, the list still holds its single row.
        assertEquals(1, count(list));
        assertFalse(list.isFinishing());

        // Port 1 on loopback refuses connections, so the new overview's first load fails.
        // AppRun.backend() runs in the finally block whatever the outcome.
        System.setProperty("eyougame.server", "http://127.0.0.1:1");
        try {
            Activity offline = AppRun.start(new Intent(list, Activity_Message.class));
            AppRun.run(800);
            ArrayList<View> error = new ArrayList<>();
            // findViewsWithText matches text content, and exactly one view must show the network
            // error.
            offline.findViewById(R.id.recy_cls).findViewsWithText(error, "Network error", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, error.size());
        } finally {
            AppRun.backend();
        }
    }
}
