/*
 * Gathers the push preference, screen size, device maker and model, and the Firebase token, then
 * posts them as form parameters to the app settings endpoint without handling the reply.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lzy.okgo.callback.StringCallback;

public class PushSettingUploader {
    public static void uploadPushSettings(Activity activity) {
        String pushState;
        // The "push" preference defaults to true, so a user who never set it is reported as "on".
        boolean pushEnabled = (Boolean) PrefsHelper.get(activity, "push", true);
        if (pushEnabled) {
            pushState = "on";
        } else {
            pushState = "off";
        }
        // The screen parameter is height then width, for example "1920*1080"; the phone parameter
        // joins maker and model with a space.
        int screenHeight = ScreenSize.getInstance().getScreenHeight(activity);
        int screenWidth = ScreenSize.getInstance().getScreenWidth(activity);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String token = FirebaseInstanceId.getInstance().getToken();
        // A missing token is sent as an empty string rather than left out.
        if (token == null) {
            token = "";
        }

        ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://service.example/api.php/app/set")
                .params("push", pushState)
                .params("device_token", token)
                .params("screen", screenHeight + "*" + screenWidth)
                .params("phone", manufacturer + " " + model))
                .execute(new StringCallback() {
                    // Both callbacks are empty, so a failed upload is neither retried nor
                    // reported.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                    }


                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    }
                });
    }
}
