/*
 * Binds a phone number to the account in three steps. First, refreshAreaView loads the chosen area
 * code, zone and area name from the "userInfo_ares_id" preferences each time the screen resumes.
 * Next, a text watcher checks the number's length, and the next button is enabled only when the
 * number is valid and an area code is loaded. checkPhone then sends the number, encrypted, to a
 * registration check; an "un_reg" reply asks SMSSDK for a verification code and registers
 * smsEventHandler. The SDK callback posts to messageHandler, which either opens
 * Verification_Activity with the number and area extras or maps the SDK status code to an error
 * toast.
 */
package com.ds.eyougame.activity.User;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.KeyboardUtils;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

/*
 * 绑定手机号
 * */
public class Activity_BindPhone extends baseActivity {
    private RelativeLayout areaLayout;
    private TextView areaCodeView, nextButton;
    private EditText phoneInput;
    private LinearLayout clearIcon, backIcon;
    /**
     * Set by the text watcher's length rules; combined with hasPhone in updateNextButton.
     */
    boolean phoneValid = false;
    /**
     * True once refreshAreaView has loaded an area code into phone; recomputed on every
     * updateNextButton call.
     */
    boolean hasPhone = false;
    /**
     * Read from the "jone" preference and forwarded to Verification_Activity as "jone_zone".
     */
    private String zone;
    /**
     * Holds the area code from the "phone" preference, not the typed number; it is sent as
     * "phone_zone" and passed to SMSSDK as the country code.
     */
    private String phone;
    private SharedPreferences userPrefs;
    /**
     * Public and static so other screens can flag a new area choice; refreshAreaView resets it to
     * false and then re-evaluates the next button.
     */
    public static boolean areaChanged = false;
    /**
     * Set to this activity in onCreate and never cleared in this class.
     */
    public static Activity activeInstance = null;
    private CustomDialog loadingDialog;


    @Override
    protected void onResume() {
        super.onResume();
        refreshAreaView();
    }

