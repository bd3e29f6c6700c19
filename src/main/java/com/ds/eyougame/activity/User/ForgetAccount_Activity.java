/*
 * Lets the user enter a phone number and region dial code, asks the server whether that number is
 * registered, and if so has SMSSDK send it a verification code before opening
 * Verification_Activity. The flow runs from the next button through validatePhone and checkPhone,
 * which sends an AES-encrypted GET request. On a "reg" reply it registers smsEventHandler and
 * requests the code. The SMS callback posts to resultHandler, which either shows an error toast or
 * starts the next screen. Two text watchers and refreshAreaInfo keep phoneValid and phoneZone
 * current, and updateNextButton enables the next button only when both are set.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
import com.lzy.okgo.request.GetRequest;

public class ForgetAccount_Activity extends baseActivity {
    private RelativeLayout areaLayout;
    private TextView areaCodeView;
    private TextView nextButton;
    private EditText phoneNumberInput;
    private LinearLayout clearButton;
    private TextView userLineView;
    private LinearLayout backButton;
    private CustomDialog loadingDialog;
    private SharedPreferences userPrefs;
    /**
     * phoneZone is the dial code read from the "userInfo_ares_id" preferences and stays null until
     * a region is saved; accountType comes from the launching intent. Both are forwarded to
     * Verification_Activity.
     */
    private String phoneZone, accountType;
    /**
     * Static, so it is shared by every instance; refreshAreaInfo clears it after reloading the
     * saved region on resume.
     */
    public static boolean areaChanged = false;

    /**
     * Built by a field initializer during activity construction, so it is bound to the main looper
     * and its messages run on the UI thread. Message 0 carries an SMS error status, 1 means the
     * code was sent, and 2 is a retry request.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    // If the error JSON had no status, this may be null; the equals call then
                    // throws, and the catch below shows the generic server error.
                    String status = (String) msg.obj;
                    try {
                        if (status.equals("457")) {
                            //手机号不支持
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Region_or_phone_number_is_wrong), 1920);
                        } else if (status.equals("252") || status.equals("463") || status.equals("463") || status.equals("464") || status.equals("465") || status.equals("476") || status.equals("477") || status.equals("478")) {
                            //验证器今天内已经收到验证码
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Today_received_a_verification), 1920);
                        } else if (status.equals("251") || status.equals("258") || status.equals("463") || status.equals("462") || status.equals("465") || status.equals("472")) {
                            //请求验证码达到上限
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Request_verification_code), 1920);
                        } else if (status.equals("253") || status.equals("254") || status.equals("255") || status.equals("256") || status.equals("257")) {
                            //发送短信失败
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_send_verification_code), 1920);
                        } else if (status.equals("468")) {
                            //验证码错误
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Verification_code_error), 1920);
                        } else if (status.equals("461") || status.equals("602") || status.equals("604")) {
                            //该地区不支持验证码
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_code_does_not_support_the_area), 1920);
                        } else if (status.equals("458")) {
                            //该手机号码在黑名单里
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Phone_number_on_blacklist), 1920);
                        } else if (status.equals("467")) {
                            //验证码正忙
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Verification_code_is_busy), 1920);
                        } else if (status.equals("603")) {
                            //验证图片错误
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_photo_error), 1920);
                        } else {
                            //其他错误
                            ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Server_Error), 1920);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.User_Server_Error), 1920);
                    }

                    break;
                case 1:
                    loadingDialog.dismiss();
                    // The number is read from the field when the message arrives, not when the
                    // request was made, so edits made while loading are what gets forwarded.
                    String phone = phoneNumberInput.getText().toString().trim();
                    String phoness = phoneZone;
                    String types = accountType;
                    Intent intent = new Intent(ForgetAccount_Activity.this, Verification_Activity.class);
                    intent.putExtra("phone_numbers", phone);
                    intent.putExtra("phones", phoness);
                    intent.putExtra("types", types);
                    startActivity(intent);
                    // Handler removal comes after navigation so that SMS events fired later by
                    // another screen's requests do not reach this activity.
                    smsEventHandler.onUnregister();
                    SMSSDK.unregisterEventHandler(smsEventHandler);
                    break;
                case 2: // the network dialog's retry
                    checkPhone();
                    break;
            }
        }
    };

    /**
     * Receives SMSSDK results for both code requests and code submissions. Only a completed code
     * request moves the flow forward; every failure is turned into a status string for message 0.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                // Only checkPhone triggers a request here, so a completed submission is just
                // logged.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Log.i("levent", "afterEvent: 1");
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Log.i("levent", "afterEvent: 1");
                    // Posting message 1 hands navigation and dialog dismissal to resultHandler
                    // rather than touching views in the callback.
                    resultHandler.sendEmptyMessage(1);
                }
            } else {
                ((Throwable) data).printStackTrace();
                // On failure, data is expected to be a Throwable whose message is a JSON body; its
                // "status" field selects the toast in handler case 0.
                String errorMessage = ((Throwable) data).getMessage();
                JsonParser.getJsonString(errorMessage, "detail");
                String status = JsonParser.getJsonString(errorMessage, "status");
                Message message = resultHandler.obtainMessage();
                message.obj = status;
                message.what = 0;
                resultHandler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetaccount_activity);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAreaInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        smsEventHandler.onUnregister();
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    // 检查手机号是否已注册，已注册则请求短信验证码
    public void checkPhone() {
        String phone = phoneNumberInput.getText().toString().trim();
        // validatePhone shows its own toast on failure, so nothing else happens here when it
        // returns false.
        boolean valid = validatePhone();
        if (valid) {
            try {
                loadingDialog.show();
                // 先获取 加密 然后检查手机号是否可以被注册
                String timestamp = "当前客户端时间戳";
                // The payload puts the dial code, the trimmed number and a "t" field into a JSON
                // object that is encrypted as a whole.
                String code = "{\"phone_zone\":\"" + phoneZone + "\",\"phone\":\"" + phone + "\",\"t\":\"" + timestamp + "\"}";
                AesCipher aesCipher = new AesCipher();
                String mi = aesCipher.encrypt(code);
                // The encrypted text is sent as the "_" query parameter of the register-check
                // request.
                String urls = "https://api.app.example/api.php/check/phone/register?_=" + mi;

                ((GetRequest) com.lzy.okgo.OkGo.get(urls).tag(this)).execute(new StringCallback() {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                response.body();
                                loadingDialog.dismiss();
                                // Skips the dialog if one is already showing, so repeated failures
                                // do not stack dialogs.
                                if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                    NetworkDialogUtils.showNetworkErrorDialog(
                                            ForgetAccount_Activity.this,
                                            new NetworkDialogUtils.NetworkRetryCallback() {
                                                @Override
                                                public void onRetry() {
                                                    NetworkDialogUtils.dismissNetworkDialog();
                                                    // Retry re-checks connectivity first. When online it
                                                    // posts message 2, so checkPhone runs again through
                                                    // the handler; when offline it only shows a toast.
                                                    if (NetworkUtils.isNetworkAvailable(ForgetAccount_Activity.this)) {
                                                        resultHandler.sendEmptyMessage(2);
                                                    } else {
                                                        ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getString(R.string.Network_fail), 1920);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                String content = response.body();
                                // The reply's "#" field decides the outcome: "un_reg" and unknown
                                // values end with a toast, and only "reg" continues to the SMS
                                // step.
                                String status = JsonParser.getJsonString(content, "#");
                                // The display height is read and passed as the toast's last
                                // argument, where the other calls in this class pass 1920.
                                int with = getWindowManager().getDefaultDisplay().getHeight();
                                if ("un_reg".equals(status)) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getResources().getString(R.string.User_Phone_number_is_registered), with);
                                } else if ("reg".equals(status)) {
                                    // Removing any earlier registration before adding one means
                                    // repeated passes through here leave a single registration.
                                    SMSSDK.unregisterEventHandler(smsEventHandler);
                                    SMSSDK.registerEventHandler(smsEventHandler);
                                    // The loading dialog stays up after this call; it is dismissed
                                    // only when smsEventHandler posts message 0 or 1.
                                    SMSSDK.getVerificationCode(phoneZone, phone);
                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(ForgetAccount_Activity.this, getResources().getString(R.string.System_Server_Error), with);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
            }
        }
    }

    // 验证手机号开头
    private boolean validatePhone() {
        boolean valid = true;
        String phoness = phoneNumberInput.getText().toString().trim();
        // This rejects numbers whose first three characters are all "0". For example, "0001234"
        // gives indexOf results 0, 1 and 2 and is refused, while "0101234" finds its second "0" at
        // index 2 and passes.
        if (phoness.indexOf("0", 0) == 0 && phoness.indexOf("0", 1) == 1 && phoness.indexOf("0", 2) == 2) {
            ToastUtils.showErrorMessage(this, getString(R.string.User_account_is_malformed), 1920);
            valid = false;
        }
        return valid;
    }

    // 绑定组件的点击事件
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows another too closely on the same view, so one gesture
                // cannot open two region pickers.
                if (ClickUtils.isFastDoubleClick(v.getId())) { return; }
                Intent intent = new Intent(ForgetAccount_Activity.this, Area_Activity.class);
                // The "type" extra of "foraccount" tells Area_Activity which screen launched it.
                intent.putExtra("type", "foraccount");
                startActivity(intent);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) { return; }
                checkPhone();
            }
        });
        // The first watcher only shows the clear button while the trimmed text is non-empty.
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneNumberInput.getText().toString().trim();
                int phone_length = phone.length();
                if (phone_length == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires both watchers, which hides the clear button and, through
                // phoneValid, disables the next button.
                phoneNumberInput.setText("");
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneNumberInput.getText().toString();
                // 限制手机号位数范围
                if (phone.indexOf(48, 0) == 0) {
                    if (phone.indexOf(48, 1) == 1) {
                        if (phone.length() > 6 && phone.length() < 13) {
                            phoneValid = true;
                        } else {
                            phoneValid = false;
                        }
                    } else {
                        if (phone.length() > 5 && phone.length() < 13) {
                            phoneValid = true;
                        } else {
                            phoneValid = false;
                        }
                    }
                } else {
                    if (phone.length() > 4 && phone.length() < 13) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                    }
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Kept up to date by the second text watcher. It starts false, so the next button remains
     * disabled until the user types a number in range.
     */
    boolean phoneValid = false;
    boolean hasPhoneZone = false;

    public void updateNextButton() {
        // A saved region is the only thing that sets phoneZone, so without one the button stays
        // disabled whatever is typed.
        if (phoneZone == null) {
            hasPhoneZone = false;
        } else {
            hasPhoneZone = true;
        }
        if (phoneValid && hasPhoneZone) {
            nextButton.setEnabled(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c4));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c15));
        }
    }

    // 判断是否需要刷新区号
    private void refreshAreaInfo() {
        // When the flag is set, the saved region is loaded and the button state is recomputed
        // immediately. Otherwise the saved region is shown only if a name was saved, and the
        // button is not recomputed here.
        if (areaChanged) {
            areaChanged = false;
            String name = userPrefs.getString("name", null);
            String phone = userPrefs.getString("phone", null);
            phoneZone = phone;
            areaCodeView.setText("+" + phone + "    " + name);
            updateNextButton();
        } else {
            String areaName = userPrefs.getString("name", null);
            // Without a saved name, phoneZone keeps its current value and the label falls back to
            // the prompt text.
            if (areaName != null) {
                String phone = userPrefs.getString("phone", null);
                phoneZone = phone;
                areaCodeView.setText("+" + phone + "    " + areaName);
            } else {
                areaCodeView.setText(getResources().getString(R.string.User_Area_Code));
            }
        }
    }

    // 初始化
    private void initViews() {
        areaLayout = findViewById(R.id.area);
        areaCodeView = findViewById(R.id.area_code);
        nextButton = findViewById(R.id.next_qr);
        phoneNumberInput = findViewById(R.id.phone_number);
        // The keyboard is opened for the phone field as soon as the screen is built.
        KeyboardUtils.showKeyboardDelayed(this, phoneNumberInput);

        TextView titleView = findViewById(R.id.title);
        clearButton = findViewById(R.id.visibili_incon);
        userLineView = findViewById(R.id.user_line);
        backButton = findViewById(R.id.icon_back);
        loadingDialog = new CustomDialog(this);
        // Mode 0 is MODE_PRIVATE. These are the same preferences refreshAreaInfo reads the region
        // name and dial code from.
        userPrefs = getSharedPreferences("userInfo_ares_id", 0);
        accountType = getIntent().getStringExtra("types");
        // The launching intent must supply "types", because a missing extra makes this call throw.
        // Values other than "account" and "password" leave the layout's own title unchanged.
        if (accountType.equals("account")) {
            titleView.setText(getResources().getString(R.string.User_Retrieve_account_number));
        } else if (accountType.equals("password")) {
            titleView.setText(getResources().getString(R.string.User_Retrieve_the_password));
        }
    }

    @Override
    protected void onDestroy() {
        // Navigation and back press already unregister the SMS handler; this covers leaving the
        // screen by any other route.
        super.onDestroy();
        // 注销短信回调
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

}
