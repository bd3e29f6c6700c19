/*
 * Drives the Find tab's gift-pack and prop screens under Robolectric against one backend shared by
 * the class. Tests check shown texts, clipboard contents, started activities, and the requests and
 * rows the server recorded. texts flattens a view tree into newline-separated lines so whole rows
 * can be matched. code reads back the code the server stored for a user's claim, and addPack seeds
 * temporary packs that each test removes again. Pagers are reached through static viewPager fields
 * after findTab rebuilds the screens, and login state lingers in PrefsHelper across tests unless
 * loggedOut clears it.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.activity.Activity_Exchange;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.activity.Activity_MoreBag;
import com.ds.eyougame.activity.Activity_MyTask;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.backend.StandInServer.Row;
import com.ds.eyougame.framgnet.FindFragment.Gift_all_Fragment;
import com.ds.eyougame.framgnet.FindFragment.Integral_fragment;
import com.ds.eyougame.framgnet.homefragment.FindFragment;
import com.ds.eyougame.utils.PrefsHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Find tab's gift packs and code box, claiming codes, the props mall and exchanging props for points. */
@RunWith(RobolectricTestRunner.class)
public class FindGiftPropTest {
    /**
     * Shared by every test; rows added and not removed stay for later tests, which is why the
     * temporary packs are removed at the end of each test.
     */
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    /** All visible texts under v, one a line. */
    private static String texts(View v) {
        // Views that are not visible add nothing, and neither do any of their children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Only non-empty TextViews add a line, buttons included since they are TextViews. Example:
        // a row holding a title A and a subtitle B gives "A\nB\n", so tests can match neighbouring
        // labels with contains.
        StringBuilder b = new StringBuilder(v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "\n" : "");
        // Children are visited depth-first in child order, which fixes the order of the lines.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** PrefsHelper keeps the first prefs object it saw for the whole JVM, so an earlier test's login lingers there. */
    private static void loggedOut() {
        // commit writes at once, so the next screen started already sees no login.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private static Activity findTab() {
        // A new MainActivity each call; after switching to Find, 1.5 s lets the gift lists load
        // before the static pagers are read.
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.id_indicator_find).performClick();
        AppRun.run(1500);
        return main;
    }

