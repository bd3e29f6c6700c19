/*
 * Drives the login, registration, password-reset and logout screens end to end under Robolectric
 * against one backend shared by the whole class. The tests check toasts, saved preferences,
 * started activities and the requests the server recorded. The helpers at the bottom imitate a
 * user: tap waits out the double-tap guard, until and tapForToast poll by letting time pass
 * through AppRun.run, and next and start follow the activity the app launched. Because the
 * server's users and request log carry over between tests, each test adds its own account names
 * and compares request counts with a value taken before the action.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ds.eyougame.WindowsDialog.Dialog_activity;
import com.ds.eyougame.activity.Activity_Myprop;
import com.ds.eyougame.activity.Setting_Activity;
import com.ds.eyougame.activity.User.Area_Activity;
import com.ds.eyougame.activity.User.ForgetAccount_Activity;
import com.ds.eyougame.activity.User.Phonenumber_Activity;
import com.ds.eyougame.activity.User.Registered_Activity;
import com.ds.eyougame.activity.User.Setpassword_Activity;
import com.ds.eyougame.activity.User.SuccessPassWord_Activyt;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.activity.User.Verification_Activity;
import com.ds.eyougame.backend.StandInServer;
import com.ds.eyougame.framgnet.homefragment.MineFragment;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.SharedBoolPrefs;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log in by account, phone, Google and Facebook; the other-device dialog; register; reset a password; log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static StandInServer server;

    @BeforeClass
    public static void backend() {
        // AppRun.backend also sets the app's server property to this server's base URL.
        server = AppRun.backend();
    }

    @Test
    public void accountLoginFromTheMineTabAsksTheSlideCheckOnTheFifthTry() {
        // The nickname stored here is what the Mine tab must show after the login at the end of
        // this test.
        server.addUser("ace8", "pass88").put("nickname", "Ace");
        server.setAd(null, null);
        SharedBoolPrefs.putSharedBoolean(app(), "is_frist", true);
        AppRun.launch();
        Activity main = start(MainActivity.class);
        main.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
        // Before any login, the nickname view holds the log-in/register label.
        assertEquals(str(R.string.User_log_in_Register), MineFragment.nicknameText.getText().toString());
        main.findViewById(R.id.go_ligon).performClick();
        Activity login = start(User_Activity.class);
        type(v(login), R.id.user_account, "ace8");
        type(v(login), R.id.user_password, "wrong8");
        long before = logins();
        // Each of the first four wrong-password taps reaches the server and shows the
        // incorrect-credentials toast.
        for (int i = 0; i < 4; i++) assertEquals(str(R.string.User_Incorrect_username_password), tapForToast(v(login), R.id.login));
        // The fifth tap waits for no toast. The slider check appears instead, and the count of
        // before + 4 on the next check shows that this tap sent no request.
        tap(v(login), R.id.login);
        SeekBar slider = login.findViewById(R.id.seebar);
        assertEquals(before + 4, logins());
        // Dragging the slider to its maximum completes the check. After 600 ms the slider view is
        // gone from the layout.
        slider.setProgress(slider.getMax());
        AppRun.run(600);
        assertNull(login.findViewById(R.id.seebar));
        type(v(login), R.id.user_password, "pass88");
        tap(v(login), R.id.login);
        // The correct password starts MainActivity and finishes the login screen.
        Activity main2 = start(MainActivity.class);
        assertTrue(login.isFinishing());
        main2.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
        // The Mine tab of the new main screen now shows the nickname the server holds for this
        // user.
        assertEquals("Ace", MineFragment.nicknameText.getText().toString());
    }

    @Test
    public void phoneLoginTakesTheDialCodeFromTheAreaPicker() {
        // The stored zone and number are what the phone tab has to match.
        server.addUser("pho9", "phone99").with("phone_zone", "886", "phone", "933000999");
        ActivityController<User_Activity> c = Robolectric.buildActivity(User_Activity.class).setup();
        User_Activity login = c.get();
        ((ViewPager) login.findViewById(R.id.vp)).setCurrentItem(1);
        AppRun.run(300);
        View page = ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(1).getView();
        type(page, R.id.user_account, "000933999");
        type(page, R.id.user_password, "phone00");
        // With no area code picked, the login button stays disabled even though both fields are
        // filled.
        assertFalse(page.findViewById(R.id.login).isEnabled());
        page.findViewById(R.id.area).performClick();
        Activity area = start(Area_Activity.class);
        area.findViewById(R.id.serch_lines).performClick();
        // Searching "Tai" leaves exactly one row, and tapping that row closes the picker.
        type(v(area), R.id.edit_serch, "Tai");
        RecyclerView list = area.findViewById(R.id.lv);
        AppRun.run(100);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(area.isFinishing());
        // Running the controller through pause, stop, restart, start and resume makes the login
        // screen read the area that was picked while it was hidden.
        c.pause().stop().restart().start().resume();
        assertEquals("+886    Taiwan", ((TextView) page.findViewById(R.id.area_code)).getText().toString());
        long before = logins();
        // "000933999" is refused on the device as malformed: the unchanged login count on the next
        // line shows that no request was sent.
        assertEquals(str(R.string.User_account_is_malformed), tapForToast(page, R.id.login));
        assertEquals(before, logins());
        type(page, R.id.user_account, "933000999");
        // The right number with the wrong password gets the server's phone/password error.
        assertEquals(str(R.string.User_Incorrect_phone_password), tapForToast(page, R.id.login));
        type(page, R.id.user_password, "phone99");
        tap(page, R.id.login);
        start(MainActivity.class);
        // The login request carried the dial code from the picker as phone_zone.
        assertEquals("886", server.lastRequest("login").payload().s("phone_zone"));
        // A phone login stores the account name, not the phone number.
        assertEquals("pho9", PrefsHelper.get(app(), "account", null));

        // Leaving the screen while a phone login is on its way: the reply finds no screen and is dropped.
        ActivityController<User_Activity> left = Robolectric.buildActivity(User_Activity.class).setup();
        ((ViewPager) left.get().findViewById(R.id.vp)).setCurrentItem(1);
        AppRun.run(300);
        View leftPage = left.get().getSupportFragmentManager().getFragments().get(1).getView();
        type(leftPage, R.id.user_account, "933000999");
        type(leftPage, R.id.user_password, "phone99");
        before = logins();
        // The tap, the wait and the destroy all run while this thread holds the server's monitor.
        // The count check after the block proves the request went out exactly once, and the test
        // passes only if the late reply throws nothing.
        synchronized (server) { // the stand-in answers nothing until the screen is gone
            tap(leftPage, R.id.login);
            AppRun.run(300);
            left.pause().stop().destroy();
        }
        AppRun.run(500);
        assertEquals(before + 1, logins());
    }

    @Test
    public void googleAndFacebookLogInOnTheirStandInsAndLogOutSignsBothOut() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started directly from an intent, so no pending start in the queue is consumed.
        Activity login = AppRun.start(new Intent(main, User_Activity.class));
        long before = logins();
        // A cancelled Google result comes first. The unchanged login count shows that it sent
        // nothing.
        ShadowActivity.IntentForResult cancelled = tapForResult(login, R.id.google_login_tv);
        shadowOf(login).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        AppRun.run(300);
        assertEquals(before, logins());
        // social returns the saved account. The prefix shows which provider's login produced it.
        String google = social(login, R.id.google_login_tv);
        assertTrue(google.startsWith("google_"));
        String facebook = social(login, R.id.facebook_tv);
        assertTrue(facebook.startsWith("fb_"));
        assertEquals("Stand-in User", PrefsHelper.get(app(), "nickname", null));
        // Signing in with Google again yields the same account.
        assertEquals(google, social(login, R.id.google_login_tv));
        assertNotNull(AccessToken.getCurrentAccessToken());

        Activity settings = AppRun.start(new Intent(main, Setting_Activity.class));
        // exit_tv opens a confirmation; next_qr confirms it.
        tap(v(settings), R.id.exit_tv);
        settings.findViewById(R.id.next_qr).performClick();
        // Logging out clears the Facebook token, Google's last signed-in account and the stored
        // user_id together.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(app()));
        assertNull(PrefsHelper.get(app(), "user_id", null));
    }

    @Test
    public void anotherDeviceDialogContinuesOrSignsOut() {
        server.addUser("dev11", "pass11");
        AppRun.logIn("dev11", "pass11");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
        // deviceDialog flags the account as in use on another device and returns the dialog that
        // opens.
        Activity dialog = deviceDialog(main);
        dialog.findViewById(R.id.start_task).performClick();
        // Tapping continue clears the user's flag on the server. until waits for that for up to
        // 100 polls.
        until(() -> server.user("dev11").s("flag").isEmpty());
        // The last login request carries type "continue".
        assertEquals("continue", server.lastRequest("login").payload().s("type"));
        assertTrue(dialog.isFinishing());
        assertNotNull(PrefsHelper.get(app(), "user_id", null));

        // On the second dialog, cancel is tapped, and the test checks the sign-out path.
        deviceDialog(main).findViewById(R.id.cancel_bat).performClick();
        assertTrue(User_Activity.EXTRA_RETURN_TO_MAIN);
        start(User_Activity.class);
        assertNull(PrefsHelper.get(app(), "user_id", null));
        int n = server.requests().size();
        // A new main screen sends at least two requests. After they are handled, the login cookie
        // is gone.
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> server.requests().size() > n + 1);
        AppRun.run(300);
        assertNull(LoginUtils.getCookieValue(main, "login"));
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndMineShowsLoggedOut() {
        server.addUser("out14", "pass14");
        AppRun.logIn("out14", "pass14");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
        assertEquals("out14", MineFragment.nicknameText.getText().toString());
        main.findViewById(R.id.setting).performClick();
        Activity settings = start(Setting_Activity.class);
        tap(v(settings), R.id.exit_tv);
        // Cancelling the confirmation leaves the user_id in place.
        settings.findViewById(R.id.cancel_qr).performClick();
        assertNotNull(PrefsHelper.get(app(), "user_id", null));
        tap(v(settings), R.id.exit_tv);
        settings.findViewById(R.id.next_qr).performClick();
        // Confirming shows the exit toast and closes the settings screen.
        assertEquals(str(R.string.User_Exit_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertNull(PrefsHelper.get(app(), "user_id", null));
        int n = server.requests().size();
        Activity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> server.requests().size() > n + 1);
        // Index n is the first request made by the new main screen, after logout, and it must not
        // carry the "_s" cookie.
        assertFalse(server.requests().get(n).cookies().containsKey("_s"));
        main2.findViewById(R.id.id_indicator_me).performClick();
        AppRun.run(300);
        // With no session, the Mine tab falls back to the log-in/register label.
        assertEquals(str(R.string.User_log_in_Register), MineFragment.nicknameText.getText().toString());
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAgain() {
        Activity login = AppRun.start(new Intent(app(), User_Activity.class));
        login.findViewById(R.id.registered).performClick();
        Activity reg = start(Registered_Activity.class);
        type(v(reg), R.id.user_account, "tester");
        // "tester" is already taken, so the first step refuses it with a toast.
        assertEquals(str(R.string.User_Account_registered_two), tapForToast(v(reg), R.id.next_qr));
        type(v(reg), R.id.user_account, "fresh12");
        tap(v(reg), R.id.next_qr);
        // The phone screen is built from the intent the app started, through a controller that
        // pickTaiwan can cycle.
        ActivityController<Phonenumber_Activity> pc = Robolectric.buildActivity(Phonenumber_Activity.class, next(Phonenumber_Activity.class)).setup();
        pickTaiwan(pc);
        Activity phone = pc.get();
        type(v(phone), R.id.phone_number, "912345678");
        // An already registered number is refused at this step.
        assertEquals(str(R.string.User_Account_registered), tapForToast(v(phone), R.id.next_qr));
        type(v(phone), R.id.phone_number, "987650012");
        tap(v(phone), R.id.next_qr);
        Activity code = start(Verification_Activity.class);
        // smsCode reads the code the server sent for this zone and number.
        String sent = server.smsCode("886", "987650012");
        // Chooses whichever of the two codes differs from the sent one, so this entry is always
        // wrong.
        type(v(code), R.id.Verificationcode, sent.equals("0000") ? "1111" : "0000");
        assertEquals(str(R.string.User_verification_failed), tapForToast(v(code), R.id.next_qr));
        assertEquals(str(R.string.User_verification_failed), tapForToast(v(code), R.id.next_qr));
        // The third failure gets the too-many-attempts toast instead of the plain failure.
        assertEquals(str(R.string.User_Verified_more_than_3_times), tapForToast(v(code), R.id.next_qr));
        type(v(code), R.id.Verificationcode, sent);
        // After the limit, even the sent code is refused.
        assertEquals(str(R.string.User_verification_failed), tapForToast(v(code), R.id.next_qr));
        // 61 s of looper time passes, after which the resend button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.findViewById(R.id.checking).isClickable());
        code.findViewById(R.id.checking).performClick();
        AppRun.run(300);
        // Resending issues a new code, so smsCode is read again.
        type(v(code), R.id.Verificationcode, server.smsCode("886", "987650012"));
        tap(v(code), R.id.next_qr);
        Activity password = start(Setpassword_Activity.class);
        type(v(password), R.id.newpasswrod, "fresh1212");
        tap(v(password), R.id.next_qr);
        start(MainActivity.class);
        assertEquals("fresh12", PrefsHelper.get(app(), "account", null));
        StandInServer.Row user = server.user("fresh12");
        // The registration stored the picked zone and number, together with the country code TW.
        assertEquals("886 987650012 TW", user.s("phone_zone") + " " + user.s("phone") + " " + user.s("zone"));
        // logIn returns the login screen, and a finishing screen means the login succeeded.
        assertTrue(AppRun.logIn("fresh12", "fresh1212").isFinishing());
    }

    @Test
    public void resetAForgottenPasswordBySms() {
        server.addUser("lost13", "oldpw13").with("phone_zone", "886", "phone", "911222313");
        Activity login = AppRun.start(new Intent(app(), User_Activity.class));
        login.findViewById(R.id.Login_problem).performClick();
        ActivityController<ForgetAccount_Activity> fc = Robolectric.buildActivity(ForgetAccount_Activity.class, next(ForgetAccount_Activity.class)).setup();
        pickTaiwan(fc);
        Activity forget = fc.get();
        type(v(forget), R.id.phone_number, "955500013");
        // A number that no account uses is refused before any code is sent.
        assertEquals(str(R.string.User_Phone_number_is_registered), tapForToast(v(forget), R.id.next_qr));
        type(v(forget), R.id.phone_number, "911222313");
        tap(v(forget), R.id.next_qr);
        Activity code = start(Verification_Activity.class);
        type(v(code), R.id.Verificationcode, server.smsCode("886", "911222313"));
        tap(v(code), R.id.next_qr);
        Activity password = start(SuccessPassWord_Activyt.class);
        type(v(password), R.id.set_Newpassword, "newpw13");
        tap(v(password), R.id.netx_qr);
        start(User_Activity.class);
        // After the reset the app returns to the login screen with the success toast.
        assertEquals(str(R.string.User_success_setpasswrod), ShadowToast.getTextOfLatestToast());
        // The server now holds the new password for the account.
        assertEquals("newpw13", server.user("lost13").s("pass"));
        assertTrue(AppRun.logIn("lost13", "newpw13").isFinishing());
    }

    @Test
    public void forgottenPasswordRetriesAfterANetworkError() {
        // Seeds the saved area so the screen has a dial code without going through the picker.
        app().getSharedPreferences("userInfo_ares_id", 0).edit().putString("name", "Taiwan").putString("phone", "886").commit();
        Activity forget = AppRun.start(new Intent(app(), ForgetAccount_Activity.class).putExtra("types", "password"));
        type(v(forget), R.id.phone_number, "912345678");
        String url = System.getProperty("eyougame.server");
        // Points the app at another address for this one tap, so the request fails and the retry
        // view appears. The finally block restores the real URL so later tests still reach the
        // server.
        System.setProperty("eyougame.server", "http://127.0.0.1:9");
        try {
            tap(v(forget), R.id.next_qr);
            until(() -> forget.findViewById(R.id.Relink_network) != null);
        } finally {
            System.setProperty("eyougame.server", url);
        }
        forget.findViewById(R.id.Relink_network).performClick();
        // The retry goes on to verification and carries the "password" types extra over.
        assertEquals("password", next(Verification_Activity.class).getStringExtra("types"));
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static View v(Activity a) {
        // The decor view is the window's root, so findViewById finds ids anywhere in the screen.
        return a.getWindow().getDecorView();
    }

    private static long logins() {
        // Counts every recorded request to "login". Tests compare it with an earlier value, not
        // with a fixed total.
        return server.requests().stream().filter(r -> r.path().equals("login")).count();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** ClickUtils drops a second tap on one view id within 500 ms. */
    private static void tap(View root, int id) {
        // Waiting 600 ms, more than the 500 ms guard, keeps back-to-back taps on one id from being
        // dropped.
        AppRun.run(600);
        root.findViewById(id).performClick();
    }

    private static String tapForToast(View root, int id) {
        // Taking the count first means a toast shown earlier cannot be mistaken for this tap's
        // toast.
        int shown = ShadowToast.shownToastCount();
        tap(root, id);
        // On a timeout, the latest older toast is returned and the caller's assertEquals fails on
        // its text.
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void until(BooleanSupplier done) {
        // Gives up silently after 100 polls of 50 ms, about 5 s, so callers must assert the
        // outcome themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppRun.run(50);
    }

    /** The next activity of this class started by the app (earlier other ones are passed over). */
    private static Intent next(Class<? extends Activity> cls) {
        // Each of the 100 tries either waits 50 ms on an empty queue or consumes one started
        // intent. Intents for other classes are dropped.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent == null) AppRun.run(50);
            else if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        // Fails when no intent for cls turned up within those tries.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private static Activity start(Class<? extends Activity> cls) {
        return AppRun.start(next(cls));
    }

    /** Picks Taiwan (+886) from the area picker's common header and comes back to the screen. */
    private static void pickTaiwan(ActivityController<? extends Activity> screen) {
        screen.get().findViewById(R.id.area).performClick();
        Activity area = start(Area_Activity.class);
        AppRun.run(100);
        ((RecyclerView) area.findViewById(R.id.lv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rela3).performClick();
        // The resume cycle makes the screen read the area that was just picked.
        screen.pause().stop().restart().start().resume();
    }

    /** Signs in on a sign-in stand-in, hands its result back to the login screen; returns the account logged in. */
    private static String social(Activity login, int button) {
        ShadowActivity.IntentForResult request = tapForResult(login, button);
        Activity standIn = AppRun.start(request.intent);
        // Passes the result code and intent that the sign-in activity set back into the login
        // screen.
        shadowOf(login).receiveResult(request.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        // Waiting for MainActivity to start means the social login has finished.
        next(MainActivity.class);
        return (String) PrefsHelper.get(app(), "account", null);
    }

    /** The stand-in that this tap started for a result (Robolectric lists plain starts there too, with code -1). */
    private static ShadowActivity.IntentForResult tapForResult(Activity login, int button) {
        tap(v(login), button);
        ShadowActivity.IntentForResult r, last = null;
        while ((r = shadowOf(login).getNextStartedActivityForResult()) != null) if (r.requestCode >= 0) last = r;
        return last;
    }

    /** Marks the account as used on another device and opens My props, whose reply brings up the dialog. */
    private static Activity deviceDialog(Activity main) {
        // Gives the saved account the server's "device" login cookie, so the next reply reports a
        // login on another device.
        server.setLoginCookie((String) PrefsHelper.get(app(), "account", null), "device");
        // Lets the tap guard expire before the click.
        AppRun.run(600);
        main.findViewById(R.id.follow_prop).performClick();
        start(Activity_Myprop.class);
        Activity dialog = start(Dialog_activity.class);
        AppRun.run(1100); // LoginUtils hands the dialog its "continue" action after 1 s
        return dialog;
    }
}
