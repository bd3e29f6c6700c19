/*
 * Runs the phone-number step of registration. It checks that the number is not already registered,
 * then asks the SMS SDK to send a verification code and, once the SDK reports the code was sent,
 * opens the verification screen. The area code comes from the "userInfo_ares_id" preferences and
 * is reloaded on each resume. The next button is enabled only when both the number-length check
 * and the area check pass. SDK callbacks are passed to the main thread through messageHandler. The
 * SDK listener is unregistered on back, after a successful send, and on destroy.
 */
package com.ds.eyougame.activity.User;

import android.content.Context;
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
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.KeyboardUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

//手机号
public class Phonenumber_Activity extends baseActivity {



    private LinearLayout clearButton;
    private LinearLayout backButton;

    private EditText phoneInput;

    private TextView nextButton;

    private RelativeLayout areaLayout;

    private TextView areaCodeView;

    /**
     * Dialing code read from the area preferences; while it is null, updateNextButton keeps the
     * next button disabled.
     */
    private String phoneZone;
    /**
     * Account name handed over by Registered_Activity under "account_names" and forwarded
     * unchanged to the verification screen.
     */
    private String accountName;
    /**
     * Static flag checked on every resume: when set, refreshAreaInfo reloads the stored area,
     * re-evaluates the next button and clears the flag.
     */
    public static boolean areaChanged = false;

