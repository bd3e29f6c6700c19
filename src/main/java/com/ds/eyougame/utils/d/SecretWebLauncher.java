/*
 * Builds a JSON payload describing the player and an encoded token, encrypts it with AesEncryptor,
 * and opens the in-app web view at a player page with the result in the secret query parameter.
 * Any exception along the way is printed and no page is opened.
 */
package com.ds.eyougame.utils.d;

import android.content.Context;
import android.content.Intent;

import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.utils.LogUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecretWebLauncher {
    public static void openSecretPage(Context context, String gameid, String username, String token) {
        try {
            // LinkedHashMap keeps the entries in the order they are put, which is the order handed
            // to the JSONObject.
            Map<String, String> secret = new LinkedHashMap<>();

            secret.put("Ctext", "");
            secret.put("ctype", "1");
            secret.put("roleid", "0");
            secret.put("serverid", "0");
            secret.put("gameid", gameid);
            secret.put("uid", username);
            secret.put("OS", "1");
            // A null token throws here and falls into the catch, so nothing is launched.
            secret.put("token", TokenEncoder.encode(token.getBytes()));
            LogUtil.logVerboseAlt("StudioAppTokenAES:" + TokenEncoder.encode(token.getBytes()));

            JSONObject jo = new JSONObject(secret);

            LogUtil.logVerboseAlt("StudioAppSecretJson:" + jo.toString().trim());

            String secretAesStr = (new AesEncryptor()).encrypt(jo.toString().trim());

            LogUtil.logVerboseAlt("StudioAppSecretAesJson:" + secretAesStr);

            // The Base64 text is URL-encoded because characters such as +, / and = would otherwise
            // be read as query syntax.
            final String target =
                    "https://im.studio.example/player/dist/index.html?secret="
                            + URLEncoder.encode(secretAesStr);

            LogUtil.logVerboseAlt("StudioAppTargetUrl:" + target);

            Intent intent = new Intent(context, Actvitiy_Webview.class);
            intent.putExtra("target", target);
            intent.putExtra("title", context.getString(R.string.custom_title));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
