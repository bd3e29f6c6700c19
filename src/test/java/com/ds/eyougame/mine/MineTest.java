/*
 * Robolectric tests of the Mine tab and the screens it opens, run against the backend that
 * AppRun.backend() starts once for the class. Every test logs in through mine(), which clears the
 * prefs, makes sure the account exists with password 123456, logs in on the login screen and taps
 * the Mine tab. Tests then tap views, type into boxes, and check toasts, DialogPlus sheets, list
 * rows and the backend's recorded requests and user rows. Screens are started through start(),
 * which keeps each ActivityController so a test can pause and resume a screen after a child screen
 * closes. Taps, network replies and the ClickUtils guard depend on time, so the helpers let fixed
 * spans pass with AppRun.run before and after each action.
 */
package com.ds.eyougame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.AppRun;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_MyIntegral;
import com.ds.eyougame.activity.Activity_MyTask;
import com.ds.eyougame.activity.Activity_Myprop;
import com.ds.eyougame.activity.Activity_PropDetails;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Setting_Activity;
import com.ds.eyougame.activity.User.Activity_BindPhone;
import com.ds.eyougame.activity.User.Activity_ReferenceRoom;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.utils.PrefsHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab and the screens it leads to, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Shared by all tests, so users added in one test stay on the server for later ones; that is
     * why each test uses its own account name.
     */
    private static StandInServer server;
    /**
     * Filled by start() with each started screen's controller, so a test can run pause().resume()
     * on a screen and make it pick up what a child screen chose (as in the profile and phone
     * tests).
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Runs once before the class; AppRun.backend() also sets the eyougame.server property, which
     * the profile test changes and then restores by calling it again.
     */
    @BeforeClass
    public static void backend() {
        server = AppRun.backend();
    }

    /**
     * The first half runs with no login: the prefs are cleared and MainActivity is started
     * directly, so the Mine tab shows the log-in/register text and the login and profile entries.
     */
    @Test
    public void mineTabShowsTheUserAndOpensItsScreens() {
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Activity out = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tab(out);
        assertEquals(str(R.string.User_log_in_Register), text(out, R.id.nicknames));
        assertEquals(User_Activity.class, opened(out, R.id.go_ligon).getClass());
        Activity room = opened(out, R.id.refener_room);
        // The profile screen opened while logged out shows this layout.
        assertEquals(View.VISIBLE, room.findViewById(R.id.rela_netword_two).getVisibility());

        // addUser returns the server's user row, and the score put into it is what the tab shows
        // after login: 120 here.
        server.addUser("m15", "123456").put("score", 120);
        Activity main = mine("m15");
        assertEquals("m15", text(main, R.id.nicknames));
        assertEquals("Lv 1", text(main, R.id.like_visiton));
        assertEquals("120", text(main, R.id.my_scores));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bindphone).getVisibility());
        Intent level = click(main, R.id.level_center);
        assertEquals(Actvitiy_Webview.class.getName(), level.getComponent().getClassName());
        assertTrue(level.getStringExtra("target").endsWith("/api.php/rule/level"));
        assertEquals(Activity_MyIntegral.class.getName(), click(main, R.id.follow_point).getComponent().getClassName());
        assertEquals(Activity_Myprop.class.getName(), click(main, R.id.follow_prop).getComponent().getClassName());
        assertEquals(Activity_MyTask.class.getName(), click(main, R.id.My_record).getComponent().getClassName());
        assertEquals(Activity_ReferenceRoom.class.getName(), click(main, R.id.refener_room).getComponent().getClassName());
        assertEquals(Activity_BindPhone.class.getName(), click(main, R.id.bind_phone_tv).getComponent().getClassName());
        assertEquals(Setting_Activity.class.getName(), click(main, R.id.setting).getComponent().getClassName());
    }

    /**
     * A new account has its score checked at 5 after one check-in. The second mine() logs in again
     * with cleared prefs, so the refusal comes from the server and not from local state.
     */
    @Test
    public void checkInRewardsOncePerDay() {
        Activity main = mine("m16");
        main.findViewById(R.id.sign_tv).performClick();
        AppRun.run(800);
        // The reward dialog's title shows the points gained.
        assertEquals("+ 5", ((TextView) dialog(main, R.id.title_hiht)).getText().toString());
        assertEquals("5", text(main, R.id.my_scores));
        assertEquals(str(R.string.User_sing_done), text(main, R.id.sign_titlec));
        assertFalse(main.findViewById(R.id.sign_tv).isEnabled());
        assertEquals(5, server.user("m16").i("score"));

        // A second check-in on the same day shows the already-signed toast and leaves the score at
        // 5.
        Activity again = mine("m16");
        again.findViewById(R.id.sign_tv).performClick();
        AppRun.run(800);
        assertEquals(str(R.string.User_Sign_today), ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.user("m16").i("score"));
    }

    /**
     * Tapping the avatar opens a sheet whose passwrods button starts a gallery pick. A cancelled
     * pick must start nothing, and a picked photo must lead to a crop and an upload.
     */
    @Test
    public void avatarFromTheGalleryIsCroppedAndUploadedOnTheMineTab() throws IOException {
        Activity main = mine("m18");
        allowCameraAndStorage(main);
        main.findViewById(R.id.phonet).performClick();
        dialog(main, R.id.passwrods).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_CANCELED with no data; the assert below checks that no crop screen follows.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Lets 600 ms pass before tapping phonet again, as click() does for the 500 ms ClickUtils
        // guard.
        AppRun.run(600);
        main.findViewById(R.id.phonet).performClick();
        dialog(main, R.id.passwrods).performClick();
        pick = shadowOf(main).getNextStartedActivity();
        File photo = picture(new File(main.getCacheDir(), "photo.png"));
        // The gallery result carries a file Uri, and the crop intent must carry that same Uri as
        // its data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop writes to the file named in the intent's output extra, so the test writes the
        // picture there before reporting success.
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppRun.run(1500);
        assertEquals(str(R.string.User_Uploaded_successfully), ShadowToast.getTextOfLatestToast());
        // The upload reaches user/info/img with one file part, named img.
        assertEquals(List.of("img"), server.lastRequest("user/info/img").files());
        String url = server.user("m18").s("head_img");
        assertTrue(url.contains("/avatar/"));
        assertEquals(url, PrefsHelper.get(main, "head_img", null));
        ImageView shown = main.findViewById(R.id.profile_image);
        // picture() always writes 40x30, so a width of 40 shows that the cropped file is the one
        // loaded into the avatar view.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Gender, birthday and area are each changed and confirmed by a toast. A change that fails
     * must not alter what a reload shows.
     */
    @Test
    public void profileEditsAreSavedAndShownAfterAReload() {
        Activity main = mine("m17");
        Activity room = opened(main, R.id.refener_room);
        assertEquals("m17", text(room, R.id.user_account));
        room.findViewById(R.id.sex_all).performClick();
        dialog(room, R.id.namet).performClick();
        AppRun.run(800);
        assertEquals(str(R.string.User_Gender_changes_are_successful), ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.birthday_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May; the reload below expects 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(800);
        assertEquals(str(R.string.User_Date_modified_successfully), ShadowToast.getTextOfLatestToast());
        Activity area = opened(room, R.id.address_all);
        // Tapping rela2 picks an area and closes the picker; the reload expects Macau.
        area.findViewById(R.id.rela2).performClick();
        assertTrue(area.isFinishing());
        // The profile screen sends the area only once it resumes after the picker closes.
        controllers.get(room).pause().resume();
        AppRun.run(800);
        assertEquals(str(R.string.User_area_hanges_are_successful), ShadowToast.getTextOfLatestToast());

        // Points the app at an address where requests fail, so choosing the other gender in the
        // sheet gives the server-error toast. AppRun.backend() then restores the real address.
        System.setProperty("eyougame.server", "http://127.0.0.1:1");
        room.findViewById(R.id.sex_all).performClick();
        dialog(room, R.id.passwrods).performClick();
        AppRun.run(800);
        AppRun.backend();
        assertEquals(str(R.string.System_Server_Error), ShadowToast.getTextOfLatestToast());

        Activity reload = opened(main, R.id.refener_room);
        // The failed change left the gender from the first, successful choice.
        assertEquals(str(R.string.info_man), text(reload, R.id.user_sex));
        assertEquals("1990-05-17", text(reload, R.id.user_birthday));
        assertEquals("Macau", text(reload, R.id.User_address));
    }

    /**
     * Avatar from the camera, picked on the profile screen instead of the Mine tab.
     */
    @Test
    public void avatarFromTheCameraIsUploadedOnTheProfile() throws IOException {
        // Registers MediaScan under the media store's authority; see its class comment.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Gives ACTION_IMAGE_CAPTURE an activity to resolve to, so the app finds a camera to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity main = mine("m18b");
        allowCameraAndStorage(main);
        Activity room = opened(main, R.id.refener_room);
        room.findViewById(R.id.phone_img).performClick();
        dialog(room, R.id.namet).performClick();
        Intent shot = shadowOf(room).getNextStartedActivity();
        // Writes the shot where the camera intent's output extra asks, then reports success with
        // no data, as a camera that saved to output does.
        picture(new File(((Uri) shot.getParcelableExtra("output")).getPath()));
        shadowOf(room).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(room).getNextStartedActivity();
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // The crop result carries an empty extras bundle.
        shadowOf(room).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        AppRun.run(1500);
        assertEquals(str(R.string.User_Uploaded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(server.user("m18b").s("head_img"), PrefsHelper.get(room, "head_img", null));
        ImageView shown = room.findViewById(R.id.profile_image);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Email, ID card, real name and nickname are each checked, saved and shown after a reload.
     */
    @Test
    public void bindingsAreCheckedSavedAndShown() {
        Activity main = mine("m19");
        Activity room = opened(main, R.id.refener_room);
        Activity email = opened(room, R.id.email_all);
        type(email, R.id.Email_edit, "m19@mail");
        send(email);
        assertEquals(str(R.string.User_mailbox_is_malformed), ShadowToast.getTextOfLatestToast());
        // The malformed email was not sent: the last user/info request has no email field.
        assertNull(server.lastRequest("user/info").payload().get("email"));
        // Counts as p-a-t (3), .smith (9), .m19 (13), @mail (18), .example (26), .com (30).
        type(email, R.id.Email_edit, "pat.smith.m19@mail.example.com"); // 30 characters, as many as the box takes
        assertTrue(email.findViewById(R.id.next_qr).isEnabled());
        send(email);
        assertTrue(email.isFinishing());

        // The same intent is used for both ID-card attempts, so the second one starts the same
        // screen again.
        Intent cardIntent = click(room, R.id.User_id_Card_all);
        Activity card = start(cardIntent);
        type(card, R.id.Email_edit, "A1234567");
        card.findViewById(R.id.next_qr).performClick();
        // The first attempt asks for confirmation in a sheet, and start_task confirms it.
        assertEquals(str(R.string.User_ID_can_only_be_changed_once), ((TextView) dialog(card, R.id.title_tv)).getText().toString());
        dialog(card, R.id.start_task).performClick();
        AppRun.run(800);
        assertTrue(card.isFinishing());
        Activity second = start(cardIntent);
        type(second, R.id.Email_edit, "B7654321");
        second.findViewById(R.id.next_qr).performClick();
        dialog(second, R.id.start_task).performClick();
        AppRun.run(800);
        // The second attempt is refused with the only-once toast, and the screen stays open.
        assertEquals(str(R.string.User_inly_once), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        Activity name = opened(room, R.id.name_all);
        type(name, R.id.Email_edit, "Pat Smith");
        send(name);
        Activity nick = opened(room, R.id.nickname_all);
        // The nickname box starts filled with the current nickname, which is the account name.
        assertEquals("m19", ((EditText) nick.findViewById(R.id.Email_edit)).getText().toString());
        type(nick, R.id.Email_edit, "Patty");
        send(nick);
        assertTrue(nick.isFinishing());
        assertEquals("Patty", PrefsHelper.get(main, "nickname", null));

        Activity reload = opened(main, R.id.refener_room);
        assertEquals("pat.smith.m19@mail.example.com", text(reload, R.id.user_email));
        assertEquals("A1234567", text(reload, R.id.User_ID_card));
        assertEquals("Pat Smith", text(reload, R.id.title_name));
        assertEquals("Patty", text(reload, R.id.user_nickname));
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() {
        // Another user already holds 853/66000020, so binding that number must fail.
        server.addUser("m20x", "123456").with("phone_zone", "853", "phone", "66000020");
        Activity main = mine("m20");
        Activity bind = opened(main, R.id.bind_phone_tv);
        opened(bind, R.id.area).findViewById(R.id.rela2).performClick();
        // The bind screen reads the area picked on the child screen only after it resumes.
        controllers.get(bind).pause().resume();
        type(bind, R.id.phone_number, "66000020");
        send(bind);
        assertEquals(str(R.string.User_Phone_number_is_registered_two), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone_number, "66123456");
        send(bind);
        Intent next = shadowOf(bind).getNextStartedActivity();
        // The SMS step is started with types set to bindphone.
        assertEquals("bindphone", next.getStringExtra("types"));
        Activity verify = start(next);
        String code = server.smsCode("853", "66123456");
        // Picks a code that surely differs from the real one: 1111 when the real code is 0000, and
        // 0000 in every other case.
        type(verify, R.id.Verificationcode, code.equals("0000") ? "1111" : "0000");
        send(verify);
        assertEquals(str(R.string.User_verification_failed), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.Verificationcode, code);
        send(verify);
        assertEquals(str(R.string.User_Binding_successful), ShadowToast.getTextOfLatestToast());
        // Both the code screen and the bind screen close on success.
        assertTrue(verify.isFinishing() && bind.isFinishing());
        assertEquals("66123456", text(opened(main, R.id.refener_room), R.id.user_phone));
    }

    /**
     * The old password must be checked before a new one can be set; afterwards only the new
     * password logs in.
     */
    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() {
        Activity main = mine("m21");
        Activity check = opened(opened(main, R.id.setting), R.id.change_passwrod);
        type(check, R.id.user_password, "12345");
        // A 5-character entry keeps the next button disabled.
        assertFalse(check.findViewById(R.id.next_qr).isEnabled());
        type(check, R.id.user_password, "654321");
        send(check);
        assertEquals(str(R.string.User_passwrod_error), ShadowToast.getTextOfLatestToast());
        type(check, R.id.user_password, "123456");
        send(check);
        Activity set = start(shadowOf(check).getNextStartedActivity());
        // The value under the "@" key is read before the change, and the test asserts that it is
        // different afterwards.
        String before = (String) PrefsHelper.get(main, "@", null);
        type(set, R.id.newpasswrod, "abcdef");
        send(set);
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(before, PrefsHelper.get(main, "@", null));
        // logIn returns the login screen: it stays open when the login fails and finishes when it
        // succeeds.
        assertFalse(AppRun.logIn("m21", "123456").isFinishing());
        assertTrue(AppRun.logIn("m21", "abcdef").isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pointsHistoryIsPaged() {
        // Gives the user 12 log rows, each inserted at index 0, so Task 12 comes first and Task 1
        // last. The score is set to 78 for the header.
        StandInServer.Row u = server.addUser("m22", "123456");
        for (int i = 1; i <= 12; i++) ((List<StandInServer.Row>) u.get("log")).add(0, new StandInServer.Row().with("title", "Task " + i, "score", i, "mark", "+", "time", 1700000000 + i));
        u.put("score", 78);
        Activity points = opened(mine("m22"), R.id.follow_point);
        RecyclerView list = points.findViewById(R.id.recy_cls);
        assertEquals("78", text(points, R.id.my_scor));
        // The first page holds 10 rows, so 2 remain for page 2.
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.run(1000);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.run(200);
        // The load for page 2 appends the last 2 rows, for 12 in all.
        assertEquals("2", server.lastRequest("user/score").params().get("page"));
        assertEquals(12, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // rowTexts puts a bar after each text, so "Task 1|" cannot match Task 10, 11 or 12.
        assertTrue(rowTexts(list).contains("Task 1|"));
    }

    /**
     * Two copies of the task screen are opened. The second still offers the claim after the first
     * has used it, so the server's refusal can be seen.
     */
    @Test
    public void tasksAreClaimedOnceAndLeadToTheirScreens() {
        server.addUser("m23", "123456").with("phone_zone", "853", "phone", "66000023");
        Activity main = mine("m23");
        Activity tasks = opened(main, R.id.My_record);
        Activity stale = opened(main, R.id.My_record);
        TextView claim = row(tasks, "Bind your phone").findViewById(R.id.line_save);
        assertEquals(str(R.string.User_Receive_points), claim.getText().toString());
        claim.performClick();
        AppRun.run(800);
        assertEquals(str(R.string.User_Start_completed), claim.getText().toString());
        // The phone task is claimable because the user was created with a phone, and claiming it
        // brings the score to 30.
        assertEquals(30, server.user("m23").i("score"));
        row(stale, "Bind your phone").findViewById(R.id.line_save).performClick();
        AppRun.run(800);
        assertEquals(str(R.string.Find_Has_been_received), ShadowToast.getTextOfLatestToast());
        // The stale claim gives the already-received toast and the score stays at 30.
        assertEquals(30, server.user("m23").i("score"));

        row(tasks, "Complete your profile").findViewById(R.id.line_save).performClick();
        // Tasks not yet done show a sheet with their points; start_task leads to the screen that
        // does them.
        assertEquals("20 " + str(R.string.User_integral), ((TextView) dialog(tasks, R.id.score_tv)).getText().toString());
        dialog(tasks, R.id.start_task).performClick();
        assertEquals(Activity_ReferenceRoom.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) tasks.findViewById(R.id.vp)).setCurrentItem(1);
        // Switches to page 1 of the task pager and lets its list load.
        AppRun.run(1000);
        row(tasks, "Daily check-in").findViewById(R.id.line_save).performClick();
        dialog(tasks, R.id.start_task).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        // MainActivity's static pager is expected on page 3 after the check-in task's start
        // button.
        assertEquals(3, MainActivity.viewPager.getCurrentItem());
    }

    /**
     * tester must already exist on the backend with this prop, since mine() adds an account only
     * when server.user returns null.
     */
    @Test
    public void myPropsOpenTheirDetail() {
        Activity props = opened(mine("tester"), R.id.follow_prop);
        row(props, "Star Legends Double EXP card").performClick();
        Intent next = shadowOf(props).getNextStartedActivity();
        assertEquals(Activity_PropDetails.class.getName(), next.getComponent().getClassName());
        Activity detail = start(next);
        AppRun.run(800);
        assertEquals("Star Legends Double EXP card", text(detail, R.id.prop_title));
        assertEquals(str(R.string.Find_Quantity) + " x1", text(detail, R.id.prop_num));
        // The detail screen requests the id it got in the prop_id extra.
        assertEquals(next.getStringExtra("prop_id"), server.lastRequest("user/prop/detail").params().get("id"));
    }

    // ---- helpers ----

    /** The device's media store, as far as starting a camera needs it: a scanned file keeps its file Uri. */
    public static class MediaScan extends android.content.ContentProvider {
        /**
         * Answers any method with a file Uri built from arg as a path, under EXTRA_STREAM; method
         * and extras are ignored.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returning true lets the provider count as created; the other overrides give empty
         * answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Clearing the prefs first keeps the last test's login from carrying over. If the login does
     * not start a screen, AppRun.next returns null and tab() fails.
     */
    private Activity mine(String account) {
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        if (server.user(account) == null) server.addUser(account, "123456");
        Activity main = AppRun.next(AppRun.logIn(account, "123456"));
        tab(main);
        return main;
    }

    /**
     * Waits 300 ms before the tap so the main screen can load, and 300 ms after it so the tab can
     * fill.
     */
    private static void tab(Activity main) {
        AppRun.run(300);
        main.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
    }

    /**
     * Works like AppRun.start, but records the controller for pause/resume and waits 500 ms for
     * the screen's first requests. A null intent, as from a tap that opened nothing, fails on
     * getComponent.
     */
    private Activity start(Intent intent) {
        try {
            ActivityController<?> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.put(c.get(), c);
            AppRun.run(500);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view (past ClickUtils' 500 ms guard) and returns the screen it asked for. */
    private static Intent click(Activity from, int id) {
        // 600 ms is longer than ClickUtils' 500 ms window, so this tap is not taken as a repeat of
        // an earlier one.
        AppRun.run(600);
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private Activity opened(Activity from, int id) {
        return start(click(from, id));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The screens used here share next_qr as their submit button; 600 ms passes the tap guard and
     * 700 ms lets the reply arrive.
     */
    private static void send(Activity a) {
        AppRun.run(600);
        a.findViewById(R.id.next_qr).performClick();
        AppRun.run(700);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A view of the DialogPlus sheet shown over the activity. */
    private static View dialog(Activity a, int id) {
        // Waits 100 ms so the sheet is attached. If no sheet is shown, sheet is null and the
        // lookup throws.
        AppRun.run(100);
        ViewGroup sheet = a.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_content_container);
        return sheet.findViewById(id);
    }

    private static void allowCameraAndStorage(Activity a) {
        // Grants the permissions to the whole application, so later screens in the same test need
        // no grant.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports external storage as mounted for the picture paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Writes a 40x30 picture, as the camera, gallery or crop would. */
    private static File picture(File f) throws IOException {
        // Overwrites f with a 40x30 JPEG at quality 90; the tests check for the width of 40 later.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The list row (first RecyclerView with one) that shows this text. */
    private static View row(Activity a, String title) {
        // Checks only rows that are laid out, and matches by substring of the joined texts, so a
        // title that is a prefix of another row's title can hit that row first.
        AppRun.run(100);
        for (RecyclerView list : lists(a.getWindow().getDecorView())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (rowTexts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static List<RecyclerView> lists(View v) {
        List<RecyclerView> out = new java.util.ArrayList<>();
        // isShown drops lists on hidden pages or in GONE parents, but the walk still goes into
        // their children.
        if (v instanceof RecyclerView && v.isShown()) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static String rowTexts(View v) {
        // A TextView (and so any subclass) ends the walk. For example, a row whose texts are "Task
        // 3" and "3" gives "Task 3|3|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rowTexts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
