/*
 * Opens a Facebook page link in the installed Facebook app when it can, and otherwise in the
 * in-app Actvitiy_Webview activity. openFacebookPageOrWebView routes a link to openFacebookPage
 * only when its path starts with three digits; all other links go straight to the web view. Both
 * methods take the path after ".com/" from StringUtils.extractPagePath.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ds.eyougame.activity.Actvitiy_Webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacebookOpener {

    /**
     * The context must be non-null, because extractPagePath returns null for a null context and
     * urlOrId is used below without a check. A blank url is replaced by the default page link
     * before anything else runs.
     */
    public static void openFacebookPage(Context context, String url, String title) {
        if (StringUtils.isBlank(url)) {
            url = "https://www.facebook.com/100000000000000/"; // 设置默认的 Facebook Page URL
        }
        String urlOrId = StringUtils.extractPagePath(context, url);
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // which sends control to the web-view catch. versionCode is logged and decides whether
            // the facewebmodal branch is used.
            int versionCode = context.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0).versionCode;
            LogUtil.logVerbose("versionCode" + versionCode);

            if (!urlOrId.isEmpty()) {
                Uri uri = Uri.parse("fb://page/" + urlOrId);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (versionCode >= 3002850 && !url.isEmpty()) {
                // 使用 faceWebmodal
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                // This branch runs only for an empty path when the app's version code is at least
                // 3002850; the whole url is passed as href.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                // This is the last case: the raw url goes to whatever activity handles ACTION_VIEW
                // for it.
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装 Facebook 应用时用内置网页打开
            Intent openFb = new Intent(context, Actvitiy_Webview.class);
            // These are the same extras as the web-view branch of openFacebookPageOrWebView, so
            // Actvitiy_Webview gets identical input on either path.
            openFb.putExtra("target", url);
            openFb.putExtra("page", "FB_Page");
            openFb.putExtra("info", "ture");
            openFb.putExtra("title", title);
            context.startActivity(openFb);
        }
    }

    /**
     * Only the first three characters are tested, and all three must be digits: "123abc" gives
     * true and "12a" gives false. The input needs at least three characters or substring throws.
     */
    public static boolean isNumericPageId(String pageId) {
        String substring = pageId.substring(0, 3); // 获取前3个字符的子串
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(substring);

        return isNum.matches();
    }

    public static  void openFacebookPageOrWebView(Context context, String url, String title) {
        String urlOrId = StringUtils.extractPagePath(context, url);
        // The length is checked first, so isNumericPageId always gets at least three characters.
        // For example, .../123456 goes to openFacebookPage, while .../mypage opens the web view
        // directly.
        if (urlOrId.length() >= 3 && FacebookOpener.isNumericPageId(urlOrId)) {
            FacebookOpener.openFacebookPage(context, url, title);
        } else {
            Intent openFb = new Intent(context, Actvitiy_Webview.class);
            openFb.putExtra("target", url);
            openFb.putExtra("page", "FB_Page");
            openFb.putExtra("info", "ture");
            openFb.putExtra("title", title);
            context.startActivity(openFb);
        }
    }
}
