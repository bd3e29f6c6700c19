/*
 * Sends the new password chosen after the current one was verified, and completes the change.
 * setupListeners wires the same clear, visibility and length checks as the check screen, and a
 * filtered next tap calls submitPassword. That method reads the stored "@" value, the app version
 * name and the Android ID, then builds a JSON body with the trimmed new password and a device_id.
 * It encrypts the body and posts it, with the version as a separate plain parameter. On success
 * the "@" value returned by the server replaces the stored one and MainActivity is started; a back
 * status closes this screen.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.AndroidIdUtils;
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

public class Activity_Change_SetPasswrod  extends baseActivity {

    // UI Components
    private EditText newPasswordInput;
    private LinearLayout visibilityToggle;
    private TextView nextButton;
    private ImageView visibilityIcon;
    private LinearLayout clearButton;
    private CustomDialog loadingDialog;
    private LinearLayout backButton;
    /**
     * Starts true, unlike the check screen, so the first tap on the toggle applies
     * PasswordTransformationMethod and the unvisible icon.
     */
    private boolean passwordVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_setpasswrod);

        // initViews runs first because setupListeners attaches handlers to the fields it sets.
        initViews();
        initExtras();
        setupListeners();
    }

    /**
     * Called from next and from the retry dialog. Every call rereads the input, version and device
     * ID, so a retry sends current values.
     */
    public void submitPassword() {
        try {
            String userNewPassword = newPasswordInput.getText().toString().trim();
            String token = (String) PrefsHelper.get(getApplicationContext(), "@", null);
            PackageManager packageManager = getPackageManager();
            // getPackageInfo on the app's own package name supplies versionName, and its checked
            // NameNotFoundException is caught below.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String android_id = AndroidIdUtils.getAndroidId(this);
            // The "@" value and the Android ID are inserted between quotes as they are, and only
            // the password goes through JSONObject.quote, which adds quotes and escapes. A missing
            // "@" value is written as the text null. The body ends with a space after the closing
            // brace, and that space is encrypted along with the rest.
            String rawParams = "{" +
                    "\"@\":\"" + token + "\"," +
                    "\"password\":" + JSONObject.quote(userNewPassword) + "," +
                    "\"device_id\":\"" + android_id + "\"" +
                    "} ";
            String encryptedParams = new AesCipher().encrypt(rawParams);
            loadingDialog.show();
            // The encrypted body goes under _ and the version name travels as a separate plain
            // version parameter. The callbacks run after this method returns, outside the try.
            com.lzy.okgo.OkGo.<String>post("https://app.example/api.php/safe/password/modify")
                    .params("_", encryptedParams)
                    .params("version", versionName)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            loadingDialog.dismiss();
                            // As on the check screen, onRetry resends only when a connection is
                            // present; otherwise it shows a toast and does nothing more.
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Change_SetPasswrod.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // Dismiss the popup.
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // Execute the retry logic.
                                    if (NetworkUtils.isNetworkAvailable(Activity_Change_SetPasswrod.this)) {
                                        // Re-send the request.
                                        submitPassword();
                                    } else {
                                        // The network is still unavailable; prompt the user again.
                                        ToastUtils.showErrorMessage(
                                                Activity_Change_SetPasswrod.this,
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
                            // The "#" status of the reply chooses between the success, back and
                            // generic error branches.
                            String responseString = JsonParser.getJsonString(rawResponse, "#");
                            Display display = getWindowManager().getDefaultDisplay();
                            // 获取屏幕高度
                            int height = display.getHeight();
                            // On success the reply is also read for a new "@" value, which
                            // overwrites the stored one so later requests send it. No finish call
                            // is made here, so this screen stays beneath MainActivity in the task.
                            if (responseString.equals("success")) {
                                // 密码设置成功，跳转到主界面
                                Intent intent = new Intent(Activity_Change_SetPasswrod.this, MainActivity.class);
                                startActivity(intent);
                                // Read from the same raw response body as the status, under the
                                // key @.
                                String jsonString = JsonParser.getJsonString(rawResponse, "@");

                                PrefsHelper.put(getApplicationContext(), "@", jsonString);
                                ToastUtils.showMessage(Activity_Change_SetPasswrod.this,getResources().getString(R.string.User_Successfully_modified), height);
                            }else if (responseString.equals("back")){
                                // 提交过慢，关闭当前页面
                                ToastUtils.showErrorMessage(Activity_Change_SetPasswrod.this,getResources().getString(R.string.User_Submitted_too_slowly), height);
                                // A back status shows the too-slow message and closes this screen
                                // without retrying.
                                finish();
                            }else {
                                // 其他错误
                                ToastUtils.showErrorMessage(Activity_Change_SetPasswrod.this,getResources().getString(R.string.System_Server_Error), height);
                            }
                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            // Both catch blocks behave the same way: they log the exception and show the server
            // error toast with 1920 in the height position.
            e.printStackTrace();
            ToastUtils.showErrorMessage(Activity_Change_SetPasswrod.this,getString(R.string.System_Server_Error),1920);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorMessage(Activity_Change_SetPasswrod.this,getString(R.string.System_Server_Error),1920);
        }
    }

    private void setupListeners() {
        backButton.setOnClickListener(v -> onBackPressed());

        nextButton.setOnClickListener(v -> {
            // Rapid repeated taps on next are dropped by ClickUtils, so one press does not post
            // the modify request twice.
            if (!ClickUtils.isFastClick(v.getId())) {
                submitPassword();
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed length drives the clear button, so input of only spaces keeps it
                // hidden.
                if (newPasswordInput.getText().toString().trim().length()!=0){
                    clearButton .setVisibility(View.VISIBLE);
                }else {
                    clearButton .setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        visibilityToggle.setOnClickListener(v -> {
            if (passwordVisible) {
                // 当前是明文,切换为密文
                passwordVisible = false;
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));

            } else {
                // 当前是密文，切换为明文
                passwordVisible = true;
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        clearButton.setOnClickListener(v -> {
            // Emptying the field fires both watchers, hiding the clear button and disabling next.
            newPasswordInput.setText("");
        });
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the second watcher on the same field. A raw length of 6 to 15 enables
                // next; for example, 15 characters enables it and 16 disables it. Spaces count
                // here even though they are trimmed before sending.
                String input = newPasswordInput.getText().toString();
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




    private void initExtras() {

    }

    private void initViews() {
        newPasswordInput = findViewById(R.id.newpasswrod);

        // The keyboard request comes after newPasswordInput is bound, since it needs that field.
        KeyboardUtils.showKeyboardDelayed(Activity_Change_SetPasswrod.this,newPasswordInput);

        clearButton = findViewById(R.id.datete_password);

        nextButton = findViewById(R.id.next_qr);
        visibilityIcon = findViewById(R.id.checks_pas);
        visibilityToggle = findViewById(R.id.visibili_incon);
        // A single dialog instance is shown and dismissed around each request, including retries.
        loadingDialog = new CustomDialog(this);
        backButton = findViewById(R.id.icon_back);
    }

}
