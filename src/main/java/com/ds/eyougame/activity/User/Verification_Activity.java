/*
 * Checks an SMS verification code for one of four flows chosen by the "types" extra: register,
 * account recovery, password reset or phone binding. onCreate loads the views, then reads the
 * intent extras and starts a 60-second resend countdown, then wires the listeners. The Next button
 * is enabled only when exactly four characters are entered. submitCode builds a JSON payload for
 * the flow, AES-encrypts it into the query string and sends a GET through OkGo, then routes on the
 * "#" and "type" fields of the reply. Resending uses the SMSSDK event handler, which is registered
 * on each resend tap and unregistered after a completed send, on back and in onDestroy.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ResendCountDownTimer;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

public class Verification_Activity extends baseActivity {
    private TextView phoneText, resendText, nextButton;
    private EditText codeInput;
    private LinearLayout clearButton;
    private LinearLayout backButton;
    private String phoneNumber, areaCode, type, accountName, zone;
    private CustomDialog loadingDialog;
    /**
     * A resend tap sets it to true; the SMS handler sets it to false after the first completed
     * send, so each tap restarts the countdown at most once.
     */
    public static boolean resendAllowed = true;
    /**
     * Built in loadIntentData and cancelled in onDestroy, so no ticks reach resendText after the
     * screen is gone.
     */
    private ResendCountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_activity);
        initViews();
        loadIntentData();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // Raises areaChanged on the screen that matches the flow: register maps to
        // Phonenumber_Activity, bindphone to Activity_BindPhone, and any other type to
        // ForgetAccount_Activity.
        if (type.equals("register")) {
            Phonenumber_Activity.areaChanged = true;
        } else if (type.equals("bindphone")) {
            Activity_BindPhone.areaChanged = true;
        } else {
            ForgetAccount_Activity.areaChanged = true;
        }
        // Unregistering before finishing stops later SMS events from reaching this closing screen.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        smsEventHandler.onUnregister();
        finish();
    }

    public void submitCode() {
        try {
            // 获取用户输入的验证码
            String verifyCode = codeInput.getText().toString().trim();
            // 构造要加密的JSON字符串，并动态插入phoneNumber和areaCode
            AesCipher aesCipher = new AesCipher();
            String jsonStr;
            // The stored value under the "@" key is used only by the bindphone payload; if nothing
            // is stored, the concatenation writes the text null.
            String yus_token = (String) PrefsHelper.get(getApplicationContext(), "@", null);
            // Each flow sends its own payload; bindphone sends type "bind" with the stored token
            // and zone, and any type not matched here falls through to the register payload. For
            // example, type "password" with code 1234 gives
            // {"type":"password",...,"code":"1234",...}.
            if (type.equals("account")) {
                jsonStr = "{\"type\":\"account\",\"phone_zone\":\"" + this.areaCode + "\",\"phone\":\"" + phoneNumber + "\",\"code\":\"" + verifyCode + "\",\"t\":\"当前客户端时间戳(/秒)\"}";
            } else if (type.equals("password")) {
                jsonStr = "{\"type\":\"password\",\"phone_zone\":\"" + this.areaCode + "\",\"phone\":\"" + phoneNumber + "\",\"code\":\"" + verifyCode + "\",\"t\":\"当前客户端时间戳(/秒)\"}";
            } else if (type.equals("bindphone")) {
                jsonStr = "{\"type\":\"bind\",\"@\":\"" + yus_token + "\",\"zone\":\"" + zone + "\",\"phone_zone\":\"" + this.areaCode + "\",\"phone\":\"" + phoneNumber + "\",\"code\":\"" + verifyCode + "\"}";
            } else {
                jsonStr = "{\"type\":\"register\",\"phone_zone\":\"" + this.areaCode + "\",\"phone\":\"" + phoneNumber + "\",\"code\":\"" + verifyCode + "\",\"t\":\"当前客户端时间戳(/秒)\"}";
            }
            // Shown before the request starts; both the error and success callbacks dismiss it.
            loadingDialog.show();
            // The whole JSON payload is encrypted by AesCipher and sent as the single "_" query
            // parameter.
            String url = "https://api.app-service.example/api.php/check/phone/code?_=" + aesCipher.encrypt(jsonStr);

            ((com.lzy.okgo.request.GetRequest) OkGo.get(url)
                    .tag(this))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // The response body is read here but not used on the error path.
                            String data = response.body();// 获取服务器返回的json数据data;
                            loadingDialog.dismiss();
                            // Only one network error dialog is shown at a time; its retry rebuilds
                            // the payload from the current input by calling submitCode again, or
                            // shows a toast if the network is still down.
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                NetworkDialogUtils.showNetworkErrorDialog(Verification_Activity.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        // 用户点击重试按钮的处理逻辑
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        // 检查网络状态
                                        if (NetworkUtils.isNetworkAvailable(Verification_Activity.this)) {
                                            submitCode();
                                        } else {
                                            // 显示网络错误提示
                                            ToastUtils.showErrorMessage(Verification_Activity.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String data = response.body();// 获取服务器返回的json数据data;
                            LogUtil.logChunked("MobileAppVeriResponse--->", data);
                            loadingDialog.dismiss();
                            // The "#" field carries the status: "success" routes by type, "fail"
                            // and "invalid" get their own messages, and any other value gets the
                            // generic server error toast.
                            String dataValue = JsonParser.getJsonString(data, "#");
                            // 获取屏幕高度
                            Display display = getWindowManager().getDefaultDisplay();
                            int screenHeight = display.getHeight();
                            try {
                                if (dataValue.equals("success")) {
                                    String types = JsonParser.getJsonString(data, "type");
                                    // Routing follows the "type" echoed by the server, not the
                                    // local type field; register passes account name, phone,
                                    // server token and area code on to Setpassword_Activity, and
                                    // this screen stays open behind it.
                                    if (types.equals("register")) {
                                        String Token = JsonParser.getJsonString(data, "token");
                                        Intent intent = new Intent(Verification_Activity.this, Setpassword_Activity.class);
                                        intent.putExtra("account_names", accountName);
                                        intent.putExtra("phone_number", phoneNumber);
                                        intent.putExtra("token", Token);
                                        intent.putExtra("phones", areaCode);
                                        startActivity(intent);
                                    } else if (types.equals("account")) {
                                        // The recovered account name from the reply is shown by
                                        // SuccessAccount_Activyt; this screen is not finished.
                                        String accounts = JsonParser.getJsonString(data, "account");
                                        Intent i = new Intent(Verification_Activity.this, SuccessAccount_Activyt.class);
                                        i.putExtra("account", accounts);
                                        startActivity(i);
                                    } else if (types.equals("password")) {
                                        Intent i = new Intent(Verification_Activity.this, SuccessPassWord_Activyt.class);
                                        // The reset token from the reply goes under the "tokens"
                                        // extra, together with the phone and area code.
                                        String token = JsonParser.getJsonString(data, "token");
                                        i.putExtra("tokens", token);
                                        i.putExtra("phone_number", phoneNumber);
                                        i.putExtra("area", areaCode);
                                        startActivity(i);
                                    } else if (types.equals("bind")) {

                                        String heais = JsonParser.getJsonString(data, "#");

                                        if (heais.equals("success")) {
                                            ToastUtils.showMessage(Verification_Activity.this, getResources().getString(R.string.User_Binding_successful), screenHeight);
                                            // Records the bound state under "user_phone", then
                                            // closes both the bind screen, through its static
                                            // instance, and this one.
                                            PrefsHelper.put(getApplicationContext(), "user_phone", "bind");
                                            Activity_BindPhone.activeInstance.finish();
                                            Verification_Activity.this.finish();
                                        } else {
                                            ToastUtils.showMessage(Verification_Activity.this, getResources().getString(R.string.System_Server_Error), screenHeight);
                                            Verification_Activity.this.finish();
                                        }
                                    }
                                } else {
                                    if (dataValue.equals("fail")) {
                                        ToastUtils.showErrorMessage(Verification_Activity.this, getResources().getString(R.string.User_verification_failed), screenHeight);
                                    } else if (dataValue.equals("invalid")) {
                                        ToastUtils.showErrorMessage(Verification_Activity.this, getResources().getString(R.string.User_Verified_more_than_3_times), screenHeight);
                                    } else {
                                        ToastUtils.showErrorMessage(Verification_Activity.this, getResources().getString(R.string.System_Server_Error), screenHeight);
                                    }
                                }
                            } catch (Resources.NotFoundException e) {
                                // A missing string resource in the branches above falls back to
                                // the generic server error toast.
                                e.printStackTrace();
                                ToastUtils.showErrorMessage(Verification_Activity.this, getResources().getString(R.string.System_Server_Error), 1920);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches any failure while building, encrypting or sending the request, so a bad
            // payload shows a toast instead of crashing.
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arms the flag and registers the handler before asking for a new code, so the
                // completion event restarts the countdown.
                resendAllowed = true;
                SMSSDK.registerEventHandler(smsEventHandler);
                SMSSDK.getVerificationCode(areaCode, phoneNumber);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires both watchers below, which hides this button and
                // disables Next.
                codeInput.setText("");
            }
        });


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userInputText = codeInput.getText().toString().trim();
                // Uses trimmed text, so input made only of spaces still hides the clear button.
                if (userInputText.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verificationCode = codeInput.getText().toString();

                // The length check uses untrimmed text: "1234" enables Next, while "123" or
                // "12345" disables it and restores the grey style.
                boolean isMethod = verificationCode.length() == 4;
                if (isMethod) {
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
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                submitCode();
            }
        });
    }


    private void loadIntentData() {
        // 60000 ms counted in 1000 ms ticks gives 60 updates on resendText; it starts at the end
        // of this method, so it runs as soon as the screen opens.
        countDownTimer = new ResendCountDownTimer(60000, 1000, resendText, this);

        Intent intent = getIntent();
        // Each value is read under its extra name exactly as written, so callers must use these
        // same keys.
        phoneNumber = intent.getStringExtra("phone_numbers");
        areaCode = intent.getStringExtra("phones");
        type = intent.getStringExtra("types");
        accountName = intent.getStringExtra("account_names");
        zone = intent.getStringExtra("jone_zone");
        // The header is shown only when an area code was passed, formatted as "+", area code, four
        // spaces, number, for example "+1    5550100".
        if (areaCode != null) {
            phoneText.setText("+" + areaCode + "    " + phoneNumber);
        }

        countDownTimer.start();
    }

    /**
     * SMSSDK reports each event here; on a completed code request while resendAllowed is true, it
     * restarts the countdown, unregisters itself and clears the flag; on a failed result, data is
     * cast to Throwable and its message is logged.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Log.i("levent", "onSendMessage:  提交验证码成功 ");
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (resendAllowed) {
                        countDownTimer.start();
                        smsEventHandler.onUnregister();
                        SMSSDK.unregisterEventHandler(smsEventHandler);
                        resendAllowed = false;
                    }
                }
            } else {
                ((Throwable) data).printStackTrace();
                LogUtil.logChunked("MobileAppErrorMessage--->", ((Throwable) data).getMessage());
            }
        }
    };

    private void initViews() {
        phoneText = findViewById(R.id.phone_number);
        resendText = findViewById(R.id.checking);
        nextButton = findViewById(R.id.next_qr);
        codeInput = findViewById(R.id.Verificationcode);
        // Opens the soft keyboard on the code field after a delay, so the user can type without
        // tapping.
        KeyboardUtils.showKeyboardDelayed(this, codeInput);
        clearButton = findViewById(R.id.visibili_incon);
        loadingDialog = new CustomDialog(Verification_Activity.this);
        backButton = findViewById(R.id.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so their callbacks do not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        // Unregistering again is needed because a resend can leave the handler registered when the
        // activity is destroyed without going through onBackPressed.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
