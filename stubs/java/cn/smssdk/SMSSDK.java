// Stand-in for MobSMS (cn.smssdk), not served and needing Mob's SMS servers: getVerificationCode issues a random 4-digit code for the number and
// writes it to the log (tag SMSSDK) instead of texting it. Mob's servers, where the app's backend checks the typed code, stand here as
// the JVM's system property smssdk.code.<zone>|<phone> holding the last code sent. Events reach the registered handlers on
// a background thread, after the calling main-thread task (so a handler registered right after the request still gets it).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (!isNumber(country) || !isNumber(phone)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "Phone number format error"));
            return;
        }
        String code = String.format("%04d", new SecureRandom().nextInt(10000));
        System.setProperty("smssdk.code." + country + "|" + phone, code);
        Log.i("SMSSDK", "Verification code for +" + country + " " + phone + ": " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("\\d{1,20}");
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        Runnable send = () -> new Thread(() -> {
            for (EventHandler handler : handlers) handler.afterEvent(event, result, data);
        }, "SMSSDK").start();
        if (Looper.myLooper() != null) new Handler(Looper.myLooper()).post(send);
        else send.run();
    }
}