    @Override
    public void onBackPressed() {
        // Unregisters the SMS handler before asking for confirmation, and back is not passed to
        // super, so the screen closes only through the dialog's finish. If the user stays, the
        // next "un_reg" reply registers the handler again.
        smsEventHandler.onUnregister();
        SMSSDK.unregisterEventHandler(smsEventHandler);
        CommonDialogUtils.showConfirmDialog(this, getString(R.string.User_Join_bind_phone), getString(R.string.User_determine), new Action() {
            @Override
            public void execute() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        activeInstance = this;
        initViews();
        bindListeners();
    }

    private void refreshAreaView() {
        // Both branches load the same preferences and format the text as "+" plus the area code
        // plus the name: area code "86" with name "X" shows "+86    X". Only the changed branch
        // calls updateNextButton, and the other branch falls back to the area-code prompt when no
        // name is stored.
        if (areaChanged) {
            areaChanged = false;
            String name = userPrefs.getString("name", null);
            phone = userPrefs.getString("phone", null);
            zone = userPrefs.getString("jone", null);
            areaCodeView.setText("+" + phone + "    " + name);
            areaCodeView.setTextColor(getResources().getColor(R.color.c4));
            updateNextButton();
        } else {
            String name = userPrefs.getString("name", null);
            if (name != null) {
                phone = userPrefs.getString("phone", null);
                zone = userPrefs.getString("jone", null);
                areaCodeView.setText("+" + phone + "    " + name);
                areaCodeView.setTextColor(getResources().getColor(R.color.c4));
            } else {
                areaCodeView.setText(getResources().getString(R.string.User_Area_Code));
                areaCodeView.setTextColor(getResources().getColor(R.color.c6));
            }
        }
    }

    public void checkPhone() {
        try {
            final String phones = phoneInput.getText().toString().trim();
            String content = null;
            if (checkPhoneFormat()) {
                loadingDialog.show();
                // The area code is inserted as stored, while the typed number goes through
                // JSONObject.quote.
                content = "{\"phone_zone\":\"" + phone + "\"," +
                        "\"phone\":" + JSONObject.quote(phones) + "," +
                        "\"t\":\"当前客户端时间戳\"}";
                AesCipher aesCipher = new AesCipher();
                String encrypt = aesCipher.encrypt(content);
                // The encrypted text is appended directly as the "_" query parameter of a GET
                // request.
                com.lzy.okgo.request.GetRequest<String> post = com.lzy.okgo.OkGo
                        .<String>get("https://app.gameportal.example/api.php/check/phone/register?_=" + encrypt);
                post.tag(this)
                        .execute(new StringCallback() {

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> data) {
                                loadingDialog.dismiss();
                                // Skips showing a second network dialog if one is already up, so
                                // repeated failures do not stack dialogs.
                                if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                    NetworkDialogUtils.showNetworkErrorDialog(Activity_BindPhone.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            // 关闭当前弹窗
                                            NetworkDialogUtils.dismissNetworkDialog();
                                            if (NetworkUtils.isNetworkAvailable(Activity_BindPhone.this)) {
                                                // 网络恢复，重新发送网络请求
                                                checkPhone();
                                            } else {
                                                ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.Network_fail), 1920);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                                String body = data.body();
                                LogUtil.logChunked("GameAppBindResponse--->", body);
                                String status = JsonParser.getJsonString(body, "#");
                                int height = getWindowManager().getDefaultDisplay().getHeight();
                                // On "un_reg" the loading dialog stays visible; it is dismissed
                                // later in messageHandler once SMSSDK reports back.
                                if ("un_reg".equals(status)) {
                                    SMSSDK.getVerificationCode(phone, phones);
                                    SMSSDK.registerEventHandler(smsEventHandler);
                                } else if ("reg".equals(status)) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(Activity_BindPhone.this, getResources().getString(R.string.User_Phone_number_is_registered_two), height);
                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtils.showErrorMessage(Activity_BindPhone.this, getResources().getString(R.string.System_Server_Error), height);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }

    }

    //检查电话是否符合格式
    private boolean checkPhoneFormat() {
        boolean result = false;
        String phone1 = phoneInput.getText().toString().trim();
        // Rejects numbers whose first three characters are all '0'. Each indexOf(…, i) == i check
        // is true only when the character at i is '0': "0001234" shows the malformed toast, while
        // "0012345" passes.
        if ((phone1.indexOf("0", 0) == 0) && (phone1.indexOf("0", 1) == 1) && (phone1.indexOf("0", 2) == 2)) {
            ToastUtils.showErrorMessage(this, getString(R.string.User_account_is_malformed), 1920);
        } else {
            result = true;
        }
        return result;
    }

    private void bindListeners() {
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick(view.getId())) {
                    Intent intent = new Intent(Activity_BindPhone.this, Area_Activity.class);
                    intent.putExtra("type", "bind");
                    startActivity(intent);
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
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
                String charSequences = phoneInput.getText().toString().trim();
                if (charSequences.length() != 0) {
                    clearIcon.setVisibility(View.VISIBLE);

                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // The allowed length depends on leading zeros. With two leading zeros it is 7–12
                // characters, with exactly one leading zero 6–12, and otherwise 5–12. For example,
                // "0123456" (7, one zero) is valid, while "00123" (5, two zeros) is not.
                if (charSequences.indexOf('0', 0) == 0) {
                    if (charSequences.indexOf('0', 1) == 1) {
                        if (charSequences.length() > 6 && charSequences.length() < 13) {
                            phoneValid = true;
                        } else {
                            phoneValid = false;
                        }
                    } else {
                        if (charSequences.length() > 5 && charSequences.length() < 13) {
                            phoneValid = true;
                        } else {
                            phoneValid = false;
                        }
                    }
                } else {
                    if (charSequences.length() > 4 && charSequences.length() < 13) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                    }
                }
                // Runs on every edit so the button reflects both the number's validity and whether
                // an area code is loaded.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {
                    checkPhone();
                }
            }
        });
    }

    public void updateNextButton() {
        if (phone == null) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
        if (phoneValid && hasPhone) {
            nextButton.setEnabled(true);
            // Enabled and disabled states use different drawables and text colours, so the
            // button's look always matches whether it can be tapped.
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c4));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
            nextButton.setTextColor(getResources().getColor(R.color.c15));
        }
    }

    private void initViews() {
        areaLayout = findViewById(R.id.area);
        areaCodeView = findViewById(R.id.area_code);
        nextButton = findViewById(R.id.next_qr);
        phoneInput = findViewById(R.id.phone_number);
        KeyboardUtils.showKeyboardDelayed(this, phoneInput);
        clearIcon = findViewById(R.id.visibili_incon);
        backIcon = findViewById(R.id.icon_back);
        loadingDialog = new CustomDialog(this);
        // Mode 0 is Context.MODE_PRIVATE; refreshAreaView reads "name", "phone" and "jone" from
        // this file.
        userPrefs = getSharedPreferences("userInfo_ares_id", 0);
    }

    /**
     * On a completed EVENT_GET_VERIFICATION_CODE it posts what=1, and a completed submit event
     * does nothing. Any other result casts data to Throwable, parses its message as JSON and posts
     * its "status" value as what=0 with obj set, so all UI work happens in messageHandler.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, final int result, final Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    messageHandler.sendEmptyMessage(1);
                }
            } else {
                ((Throwable) data).printStackTrace();
                String result1 = ((Throwable) data).getMessage();
                JsonParser.getJsonString(result1, "detail");
                String errorType = JsonParser.getJsonString(result1, "status");
                Message msg = messageHandler.obtainMessage();
                msg.obj = errorType;
                msg.what = 0;
                messageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread that
     * builds the activity and handles messages there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取短信
                    loadingDialog.dismiss();
                    String phone1 = phoneInput.getText().toString().trim();
                    // Unregisters once the code has been requested, so later SDK events do not
                    // reach this screen while Verification_Activity is open.
                    smsEventHandler.onUnregister();
                    SMSSDK.unregisterEventHandler(smsEventHandler);
                    // Forwards the "bag_deta" extra this activity was started with, unchanged.
                    String bag_deta = getIntent().getStringExtra("bag_deta");
                    Intent intent1 = new Intent(Activity_BindPhone.this, Verification_Activity.class);
                    // "phones" carries the area code and "phone_numbers" the trimmed typed number;
                    // "types" is set to "bindphone".
                    intent1.putExtra("phones", phone);
                    intent1.putExtra("phone_numbers", phone1);
                    intent1.putExtra("bag_deta", bag_deta);
                    intent1.putExtra("jone_zone", zone);
                    intent1.putExtra("types", "bindphone");
                    startActivity(intent1);
                    break;
                case 0:
                    loadingDialog.dismiss();
                    // If obj is null, the first equals call throws and the catch shows the generic
                    // server-error toast.
                    try {
                        String result1 = (String) msg.obj;
                        // Codes are compared as strings, and the first matching branch wins, so a
                        // code listed in two branches, such as "465", always gets the earlier
                        // branch's message.
                        if (result1.equals("457")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Region_or_phone_number_is_wrong), 1920);
                        } else if (result1.equals("252") || result1.equals("463") || result1.equals("463") || result1.equals("464") || result1.equals("465") || result1.equals("476") || result1.equals("477") || result1.equals("478")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Today_received_a_verification), 1920);
                        } else if (result1.equals("251") || result1.equals("258") || result1.equals("463") || result1.equals("462") || result1.equals("465") || result1.equals("472")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Request_verification_code), 1920);
                        } else if (result1.equals("253") || result1.equals("254") || result1.equals("255") || result1.equals("256") || result1.equals("257")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_send_verification_code), 1920);
                        } else if (result1.equals("468")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Verification_code_error), 1920);
                        } else if (result1.equals("461") || result1.equals("602") || result1.equals("604")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_code_does_not_support_the_area), 1920);
                        } else if (result1.equals("458")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Phone_number_on_blacklist), 1920);
                        } else if (result1.equals("603")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_photo_error), 1920);
                        } else if (result1.equals("467")) {
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Verification_code_is_busy), 1920);
                        } else {
                            // Any status not listed above, including an empty one, gets the
                            // generic server-error message.
                            ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Server_Error), 1920);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(Activity_BindPhone.this, getString(R.string.User_Server_Error), 1920);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering again here covers leaving the screen by any path other than back or a
        // successful code request.
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

}
