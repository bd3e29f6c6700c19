/*
 * Lets the user edit their nickname and save it to the server. Each onResume fills the input from
 * intent extras and the cached "nickname_tvs" preference. A text watcher enables the next button
 * only for 1–20 trimmed characters. A throttled click sends an AES-encrypted JSON body through an
 * OkGo POST. On success the name is stored under both "nickname" and "nickname_tvs" and the screen
 * closes; on a network error a retry dialog calls submitNickname again once connectivity is back.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

/**
 * 绑定昵称
 */

public class Activity_BindNickname extends baseActivity {

    private TextView nextButton;
    private LinearLayout clearIcon, backIcon;
    private EditText nicknameInput;
    private TextView titleView;
    /**
     * Taken from the "type" intent extra in loadIntentData; submitNickname builds a request body
     * only when it equals "nickname".
     */
    private String type;
    /**
     * Created in initViews, shown before each request and dismissed in both OkGo callbacks.
     */
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindnickname);
        // initViews must run first, because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so when the "content" extra is non-empty the field is reset from
        // the intent or preferences each time the screen returns.
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("title_name");
        String titleHint = intent.getStringExtra("title_hiht");
        String content = intent.getStringExtra("content");
        // onSuccess writes this key, so a nickname saved here earlier takes precedence over the
        // intent's "content" value.
        String nickname_tvs = (String) PrefsHelper.get(getApplicationContext(), "nickname_tvs", null);
        type = intent.getStringExtra("type");

        titleView.setText(titleName);
        // The "content" extra must be present; an empty string leaves the field empty and shows
        // the "title_hiht" hint instead.
        if (content.length() != 0) {
            if (nickname_tvs != null) {
                nicknameInput.setText(nickname_tvs);
            } else {
                nicknameInput.setText(content);
            }
        } else {
            nicknameInput.setHint(titleHint);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits only when ClickUtils does not report a fast click for this view id, so
                // quick repeat taps do not send duplicate requests.
                if (!ClickUtils.isFastClick(view.getId())){
                    submitNickname();
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameInput.setText("");
            }
        });
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself and trims it, so whitespace-only input counts as empty: "
                // " gives length 0, which hides the clear icon and disables next.
                String charSequence = nicknameInput.getText().toString().trim();
                if (charSequence.length() != 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
                // Accepts 1 to 20 trimmed characters: "abc" (3) enables the button, while a
                // 21-character name disables it.
                if (charSequence.length() > 0&&charSequence.length()<21) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_news_botton_rela));
                    nextButton.setTextColor(getResources().getColor(R.color.c4));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c1));
                    nextButton.setTextColor(Color.parseColor("#6a3f394d"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    public void submitNickname() {
        try {
            // The uid comes from the "@" preference and is sent as the "@" field; only the
            // nickname goes through JSONObject.quote, which escapes any quotes or backslashes it
            // contains.
            String uid = (String) PrefsHelper.get(getApplicationContext(), "@", null);
            final String nickname = nicknameInput.getText().toString().trim();
            // Read before the request so both callbacks can pass the display height to ToastUtils.
            final int height = getWindowManager().getDefaultDisplay().getHeight();
            String content = null;
            if (type.equals("nickname")) {
                content = "{\"@\":\"" + uid + "\", \n\"nickname\":" + JSONObject.quote(nickname) + "} ";
            }
            loadingDialog.show();
            AesCipher aesCipher = new AesCipher();
            // The JSON is encrypted and sent as the single form parameter "_".
            String encrypt = aesCipher.encrypt(content);
            PostRequest<String> post = OkGo
                    .<String>post("https://app.gameportal.example/api.php/user/info")
                    .params("_", encrypt);
            // Tagging the request with this activity lets OkGo cancel it by that tag.
            post.tag(this)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> data) {
                            loadingDialog.dismiss();
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_BindNickname.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // 关闭当前弹窗
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // Retrying re-enters submitNickname, which re-reads the input
                                    // and shows the loading dialog again; without a network only a
                                    // toast appears.
                                    if (NetworkUtils.isNetworkAvailable(Activity_BindNickname.this)) {
                                        // 网络恢复，重新发送网络请求
                                        submitNickname();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_BindNickname.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                            String body = data.body();
                            loadingDialog.dismiss();
                            // The response's "#" field chooses the outcome: "success" saves and
                            // closes, "format_error" shows the malformed message, and any other
                            // value shows save failed.
                            String status = JsonParser.getJsonString(body, "#");
                            if (status.equals("success")) {
                                // Storing under "nickname_tvs" makes loadIntentData show this
                                // value the next time the screen opens with non-empty content.
                                PrefsHelper.put(getApplicationContext(), "nickname_tvs", nickname);
                                PrefsHelper.put(getApplicationContext(), "nickname", nickname);
                                ToastUtils.showMessage(Activity_BindNickname.this, getResources().getString(R.string.User_Saved_successfully), height);
                                finish();
                            } else if (status.equals("format_error")) {
                                ToastUtils.showErrorMessage(Activity_BindNickname.this, getString(R.string.User_Malformaed), 1920);
                            } else {
                                ToastUtils.showErrorMessage(Activity_BindNickname.this, getResources().getString(R.string.User_Saved_failed), height);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception while reading preferences, building the body or encrypting ends here
            // with a server-error toast instead of a crash.
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }

    }

    private void initViews() {
        nicknameInput = findViewById(R.id.Email_edit);
        nextButton = findViewById(R.id.next_qr);
        clearIcon = findViewById(R.id.visibili_incon);
        titleView = findViewById(R.id.titles);
        backIcon = findViewById(R.id.icon_back);
        loadingDialog = new CustomDialog(this);
    }

}
