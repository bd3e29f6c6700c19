/*
 * Shows a dialog for rating and commenting on a game, then posts the comment to the game discuss
 * endpoint. showCommentsDialog stores its dialog in the static commentDialog field, and
 * submitComments later closes and reopens that field's dialog, so submitComments needs
 * showCommentsDialog to have run first. When the owning activity is destroyed, a lifecycle
 * callback clears the field, unless a newer dialog has replaced it. On success the new comment is
 * put at the top of the adapter's list and the caller's Action runs; on failure the draft saved in
 * prefs is put back into the reopened dialog.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.Gameadapter.Game_datails_comments_adapter;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_comments_framgnet;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.model3.CommentItem;
import com.ds.eyougame.utils.e.UpdateDialogs;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

public class CommentDialogUtils {
    /**
     * Most recent comment dialog. submitComments reads it, and it is set to null once the activity
     * that showed it is destroyed.
     */
    private static com.orhanobut.dialogplus.DialogPlus commentDialog;

    public static void showCommentsDialog(final Activity activity, final String gameId, final Game_datails_comments_adapter adapter, final List<CommentItem> comments, final Action callback) {
        // When UpdateDialogs.isActivityAlive reports the activity as not alive, nothing is built
        // or shown.
        if (UpdateDialogs.isActivityAlive(activity)) {

            commentDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.datails_comments_dialog))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setExpanded(false)
                    .setContentBackgroundResource(R.color.c28).create();
            commentDialog.show();
            // Captures this exact instance so the destroy callback clears the field only if no
            // later call has replaced it. For example, after a second showCommentsDialog,
            // commentDialog points to the newer dialog and is left alone.
            final com.orhanobut.dialogplus.DialogPlus shownDialog = commentDialog;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity destroyed) {
                    if (destroyed == activity) {
                        // The callback unregisters itself on the first matching destroy, so the
                        // application stops holding it and the activity it captures.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        if (commentDialog == shownDialog) {
                            commentDialog = null;
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle b) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }
            });
            //提交
            TextView submitView = (TextView) commentDialog.findViewById(R.id.qr_save);
            // These views are captured by the submit listener and handed to submitComments, which
            // reads the text and score from them.
            final EditText commentEdit = (EditText) commentDialog.findViewById(R.id.comment_edit);
            final RatingBar ratingBar = (RatingBar) commentDialog.findViewById(R.id.ratingbar);
            final TextView scoreView = (TextView) commentDialog.findViewById(R.id.scores);

            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitComments(activity, commentEdit, ratingBar, scoreView, gameId, adapter, comments, callback);
                }
            });

            // scoreView mirrors the rating as text, e.g. 3.5 stars gives "3.5". submitComments
            // sends that text as the score.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                    scoreView.setText(String.valueOf(rating));
                }
            });
        }
    }

    /**
     * An empty comment shows an error toast and leaves the dialog open. Otherwise the dialog is
     * hidden, a loading spinner is shown and the comment is posted. The response decides whether
     * the comment is added locally or the dialog is restored with its draft.
     */
    public static void submitComments(final Activity activity, final EditText commentEdit, RatingBar ratingBar, TextView scoreView, String gameId, final Game_datails_comments_adapter adapter, final List<CommentItem> comments, final Action callback) {
        if (commentEdit.length() == 0) {
            ToastUtils.showErrorMessage(activity, activity.getString(R.string.gmae_Comments_can_not_be_empty), 1920);
        } else {
            final com.orhanobut.dialogplus.DialogPlus dialog = commentDialog;
            // The same instance is kept in dialog so the failure branches can show it again.
            dialog.dismiss();
            // The typed text is kept as the "comments_txt" draft, which both failure branches
            // below restore.
            PrefsHelper.put(activity, "comments_txt", commentEdit.getText().toString());
            final CustomDialog loadingDialog = new CustomDialog(activity);
            loadingDialog.show();
            // If scoreView is still empty, the rating bar's own value is sent instead, e.g. a
            // rating of 4 gives "4.0".
            String rating = String.valueOf(ratingBar.getRating());
            String score = scoreView.getText().toString().trim();
            if (score.isEmpty()) {
                score = rating;

            }
            final String comment = commentEdit.getText().toString();
            // Effectively final copies of the text and score, used by the async callbacks and the
            // delayed runnable.
            final String finalScore = score;
            ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://api.example/api.php/game/discuss")
                    .tag(activity)
                    .params("game_id", gameId)
                    .params("score", score)
                    .params("comment", comment))
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String resources = response.body();

                            loadingDialog.dismiss();
                            // The server's result code is the "#" field of the JSON body:
                            // "success", "done" or any other value.
                            String code1 = JsonParser.getJsonString(resources, "#");
                            // The login-cookie check runs on every successful response before the
                            // result is handled, with no follow-up callback.
                            LoginUtils.checkLoginState(activity, null);


                            if (code1.equals("success")) {
                                int size = comments.size();

                                if (comments != null) {

                                    // A non-empty list gets the local entry at once; an empty list
                                    // goes through setNewData first.
                                    if (size != 0) {
                                        //头像
                                        String head_img = (String) PrefsHelper.get(activity, "head_img", "");

                                        //昵称
                                        String nickname = (String) PrefsHelper.get(activity, "nickname", "");

                                        //本地时间戳
                                        String tiem = String.valueOf(TimeUtils.string2Millis(TimeUtils.getNowString()));
                                        // The millisecond timestamp string loses its last three
                                        // digits to become seconds, e.g. "1234567890123" becomes
                                        // "1234567890".
                                        String subTime = tiem.substring(0, tiem.length() - 3);

                                        CommentItem commentItem = new CommentItem(head_img, nickname, comment, finalScore, subTime);
                                        // Inserting at index 0 puts the user's new comment at the
                                        // top.
                                        comments.add(0, commentItem);
                                        adapter.notifyDataSetChanged();


                                    } else {
                                        // For an empty list, the adapter first gets the
                                        // parseComments result, and the local entry is added to
                                        // it one second later.
                                        List<CommentItem> comm = JsonParser.parseComments("", "items");

                                        // The adapter is given the list from parseComments, and
                                        // the delayed runnable adds to that same list, so the
                                        // later notifyDataSetChanged shows the entry.
                                        adapter.setNewData(comm);


                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                //进行刷新
                                                String head_img = (String) PrefsHelper.get(activity, "head_img", "");
                                                String nickname = (String) PrefsHelper.get(activity, "nickname", null);

                                                String tiem1 = String.valueOf(TimeUtils.string2Millis(TimeUtils.getNowString()));
                                                String subTime = tiem1.substring(0, tiem1.length() - 3);

                                                // Built the same way as in the non-empty branch, but
                                                // one second later, after the adapter has switched
                                                // to comm.
                                                CommentItem commentItem = new CommentItem(head_img, nickname, comment, finalScore, subTime);
                                                comm.add(0, commentItem);
                                                adapter.notifyDataSetChanged();

                                            }
                                        }, 1000);


                                    }
                                }
                                // The callback runs right after the local update is scheduled, so
                                // for an empty list it runs before the delayed entry appears.
                                callback.execute();
                                ToastUtils.showMessage(activity, activity.getString(R.string.gmae_Comments_are_successful), 0);
                                // The "datails_comments" pref and
                                // Datails_comments_framgnet.initialized record that a comment was
                                // posted, for code that reads them elsewhere.
                                PrefsHelper.put(activity, "datails_comments", true);

                                //评论成功
                                Datails_comments_framgnet.initialized = false;


                            } else {

                                // "done" means the user has already rated this game. Only a toast
                                // is shown, and the dialog stays closed.
                                if (code1.equals("done")) {
                                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.game_You_have_evaluated), 0);

                                } else {
                                    // For any other code the same dialog is reopened, with the
                                    // draft saved before the request.
                                    dialog.show();
                                    String comments_txt = (String) PrefsHelper.get(activity, "comments_txt", "");
                                    commentEdit.setText(comments_txt);
                                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.gmae_Comments_are_fail), 0);

                                }
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // A network error takes the same restore path as an unknown code, but
                            // shows the server-error toast.
                            loadingDialog.dismiss();
                            dialog.show();
                            String comments_txt = (String) PrefsHelper.get(activity, "comments_txt", "");
                            commentEdit.setText(comments_txt);
                            ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 0);
                        }
                    });
        }
    }
}
