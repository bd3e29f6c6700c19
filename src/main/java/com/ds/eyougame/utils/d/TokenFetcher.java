/*
 * Requests a token for a user from the token server with a signed request and, on success, passes
 * it to SecretWebLauncher to open the secret page. The caller shows the loading dialog and passes
 * it in; this class dismisses it on every response or error and shows it again only when a network
 * retry starts. Network errors offer a retry dialog that calls fetchToken again with the same
 * arguments.
 */
package com.ds.eyougame.utils.d;

import android.content.Context;

import com.ds.eyougame.R;
import com.ds.eyougame.utils.AndroidIdUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.MD5Util;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PackageUtils;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.http.HttpCallback;
import com.ds.eyougame.utils.http.HttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class TokenFetcher {
    public static void fetchToken(Context context, String username, CustomDialog loadingDialog) {

        HashMap<String, String> hm = new HashMap<>();

        // rtime is Unix time in whole seconds; it is both sent and folded into the sign, so the
        // two must come from this one value.
        String rtime = String.valueOf(System.currentTimeMillis() / 1000);

        String androidid = AndroidIdUtils.getAndroidId(context);

        // With a null username no request is made and the loading dialog is left as the caller set
        // it.
        if (username != null) {
            // Sign input: gameid, serverid, rtime, roleid, userid, then the shared secret
            String sign = "999999" + "0" + rtime + "0" + username + "YOUR_SIGN_SECRET";
            LogUtil.logVerboseAlt("StudioAppCustom:" + "999999" + "0" + rtime + "0" + username);
            hm.put("userid", username);
            hm.put("serverid", "0");
            hm.put("roleid", "0");
            hm.put("hdinfo", "");
            hm.put("gameid", "999999");
            hm.put("rtime", rtime);
            hm.put("sign", MD5Util.md5(sign.trim()));
            LogUtil.logVerboseAlt("StudioAppRtime:" + rtime);
            LogUtil.logVerboseAlt("StudioAppMd5Sign:" + MD5Util.md5(sign.trim()));
            LogUtil.logVerboseAlt("StudioAppCustomHashMap" + hm);
            HttpUtils.requestWithParams("https://im.studio.example:12333/getToken", hm, new HttpCallback() {
                @Override public void onResponse(String response, int id) {
                    LogUtil.logVerbose("StudioAppCustomIMToken:" + response);
                    String status = JsonParser.getJsonString(response, "status");
                    String imtoekn_code = JsonParser.getJsonString(response, "code");
                    String imtoekn_value = JsonParser.getJsonString(response, "token");
                    // Both status 1 and code 100 are required; any other reply closes the loader
                    // and shows the server's msg text as an error.
                    if ("1".equals(status) && "100".equals(imtoekn_code)) {
                        loadingDialog.dismiss();
                        SecretWebLauncher.openSecretPage(context, "999999", username, imtoekn_value);
                    } else {
                        loadingDialog.dismiss();
                        String msg = JsonParser.getJsonString(response, "msg");
                        ToastUtils.showErrorMessage(context, msg, 1920);
                    }
                }

                @Override public void onError(Call call, Exception e, int id) {
                    loadingDialog.dismiss();
                    // Skips a second network dialog when one is already showing, so repeated
                    // failures do not stack dialogs.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(
                                PackageUtils.asActivity(context),
                                new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        boolean ce = NetworkUtils.isNetworkAvailable(context);
                                        if (ce) {
                                            loadingDialog.show();
                                            // The retry computes a fresh rtime and sign, since
                                            // both are built inside fetchToken.
                                            fetchToken(context, username, loadingDialog);
                                        } else {
                                            ToastUtils.showErrorMessage(
                                                    context, context.getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                    }
                }
            });

        }
    }
}
