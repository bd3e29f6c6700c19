/*
 * Sends single profile changes (gender, birthday or zone) to the user info endpoint. Each method
 * builds a one-field JSON string by hand, encrypts it with AesCipher into the "_" form parameter
 * and posts it with OkGo. The reply becomes a toast for success, format error or failure, and a
 * failed request shows a server-error toast. The three methods differ only in field name, exact
 * payload text and toast strings.
 */
package com.ds.eyougame.utils;

import android.content.Context;

import com.ds.eyougame.R;
import com.lzy.okgo.callback.StringCallback;

public class UserProfileUpdater {
    /**
     * Sends the new gender to the user info endpoint as a one-field JSON object, AES-encrypted
     * into the "_" parameter. userId is not read here; only gender goes into the payload. The outcome
     * is reported only by toast.
     */
    public static void updateGender(final Context context, String userId, String gender) {
        // For gender "x" the encrypted text is {"sex":"x"} followed by one space, with the value
        // placed as given. Exceptions while encrypting or building the request are caught below
        // and only printed, so the user then sees no toast.
        try {
            ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://service.example/api.php/user/info")
                    .params("_", new AesCipher()
                            .encrypt("{\"sex\":\"" + gender + "\"} ")))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // A failed request shows the generic server-error message.
                            ToastUtils.showErrorMessage(context, context.getString(R.string.System_Server_Error), 1920);
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // The reply is reduced to the value JsonParser.getJsonString returns
                            // for the body and "#"; only the exact strings "success" and
                            // "format_error" are told apart.
                            String body = JsonParser.getJsonString(response.body(), "#");
                            if (body.equals("success")) {
                                ToastUtils.showMessage(context, context.getString(R.string.User_Gender_changes_are_successful), 1920);
                            } else if (body.equals("format_error")) {
                                ToastUtils.showErrorMessage(context, context.getString(R.string.User_Malformaed), 1920);
                            } else {
                                // Any other value shows the gender failure message.
                                ToastUtils.showErrorMessage(context, context.getString(R.string.User_Gender_changes_are_fail), 1920);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and result handling as updateGender, but the payload carries "birthday" with
     * the date as given, unchecked.
     */
    public static void updateBirthday(final Context context, String birthday) {
        // Here the encrypted text has a line break after the opening brace and one trailing space,
        // and the birthday string sits between the quotes as given.
        try {
            ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://service.example/api.php/user/info")
                    .params("_", new AesCipher()
                            .encrypt("{\n\"birthday\":\"" + birthday + "\"} ")))
                    .execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    ToastUtils.showErrorMessage(context, context.getString(R.string.System_Server_Error), 1920);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String body = JsonParser.getJsonString(response.body(), "#");
                    if (body.equals("success")) {
                        // Success and failure use date-specific strings, while format_error shares
                        // User_Malformaed with the other two methods.
                        ToastUtils.showMessage(context, context.getString(R.string.User_Date_modified_successfully), 1920);
                    } else if (body.equals("format_error")) {
                        ToastUtils.showErrorMessage(context, context.getString(R.string.User_Malformaed), 1920);
                    } else {
                        ToastUtils.showErrorMessage(context, context.getString(R.string.User_Date_modified_fail), 1920);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow again with a "zone" field; zone goes into the JSON unchanged.
     */
    public static void updateZone(final Context context, String zone) {
        // Unlike the other two payloads, this one has no line break or trailing space, so zone "z"
        // gives exactly {"zone":"z"}.
        try {
            ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://service.example/api.php/user/info")
                    .params("_", new AesCipher()
                            .encrypt("{\"zone\":\"" + zone + "\"}")))
                    .execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    ToastUtils.showErrorMessage(context, context.getString(R.string.System_Server_Error), 1920);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String body = JsonParser.getJsonString(response.body(), "#");
                    if (body.equals("success")) {
                        // Area-specific strings report success or failure here.
                        ToastUtils.showMessage(context, context.getString(R.string.User_area_hanges_are_successful), 1920);
                    } else if (body.equals("format_error")) {
                        ToastUtils.showErrorMessage(context, context.getString(R.string.User_Malformaed), 1920);
                    } else {
                        ToastUtils.showErrorMessage(context, context.getString(R.string.User_area_hanges_are_fail), 1920);
                    }
                }
            });
        } catch (Exception e) {
            // As in the other methods, a thrown exception leaves the user with no toast.
            e.printStackTrace();
        }
    }
}
