/*
 * Lets the user rate a game and write a comment, then posts game_id, score and comment to the
 * discuss endpoint. The rating bar copies each change into a score label, and submitComment sends
 * that label's text, or the bar's value when the label is blank. A loading dialog covers the
 * request, and a network error offers a retry that resubmits. On a response past the login check,
 * a status string picks the outcome: a success toast and finish, finish because the game was
 * already rated, or a failure toast while staying on the screen.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_comments_framgnet;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

public class Activity_comments  extends baseActivity {

    private LinearLayout backView;
    private RatingBar ratingBar;
    private String gameId;
    private EditText commentEdit;
    private TextView submitView;
    private TextView scoreView;
    private CustomDialog loadingDialog;

    //活动 实现创建响应方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        initViews();
        readGameId();

        setListeners();
    }

    public void submitComment() {
        // Only an empty field is rejected here. Text of spaces passes this check and is sent as an
        // empty string after trim.
        if (commentEdit.length() == 0) {
            ToastUtils.showErrorMessage(this, getString(R.string.gmae_Comments_can_not_be_empty), 1920);
            return;
        }

        float ratingScore = ratingBar.getRating();
        String score = String.valueOf(ratingScore);
        String etScore = scoreView.getText().toString().trim();
        // The label wins whenever it has text. For example, moving the bar to 4 makes the listener
        // write 4.0, and that string is sent. A blank label falls back to the bar's own value.
        score = !etScore.isEmpty() ? etScore : score;

        String comment = commentEdit.getText().toString().trim();

        // Shown before the request; each callback dismisses it first.
        loadingDialog.show();
        ((PostRequest) OkGo.post("https://app.gameportal.example/api.php/game/discuss").tag(this)
                .params("game_id", this.gameId)
                .params("score", score)
                .params("comment", comment))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        loadingDialog.dismiss();

                        NetworkDialogUtils.showNetworkErrorDialog(Activity_comments.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_comments.this)) {
                                    // Resubmitting reruns every check and re-reads the field,
                                    // label and bar as they are at that moment.
                                    submitComment();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_comments.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String msg = response.body();
                        loadingDialog.dismiss();
                        // A true result means the login check took over the response, and its
                        // callback resubmits after login. The status is read only on false.
                        if (!LoginUtils.checkLoginState(Activity_comments.this, new LoginUtils.LoginCallback() {
                            @Override
                            public void onLoginAction() {
                                submitComment();
                            }
                        })) {
                            // The status is the string stored under the key #. success, done and
                            // any other value each take one branch below.
                            String error_code = JsonParser.getJsonString(msg, "#");
                            LoginUtils.checkLoginState(Activity_comments.this, null);

                            // The display height is passed as the toast's last argument, where
                            // other calls in these screens pass a fixed value.
                            int type = getWindowManager().getDefaultDisplay().getHeight();

                            if (error_code.equals("success")) {
                                ToastUtils.showMessage(Activity_comments.this, getString(R.string.gmae_Comments_are_successful), type);
                                // On success two values that outlive this screen change before it
                                // finishes: a preference flag set to true, and the comments
                                // fragment's static initialized field set to false.
                                PrefsHelper.put(getApplicationContext(), "datails_comments", true);
                                Datails_comments_framgnet.initialized = false;
                                finish();
                            } else if (error_code.equals("done")) {
                                finish();
                                ToastUtils.showErrorMessage(Activity_comments.this, getString(R.string.game_You_have_evaluated), type);
                            } else {
                                ToastUtils.showErrorMessage(Activity_comments.this, getString(R.string.gmae_Comments_are_fail), type);
                            }
                        }
                    }
                });
    }

    private void setListeners() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                scoreView.setText(String.valueOf(rating));
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void readGameId() {
        Intent intent = getIntent();
        this.gameId = intent.getStringExtra("game_id");
    }

    private void initViews() {
        this.commentEdit = (EditText) findViewById(R.id.comment_edit);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        // A step of 1 keeps ratings to whole numbers, so the label reads like 3.0.
        this.ratingBar.setStepSize(1.0F);

        this.submitView = (TextView) findViewById(R.id.qr_save);
        this.scoreView = (TextView) findViewById(R.id.scores);
        this.backView = (LinearLayout) findViewById(R.id.icon_back);
        TextView titleView = (TextView)findViewById(R.id.title_tv);
        // One dialog instance is reused for every submit, including retries.
        loadingDialog = new CustomDialog(this);

        titleView.setText(getString(R.string.User_Infomation_I_have_a_question));
    }
}
