// Stand-in for the Facebook SDK 4.x (com.facebook.share.widget.ShareDialog): shows the link through the stand-in FacebookActivity,
// started for result; the result reaches the registered callback through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Every type but ShareLinkContent gives false here whatever is installed, where the SDK
        // can also show photo or video content through the Facebook app.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_CODE_SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onError(new FacebookException("Share failed"));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction("share").setData(content.getContentUrl());
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_CODE_SHARE);
    }
}
