/*
 * Lets the user submit an ID card value through a confirm-then-send flow. The screen reads its
 * title, hint and submission type from the launching Intent. The next button is enabled only while
 * the trimmed input holds 1 to 30 characters, and a click asks for confirmation before anything is
 * sent. The confirmed payload is a hand-built JSON string that is AES-encrypted and posted as one
 * form parameter. The reply's "#" field decides between caching the value and closing, or showing
 * an error toast, and a network failure offers a retry that runs the whole flow again.
 */
package com.ds.eyougame.activity.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 功能：用户绑定账户
**/
public class Activity_BindAccount extends baseActivity {
    /**
     * Input field for the ID card value; initViews caps it at 30 characters and runs emojiFilter
     * on every insertion.
     */
    private EditText inputEdit;
    private TextView nextButton;
    private LinearLayout clearIcon;
    private TextView titleView;
    private LinearLayout backIcon;
    /**
     * Submission type from the Intent extra "type"; bindAccount builds a payload only when it
     * equals "card", otherwise the posted body stays null.
     */
    private String type;
    /**
     * Shown once the confirmation runs and dismissed in both the success and the error callback.
     */
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindaccount);
        // initViews must run first, because readIntent writes into titleView and inputEdit and
        // setListeners attaches to the views that initViews looks up.
        initViews();
        readIntent();
        setListeners();
    }

    //确认后加密提交到服务器
    public void bindAccount() {
        // Value stored under the "@" preference key, sent as the "@" field; if nothing is stored
        // it is null and the concatenation below writes the text null.
        String ids = (String) PrefsHelper.get(getApplicationContext(), "@", null);
        final String useraccounts = inputEdit.getText().toString().trim();
        // Screen height in pixels, passed as the last toast argument for the success and
        // generic-failure messages; the other toasts pass 1920 instead.
        int heights = getWindowManager().getDefaultDisplay().getHeight();
        String content=null;
        if (type.equals("card")) {//账号
            // The JSON is built by concatenation, so the input goes in exactly as typed; for a
            // stored value 42 and input A123 the text is {"@":"42", then a newline, then
            // "ID_card":"A123"} with a trailing space.
            content = "{\"@\":" + "\"" + ids + "\", \n" + "\"ID_card\":" + "\"" + useraccounts + "\"} ";
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the confirmation dialog opens.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        // Final copy so the anonymous Action can capture it; content itself is reassigned, so it
        // is not effectively final.
        final String body=content;
        // Encryption and the request happen only inside this Action's execute, after the user
        // confirms.
        CommonDialogUtils.showConfirmDialog(Activity_BindAccount.this, getResources().getString(R.string.User_ID_can_only_be_changed_once), getString(R.string.User_confirm), new Action() {
            @Override
            public void execute() {
                loadingDialog.show();
                try {
                    AesCipher aesCipher = new AesCipher();
                    String passwordRes = aesCipher.encrypt(body);
                    // The encrypted payload is the single "_" parameter; inside the Action, this
                    // is the anonymous Action instance, so that object becomes the request tag.
                    PostRequest request = (PostRequest) OkGo.post("https://eyouapp.eyougame.com/api.php/user/info")
                            .params("_",passwordRes)
                            .tag(this);
                    request.execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            loadingDialog.dismiss();
                            // The retry callback closes the dialog first, then calls bindAccount
                            // again only if the network is available, which re-reads the input and
                            // asks for confirmation again.
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_BindAccount.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog(); // 先关闭自定义弹窗
                                    if (NetworkUtils.isNetworkAvailable(Activity_BindAccount.this)) {
                                        bindAccount();//再重新请求
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_BindAccount.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String body = response.body();
                            loadingDialog.dismiss();
                            // The reply's "#" field selects the outcome: success, format_error and
                            // only_once each get their own message, and any other value gets the
                            // generic failure toast.
                            String cd = JsonParser.getJsonString(body, "#");
                            if (cd.equals("success")) {
                                // Caches the submitted value under ID_card_tvs before the screen
                                // closes.
                                PrefsHelper.put(getApplicationContext(), "ID_card_tvs", useraccounts);
                                ToastUtils.showMessage(Activity_BindAccount.this, getResources().getString(R.string.User_Saved_successfully), heights);
                                finish();
                            } else if (cd.equals("format_error")) {
                                ToastUtils.showErrorMessage(Activity_BindAccount.this, getString(R.string.User_Malformaed), 1920);

                            }else if (cd.equals("only_once")) {
                                ToastUtils.showErrorMessage(Activity_BindAccount.this, getString(R.string.User_inly_once), 1920);
                            } else {
                                ToastUtils.showErrorMessage(Activity_BindAccount.this, getResources().getString(R.string.User_Saved_failed), heights);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showErrorMessage(Activity_BindAccount.this, getString(R.string.System_Server_Error), 1920);
                }
            }
        });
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
                // Skips the click when ClickUtils reports it as a fast repeat for this view id.
                if (ClickUtils.isFastDoubleClick(v.getId())){
                    return ;
                }
                bindAccount();
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole trimmed field, so whitespace counts as empty: "  " hides the
                // clear icon and disables the button, while "A1" shows the icon and enables it.
                String ids = inputEdit.getText().toString().trim();
                if (ids.length() != 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }if (ids.length() > 0 && ids.length() < 31) {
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

    /**
     * 跳转过来的页面传递数据
     **/
    private void readIntent() {
        Intent intent = getIntent();
        String titless = intent.getStringExtra("title_name");//标题
        String tvs = intent.getStringExtra("title_hiht");//提示
        // Stays null when the launching Intent has no "type" extra.
        type = intent.getStringExtra("type");
        titleView.setText(titless);
        inputEdit.setHint(tvs);
    }
     //布局初始化
    private void initViews() {
        inputEdit=findViewById(R.id.Email_edit);
        nextButton=findViewById(R.id.next_qr);
        clearIcon= findViewById(R.id.visibili_incon);
        titleView= findViewById(R.id.titles);
        backIcon= findViewById(R.id.icon_back);
        // Filters run in array order, so emojiFilter sees each insertion before the 30-character
        // cap trims it.
        inputEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(30)});
        loadingDialog=new CustomDialog(this);
    }

    /**
     * 表情过滤
     **/
    private InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                // Returning an empty string drops the whole inserted chunk, not just the matching
                // character; pasting "ab" followed by U+2600 inserts nothing.
                return "";
            }
            // Null accepts the insertion unchanged.
            return null;
        }
    };

}
