/*
 * Acts on the server's "login" cookie. checkLoginState reads it from OkGo's cookie store. The
 * value "device" opens Dialog_activity and, one second later, wires its start button to
 * continueLogin, which posts an AES-encrypted "continue" request and calls the caller's
 * LoginCallback on success. Any other value opens User_Activity and clears the session, and a
 * missing cookie does nothing. The static deviceDialogShowing flag blocks a second device prompt
 * until the first one is answered or its setup fails.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ds.eyougame.R;
import com.ds.eyougame.WindowsDialog.Dialog_activity;
import com.ds.eyougame.activity.User.User_Activity;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Cookie;

public class LoginUtils {
    /**
     * Called by continueLogin once the server returns "success" for the continue request.
     */
    public interface LoginCallback {
        void onLoginAction();
    }

    /**
     * Set when the device prompt is launched; cleared when its button is clicked or when wiring it
     * fails.
     */
    public static boolean deviceDialogShowing = false;

    /**
     * Bound to the looper of the thread that first loads LoginUtils; the delayed button wiring
     * runs there.
     */
    private static Handler handler = new Handler();

    /**
     * Returns true only when the device prompt was launched. It returns false for a missing
     * cookie, a prompt already showing, any other cookie value, or an exception.
     */
    public static boolean checkLoginState(final Activity activity, final LoginCallback callback) {
       //判断是否需要登录并且deviceDialogShowing是否显示了，显示了为true，没有显示为false
        String s = getCookieValue(activity, "login");
        // No cookie, or a prompt already up, returns at once with no side effects.
        if (s == null || deviceDialogShowing) {
            return false;
        }

        try {
            if (s.equals("device")) {
                deviceDialogShowing = true;
                Intent mIntent = new Intent(activity, Dialog_activity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(mIntent);
                // The one-second delay gives Dialog_activity time to set its static startTaskView.
                // If the view is still null, the catch below resets the flag and falls back to the
                // login screen.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {

                            //实现点击
                            Dialog_activity.startTaskView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deviceDialogShowing = false;
                                    continueLogin(activity, callback);
                                    // The prompt activity is closed once the continue request has
                                    // been sent.
                                    Dialog_activity.activity.finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            deviceDialogShowing = false;
                            ToastUtils.showErrorMessage(activity, activity.getResources().getString(R.string.System_Server_Error), 1920);
                            //跳到登录界面
                            Intent mIntent = new Intent(activity, User_Activity.class);
                            activity.startActivity(mIntent);
                            activity.finish();

                            LogoutHelper.clearSession(activity);

                        }

                    }

                }, 1000);
                return true;
            } else {

                if (s.equals("device")) {
                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.account_has_been_exited), 1920);
                    Intent mIntent = new Intent(activity, User_Activity.class);
                    activity.startActivity(mIntent);
                    LogoutHelper.clearSession(activity);
                } else {
                    // For any value other than "device": toast, open the login screen, finish the
                    // current activity and clear the session.
                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.register_login), 1920);
                    //跳到登录界面
                    Intent mIntent = new Intent(activity, User_Activity.class);
                    activity.startActivity(mIntent);
                    activity.finish();

                    LogoutHelper.clearSession(activity);
                }
                return false;
            }
        } catch (Exception e) {
            // Any exception above gets the same handling as an unknown value, after an extra
            // server-error toast.
            e.printStackTrace();
          ToastUtils.showErrorMessage(activity, activity.getResources().getString(R.string.System_Server_Error), 1920);

            ToastUtils.showErrorMessage(activity, activity.getString(R.string.register_login), 1920);
            //跳到登录界面
            Intent mIntent = new Intent(activity, User_Activity.class);
            activity.startActivity(mIntent);
            activity.finish();
            LogoutHelper.clearSession(activity);
            return false;
        }
    }

   //用户继续登录
   public static void continueLogin(final Activity activity, final LoginCallback callback) {

        // The spinner stays up until the request returns, on either success or error.
        try {
           final CustomDialog dialog = new CustomDialog(activity);
            dialog.show();

            final AesCipher cw = new AesCipher();
            // The fixed JSON payload is encrypted and sent as the "_" form field.
            String en = "{\"type\":\"continue\"}";
            String _en = cw.encrypt(en);

            com.lzy.okgo.request.PostRequest loginPostEntity = com.lzy.okgo.OkGo.post("https://api.example/api.php/login")
                    .params("_", _en);
            loginPostEntity.execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {

                    dialog.dismiss();

                    handleLoginFailure(activity);

                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                    ///获取到数据
                    String resources = response.body();
                    try {
                        dialog.dismiss();
                        // The response's "_" field is decrypted with the same AesCipher instance,
                        // then "#" is read. "success" runs the callback, and "fail" opens the
                        // login screen; any other code only clears the spinner.
                        String string = JsonParser.getJsonString(resources, "_");
                        String login_code = JsonParser.getJsonString(cw.decrypt(string), "#");
                        if (login_code.equals("success")) {

                           callback.onLoginAction();
                        } else if (login_code.equals("fail")) {
                            ToastUtils.showErrorMessage(activity, activity.getResources().getString(R.string.User_Incorrect_username_password), 1920);

                            //跳到登录界面
                            Intent mIntent = new Intent(activity, User_Activity.class);
                            // This static flag is set before the login screen starts, for
                            // User_Activity to read.
                            User_Activity.EXTRA_RETURN_TO_MAIN = true;
                            activity.startActivity(mIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on network error: clears the session and opens the login screen, but leaves the current
     * activity open.
     */
    public static void handleLoginFailure(Activity activity) {
        ToastUtils.showErrorMessage(activity, activity.getResources().getString(R.string.System_Server_Error), 1920);

        //跳到登录界面
        LogoutHelper.clearSession(activity);
        Intent mIntent = new Intent(activity, User_Activity.class);
        User_Activity.EXTRA_RETURN_TO_MAIN = true;
        activity.startActivity(mIntent);

    }

    /**
     * Scans every stored cookie in order and returns the value of the first one whose name
     * matches. It returns null for a null or empty name, or when no cookie matches. The activity
     * argument is not used.
     */
    public static String getCookieValue(Activity activity, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }

        List<Cookie> mCookie = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();
        // Logs only the cookie count, not names or values.
        LogUtil.logChunked("Cookies", mCookie.size() + "");
        for (int i = 0; i < mCookie.size(); i++) {
            if (mCookie.get(i).name().equals(name)) {

                return mCookie.get(i).value();
            }
        }
        return null;
    }

}
