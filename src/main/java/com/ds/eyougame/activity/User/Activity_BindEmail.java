/*
 * Edits and saves the user's email address. Validation happens locally before any network call.
 * The field is refilled on every resume, from the cached email or the Intent's content, or else
 * gets only a hint. On click, bindEmail builds a JSON payload and runs checkEmail; only a valid
 * address is AES-encrypted and posted as one form parameter. The reply's "#" field decides between
 * caching the address and closing, or showing an error, and network failures offer a retry that
 * repeats the whole method.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.regex.Pattern;

/**
 * 功能：用户邮箱
 **/
public class Activity_BindEmail extends baseActivity {
    private EditText emailEdit;
    private TextView nextButton;
    private LinearLayout clearIcon;
    private TextView titleView;
    /**
     * Filled from the Intent extra "type" in readIntent; bindEmail builds a payload only when it
     * equals "email".
     */
    private String type;
    private LinearLayout backIcon;
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindemail);
        // readIntent is not called here but in onResume, which runs after the views exist.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen replaces any unsaved edit with the
        // cached or Intent value.
        readIntent();

    }

    //校验邮箱后加密提交到服务器
    public void bindEmail() {
        try {
            // Value stored under the "@" preference key, sent as the "@" field of the payload.
            String ids = (String) PrefsHelper.get(getApplicationContext(), "@", null);
            final String useraccounts = emailEdit.getText().toString().trim();
            int heights = getWindowManager().getDefaultDisplay().getHeight();
            String content = null;
            if (type.equals("email")) {//邮箱
                content = "{\"@\":" + "\"" + ids + "\", \n" + "\"email\":" + "\"" + useraccounts + "\"} ";
            }
            // The payload is built before validation; when checkEmail fails it shows its own
            // toast, and no loading dialog or request follows.
            if (checkEmail()) {
                loadingDialog.show();
                AesCipher aesCipher = new AesCipher();
                String passwordRes = aesCipher.encrypt(content);
                PostRequest request = (PostRequest) OkGo.post("https://eyouapp.eyougame.com/api.php/user/info")
                        .params("_",passwordRes)
                        .tag(this);
                request.execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        loadingDialog.dismiss();
                        // The retry callback closes the dialog first, then calls bindEmail again
                        // only if the network is available.
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_BindEmail.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog(); // 先关闭自定义弹窗
                                if (NetworkUtils.isNetworkAvailable(Activity_BindEmail.this)) {
                                    bindEmail();//再重新请求
                                } else {
                                    ToastUtils.showErrorMessage(Activity_BindEmail.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The inner try catches only Resources.NotFoundException thrown while
                        // looking up strings in this callback.
                        try {
                            String body = response.body();
                            loadingDialog.dismiss();
                            // Only success and format_error get their own handling; any other "#"
                            // value gets the generic failure toast.
                            String cd = JsonParser.getJsonString(body, "#");
                            if (cd.equals("success")) {
                                // Caches the saved address under email_tvs, which readIntent reads
                                // to prefill the field next time.
                                PrefsHelper.put(getApplicationContext(), "email_tvs", useraccounts);
                                ToastUtils.showMessage(Activity_BindEmail.this, getResources().getString(R.string.User_Saved_successfully), heights);
                                finish();
                            } else if (cd.equals("format_error")) {
                                ToastUtils.showErrorMessage(Activity_BindEmail.this, getString(R.string.User_Malformaed), 1920);

                            } else {
                                ToastUtils.showErrorMessage(Activity_BindEmail.this, getResources().getString(R.string.User_Saved_failed), heights);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            ToastUtils.showErrorMessage(Activity_BindEmail.this, getResources().getString(R.string.System_Server_Error), 1920);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorMessage(Activity_BindEmail.this, getString(R.string.System_Server_Error), 1920);
        }
    }

    public static boolean isValidEmail(String email) {
        String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(regex, email);
    }

    /**
     * 绑定按钮事件
     **/
    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())){
                    return ;
                }
                bindEmail();
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailEdit.setText("");
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Uses the trimmed text: whitespace only hides the clear icon and disables the
                // button.
                String ids = emailEdit.getText().toString().trim();
                if (ids.length() != 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
                // 1 to 30 trimmed characters enable the button; the LengthFilter already caps the
                // raw text at 30.
                if (ids.length() > 0 && ids.length() < 31) {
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
    //判断输入的Email是否正确
    private boolean checkEmail() {
        // Returns false and shows the malformed-mailbox toast when isValidEmail rejects the
        // trimmed input.
        boolean tvs = true;
        if (!isValidEmail(emailEdit.getText().toString().trim())) {
            ToastUtils.showErrorMessage(Activity_BindEmail.this, getString(R.string.User_mailbox_is_malformed), 1920);
            tvs = false;
        }
        return tvs;
    }

    /**
     * 跳转过来的页面传递数据
     **/
    private void readIntent() {
        Intent intent = getIntent();
        String titless = intent.getStringExtra("title_name");//标题
        String tvs = intent.getStringExtra("title_hiht");//提示
        String conten = intent.getStringExtra("content");//内容
        // Address cached by a previous successful save; null if none was saved.
        String email = (String) PrefsHelper.get(getApplicationContext(), "email_tvs", null);
        type = intent.getStringExtra("type");
        titleView.setText(titless);

        if (conten.length() != 0) {
            if (email != null) {
                emailEdit.setText(email);
            } else {
                emailEdit.setText(conten);
            }
        } else {
            emailEdit.setHint(tvs);
        }
    }

    private void initViews() {
        emailEdit=findViewById(R.id.Email_edit);
        nextButton=findViewById(R.id.next_qr);
        clearIcon= findViewById(R.id.visibili_incon);
        titleView= findViewById(R.id.titles);
        backIcon= findViewById(R.id.icon_back);
        loadingDialog=new CustomDialog(this);
        // Only the 30-character cap applies here; this screen has no emoji filter.
        emailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }
}