    /**
     * The tab strip tl_1 sits under the same parent as the pager, and its child i is tab i.
     */
    private static void tab(View pager, int i) {
        ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.tl_1)).getChildAt(i).performClick();
        AppRun.run(800);
    }

    private static String code(String account, String packId) {
        String uid = server.user(account).s("user_id");
        // Returns the code of the first claim row for this user and pack, or null when the user
        // has none, so assertions compare shown text with what the server handed out.
        return server.table("claims").stream().filter(k -> k.s("user_id").equals(uid) && k.s("gift_id").equals(packId)).findFirst().map(k -> k.s("code")).orElse(null);
    }

    @Test
    public void findTabShowsHotAndNewPacksAndTheCodeBox() {
        // Logged out, the code box page shows a login prompt instead of codes.
        loggedOut();
        Activity main = findTab();
        ViewPager gifts = Gift_all_Fragment.viewPager;
        String hot = texts(gifts.getChildAt(0));
        // The hot page lists packs under their category, each pack followed by its game's name.
        assertTrue(hot, hot.contains("Newbie packs\n") && hot.contains("Dragon Saga Newbie pack\nDragon Saga\n"));
        tab(gifts, 2);
        String box = texts(gifts.getChildAt(2));
        assertTrue(box, box.contains(main.getString(R.string.Find_Pack_lot_so_you_log)));
        gifts.getChildAt(2).findViewById(R.id.go_login).performClick();
        assertEquals(User_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After logging in the tab is reopened so its pages load for tester, who already holds
        // claims on packs 120 and 140; the first shows under received codes, the second under
        // expired.
        AppRun.logIn("tester", "123456");
        main = findTab();
        gifts = Gift_all_Fragment.viewPager;
        tab(gifts, 1);
        assertTrue(texts(gifts.getChildAt(1)), texts(gifts.getChildAt(1)).contains("VIP packs\n"));
        tab(gifts, 2);
        ViewPager box2 = Integral_fragment.viewPager;
        String received = texts(box2.getChildAt(0));
        assertTrue(received, received.contains(code("tester", "120")));
        // The copy button puts the code on the system clipboard.
        box2.getChildAt(0).findViewById(R.id.code_copy_tv).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code("tester", "120"), cm.getPrimaryClip().getItemAt(0).getText().toString());
        tab(box2, 1);
        String expired = texts(box2.getChildAt(1));
        assertTrue(expired, expired.contains(code("tester", "140")));
    }

    private static Activity next(Activity from) {
        Activity a = AppRun.next(from);
        AppRun.run(1200);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recy_cls);
    }

    @Test
    public void allPacksOfACategoryPageOnAndAClaimShowsTheCodeAndMarksTheRow() {
        // Five extra newbie packs 190 to 194, started 90 to 94 days ago, so the oldest, 194, sorts
        // last and the category overflows its first page.
        for (int i = 0; i < 5; i++) addPack("19" + i, 90 + i);
        server.addUser("gifter", "123456").with("phone_zone", "886", "phone", "911000001");
        AppRun.logIn("gifter", "123456");
        Activity main = findTab();
        View hot = Gift_all_Fragment.viewPager.getChildAt(0);
        ((RecyclerView) hot.findViewById(R.id.recy_cls)).getChildAt(0).findViewById(R.id.radio_all).performClick();
        Activity all = next(main);
        assertEquals("Newbie packs", ((TextView) all.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView rv = list(all);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        assertEquals(10, rows.size());
        // Scrolling to position 11 runs past the first 10 rows, so page 2 is requested and its 3
        // rows are appended to the same data list, 13 in all, with 194 at index 12.
        rv.scrollToPosition(11);
        AppRun.run(1200);
        assertEquals(13, rows.size());
        assertEquals("2", server.lastRequest("gift").params().get("page"));
        assertEquals("Legacy pack 194", ((com.ds.eyougame.model2.BagItem) rows.get(12)).getTitle());

        rv.scrollToPosition(1);
        AppRun.run(300);
        // Row 1 is pack 110, whose claimed code is looked up below.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity details = next(all);
        details.findViewById(R.id.getbag_code).performClick();
        AppRun.run(1000);
        String code = code("gifter", "110");
        View decor = details.getWindow().getDecorView();
        // The code is non-null only if the server recorded the claim, and the details window shows
        // it as a line of its own.
        assertTrue(texts(decor), code != null && texts(decor).contains(code + "\n"));
        decor.findViewById(R.id.Storage_copy).performClick();
        ClipboardManager cm = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        AppRun.run(100);
        // Back on the list, the same row now reads as received without any reload.
        assertTrue(texts(rv), texts(rv.findViewHolderForAdapterPosition(1).itemView).contains(all.getString(R.string.Find_Has_been_received)));
        // The five extra packs are removed so later tests see the seeded lists.
        server.table("packs").removeIf(p -> p.s("id").startsWith("19"));
    }

    private static void tap(RecyclerView rv, int position) {
        // Waits before the tap so the row is laid out, and after it so whatever it opens has
        // loaded.
        AppRun.run(200);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.run(600);
    }

    @Test
    public void morePacksOfAGameAndAClaimAfterChoosingServerAndRole() {
        server.addUser("chooser", "123456").with("phone_zone", "886", "phone", "911000002");
        AppRun.logIn("chooser", "123456");
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)); // the Find tab is not opened
        AppRun.run(1000);
        Activity details = giftDetails("110");
        details.findViewById(R.id.getbag_code).performClick();
        AppRun.run(1000);
        details.getWindow().getDecorView().findViewById(R.id.Storage_bat).performClick();
        // Going to storage starts MainActivity with its pagers set to main page 2, Find page 0,
        // gift page 2 and code-box page 0, read in that order below.
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2 0 2 0", MainActivity.viewPager.getCurrentItem() + " " + FindFragment.viewPager.getCurrentItem()
                + " " + Gift_all_Fragment.viewPager.getCurrentItem() + " " + Integral_fragment.viewPager.getCurrentItem());
        details.findViewById(R.id.more_bag).performClick();
        Activity more = next(details);
        // More packs is asked for the pack's game, id 1.
        assertEquals("1", server.lastRequest("game/gift").params().get("game_id"));
        RecyclerView groups = list(more);
        // Group 3 is the event packs; each group row holds its own nested list of packs, tapped
        // through its inner recy_cls.
        groups.scrollToPosition(3);
        AppRun.run(200);
        View event = groups.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(texts(event), texts(event).startsWith("Event packs\nDragon Saga Festival pack\n"));
        tap((RecyclerView) event.findViewById(R.id.recy_cls), 0);
        Activity pick = next(more);
        // Claiming this pack first needs a server and role, chosen on a sheet in the details
        // window.
        pick.findViewById(R.id.getbag_code).performClick();
        AppRun.run(1200);
        View sheet = pick.getWindow().getDecorView();
        RecyclerView servers = sheet.findViewById(R.id.recy_cls_server);
        // Server 1 leads to the User_No_Gmae_prop message; choose_tv_rela then goes back to the
        // server list.
        tap(servers, 1);
        assertTrue(texts(sheet), texts(sheet).contains(pick.getString(R.string.User_No_Gmae_prop)));
        sheet.findViewById(R.id.choose_tv_rela).performClick();
        AppRun.run(400);
        // Server 0, then its first role, then confirm sends gift/receive with pack 112 and role
        // chooser-S1Dawn.
        tap(servers, 0);
        tap((RecyclerView) sheet.findViewById(R.id.recy_cls), 0);
        sheet.findViewById(R.id.confirm_tv).performClick();
        AppRun.run(2000);
        StandInServer.Req r = server.lastRequest("gift/receive");
        assertEquals("112", r.params().get("id"));
        assertEquals("chooser-S1Dawn", r.params().get("role_name"));
        assertTrue(texts(pick.getWindow().getDecorView()), texts(pick.getWindow().getDecorView()).contains(code("chooser", "112")));
        AppRun.run(100);
        event = groups.findViewHolderForAdapterPosition(3).itemView;
        // The event group's row in the more-packs list ends with the received label once the claim
        // returns.
        assertTrue(texts(event), texts(event).endsWith(more.getString(R.string.Find_Has_been_received) + "\n"));
    }

    @Test
    public void morePacksPulledDownAfterAnotherMorePacksScreenShowsItsOwnNewRows() {
        // Two more-packs screens for game 1: the first is built by hand and kept, the second is
        // started on top. After the first resumes and a game-1 pack is added, a pull-down on the
        // first must list that new pack among its own rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MoreBag.class).putExtra("game_id", "1");
        ActivityController<Activity_MoreBag> first = Robolectric.buildActivity(Activity_MoreBag.class, intent).setup();
        AppRun.run(1200);
        AppRun.start(intent); // as a pack's "more packs" opens it on top
        AppRun.run(1200);
        first.pause().resume();
        // Pack 197 started one day ago and belongs to game 1, so only a refreshed list can contain
        // it.
        Row added = addPack("197", 1).with("game_id", "1");
        first.get().onRefresh();
        AppRun.run(1200);
        String rows = texts(list(first.get()));
        // Removed before the assertion so the table is back as seeded even when the check fails.
        server.table("packs").remove(added);
        assertTrue(rows, rows.contains("Legacy pack 197"));
    }

    private static Activity giftDetails(String id) {
        Activity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Activity_Giftbag_Details.class).putExtra("id", id));
        AppRun.run(1200);
        return a;
    }

    /** A pack of no listed game (so other lists stay as seeded) with one code, started days ago; remove it after. */
    private static Row addPack(String id, int days) {
        long t = System.currentTimeMillis() / 1000;
        // start_time is days times 86400 seconds before now, shut and end times a day ahead, and
        // codes is a mutable list so a test can empty it. Example: days 1 gives a pack started 24
        // hours ago that ends in 24 hours.
        Row p = new Row().with("id", id, "game_id", "0", "cat", "newbie", "title", "Legacy pack " + id, "brief", "Gold", "method", "", "start_time", t - days * 86400,
                "shut_time", t + 86400, "end_time", t + 86400, "amount", 0, "codes", new ArrayList<>(List.of("C-" + id)), "needSelect", "");
        server.table("packs").add(p);
        return p;
    }

    private static String claimText(Activity details) {
        return ((TextView) details.findViewById(R.id.Get_Bag_tv)).getText().toString();
    }

    @Test
    public void aClaimIsAnsweredWhenLoggedOutUsedUpTakenMeanwhileOrExpiredMeanwhile() {
        loggedOut();
        System.setProperty("eyougame.server", "http://127.0.0.1:9"); // no backend
        Activity d = giftDetails("110");
        // The details screen has already failed its first load by now; the backend is set up again
        // so that the retry below reaches a server.
        AppRun.backend();
        assertEquals(View.VISIBLE, d.findViewById(R.id.network_loading).getVisibility());
        // Tapping the error view retries, and the content view becomes visible.
        d.findViewById(R.id.network_loading).performClick();
        AppRun.run(1200);
        assertEquals(View.VISIBLE, d.findViewById(R.id.network_date).getVisibility());
        // Still logged out, so claiming starts the login screen.
        d.findViewById(R.id.getbag_code).performClick();
        assertEquals(User_Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        server.addUser("claimer", "123456").with("phone_zone", "886", "phone", "911000003");
        AppRun.logIn("claimer", "123456");
        // The request count is taken first so the check below looks only at requests this screen
        // made.
        int before = server.requests().size();
        d = giftDetails("131");
        d.findViewById(R.id.getbag_code).performClick();
        AppRun.run(600);
        // Pack 131 is refused on the screen with a toast, and no gift/receive request is sent.
        assertEquals(d.getString(R.string.Find_Your_Gift_not_enough_text), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().subList(before, server.requests().size()).stream().noneMatch(r -> r.path().equals("gift/receive")));

        d = giftDetails("111");
        // A claim is added on the server after the screen loaded, so the screen still offers the
        // claim; tapping it ends with the pack marked received, and reopening shows the stored
        // code ELSEWHERE.
        server.table("claims").add(new Row().with("id", "9111", "user_id", server.user("claimer").s("user_id"), "gift_id", "111", "code", "ELSEWHERE", "time", 0));
        d.findViewById(R.id.getbag_code).performClick();
        AppRun.run(800);
        assertEquals(d.getString(R.string.Find_Has_been_received), claimText(d));
        d = giftDetails("111");
        assertEquals(d.getString(R.string.Find_Has_been_received), claimText(d));
        assertTrue(((TextView) d.findViewById(R.id.redip_code)).getText().toString().endsWith(": ELSEWHERE"));

        Row gone = addPack("198", 1), ends = addPack("199", 1);
        d = giftDetails("198");
        ((List<?>) gone.get("codes")).clear();
        // Both packs were loaded while still claimable and are then changed on the server: 198 has
        // lost its codes here, and 199 gets an end_time of 1 below.
        d.findViewById(R.id.getbag_code).performClick();
        AppRun.run(800);
        assertEquals("All codes are gone", ShadowToast.getTextOfLatestToast());

        d = giftDetails("199");
        ends.put("end_time", 1);
        d.findViewById(R.id.getbag_code).performClick();
        AppRun.run(800);
        // An expired pack gives a toast and relabels the claim button as expired.
        assertEquals(d.getString(R.string.Find_The_pack_has_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(d.getString(R.string.Find_expired_two), claimText(d));
        // Removes both temporary packs.
        server.table("packs").removeIf(p -> p.s("id").startsWith("19"));
    }

    @Test
    public void propsMallACategorysPropsAndMorePropsOfAGame() {
        Activity main = findTab();
        ViewPager find = FindFragment.viewPager;
        tab(find, 1);
        // The mall's first row is the Game items category, listing each prop with its description,
        // remaining count and, when it ends soon, a countdown.
        RecyclerView mall = find.getChildAt(1).findViewById(R.id.recy_cls);
        String shown = texts(mall.getChildAt(0));
        assertTrue(shown, shown.startsWith("Game items\nMore\n ›\nDragon Saga Gold chest\n1000 gold delivered to your role\nRemaining: 50 pcs\n")
                && shown.contains("Kingdom Wars Gold chest\n1000 gold delivered to your role\nRemaining: 50 pcs\nEnds in 04\n")); // ends in 5 hours
        mall.getChildAt(0).findViewById(R.id.radio_all).performClick();
        Activity all = next(main);
        // Opening the category asks prop/list with type item; its list holds props of several
        // games and none of the EXP cards.
        assertEquals("item", server.lastRequest("prop/list").params().get("type"));
        String props = texts(list(all));
        assertTrue(props, ((TextView) all.findViewById(R.id.title_tv)).getText().equals("Game items") && props.contains("Star Legends Gold chest\n") && !props.contains("EXP card"));
        // Row 1 is prop pool 210, asked for by prop/detail.
        tap(list(all), 1);
        Activity exchange = next(all);
        assertEquals("210", server.lastRequest("prop/detail").params().get("id"));
        exchange.findViewById(R.id.more_bag).performClick();
        Activity more = next(exchange);
        assertEquals("1", server.lastRequest("game/prop").params().get("game_id"));
        String groups = texts(list(more));
        assertTrue(groups, groups.contains("Game items\nDragon Saga Gold chest\n"));
        // More props of game 1 come in 2 groups.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list(more).getAdapter()).getData().size());
    }

    /**
     * Opens the exchange screen for one prop pool and gives it 1.2 s to load.
     */
    private static Activity exchange(String poolId) {
        Activity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Activity_Exchange.class).putExtra("pool_id", poolId));
        AppRun.run(1200);
        return a;
    }

    @Test
    public void exchangingAPropCostsItsPriceTimesTheQuantityAndTooFewPointsAreRefused() {
        // Starts with 200 points; pool 211 costs 60 a piece, as the price label shows after the
        // reset below.
        server.addUser("trader", "123456").with("score", 200);
        AppRun.logIn("trader", "123456");
        Activity ex = exchange("211");
        ex.findViewById(R.id.game_details).performClick();
        AppRun.run(1200);
        View sheet = ex.getWindow().getDecorView();
        tap((RecyclerView) sheet.findViewById(R.id.recy_cls_server), 0);
        tap((RecyclerView) sheet.findViewById(R.id.recy_cls), 0);
        sheet.findViewById(R.id.btnIncrease).performClick();
        // Back to the servers and a server again: the quantity starts over at 1, and so do its labels.
        sheet.findViewById(R.id.choose_tv).performClick();
        AppRun.run(400);
        sheet.findViewById(R.id.choose_tv_rela).performClick();
        AppRun.run(400);
        tap((RecyclerView) sheet.findViewById(R.id.recy_cls_server), 0);
        // After going back and picking the server again, quantity is 1 and price 60.
        assertEquals("1 60", ((TextView) sheet.findViewById(R.id.porp_num)).getText() + " " + ((TextView) sheet.findViewById(R.id.porp_price)).getText());
        tap((RecyclerView) sheet.findViewById(R.id.recy_cls), 0);
        sheet.findViewById(R.id.btnIncrease).performClick();
        // One increase makes quantity 2 and price 2 × 60 = 120.
        assertEquals("120", ((TextView) sheet.findViewById(R.id.porp_price)).getText().toString());
        sheet.findViewById(R.id.confirm_tv).performClick();
        AppRun.run(2000);
        Row sent = server.lastRequest("prop/receive").payload();
        // The payload carries pool, server id, quantity, server name and role.
        assertEquals("211 101 2 S1 Dawn trader-S1Dawn", String.join(" ", sent.s("id"), sent.s("server_id"), sent.s("num"), sent.s("server_name"), sent.s("role_name")));
        // 200 − 120 leaves 80 points.
        assertEquals(80, server.user("trader").i("score"));
        // After the exchange, start_task opens the user's own props, which now list the Double EXP
        // card.
        sheet.findViewById(R.id.start_task).performClick();
        Activity mine = next(ex);
        assertTrue(texts(list(mine)), texts(list(mine)).contains("Dragon Saga Double EXP card"));

        ex = exchange("251");
        ex.findViewById(R.id.game_details).performClick();
        // Pool 251 is refused with a not-enough-props toast before any sheet opens.
        assertEquals(ex.getString(R.string.Find_Your_Props_not_enough_text), ShadowToast.getTextOfLatestToast());
        ex = exchange("261");
        ex.findViewById(R.id.game_details).performClick();
        AppRun.run(300);
        View dialog = ex.getWindow().getDecorView();
        // With 80 points, pool 261 is refused by a dialog offering Cancel or Earn points, and the
        // latter opens the task screen.
        assertTrue(texts(dialog), texts(dialog).contains(ex.getString(R.string.Find_Your_points_are_insufficient) + "\nCancel\nEarn points\n"));
        dialog.findViewById(R.id.start_task).performClick();
        assertEquals(Activity_MyTask.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());
        // A refused exchange leaves the score at 80.
        assertEquals(80, server.user("trader").i("score"));
    }
}
