/*
 * Wraps the Facebook SDK share dialog so an activity can share a link. The constructor builds one
 * ShareDialog for the activity and registers the caller's callback through the given
 * CallbackManager. shareLink then shows that dialog for a URL.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    private Activity activity;
    private ShareDialog shareDialog;
    private FacebookCallback<Sharer.Result> callback;
    public CallbackManager callbackManager;

    public FacebookShareHelper(Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        this.shareDialog = new ShareDialog(this.activity);
        this.callback = callback;
        this.shareDialog.registerCallback(callbackManager, callback);
    }

    public void shareLink(String url) {
        // If the SDK reports that link content cannot be shown, the call does nothing and the
        // callback is not invoked.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            this.shareDialog.show(content);
        }
    }
}
