/*
 * Signs users in with Google or Facebook through the app's login endpoint, and signs them out of
 * Google. Both login paths build a JSON payload, encrypt it with AesCipher, post it as the form
 * parameter "_", decrypt the "_" field of the reply and branch on its "#" status. On success, ten
 * values are stored through PrefsHelper and MainActivity is started. Facebook login chains two
 * Graph requests: the ids_for_business reply fills the static appIdsJson, then fetchFacebookUser
 * reads the profile and sends both. For this reason fetchFacebookUser must only run after
 * appIdsJson is set.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Written by the ids_for_business callback and read by fetchFacebookUser when building its
     * payload; being static, it holds the map from the latest such reply.
     */
    private static String appIdsJson;


    /**
     * Google 退出登录
     **/
    public static void signOutGoogle(final Activity activity) {
        // If MainActivity's signInClient is null, the method returns without doing anything.
        if(MainActivity.signInClient == null){
            return;
        }
        // Sign-out is only requested when Google still reports a signed-in account, and the
        // success toast appears only after the sign-out task succeeds.
        if(GoogleSignIn.getLastSignedInAccount(activity) != null){
            MainActivity.signInClient.signOut().addOnCompleteListener(activity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                String successLogoutText = activity.getString(R.string.User_Exit_successful);
                                Toast.makeText(activity, successLogoutText, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }

    }
    /**
     * Google 登陆
     * */
    public static void loginWithGoogle(final Context context, String idToken, final CustomDialog dialog) {

        // The caller shows dialog beforehand, and the request callbacks dismiss it once the server
        // answers. Errors while deriving the key, encrypting or building the request are only
        // printed, and the dialog is left as it is.
        try {
            // The token is spliced into the JSON text without escaping, so it must not contain
            // quotes or backslashes; token abc gives {"type":"google","token":"abc"}.
            String usernamePassword = "{\"type\":\"google\",\"token\":\""
                + idToken
                + "\"}";

            // Final, so the callback can decrypt the reply with the same key and IV.
            final AesCipher aes = new AesCipher();
            String encryptString = aes.encrypt(usernamePassword);

            // The whole encrypted payload travels as the single form parameter "_"; the context is
            // used as the OkGo request tag.
            com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://app.portal.example/api.php/login")
                    .params("_", encryptString)
                    .tag(context);

            request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                                String body = response.body();
                                // The dialog is closed before parsing, so it disappears even when
                                // decryption or parsing fails.
                                dialog.dismiss();
                                try {
                                    // 解密，获取加密数据
                                    String temp = JsonParser.getJsonString(body, "_");
                                    temp = aes.decrypt(temp);
                                    String error = JsonParser.getJsonString(temp, "#");
                                    // If any step here throws, including decryption, the catch
                                    // below shows the generic server-error message.
                                    if (error.equals("success")) {
                                        // 获取创建 account
                                        String token = JsonParser.getJsonString(temp, "@");
                                        String name = JsonParser.getJsonString(temp, "nickname");
                                        String account = JsonParser.getJsonString(temp, "account");
                                        String phone = JsonParser.getJsonString(temp, "phone");
                                        String headImg = JsonParser.getJsonString(temp, "head_img");
                                        String score = JsonParser.getJsonString(temp, "score");
                                        String userId = JsonParser.getJsonString(temp, "user_id");
                                        String level = JsonParser.getJsonString(temp, "level");
                                        String sign = JsonParser.getJsonString(temp, "sign");
                                        // The server's "password" field is what gets stored under
                                        // the key login_status.
                                        String login_status = JsonParser.getJsonString(temp, "password");

                                        // 存储
                                        PrefsHelper.put(context, "@", token);
                                        PrefsHelper.put(context, "nickname", name);
                                        PrefsHelper.put(context, "account", account);
                                        PrefsHelper.put(context, "user_phone", phone);
                                        PrefsHelper.put(context, "head_img", headImg);
                                        PrefsHelper.put(context, "score", score);
                                        PrefsHelper.put(context, "user_id", userId);
                                        PrefsHelper.put(context, "level", level);
                                        PrefsHelper.put(context, "login_status", login_status);
                                        PrefsHelper.put(context, "sign", sign);

                                        String text = context.getString(R.string.User_login_successful);
                                        ToastUtils.showMessage(context, text, 1920);

                                        // Success opens MainActivity with a plain intent; this
                                        // method does not finish the calling screen.
                                        Intent i = new Intent(context, MainActivity.class);
                                        context.startActivity(i);
                                    } else if (error.equals("forbid")) {
                                        String text = context.getString(R.string.User_banned_from_logging_in);
                                        ToastUtils.showErrorMessage(context, text, 1920);
                                    } else if (error.equals("fail")) {
                                        String text =  context.getResources().getString(R.string.User_Incorrect_username_password);
                                        ToastUtils.showErrorMessage(context, text, 1920);
                                    } else {
                                        String text = context.getResources().getString(R.string.System_Server_Error);
                                        ToastUtils.showErrorMessage(context, text, 1920);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String text = context.getResources().getString(R.string.System_Server_Error);
                                    ToastUtils.showErrorMessage(context, text, 1920);
                                }

                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {

                                // A network or HTTP failure closes the dialog and shows the same
                                // generic server-error message as an unknown status.
                                dialog.dismiss();
                                String text = context.getResources().getString(R.string.System_Server_Error);
                                ToastUtils.showErrorMessage(context, text, 1920);
                            }

                        }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Entry point for Facebook login. It shows its own progress dialog, then asks Graph for
     * /me/ids_for_business. Only that callback continues to fetchFacebookUser, which receives the
     * dialog and dismisses it later.
     */
    public static void loginWithFacebook(final Activity activity, final AccessToken accessToken){

        final CustomDialog dialog = new CustomDialog(activity);
        dialog.show();

        // 先获取 app_ids
        GraphRequest.newGraphPathRequest(
                accessToken,
                "/me/ids_for_business",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        try {
                            LogUtil.logChunked("alex", "onCompleted: "+ response.getRawResponse());

                            // parseAppIds catches JSON errors itself and returns whatever it read,
                            // so a malformed reply gives "{}" here rather than reaching the catch.
                            // fastjson turns a map of app id 111 to id 222 into {"111":"222"}.
                            appIdsJson = JSON.toJSONString(parseAppIds(response.getRawResponse()));
                            // Chained inside this callback so appIdsJson is already set when
                            // fetchFacebookUser reads it.
                            fetchFacebookUser(activity, accessToken, dialog);

                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            String text = activity.getResources().getString(R.string.System_Server_Error);
                            ToastUtils.showErrorMessage(activity, text, 1920);
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Requests the user's profile with the fields set below, then posts the profile and appIdsJson
     * to the login endpoint. The reply is handled the same way as in loginWithGoogle, but through
     * the Activity.
     */
    private static void fetchFacebookUser(final Activity activity,
                                          AccessToken accessToken,
                                          final CustomDialog dialog) {

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // A null object means the profile request produced no data; that branch
                        // closes the dialog and shows the server-error message.
                        if (object != null) {
                            try {
                                final AesCipher aes = new AesCipher();
                                // The profile and the id map are embedded as raw JSON values,
                                // giving {"type":"facebook","user": {...},"ids": {"111":"222"}}; a
                                // null appIdsJson would appear as "ids": null.
                                String usernamePassword = "{\"type\":\"facebook\",\"user\": "
                                        + object.toString()
                                        + ",\"ids\": "
                                        + appIdsJson
                                        + "}";
                                String encryptString = aes.encrypt(usernamePassword);
                                LogUtil.logChunked("GameAppFB(encrypt)", encryptString);

                                // The request tag here is this anonymous Graph callback, not the
                                // activity.
                                com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo
                                        .post("https://app.portal.example/api.php/login")
                                        .params("_", encryptString)
                                        .tag(this);
                                request.execute(new StringCallback() {

                                    @Override
                                    public void onError(com.lzy.okgo.model.Response<String> response) {

                                        // Logs only the HTTP status code before reporting the
                                        // error to the user.
                                        LogUtil.logChunked("GameAppFBErrorCode", response.code() + "");

                                        dialog.dismiss();
                                        String text = activity.getResources().getString(R.string.System_Server_Error);
                                        ToastUtils.showErrorMessage(activity, text, 1920);

                                    }

                                    @Override
                                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                                        String body = response.body();
                                        LogUtil.logChunked("GameAppFBSuccessResponse", body);
                                        // As on the Google path, the dialog closes before the
                                        // reply is parsed.
                                        dialog.dismiss();
                                        try {
                                            // 解密，获取加密数据
                                            String temp = JsonParser.getJsonString(body, "_");
                                            temp = aes.decrypt(temp);
                                            String error = JsonParser.getJsonString(temp, "#");
                                            if (error.equals("success")) {
                                                // 获取创建 account
                                                String token = JsonParser.getJsonString(temp, "@");
                                                String name = JsonParser.getJsonString(temp, "nickname");
                                                String account = JsonParser.getJsonString(temp, "account");
                                                String phone = JsonParser.getJsonString(temp, "phone");
                                                String headImg = JsonParser.getJsonString(temp, "head_img");
                                                String score = JsonParser.getJsonString(temp, "score");
                                                String userId = JsonParser.getJsonString(temp, "user_id");
                                                String level = JsonParser.getJsonString(temp, "level");
                                                String sign = JsonParser.getJsonString(temp, "sign");
                                                String login_status = JsonParser.getJsonString(temp, "password");

                                                // 存储
                                                PrefsHelper.put(activity, "@", token);
                                                PrefsHelper.put(activity, "nickname", name);
                                                PrefsHelper.put(activity, "account", account);
                                                PrefsHelper.put(activity, "user_phone", phone);
                                                PrefsHelper.put(activity, "head_img", headImg);
                                                PrefsHelper.put(activity, "score", score);
                                                PrefsHelper.put(activity, "user_id", userId);
                                                PrefsHelper.put(activity, "level", level);
                                                PrefsHelper.put(activity, "login_status", login_status);
                                                PrefsHelper.put(activity, "sign", sign);

                                                String text = activity.getString(R.string.User_login_successful);
                                                ToastUtils.showMessage(activity, text, 1920);
                                                Intent i = new Intent(activity, MainActivity.class);
                                                activity.startActivity(i);
                                            } else if (error.equals("forbid")) {
                                                String text = activity.getString(R.string.User_banned_from_logging_in);
                                                ToastUtils.showErrorMessage(activity, text, 1920);
                                            } else if (error.equals("fail")) {
                                                String text =  activity.getResources().getString(R.string.User_Incorrect_username_password);
                                                ToastUtils.showErrorMessage(activity, text, 1920);
                                            } else {
                                                String text = activity.getResources().getString(R.string.System_Server_Error);
                                                ToastUtils.showErrorMessage(activity, text, 1920);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            String text = activity.getResources().getString(R.string.System_Server_Error);
                                            ToastUtils.showErrorMessage(activity, text, 1920);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Failures while deriving the key, encrypting or building the
                                // request are only printed; the dialog stays shown.
                                e.printStackTrace();
                            }


                        } else {
                            dialog.dismiss();
                            String text = activity.getResources().getString(R.string.System_Server_Error);
                            ToastUtils.showErrorMessage(activity, text, 1920);
                        }
                    }
                });

        // Graph returns only the fields requested here, so this list decides which profile keys
        // reach the server inside "user".
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 解析 me/ids_for_business 返回的数据，生成 app_id -> id 的映射
     * */
    public static Map<String, String> parseAppIds(String jsonString) {
        // Turns {"data":[{"id":"222","app":{"id":"111"}}]} into {111=222}, keyed by the app id
        // with the entry's own id as value. A later entry for the same app id overwrites an
        // earlier one.
        Map<String, String> appIds = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    String publicId = dataObj.getString("id");
                    JSONObject appObj = dataObj.getJSONObject("app");
                    String appId = appObj.getString("id");
                    LogUtil.logChunked("app_id", appId);
                    appIds.put(appId, publicId);
                }
            } catch (JSONException e) {
                // Parsing stops at the first malformed entry or missing key, and the entries read
                // before it are still returned.
                e.printStackTrace();
            }
        return appIds;
    }


}
