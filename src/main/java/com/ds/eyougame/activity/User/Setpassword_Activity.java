/*
 * Registers a new account by having the user choose a password and sending it to the server,
 * together with the account, zone, phone and token handed over from the previous step. The Next
 * button is enabled only while the trimmed password is 6 to 16 characters long. Tapping it runs
 * submitPassword, which builds a JSON string, encrypts it with AesCipher and posts it through
 * OkGo. The reply's "_" field is decrypted and its "#" value decides the outcome: success stores
 * the returned profile through PrefsHelper and opens MainActivity, and other values show a
 * matching toast. Leaving the screen, by the back key or the header arrow, asks for confirmation
 * first.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.AndroidIdUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.KeyboardUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class Setpassword_Activity extends baseActivity {

    private EditText etPassword;
    private TextView nextButton, agreementView;
    /**
     * Payload inputs: zone comes from shared preferences and the other four from intent extras,
     * all in readIntentExtras. Each is concatenated into the request string as is, so a missing
     * one is sent as the text null.
     */
    private String zone, phone, phoneZone, token, account;
    private CustomDialog loadingDialog;
    private LinearLayout backLayout, clearButtonLayout, passwordToggleLayout;
    private ImageView passwordToggleIcon;
    /**
     * Starts true, so the first tap on the toggle masks the text and later taps alternate. The
     * icon is swapped in the same step in both branches, so it matches this flag.
     */
    private boolean passwordVisible = true; // 密码可见状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword_activity);
        // Listeners are bound last, after readIntentExtras has created loadingDialog, so no tap
        // can reach submitPassword while it is still null.
        initViews();
        readIntentExtras();
        bindListeners();
    }

    /**
     * Hides the soft keyboard before the confirm dialog appears so the keyboard does not stay over
     * it. finish runs only from the dialog's action.
     */
    @Override
    public void onBackPressed() {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);

        CommonDialogUtils.showConfirmDialog(this,
                getString(R.string.User_password_to_register_successfully),
                getString(R.string.User_determine), new Action() {
                    @Override
                    public void execute() {
                        finish();
                    }
                });
    }
    /**
     * Reads the trimmed password, which is the same value the length check counted, and sends it
     * with the stored fields. Only the password goes through JSONObject.quote, which adds the
     * quotes and escapes characters such as a quote or backslash; the other values sit between
     * literal quotes. The method returns at once, and the outcome arrives later in the
     * StringCallback.
     */
    public void submitPassword(){

        try {
            String param = etPassword.getText().toString().trim();
            AesCipher aesCipher = new AesCipher();

            // The loading dialog goes up before the payload is built; onError and the parsed-reply
            // path of onSuccess take it down.
            loadingDialog.show();
            String android_id = AndroidIdUtils.getAndroidId(this);
            String s = "{\"account\":\"" + account + "\",\"zone\":\"" + zone + "\",\"phone_zone\":\"" + phoneZone+ "\",\"phone\":\"" + phone+ "\",\"password\":" + JSONObject.quote(param) + ",\"device_id\":\"" +android_id+"\",\"@\":\"" + token + "\"} ";
            String encoded = aesCipher.encrypt(s);
            // The whole encrypted string is sent as a single form field named "_", and the request
            // is tagged with this activity.
            PostRequest params = (PostRequest) com.lzy.okgo.OkGo.post("https://app.example/api.php/register").params("_", encoded);
            params.tag(this).execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    loadingDialog.dismiss();
                    // The check keeps a second error dialog from stacking on one already showing,
                    // for example after a retry that fails again.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Setpassword_Activity.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                // Retry closes the dialog and resubmits only if connectivity is
                                // back. submitPassword rebuilds the payload from the field's
                                // current text, so an edit made in the meantime is what gets sent.
                                if (NetworkUtils.isNetworkAvailable(Setpassword_Activity.this)) {
                                    submitPassword();
                                } else {
                                    ToastUtils.showErrorMessage(Setpassword_Activity.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String responseData = response.body();
                    try {
                        // 设置 Toats 显示高度
                        WindowManager wm = getWindowManager();
                        int height = wm.getDefaultDisplay().getHeight();

                        // An empty body counts as failure and closes the screen. Otherwise the
                        // reply's "_" value is decrypted with the same AesCipher instance, and the
                        // "#" key of the decrypted JSON picks the branch.
                        if (responseData.length() != 0) {
                            String jsonString = JsonParser.getJsonString(responseData, "_");
                            String decrypt = aesCipher.decrypt(jsonString);
                            String backInfo = JsonParser.getJsonString(decrypt, "#");
                            loadingDialog.dismiss();

                            if (backInfo.equals("success")) {
                                // 密码设置成功
                                String nickname = JsonParser.getJsonString(decrypt, "nickname");
                                String accounts = JsonParser.getJsonString(decrypt, "account");
                                String userPhone = JsonParser.getJsonString(decrypt, "phone");
                                String headImg = JsonParser.getJsonString(decrypt, "head_img");
                                String score = JsonParser.getJsonString(decrypt, "score");
                                String userId = JsonParser.getJsonString(decrypt, "user_id");
                                String signTime = JsonParser.getJsonString(decrypt, "sign_time");
                                String level = JsonParser.getJsonString(decrypt, "level");

                                // 保存数据到本地
                                PrefsHelper.put(getApplicationContext(), "nickname", nickname);
                                PrefsHelper.put(getApplicationContext(), "account", accounts);
                                PrefsHelper.put(getApplicationContext(), "user_phone", userPhone);
                                PrefsHelper.put(getApplicationContext(), "head_img", headImg);
                                PrefsHelper.put(getApplicationContext(), "score", score);
                                PrefsHelper.put(getApplicationContext(), "user_id", userId);
                                PrefsHelper.put(getApplicationContext(), "sign_time", signTime);
                                PrefsHelper.put(getApplicationContext(), "level", level);

                                ToastUtils.showMessage(Setpassword_Activity.this,getResources().getString(R.string.User_registration_success), height);

                                // 跳转到主页面
                                Intent intent = new Intent(Setpassword_Activity.this, MainActivity.class);
                                // Finishing after starting MainActivity removes this screen from
                                // the back stack, so Back on the main page does not return to the
                                // password form.
                                startActivity(intent);
                                finish();
                            } else {
                                // The values account and phone select their own failure messages,
                                // and any other value shows the generic one. In all three cases
                                // the screen stays open so the user can submit again.
                                if (backInfo.equals("account")) {
                                    ToastUtils.showErrorMessage(Setpassword_Activity.this,getString(R.string.User_registration_failure_account), height);
                                } else if (backInfo.equals("phone")) {
                                    ToastUtils.showErrorMessage(Setpassword_Activity.this,getString(R.string.User_registration_failure_phone), height);
                                } else {
                                    ToastUtils.showErrorMessage(Setpassword_Activity.this,getResources().getString(R.string.User_registration_failure), height);
                                }
                            }
                        } else {
                            ToastUtils.showErrorMessage(Setpassword_Activity.this,getResources().getString(R.string.User_registration_failure), height);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(Setpassword_Activity.this, getString(R.string.System_Server_Error), 1920);
                    }
                }
            });
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Wires the controls found in initViews to their handlers. Both text watchers added here run
     * on every edit of the password field.
     */
    private void bindListeners() {
        // 初始化点击事件
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick, keyed by the view id, drops a repeated tap on the same view, so
                // rapid taps do not open several copies of the agreement page.
                if (!ClickUtils.isFastClick(v.getId())) {
                    Intent inteList = new Intent(Setpassword_Activity.this, Actvitiy_Webview.class);
                    inteList.putExtra("title", "注册协议");
                    inteList.putExtra("target", "https://app.example/api.php/rule/service");
                    startActivity(inteList);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrow goes through onBackPressed, so it gets the same keyboard hiding
                // and confirmation as the system Back key.
                onBackPressed();
            }
        });

        // 下一步按钮点击事件
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same debounce keeps a quick double tap from sending two registration
                // requests.
                if (!ClickUtils.isFastClick(v.getId())) {
                    submitPassword();
                }
            }
        });
        // 密码可见性切换
        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));
                } else {
                    passwordVisible = true;
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // 清除按钮点击事件
        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
            }
        });
        // 输入框内容监听
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the trimmed text, so a field holding only spaces keeps the
                // clear button hidden.
                if (etPassword.getText().toString().trim().length() != 0) {
                    clearButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButtonLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 清除按钮点击事件
        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
            }
        });
        // 监听密码输入框内容变化
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counted after trimming, as the password is sent. 5 characters disables the
                // button, 16 enables it, and 17 disables it again.
                String password = etPassword.getText().toString().trim();
                // 检查密码长度是否符合要求
                if (password.length() > 5 && password.length() < 17) { // 密码长度6-16位
                    // 密码符合要求，启用下一步按钮
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8)); // 确保按钮背景可点击
                    nextButton.setTextColor(getResources().getColor(R.color.c4));
                } else {
                    // 密码不符合要求，禁用下一步按钮
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8)); // 确保按钮背景不可点击
                    nextButton.setTextColor(getResources().getColor(R.color.c15));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void readIntentExtras() {
        SharedPreferences zone = getSharedPreferences("userInfo_ares_id", MODE_PRIVATE);
        // The zone is read from the userInfo_ares_id preferences under the key jone, and is null
        // when nothing was saved there.
        this.zone = zone.getString("jone", null);

        Intent intent = getIntent();
        // The extra names differ from the payload keys: phones feeds phone_zone and account_names
        // feeds account.
        phone = intent.getStringExtra("phone_number");
        phoneZone = intent.getStringExtra("phones");
        token = intent.getStringExtra("token");
        account = intent.getStringExtra("account_names");
        loadingDialog = new CustomDialog(this);
    }

    private void initViews() {
        etPassword = findViewById(R.id.newpasswrod);
        // The keyboard is requested as soon as the password field is found, so it opens on the
        // field without a tap.
        KeyboardUtils.showKeyboardDelayed(this, etPassword);
        nextButton = findViewById(R.id.next_qr);
        agreementView = findViewById(R.id.vt_Agreement);
        clearButtonLayout = findViewById(R.id.datete_password);
        passwordToggleLayout = findViewById(R.id.checks_linear);
        passwordToggleIcon = findViewById(R.id.checks_pas);
        backLayout = findViewById(R.id.icon_back);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
