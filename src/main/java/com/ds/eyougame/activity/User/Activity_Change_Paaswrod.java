/*
 * Checks the user's current password before they may choose a new one. initViews binds the widgets
 * and must run before setupListeners, which attaches the clear, visibility, back and next handlers
 * to them. A tap on next, filtered by ClickUtils.isFastClick, calls submitPassword. That method
 * builds a JSON body from the stored "@" value and the trimmed input, encrypts it with AesCipher
 * and posts it. The "#" field of the reply decides the outcome: "success" opens
 * Activity_Change_SetPasswrod and closes this screen, and anything else shows an error toast and
 * leaves the user here to try again.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.KeyboardUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

public class Activity_Change_Paaswrod   extends baseActivity {

    // UI Components
    private EditText passwordInput;
    /**
     * Enabled only while the raw input is 6 to 15 characters long, as set by the second
     * TextWatcher in setupListeners.
     */
    private TextView nextButton;
    private LinearLayout visibilityToggle;
    /**
     * Visible only while the trimmed input is non-empty.
     */
    private LinearLayout clearButton;
    private LinearLayout backButton;
    /**
     * Shown just before each request and dismissed first thing in both callbacks.
     */
    private CustomDialog loadingDialog;
    // State variables
    private boolean passwordVisible = false;
    /**
     * Swapped between the visible and unvisible drawables by the toggle so it matches
     * passwordVisible, which starts false.
     */
    private ImageView visibilityIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwrod);

        // Views must be bound before setupListeners attaches handlers to them, or those calls
        // would hit null fields.
        initViews();
        setupListeners();
    }

    /**
     * Called from the next button and again from the network retry dialog. Each call rebuilds the
     * body from the current field, so a retry sends whatever the field holds at that moment.
     */
    public void submitPassword() {
        try {
            // 1. 构建请求参数（原始JSON）
            String userPassword = passwordInput.getText().toString().trim();
            // The "@" value is pasted in between quotes as it is, while the password goes through
            // JSONObject.quote, which adds the quotes and escapes characters such as a double
            // quote or backslash. If no "@" value is stored, string concatenation writes the text
            // null inside the quotes.
            String rawParams = "{"
                    + "\"@\":\"" + (String) PrefsHelper.get(getApplicationContext(), "@", null) + "\","
                    + "\"password\":" + JSONObject.quote(userPassword)
                    + "}";
            // 2. 加密请求参数
            String encryptedParams = new AesCipher().encrypt(rawParams);
            // 3. 发送请求
            loadingDialog.show();
            // Only the encrypted body is sent, under the parameter name _, and the request is
            // tagged with this activity. OkGo runs the callbacks below after submitPassword has
            // returned, so the surrounding try does not cover them.
            com.lzy.okgo.OkGo.<String>post("https://app.example/api.php/safe/password/check")
                    .params("_", encryptedParams)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Dismissed first so the loading dialog does not stay up behind the
                            // network error dialog.
                            loadingDialog.dismiss();
                            // onRetry resends only if NetworkUtils reports a connection. Otherwise
                            // it shows a network failure toast and sends nothing, so the user must
                            // tap next again.
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Change_Paaswrod.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // Dismiss the popup.
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // Execute the retry logic.
                                    if (NetworkUtils.isNetworkAvailable(Activity_Change_Paaswrod.this)) {
                                        // Re-send the request.
                                        submitPassword();
                                    } else {
                                        // The network is still unavailable; prompt the user again.
                                        ToastUtils.showErrorMessage(
                                                Activity_Change_Paaswrod.this,
                                                getString(R.string.Network_fail),
                                                1920
                                        );
                                    }
                                }
                            });
                        }
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String rawResponse = response.body();
                            loadingDialog.dismiss();
                            // The "#" field of the JSON reply carries the status string that picks
                            // one of the three branches below.
                            String responseString = JsonParser.getJsonString(rawResponse, "#");
                            // The screen height from the default display is passed to every toast
                            // in this callback. The catch block and the retry path pass the fixed
                            // 1920 in that position instead.
                            Display display = getWindowManager().getDefaultDisplay();
                            // 获取屏幕高度
                            int height = display.getHeight();
                            // Only the exact strings success and error are recognised. Any other
                            // value, including a different letter case, falls through to the
                            // server error toast.
                            if (responseString.equals("success")) {
                                // 密码有效
                                // 创建Intent对象
                                Intent intent = new Intent(Activity_Change_Paaswrod.this,Activity_Change_SetPasswrod .class);
                                // 启动新的Activity
                                startActivity(intent);
                                ToastUtils.showMessage(Activity_Change_Paaswrod.this,getResources().getString(R.string.User_Verification_is_successful),height);
                                // finish removes this check screen, so going back from the
                                // new-password screen does not return here.
                                finish();
                            } else if (responseString.equals("error")) {
                                // 密码错误
                                ToastUtils.showErrorMessage(Activity_Change_Paaswrod.this,getResources().getString(R.string.User_passwrod_error),height);

                            } else {
                                // 其他错误
                                ToastUtils.showErrorMessage(Activity_Change_Paaswrod.this,getResources().getString(R.string.System_Server_Error),height);
                            }
                        }
                    });

        } catch (Exception e) {
            // Reached when building, encrypting or posting the request throws, for example from
            // AesCipher.encrypt. The user sees the generic server error toast.
            e.printStackTrace();
            ToastUtils.showErrorMessage(Activity_Change_Paaswrod.this,getString(R.string.System_Server_Error),1920);
        }
    }

    /**
     * Two separate TextWatchers are attached to passwordInput: the first toggles the clear button
     * and the second gates the next button, and both run on every edit.
     */
    private void setupListeners() {

        nextButton.setOnClickListener(v -> {
            // isFastClick, keyed by the view id, drops rapid repeated taps so one press does not
            // post the check twice.
            if (!ClickUtils.isFastClick(v.getId())) {
                submitPassword();
            }
        });

        backButton.setOnClickListener(v -> onBackPressed());

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed length, so a field holding only spaces still hides the clear
                // button.
                if (passwordInput.getText().toString().trim().length()!=0){
                    clearButton .setVisibility(View.VISIBLE);
                }else {
                    clearButton .setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        clearButton.setOnClickListener(v -> {
            // Setting empty text fires both watchers, which hide the clear button and disable
            // next.
            passwordInput.setText("");
        });

        visibilityToggle.setOnClickListener(v -> {
            // The flag records the current state, and each tap flips it and applies the matching
            // transformation method and icon. Because passwordVisible starts false, the first tap
            // switches to HideReturnsTransformationMethod, which shows the characters.
            if (passwordVisible) {
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));
            } else {
                passwordVisible = true;
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String input = passwordInput.getText().toString();
                // Counts untrimmed characters, so 6 to 15 enables next: abcdef (6) enables it and
                // a 16-character entry disables it. submitPassword trims before sending, so
                // surrounding spaces count here but are not sent.
                if (input.length() > 5&&input.length() < 16) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
                    nextButton.setTextColor(getResources().getColor(R.color.c4));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
                    nextButton.setTextColor(getResources().getColor(R.color.c15));
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    /**
     * The keyboard is requested right after passwordInput is bound, since the call needs that
     * field.
     */
    private void initViews() {
        passwordInput = findViewById(R.id.user_password);

        KeyboardUtils.showKeyboardDelayed(Activity_Change_Paaswrod.this,passwordInput);

        nextButton = findViewById(R.id.next_qr);
        visibilityToggle = findViewById(R.id.checks_pas);
        clearButton = findViewById(R.id.datete_password);
        backButton = findViewById(R.id.icon_back);
        // Created once here and reused by every request from submitPassword, including retries.
        loadingDialog = new CustomDialog(this);
        visibilityIcon = findViewById(R.id.checkbox_se);

    }
}
