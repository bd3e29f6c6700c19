package com.ds.eyougame.utils;

import android.app.Activity;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lzy.okgo.callback.StringCallback;

public class PushSettingUploader {
    /**
     * Sends push preference, device token, screen size and device name to the app settings
     * endpoint. The response is read and ignored.
     */
    public static void uploadPushSettings(Activity activity) {
        String str2;
        // Push counts as on when the "push" preference was never stored.
        boolean booleanValue = ((Boolean) PrefsHelper.get(activity, "push", Boolean.valueOf(true))).booleanValue();
        if (booleanValue) {
            str2 = "on";
        } else {
            str2 = "off";
        }
        // The "screen" value is height first, e.g. 2340 high by 1080 wide gives "2340*1080".
        int screenHeight = ScreenSize.getInstance().getScreenHeight(activity);
        int screenWidth = ScreenSize.getInstance().getScreenWidth(activity);
        String str = Build.MANUFACTURER;
        String str3 = Build.MODEL;
        String str4 = FirebaseInstanceId.getInstance().getToken();
        // Without an FCM token the request still goes out, with an empty device_token.
        if (str4 == null) {
            str4 = "";
        }
        String token = str4;

        ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://service.example/api.php/app/set")
                .params("push", str2)
                .params("device_token", token)
                .params("screen", screenHeight + "*" + screenWidth)
                .params("phone", str + " " + str3))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                    }


                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    }
                });
    }
}
