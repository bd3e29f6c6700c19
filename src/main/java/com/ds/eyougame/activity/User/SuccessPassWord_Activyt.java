/*
 * Sets a new password for an account being recovered: the user types 6 to 16 trimmed characters,
 * and Next sends them to the server with the token, phone and area handed over through intent
 * extras. submitPassword builds a JSON string, encrypts it with AesCipher and posts it as a single
 * form field through OkGo, tagged with this activity so onDestroy can cancel it. The reply is read
 * directly for its "#" value. Success returns to User_Activity, and any other value closes this
 * screen with an error toast. Network failures show a retry dialog that calls submitPassword
 * again.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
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
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class SuccessPassWord_Activyt extends baseActivity {

    private EditText etNewPassword;
    private TextView nextButton;
    private ImageView passwordToggleIcon;
    /**
     * Starts true, so the first toggle tap masks the password. The icon is swapped together with
     * the flag in both branches.
     */
    private boolean passwordVisible = true; // 密码可见状态
    /**
     * Filled by readIntentExtras from the extras tokens, phone_number and area; each is null if
     * the caller did not supply it.
     */
    private String token, phone, area;
    private LinearLayout backLayout,clearButtonLayout, passwordToggleLayout;
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successpassword_activity);
        initViews();
        readIntentExtras();
        bindListeners();
    }


    /**
     * Uses the trimmed text, matching what the length check counted. Password and token go through
     * JSONObject.quote, which adds their quotes and escapes special characters, while area and
     * phone are placed between literal quotes as given. Only building and sending happen here; the
     * result arrives in the callback.
     */
    public void submitPassword(){
        try {
            String param = etNewPassword.getText().toString().trim();
            AesCipher aesCipher = new AesCipher();

            // The loading dialog is raised before the request is built, and each callback
            // dismisses it first.
            loadingDialog.show();
            String s = "{\"phone_zone\":\"" + area + "\",\"phone\":\"" + phone+ "\",\"password\":" + JSONObject.quote(param) + ",\"@\":" + JSONObject.quote(token) + "} ";
            String encoded = aesCipher.encrypt(s);
            PostRequest params = (PostRequest) com.lzy.okgo.OkGo.post("https://app.example/api.php/safe/password/find").tag(this)
                    .params("_", encoded);

            params.execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    loadingDialog.dismiss();

                    // Every failure shows the network dialog. Its retry closes the dialog and
                    // resubmits with the field's current text only when connectivity is back;
                    // otherwise it shows a network-failure toast.
                    NetworkDialogUtils.showNetworkErrorDialog(SuccessPassWord_Activyt.this, new NetworkDialogUtils.NetworkRetryCallback() {
                        @Override
                        public void onRetry() {
                            NetworkDialogUtils.dismissNetworkDialog();
                            if (NetworkUtils.isNetworkAvailable(SuccessPassWord_Activyt.this)) {
                                submitPassword();
                            } else {
                                ToastUtils.showErrorMessage(SuccessPassWord_Activyt.this, getString(R.string.Network_fail), 1920);
                            }
                        }
                    });
                }
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String responseData = response.body();
                    loadingDialog.dismiss();
                    // Unlike the request, the reply is not decrypted: the "#" value is read
                    // straight from the body.
                    String backInfo = JsonParser.getJsonString( responseData,"#");
                    // 设置 Toats 显示高度
                    WindowManager wm = getWindowManager();
                    int height = wm.getDefaultDisplay().getHeight();

                    if (backInfo.equals("success")) {
                        // 找回密码成功
                        ToastUtils.showMessage(SuccessPassWord_Activyt.this,getResources().getString(R.string.User_success_setpasswrod), height);
                        // After success the login screen opens and this one finishes, so Back does
                        // not return to the reset form.
                        Intent intent = new Intent(SuccessPassWord_Activyt.this, User_Activity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        // Both non-success branches close this screen, with a separate message for
                        // the value back. finish only schedules the close, so the toast shown
                        // right after it still has a live context.
                        if (backInfo.equals("back")){
                            // 回退页面
                            finish();
                            ToastUtils.showErrorMessage(SuccessPassWord_Activyt.this,getResources().getString(R.string.User_setpasswword_time), height);
                        }else {
                            finish();
                            ToastUtils.showErrorMessage(SuccessPassWord_Activyt.this,getResources().getString(R.string.User_setpasswrod_fall), height);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
            return;
        }

    }

    /**
     * Both text watchers added below run on every edit: one shows or hides the clear button, and
     * the other enables or disables Next.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 下一步按钮点击事件
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick, keyed by the view id, keeps a quick double tap from sending two
                // reset requests.
                if (!ClickUtils.isFastClick(v.getId())) {
                    submitPassword();
                }
            }
        });
        // 输入框内容监听
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the trimmed text, so spaces alone keep the clear button
                // hidden.
                if (etNewPassword.getText().toString().trim().length() != 0) {
                    clearButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButtonLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 密码可见性切换
        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));
                } else {
                    passwordVisible = true;
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // 监听密码输入框内容变化
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken after trimming, as the password is sent. For example, "
                // abcdef  " trims to 6 characters and enables Next, while 5 or 17 characters
                // disable it.
                String password = etNewPassword.getText().toString().trim();
                // 检查密码长度是否符合要求
                if (password.length() > 5 && password.length() < 17) { // 密码长度6-16位
                    // 密码符合要求，启用下一步按钮
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.c4));
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8)); // 确保按钮背景可点击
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
        // 清除按钮点击事件
        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires both watchers, which hide this clear button and disable
                // Next.
                etNewPassword.setText("");
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        token = intent.getStringExtra("tokens");
        phone = intent.getStringExtra("phone_number");
        area = intent.getStringExtra("area");
    }

    private void initViews() {
        etNewPassword = findViewById(R.id.set_Newpassword);
        // Requests the keyboard for the new-password field right after it is found, so it opens
        // without a tap.
        KeyboardUtils.showKeyboardDelayed(this, etNewPassword);
        nextButton = findViewById(R.id.netx_qr);
        passwordToggleIcon = findViewById(R.id.checkbox);
        clearButtonLayout = findViewById(R.id.datete_password);
        passwordToggleLayout = findViewById(R.id.checkbox_linear);
        // Created in initViews, before any listener is bound, so submitPassword always finds it.
        loadingDialog = new CustomDialog(this);
        backLayout = findViewById(R.id.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity in submitPassword when the screen is
        // destroyed.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }
}
