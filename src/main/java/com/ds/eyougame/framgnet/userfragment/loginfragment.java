/*
 * Implements the account-and-password login screen. It builds the form views and enables the login
 * button only while both fields pass length checks. On click it encrypts the credentials with
 * AesCipher and posts them. The encrypted reply is decrypted, and its state field decides between
 * saving the returned profile to PrefsHelper and opening MainActivity, or showing a failure toast.
 * An attempt counter, kept in both the loginCount field and the "login_num" preference, sends the
 * fifth attempt to a slide verification dialog. Touches reported by the host User_Activity hide
 * the soft keyboard when they land away from the focused field.
 */
package com.ds.eyougame.framgnet.userfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.ForgetAccount_Activity;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.SlideVerifyDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * createContentView must run before loadData, because bindListeners and the touch listener use the
 * views it looks up.
 */
public class loginfragment extends BaseFragment {

    private TextView loginButton, loginProblem;
    private EditText accountInput, passwordInput;
    private ImageView passwordToggle;
    private LinearLayout accountClearLayout, passwordClearLayout;
    private boolean passwordVisible = false;
    /**
     * Next value written to "login_num". login() stores it and then increments it. It is reset to
     * 1 on the fifth attempt, in onPause and in onDestroy.
     */
    private int loginCount=1;
    /**
     * Because this field is static, onDestroy sets it to null so it stops referring to the
     * destroyed view.
     */
    public static RelativeLayout statusLayout;

    /**
     * Kept as a field because this same instance is handed to User_Activity.addTouchListener.
     */
    private User_Activity.TouchEventListener touchListener;

