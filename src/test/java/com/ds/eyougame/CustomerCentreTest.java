/*
 * Drives the customer centre screens under Robolectric against one backend shared by the whole
 * class. Each test seeds rows into the server's tables, logs in, and walks from the main screen's
 * Mine tab into the centre. It then checks the widgets shown, the toasts, and the requests and
 * table rows the server recorded. The helpers build on each other: centre opens the screen, list
 * finds a RecyclerView on the screen or on one ViewPager page, row scrolls to a laid-out item, and
 * pick taps a row and returns the activity it started.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.activity.Activity_Askquestions_details;
import com.ds.eyougame.activity.Activity_Customer_center;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.utils.NetworkInitializer;
import com.ds.eyougame.utils.PrefsHelper;
import com.eyougame.imagepicker.bean.ImageItem;
import com.eyougame.imagepicker.ui.ImageGridActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The customer centre's tabs, asking a question with the pickers and pictures, and the online chat. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCentreTest {
    /**
     * Created once for the class by backend(), so every test reads and seeds the same tables, and
     * rows one test adds are still there for later tests.
     */
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        // Runs before any test; the returned server is what the tests query through table, user
        // and lastRequest.
        server = AppRun.backend();
    }

    /** Logs in (unless account is null), then Mine tab -> customer centre. */
    private static Activity centre(String account) {
        // A null account skips the login, so the centre opens with whatever login state is already
        // stored; the last test clears user_id first to get the logged-out case.
        if (account != null) AppRun.logIn(account, "123456");
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // After the main screen has run for 500 ms, the empty loop below drains every activity it
        // started on its own, so the next started activity read from main is the centre.
        AppRun.run(500);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The Mine tab must be selected first so the custmoer_all entry can be tapped; AppRun.next
        // then returns the activity main started, and 700 ms lets its tabs load.
        main.findViewById(R.id.id_indicator_me).performClick();
        main.findViewById(R.id.custmoer_all).performClick();
        Activity centre = AppRun.next(main);
        AppRun.run(700);
        return centre;
    }

    /** The list of the screen (page -1) or of the centre's tab page, swiped to. */
    private static RecyclerView list(Activity a, int page) {
        // A negative page means the activity's own layout; otherwise the pager is swiped first so
        // that page's fragment exists and has a view. As the tests use them, page 0 holds the
        // problems, 1 the announcements and 2 the user's own questions.
        if (page >= 0) ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(page);
        // Indexing getFragments() by page assumes the fragment manager lists the pager's fragments
        // in page order.
        View v = page < 0 ? a.getWindow().getDecorView() : ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(page).getView();
        return v.findViewById(R.id.recy_cls);
    }

    private static View row(RecyclerView list, int i) {
        // A row has a view holder only once it is laid out, so scroll, let 600 ms pass, then look
        // it up; for a position past the data the lookup gives null and the call throws.
        list.scrollToPosition(i);
        AppRun.run(600);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // Counts the adapter's data rather than the laid-out children, so rows off screen are
        // included.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Taps row i of the screen's list and starts what it opened. */
    private static Activity pick(Activity a, int i) {
        // Used for the game, server and role choosers, where each tap starts the next chooser.
        row(list(a, -1), i).performClick();
        Activity next = AppRun.next(a);
        AppRun.run(700);
        return next;
    }

    @Test
    public void problemsAreSearchedAnnouncementsShownAndRepliesDeleted() {
        // A fresh user with one question whose user_id ties it to that user, so after login the
        // third tab has exactly this one row.
        StandInServer.Row me = server.addUser("ccreply", "123456");
        server.table("questions").add(new StandInServer.Row().with("id", "9001", "user_id", me.s("user_id"), "title", "Account",
                "brief", "I forgot my password", "time", System.currentTimeMillis() / 1000, "num", 0));
        Activity centre = centre("ccreply");
        RecyclerView problems = list(centre, 0);
        // The problems tab starts with 10 rows before any search.
        assertEquals(10, count(problems));
        // The search box is looked up from the root view because it is not inside the list's own
        // parent views.
        EditText search = ((View) problems.getParent().getParent()).getRootView().findViewById(R.id.editMessage);
        search.setText("gift");
        // Typing alone triggers the search: after 800 ms the last question request carries the
        // typed word and the list holds only the server's single match.
        AppRun.run(800);
        assertEquals("gift", server.lastRequest("question").params().get("word"));
        assertEquals(1, count(problems));
        assertEquals("Where is my gift code?", text(row(problems, 0), R.id.title));
        // A word matching nothing empties the list rather than keeping the earlier results.
        search.setText("nothing like this");
        AppRun.run(800);
        assertEquals(0, count(problems));

        assertTrue(text(row(list(centre, 1), 0), R.id.eyou_title).startsWith("Announcement 1:"));

        RecyclerView replies = list(centre, 2);
        assertEquals("I forgot my password", text(row(replies, 0), R.id.custmter_breid));
        // A long press brings up the delete control, tapped through the window as title_date; the
        // server then gets the question's id and drops the row, and the list empties.
        row(replies, 0).performLongClick();
        centre.getWindow().getDecorView().findViewById(R.id.title_date).performClick();
        AppRun.run(800);
        assertEquals("9001", server.lastRequest("service/reply/delete").params().get("id"));
        assertEquals(centre.getString(R.string.User_successfully_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(replies));
        assertTrue(server.table("questions").stream().noneMatch(q -> q.s("id").equals("9001")));
    }

    @Test
    public void aTapOnAReplyAsksAFollowUpQuestion() {
        StandInServer.Row me = server.addUser("ccagain", "123456");
        server.table("questions").add(new StandInServer.Row().with("id", "9002", "user_id", me.s("user_id"), "title", "Account",
                "brief", "Where is my refund?", "time", System.currentTimeMillis() / 1000, "num", 0));
        Activity centre = centre("ccagain");
        // Tapping the user's own question on the third tab opens the follow-up form.
        row(list(centre, 2), 0).performClick();
        Activity again = AppRun.next(centre);
        again.findViewById(R.id.tv_send).performClick();
        // Checked with no waiting, so the empty text is refused before anything reaches the
        // server.
        assertEquals(again.getString(R.string.Cust_Your_question_emypty), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.edit_problem)).setText("Still nothing");
        again.findViewById(R.id.tv_send).performClick();
        AppRun.run(1500);
        assertEquals(again.getString(R.string.User_Uploaded_successfully_two), ShadowToast.getTextOfLatestToast());
        // The follow-up is sent with the original question's id in the payload, and the server
        // appends the new text to the brief after a newline.
        assertEquals("9002", server.lastRequest("question/again").payload().s("id"));
        assertTrue(server.table("questions").stream().anyMatch(q -> q.s("brief").equals("Where is my refund?\nStill nothing")));
    }

    @Test
    public void aQuestionIsAskedWithGameServerRoleAndPictures() throws Exception {
        Activity centre = centre("tester");
        centre.findViewById(R.id.Feedback_tr).performClick();
        Activity types = AppRun.next(centre);
        AppRun.run(700);
        // Row 1 of the question types; the form is built by hand from the started intent so the
        // test keeps its controller and can replay the lifecycle below.
        row(list(types, -1), 1).performClick();
        ActivityController<Activity_Askquestions_details> c =
                Robolectric.buildActivity(Activity_Askquestions_details.class, shadowOf(types).getNextStartedActivity()).setup();
        Activity form = c.get();
        form.findViewById(R.id.tv_send).performClick();
        assertEquals(form.getString(R.string.Cust_Your_question_emypty), ShadowToast.getTextOfLatestToast());

        // The game, server and role choosers open one after another: row 1 of the games, then row
        // 0 of that game's servers, then row 0 of the roles.
        form.findViewById(R.id.tv_seleot_rela).performClick();
        Activity games = AppRun.next(form);
        AppRun.run(700);
        Activity roles = pick(pick(games, 1), 0);
        row(list(roles, -1), 0).performClick();
        // The role chooser does not finish with a result; it starts the form again with clear-top
        // and single-top set.
        Intent back = shadowOf(roles).getNextStartedActivity();
        assertEquals(Activity_Askquestions_details.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        c.pause().stop().restart().start().resume(); // the flags bring the open form back
        // The label joins game, server and role with hyphens: Dragon Saga, S1 Dawn and
        // tester-S1Dawn.
        assertEquals("Dragon Saga-S1 Dawn-tester-S1Dawn", text(form.getWindow().getDecorView(), R.id.tv_seleot));

        // The photo grid starts with a single add tile at position 0.
        RecyclerView photos = form.findViewById(R.id.recy_cls);
        View add = row(photos, 0);
        long t = SystemClock.uptimeMillis();
        float x = add.getLeft() + 5, y = add.getTop() + 5;
        // The tap is sent as raw down and up events 10 ms apart at a point 5 px inside the tile,
        // through the list's own touch handling rather than performClick.
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        for (int i = 0; i < 2; i++) { // two picks of one picture each
            ArrayList<ImageItem> pictures = new ArrayList<>();
            ImageItem item = new ImageItem();
            item.path = new File(form.getCacheDir(), "shot" + i + ".png").getPath();
            // Each file gets a few bytes ending in the loop index, so the two pictures are
            // distinct files in the cache directory.
            try (FileOutputStream out = new FileOutputStream(item.path)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i}); }
            pictures.add(item);
            // Each pick is delivered with request code 1004 and the items under the
            // extra_result_items key.
            shadowOf(form).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", pictures));
        }
        // Two pictures plus the add tile make 3 rows.
        assertEquals(3, count(photos));

        ((EditText) form.findViewById(R.id.edit_problem)).setText("My recharge did not arrive");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("123");
        form.findViewById(R.id.tv_send).performClick();
        // A phone of 123 is refused with the malformed-account toast before anything is sent;
        // 0912345678 then passes.
        assertEquals(form.getString(R.string.User_account_is_malformed), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_phone)).setText("0912345678");
        form.findViewById(R.id.tv_send).performClick();
        AppRun.run(1500);
        assertEquals(form.getString(R.string.User_Uploaded_successfully_two), ShadowToast.getTextOfLatestToast());
        StandInServer.Req sent = server.lastRequest("question");
        // The second question type is sent as type 2; server 101 and role tester-S1Dawn come from
        // the choosers above.
        assertEquals("2", sent.payload().s("type"));
        assertEquals("101", sent.payload().s("server_id"));
        assertEquals("tester-S1Dawn", sent.payload().s("role_name"));
        // The newest question row stores a picture count of 2, one for each pick.
        assertEquals(2, server.table("questions").get(server.table("questions").size() - 1).i("imgs"));
        // A successful send starts the centre again, and its third tab lists the new question
        // first.
        Activity after = AppRun.next(form);
        assertEquals(Activity_Customer_center.class, after.getClass());
        AppRun.run(700);
        assertEquals("My recharge did not arrive", text(row(list(after, 2), 0), R.id.custmter_breid));
    }

    @Test
    public void onlineServiceOpensTheChatPageWithATokenAndAskingLoggedOutGoesToLogin() throws Exception {
        Activity centre = centre("tester");
        centre.findViewById(R.id.custmoer_line).performClick();
        AppRun.run(1500);
        // Online service first asks getToken with the logged-in user's id, then opens the web view
        // on the target URL it was given.
        assertEquals(server.user("tester").s("user_id"), server.lastRequest("getToken").params().get("userid"));
        Intent chat = shadowOf(centre).getNextStartedActivity();
        assertEquals(Actvitiy_Webview.class.getName(), chat.getComponent().getClassName());
        // NetworkInitializer.redirect maps the target onto the test server so the page can be
        // fetched directly; the served HTML is expected to name a session for this user's id.
        HttpUrl page = NetworkInitializer.redirect(HttpUrl.get(chat.getStringExtra("target")));
        assertEquals("/player/dist/index.html", page.encodedPath());
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        assertTrue(html.contains("session opened for user " + server.user("tester").s("user_id")));

        AppRun.run(600);
        // Clearing user_id logs the user out; centre(null) reopens the centre without logging in,
        // and both online service and asking a question then start the login screen.
        PrefsHelper.put(centre, "user_id", null);
        Activity loggedOut = centre(null);
        loggedOut.findViewById(R.id.custmoer_line).performClick();
        AppRun.run(300);
        assertEquals(User_Activity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        loggedOut.findViewById(R.id.Feedback_tr).performClick();
        assertEquals(User_Activity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