    /**
     * Shown when a check starts; it stays open through the SMS request and is closed by the
     * network callbacks or by messageHandler.
     */
    public CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonenumber_activity);
        // Views must be looked up before bindListeners attaches listeners to them, otherwise those
        // calls would hit null fields.
        initViews();

        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes an area picked on the area screen show up when the user
        // returns here.
        refreshAreaInfo();
    }

    /**
     * Validates the number, asks the server whether it is already registered, and only for an
     * unregistered number starts the SMS code request; retries from the network dialog call this
     * method again from the start.
     */
    public void checkPhone() {

        try {

            final String mPhoneNumber = phoneInput.getText().toString().trim();

            // Only numbers starting with three zeros fail here; the length rules are enforced
            // earlier by the text watcher through the button state.
            if (validatePhone()) {
                String publicInfoJson5 = "{\"phone_zone\":\"" + phoneZone + "\",\"phone\":\"" + mPhoneNumber + "\",\"t\":\"当前客户端时间戳\"}";
                loadingDialog.show();
                // The JSON payload is encrypted and sent as the "_" query parameter, and the
                // request is tagged with this activity so onDestroy can cancel it.
                String getConfigJSON5 = "https://app.example/api.php/check/phone/register?_=" + new AesCipher().encrypt(publicInfoJson5);
                ((GetRequest) com.lzy.okgo.OkGo.get(getConfigJSON5)
                        .tag(this))
                        .execute(new StringCallback() {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                loadingDialog.dismiss();
                                // Only one network dialog is shown at a time, so a second failure
                                // while it is visible adds no new dialog.
                                boolean show = NetworkDialogUtils.isNetworkDialogShowing();
                                if (!show) {
                                    NetworkDialogUtils.showNetworkErrorDialog(Phonenumber_Activity.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            // 隐藏弹窗后重试
                                            NetworkDialogUtils.dismissNetworkDialog();
                                            // The retry goes ahead only if the network is back;
                                            // otherwise a network-failure toast is shown and
                                            // nothing is sent.
                                            if (NetworkUtils.isNetworkAvailable(Phonenumber_Activity.this)) {
                                                // 网络重新可用，可以进行重试操作
                                                checkPhone();
                                            } else {
                                                // 网络依然不可用，可以显示错误信息
                                                ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.Network_fail), 1920);
                                            }
                                        }
                                    });
                                }


                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                // The server answer is read from the "#" key: "un_reg" continues
                                // to the SMS step, "reg" means already registered, and any other
                                // value counts as a server error.
                                String s = JsonParser.getJsonString(response.body(), "#");
                                // The full display height is passed as the toast offset for these
                                // two messages.
                                int toastTranslationY = getWindowManager().getDefaultDisplay().getHeight();

                                // The loading dialog stays open in this branch; messageHandler
                                // closes it once the SMS SDK reports success or failure.
                                if ("un_reg".equals(s)) { //发验证码了

                                    //注册短信验证事件监听器
                                    SMSSDK.registerEventHandler(smsEventHandler);
                                    //通过区号和手机号获取验证码
                                    SMSSDK.getVerificationCode(phoneZone, mPhoneNumber);
                                } else if ("reg".equals(s)) {

                                    //手机已经注册里
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(Phonenumber_Activity.this, getResources().getString(R.string.User_Account_registered), toastTranslationY);

                                } else {
                                    //返回错误了
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(Phonenumber_Activity.this, getResources().getString(R.string.System_Server_Error), toastTranslationY);

                                }
                            }

                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building, encrypting or sending the request shows the generic
            // server-error toast.
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }
    }

    /**
     * 区域代码刷新
     */
    private void refreshAreaInfo() {
        SharedPreferences preferences = getSharedPreferences("userInfo_ares_id", Context.MODE_PRIVATE);

        // A set flag means a new area was stored, so the zone is reloaded and the button
        // re-checked right away, since a non-null zone may now enable it.
        if (areaChanged) {
            areaChanged = false;
            String areaName = preferences.getString("name", null);
            phoneZone = preferences.getString("phone", null);
            areaCodeView.setText("+" + phoneZone + "    " + areaName);
            updateNextButton();
        } else {
            // Without the flag, a stored area is still shown, but the button is not re-evaluated
            // here; its state changes on the next edit of the number.
            String areaName = preferences.getString("name", null);
            if (areaName != null) {
                phoneZone = preferences.getString("phone", null);
                areaCodeView.setText("+" + phoneZone + "    " + areaName);
            } else {
                // With no area stored, a placeholder is shown and phoneZone is left as it was,
                // which is null on a fresh screen.
                areaCodeView.setText(getResources().getString(R.string.User_Area_Code));
            }
        }
    }

    /**
     * 验证手机格式
     */
    private boolean validatePhone() {
        // 判断手机号码是否正确格式
        boolean isCorrectnessNum = false;
        String phone = phoneInput.getText().toString().trim();
        // Each indexOf test checks that the character at that exact position is '0'. For example,
        // "0001234" is rejected, while "0012345" passes because its third character is '1'.
        if ((phone.indexOf("0", 0) == 0)
                && (phone.indexOf("0", 1) == 1)
                && (phone.indexOf("0", 2) == 2)) {
            ToastUtils.showErrorMessage(this, getString(R.string.User_account_is_malformed), 1920);
        } else {
            isCorrectnessNum = true;
        }

        return isCorrectnessNum;
    }

    /**
     * 取消回调的监听
     */
    @Override
    public void onBackPressed() {
        // The SMS listener is removed before leaving so later SDK events cannot reach this screen.
        smsEventHandler.onUnregister();
        //销毁短信验证事件监听器
        SMSSDK.unregisterEventHandler(smsEventHandler);
        super.onBackPressed();
    }

    private void bindListeners() {
        //区域选择
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the fast-click window do not open the area screen more than
                // once.
                if (!ClickUtils.isFastClick(view.getId()))
                    startActivity(new Intent(Phonenumber_Activity.this, Area_Activity.class).putExtra("type", "regist"));
            }
        });
        //返回事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //判断是否进行下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick(view.getId()))
                    checkPhone();
            }
        });
        //清空输入
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button is visible only while the trimmed text is not empty.
                String phone = phoneInput.getText().toString().trim();
                if (phone.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The allowed length depends on leading zeros: with "00" it is 7 to 12, with a
                // single leading "0" it is 6 to 12, and otherwise it is 5 to 12. For example,
                // "0012345" (7 characters) is valid, and "012345" (6 characters) is also valid.
                if (phone.indexOf("0", 0) == 0) {
                    if (phone.indexOf("0", 1) == 1) {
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
                    //号码为5-12位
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
     * phoneValid is set only by the text watcher, while zoneValid is recomputed in
     * updateNextButton from phoneZone.
     */
    boolean phoneValid = false;
    boolean zoneValid = false;

    /**
     * Enables the next button and gives it the active style only when the number length passed and
     * an area code is set; in every other case it is disabled and greyed out.
     */
    public void updateNextButton() {
        if (phoneZone == null) {
            zoneValid = false;
        } else {
            zoneValid = true;
        }
        if (phoneValid && zoneValid) {
            nextButton.setEnabled(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c4));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c15));
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there. what 1 means the code was sent and what 0 means an SDK failure carrying a status
     * string.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The code was sent: the loading dialog closes and the verification screen opens
                // with the number, account, "register" type and zone.
                case 1:
                    loadingDialog.dismiss();
                    String mPhoneNumber = phoneInput.getText().toString().trim();
                    Intent intent = new Intent(Phonenumber_Activity.this, Verification_Activity.class);
                    intent.putExtra("phone_numbers", mPhoneNumber);
                    intent.putExtra("account_names", accountName);
                    intent.putExtra("types", "register");
                    intent.putExtra("phones", phoneZone);
                    startActivity(intent);
                    // The SMS listener is removed after a successful send so later SDK events no
                    // longer post to this handler.
                    smsEventHandler.onUnregister();
                    //销毁短信验证事件监听器
                    SMSSDK.unregisterEventHandler(smsEventHandler);
                    break;
                case 0:
                    loadingDialog.dismiss();
                    // If the SDK message had no "status" field and this is null, the equals call
                    // throws, and the catch shows the generic server-error toast.
                    String status = (String) msg.obj;
                    try {

                        // The branches are tested in order, so a code listed in more than one
                        // branch always gets the message of the first branch that lists it.
                        if (status.equals("457")) {
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Region_or_phone_number_is_wrong), 1920);
                        } else if (status.equals("252") || status.equals("463") || status.equals("463") || status.equals("464") || status.equals("465") || status.equals("476") || status.equals("477") || status.equals("478")) {//今天收到验证码
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Today_received_a_verification), 1920);
                        } else if (status.equals("251") || status.equals("258") || status.equals("463") || status.equals("462") || status.equals("465") || status.equals("472")) { //请求验证码
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Request_verification_code), 1920);
                        } else if (status.equals("253") || status.equals("254") || status.equals("255") || status.equals("256") || status.equals("257")) { //发送验证码
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_send_verification_code), 1920);
                        } else if (status.equals("468")) {//验证码错误
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Verification_code_error), 1920);

                        } else if (status.equals("461") || status.equals("602") || status.equals("604")) {//不支持该地区
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_code_does_not_support_the_area), 1920);
                        } else if (status.equals("458")) {
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Phone_number_on_blacklist), 1920);
                        } else if (status.equals("467")) {
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Verification_code_is_busy), 1920);
                        } else if (status.equals("603")) {
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_photo_error), 1920);
                        } else {
                            ToastUtils.showErrorMessage(Phonenumber_Activity.this, getString(R.string.User_Server_Error), 1920);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(Phonenumber_Activity.this, getResources().getString(R.string.System_Server_Error), 1920);

                    }
                    break;

            }
        }
    };
    /**
     * Receives SMS SDK results and only forwards them to messageHandler, which updates the views.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {

                // Submitting a code is only logged here; only the get-code event moves the flow
                // forward.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //进入分支判断。 是请求验证码回调还是提交验证码回调。 3 是提交 2 是请求
                    Log.i("levent", "onSendMessage: " + " 提交验证码成功 ");

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //进入短信请求回调
                    messageHandler.sendEmptyMessage(1);
                }
            } else {
                ((Throwable) data).printStackTrace();
                // On failure, the SDK data is treated as a Throwable whose message is parsed as
                // JSON for its "status" code.
                String s = JsonParser.getJsonString(((Throwable) data).getMessage(), "status");
                Message msg = messageHandler.obtainMessage();
                msg.obj = s;
                msg.what = 0;
                messageHandler.sendMessage(msg);
                Log.i("levent", "afterEvent: " + " 短信商回调 ");
            }
        }
    };

    private void initViews() {
        areaLayout = findViewById(R.id.area);
        areaCodeView = findViewById(R.id.area_code);
        nextButton = findViewById(R.id.next_qr);
        phoneInput = findViewById(R.id.phone_number);
        KeyboardUtils.showKeyboardDelayed(this, phoneInput);
        // Read once at creation; it is null if the caller did not supply it.
        accountName = getIntent().getStringExtra("account_names");
        clearButton = findViewById(R.id.visibili_incon);
        loadingDialog = new CustomDialog(this);
        backButton = findViewById(R.id.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending server checks are cancelled by tag, and any queued handler messages are dropped,
        // so no callback touches this screen after it is destroyed.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        //销毁短信验证事件监听器
        SMSSDK.unregisterEventHandler(smsEventHandler);
        messageHandler.removeCallbacksAndMessages(null);
    }
}