    /**
     * Created once with the content view, then shown and dismissed around each request.
     */
    private CustomDialog progressDialog;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginfragment, null);
        // 初始化控件
        loginButton = view.findViewById(R.id.login);
        loginProblem = view.findViewById(R.id.Login_problem);
        accountInput = view.findViewById(R.id.user_account);
        passwordInput = view.findViewById(R.id.user_password);
        passwordToggle = view.findViewById(R.id.checks_pas);
        statusLayout = view.findViewById(R.id.statucs);
        accountClearLayout = view.findViewById(R.id.visibili_incon);
        passwordClearLayout = view.findViewById(R.id.datete_password);
        progressDialog = new CustomDialog(getActivity());


        // Filters apply in array order, so special characters are removed before the 50-character
        // cap counts what remains. Because of that cap, the account watcher's length < 51 test
        // passes for any text in the field.
        accountInput.setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(50)});

        return view;
    }
    @Override
    protected void loadData() {
        bindListeners();
        // The listener acts only on ACTION_DOWN (action value 0). It takes the activity's focused
        // view and hides the keyboard when the press falls outside that view's widened bounds.
        touchListener=new User_Activity.TouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                if (event.getAction()==0){
                    View view = getActivity().getCurrentFocus();
                    if (isOutsideEditText(view, event)) {
                        toggleKeyboard(false);
                    }
                }
            }
        };
        //注册监听
        ((User_Activity)getActivity()).addTouchListener(touchListener);
    }

    //登录接口
    public void login() {
        try {

            // The counter is written before the check below reads it back. Attempts one to four
            // store "1" to "4" and proceed, and the fifth stores "5". A retry from the network
            // error dialog calls login() again, so it also counts as an attempt.
            PrefsHelper.put(getActivity(),"login_num",String.valueOf(loginCount++));
            String user_account=accountInput.getText().toString().trim();
            String user_password=passwordInput.getText().toString().trim();
            AesCipher aesCipher=new AesCipher();
            // the fifth attempt asks for slide verification instead of logging in
            if (Integer.parseInt((String)PrefsHelper.get(getActivity(),"login_num",null))==5){
                // After this reset, the next attempt stores "1" again. This branch sends no
                // request.
                loginCount=1;
                SlideVerifyDialog.show(getActivity());
            }else {
                // The dialog stays up until onError or onSuccess dismisses it.
                progressDialog.show();
                // JSONObject.quote escapes quotes and backslashes in the trimmed inputs, so the
                // hand-built JSON stays well formed. The encrypted string is sent as the single
                // form parameter "_". Tagging the request with this fragment lets onDestroy cancel
                // it while it is in flight.
                String json_params=aesCipher.encrypt("{\"type\":\"account\",\"account\":"+JSONObject.quote(user_account)+",\"password\":"+JSONObject.quote(user_password)+"}");
                ((PostRequest) com.lzy.okgo.OkGo.post("https://app.example/api.php/login")
                        .params("_",json_params)
                        .tag(this))
                        .execute(new StringCallback() {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                progressDialog.dismiss();
                                // Retry closes the dialog and runs login() again only when
                                // NetworkUtils reports connectivity; otherwise it only shows a
                                // toast.
                                NetworkDialogUtils.showRetryDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissDialog();
                                        if (NetworkUtils.isNetworkAvailable(getActivity())){
                                            login();
                                        }else {
                                            ToastUtils.showFailure(getActivity(),getString(R.string.Network_fail),1920);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                String result=response.body();
                                // The reply mirrors the request: its "_" field holds ciphertext
                                // that decrypts to JSON, and that JSON's "#" field is the state
                                // string. Any exception thrown while parsing or decrypting lands
                                // in the catch below as a server-error toast.
                                try {
                                    progressDialog.dismiss();
                                    //拿到返回值
                                    String data=JsonParser.getJsonString(result, "_");
                                    //拿到返回值解密
                                    String json_data=aesCipher.decrypt(data);
                                    //接着拿到状态码
                                    String state= JsonParser.getJsonString(json_data, "#");
                                    // The display height is passed as the toast's last argument in
                                    // every state branch.
                                    int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                                    // State "success" saves the profile fields. "forbid" and
                                    // "fail" map to the banned and wrong-credentials messages. Any
                                    // other value is shown as a server error.
                                    if (state.equals("success")){
                                        String token= JsonParser.getJsonString(json_data, "@");
                                        String nickname= JsonParser.getJsonString(json_data, "nickname");
                                        String account= JsonParser.getJsonString(json_data, "account");
                                        String phone= JsonParser.getJsonString(json_data, "phone");
                                        String head_img= JsonParser.getJsonString(json_data, "head_img");
                                        String score= JsonParser.getJsonString(json_data, "score");
                                        String user_id= JsonParser.getJsonString(json_data, "user_id");
                                        String sign=JsonParser.getJsonString(json_data, "sign");
                                        String level=JsonParser.getJsonString(json_data, "level");
                                        LogUtil.logChunked("AppUserId--->", "user_id:" + user_id);
                                        // Each field is stored under its own preference key. The
                                        // token is kept under "@", the same key it arrives under,
                                        // and phone is stored as "user_phone".
                                        PrefsHelper.put(getActivity(),"@",token);
                                        PrefsHelper.put(getActivity(),"nickname",nickname);
                                        PrefsHelper.put(getActivity(),"account",account);
                                        PrefsHelper.put(getActivity(),"user_phone",phone);
                                        PrefsHelper.put(getActivity(),"head_img",head_img);
                                        PrefsHelper.put(getActivity(),"score",score);
                                        PrefsHelper.put(getActivity(),"user_id",user_id);
                                        PrefsHelper.put(getActivity(),"level",level);
                                        PrefsHelper.put(getActivity(),"sign",sign);
                                        ToastUtils.showSuccess(getActivity(),getResources().getString(R.string.User_login_successful),height);
                                        Intent intent=new Intent(getActivity(), MainActivity.class);
                                        startActivity(intent);
                                        // Finishing the hosting activity leaves MainActivity as
                                        // the screen in front. Destroying this fragment then runs
                                        // onDestroy, which resets the counters.
                                        getActivity().finish();
                                    }else if (state.equals("forbid")){
                                        ToastUtils.showFailure(getActivity(),getResources().getString(R.string.User_banned_from_logging_in),height);
                                    }else if (state.equals("fail")){
                                        ToastUtils.showFailure(getActivity(),getResources().getString(R.string.User_Incorrect_username_password),height);
                                    }else {
                                        ToastUtils.showFailure(getActivity(),getResources().getString(R.string.System_Server_Error),height);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    ToastUtils.showFailure(getActivity(),getString(R.string.System_Server_Error),1920);
                                }
                            }
                        });
            }
        }catch (Exception e){
            // Exceptions here, such as a "login_num" value that does not parse as an integer, are
            // only printed, so the click shows nothing to the user.
            e.printStackTrace();
        }

    }

    private void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as too quick after an earlier one on the same view
                // id are dropped.
                if (!ClickUtils.isFastClick(v.getId())) {
                    login();
                }
            }
        });
        loginProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())){
                    Intent intent=new Intent(getActivity(),ForgetAccount_Activity.class);
                    intent.putExtra("types","password");
                    startActivity(intent);
                }
            }
        });

        passwordToggle.setOnClickListener(v -> {
            // passwordVisible tracks which transformation is active. Each tap swaps both the
            // transformation and the eye icon, so the two stay in step.
            if (passwordVisible) {
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));
            } else {
                passwordVisible = true;
                passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        // Clearing goes through setText, which fires the TextWatcher; that hides the clear button
        // and disables login.
        passwordClearLayout.setOnClickListener(v -> {
            passwordInput.setText("");
        });
        accountClearLayout.setOnClickListener(v -> {
            accountInput.setText("");
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from accountInput rather than from s, and it is trimmed, so a
                // field holding only spaces counts as empty.
                String text = accountInput.getText().toString().trim();
                if (text.length() != 0) {
                    accountClearLayout.setVisibility(View.VISIBLE);
                } else {
                    accountClearLayout.setVisibility(View.GONE);
                }
                try {
                    // Length is measured in GBK bytes, where ASCII takes one byte and a Chinese
                    // character two. "a" is 1 byte and invalid; "ab", or a single Chinese
                    // character, is 2 bytes and valid.
                    if (text.getBytes("GBK").length > 1 && text.length() < 51) {
                        accountValid = true;
                    } else {
                        accountValid = false;
                    }
                    updateLoginButton();
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, accountValid keeps its previous value and the button
                    // is not refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = passwordInput.getText().toString().trim();
                if (text.length() != 0) {
                    passwordClearLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordClearLayout.setVisibility(View.GONE);
                }
                // The trimmed password must be 1 to 31 characters long, so a 32-character password
                // disables the button.
                if (text.length() > 0 && text.length() < 32) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateLoginButton();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    /**
     * Both flags start false, so the button's style is not set by this class until a watcher fires
     * and calls updateLoginButton.
     */
    boolean accountValid = false;
    boolean passwordValid = false;
    // rejects spaces, line breaks, emoji and quote/special characters in the account field
    private InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Both patterns are compiled on every call. Following the InputFilter contract, the
            // filter returns "" to drop the whole inserted chunk and null to keep it unchanged.
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source);

            Pattern pattern = Pattern.compile("['[']'\"`\\|*%&()']");
            Matcher match = pattern.matcher(source);

            // The space, newline and backslash tests compare the entire inserted text, so they
            // catch single typed characters. The two patterns match anywhere in it. Pasting "a b"
            // passes, but pasting text that contains any matched character drops the whole paste.
            if (source.toString().equals(" ") || source.toString().contentEquals("\n") || emojiMatcher.find() || match.find()
                    || source.toString().equals("\\")) {
                return "";
            }
            return null;
        }
    };

    /**
     * This method sets the enabled state, text color and background together, so the button's look
     * matches whether it can be clicked.
     */
    public void updateLoginButton() {
        if (accountValid && passwordValid) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(getResources().getColor(R.color.c4));
            loginButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.c15));
            loginButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
        }
    }


    /**
     * Returns false when v is null or not an EditText, so a touch with no focused field never
     * hides the keyboard.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        boolean closing = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // The field's window position is widened by 50px to the left and top, 70px to the
            // right and 250px below. For a field at (100,200) sized 400x80, the bounds are left
            // 50, top 150, right 570 and bottom 530. A touch at (300,560) is outside them and
            // hides the keyboard.
            int left = location[0] - 50,
                    top = location[1] - 50,
                    bottom = top + v.getHeight() + 300,
                    right = left + v.getWidth() + 120;
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                closing = false;
            } else {
                closing = true;
            }
        }
        return closing;
    }

    public void toggleKeyboard(final boolean show) {
        // The Handler binds to the looper of the calling thread; from the touch callback that is
        // the UI thread. The work runs 100 ms later.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mInputMethodManager = (InputMethodManager)
                        accountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Showing focuses the password field if it has text, otherwise the account field
                // if it has text; with both empty, focus is left alone. toggleSoftInput flips the
                // keyboard, so it hides a keyboard that is already shown.
                if (show) {
                    String password = passwordInput.getText().toString();
                    String account = accountInput.getText().toString();
                    if (password.length() != 0) {
                        passwordInput.requestFocus();
                    } else if (account.length() != 0) {
                        accountInput.requestFocus();
                    }
                    mInputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Hiding uses accountInput's window token. Every view in the fragment's window
                    // shares that token, so this also works when the password field has focus.
                    mInputMethodManager.hideSoftInputFromWindow(
                            accountInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen restarts the attempt count, so the slide check needs five attempts in
        // one visible stretch.
        loginCount=1;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any login request still tagged with this fragment, so its callbacks do not run
        // after destruction.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        loginCount=1;
        statusLayout = null;
        // Stores "0" as the attempt count. The next login() overwrites it with loginCount's value
        // of 1.
        PrefsHelper.put(getActivity(),"login_num",String.valueOf("0"));
    }

}
