/*
 * Runs the account-name step of registration. The text watchers show the clear button and enable
 * the next button only for names 5 to 16 characters long. Tapping next sends the trimmed name,
 * encrypted, to the server's account check. An unregistered name is passed to Phonenumber_Activity
 * under "account_names", while a registered name or an unexpected answer shows a toast. Back asks
 * for confirmation before closing.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.KeyboardUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;

// 点击注册页面
public class Registered_Activity extends baseActivity {

    private EditText accountInput;

    private  TextView nextButton;

    private LinearLayout clearButton;

    private LinearLayout backButton;

    /**
     * Shown while the account check runs and closed on both success and error.
     */
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_activity);
        initViews();
        bindListeners();

    }

    /**
     * 取消回调的监听
     */
    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it does not cover the confirmation dialog; back never
        // closes the screen directly.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        // The screen finishes only if the user confirms in the dialog.
        CommonDialogUtils.showConfirmDialog(this, getString(R.string.User_Join_EYOUGAME), getString(R.string.User_determine),
                new Action() {
                    @Override
                    public void execute() {
                        finish();
                    }
                });

    }
    /**
     * Sends the trimmed account name to the server check; on a network error, the retry dialog
     * calls this method again if the network is back.
     */
    private void checkAccount() {
        try {

            final String account = accountInput.getText().toString().trim();
            // The payload holds the account name and a "t" field and is built by string
            // concatenation.
            String publicInfoJson5 = "{\"account\":\"" + account + "\",\"t\":\"当前客户端时间戳\"}";

            loadingDialog.show();
            // The payload is encrypted into the "_" query parameter, and the request is tagged
            // with this activity so onDestroy can cancel it.
            String getConfigJSON = "https://app.example/api.php/check/account/register?_=" + new AesCipher().encrypt(publicInfoJson5);
            ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get(getConfigJSON)
                    .tag(this))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            loadingDialog.dismiss();
                            // Unlike the phone step, this does not check whether a network dialog
                            // is already showing before opening one.
                            NetworkDialogUtils.showNetworkErrorDialog(Registered_Activity.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // 隐藏弹窗后重试
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    if (NetworkUtils.isNetworkAvailable(Registered_Activity.this)) {
                                        // 网络重新可用，可以进行重试操作
                                        checkAccount();
                                    } else {
                                        // 网络依然不可用，可以显示错误信息
                                        ToastUtils.showErrorMessage(Registered_Activity.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String message = response.body();
                            // The dialog is closed before the answer is read, so it is gone in
                            // every branch.
                            loadingDialog.dismiss();
                            // Reads the "#" key: "un_reg" moves to the phone step and "reg" means
                            // the name is taken.
                            String s = JsonParser.getJsonString(message, "#");
                            int toastTranslationY = getWindowManager().getDefaultDisplay().getHeight();
                            if ("un_reg".equals(s)) {
                                Intent intent = new Intent(Registered_Activity.this, Phonenumber_Activity.class);
                                // The trimmed name is passed on, and the phone step later forwards
                                // it to verification.
                                intent.putExtra("account_names", account);
                                startActivity(intent);
                            } else if ("reg".equals(s)) {
                                ToastUtils.showErrorMessage(Registered_Activity.this, getResources().getString(R.string.User_Account_registered_two), toastTranslationY);
                            } else {
                                ToastUtils.showErrorMessage(Registered_Activity.this, getResources().getString(R.string.System_Server_Error), toastTranslationY);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }
    }

    private void bindListeners() {
        //判断是否进行下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ClickUtils.isFastClick(view.getId()))
                    checkAccount();
            }
        });

        // The clear button is visible only while the trimmed text is not empty.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = accountInput.getText().toString().trim();
                if(phone.length() !=0){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清空输入
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountInput.setText("");
            }
        });
        //返回事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A second watcher controls the next button; both watchers run on every edit.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = accountInput.getText().toString();
                // The length is measured before trimming and must be 5 to 16. For example, "abcd"
                // (4) disables the button, "abcde" (5) enables it, and 17 characters disables it
                // again.
                if (name.length() > 4 && name.length() < 17) {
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
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void initViews() {
        accountInput = findViewById(R.id.user_account);
        nextButton =findViewById(R.id.next_qr);
        clearButton = findViewById(R.id.visibili_linear);
        loadingDialog = new CustomDialog(this);
        backButton = findViewById(R.id.icon_back);
        // The keyboard opens after a delay with focus on the account field.
        KeyboardUtils.showKeyboardDelayed(this,accountInput);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a pending account check from calling back into a destroyed
        // screen.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }
}
