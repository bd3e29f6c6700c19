/*
 * Provides a phone-and-password sign-in screen hosted inside User_Activity. createContentView
 * inflates the layout and creates the loading dialog. loadData wires the listeners and registers a
 * touch listener with the host. onStart loads the chosen area code into phoneNumber. Text watchers
 * set accountValid and passwordValid, and updateLoginButton combines them with the presence of an
 * area code to enable the login button. login counts attempts in the "login_num" preference and
 * shows a slide verification dialog on the fifth. Otherwise it posts an AES-encrypted JSON body,
 * and on success stores the returned profile fields in preferences and opens MainActivity.
 */
package com.ds.eyougame.framgnet.userfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.Area_Activity;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class phonefragment extends BaseFragment {
    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPasswordView;
    private RelativeLayout areaLayout;
    private TextView areaCodeView;
    private LinearLayout clearAccountLayout;
    private LinearLayout clearPasswordLayout;
    private ImageView passwordToggle;
    private TextView phoneLine;
    private TextView passwordLine;
    private LinearLayout statusLayout;
    /**
     * Whether the password is currently shown as plain text; flipped by the eye icon listener.
     */
    private boolean passwordVisible = false;
    /**
     * Created in createContentView, shown just before the request is sent and dismissed at the
     * start of both callbacks.
     */
    private CustomDialog loadingDialog;
    /**
     * Holds the area code read from the "phone" preference in onStart, not the user's own number;
     * it stays null until an area is known, which keeps the login button disabled.
     */
    private String phoneNumber;
    /**
     * Next value written to the "login_num" preference; it is post-incremented on every login
     * call, so the first call stores "1".
     */
    private int loginAttempts = 1;
    /**
     * These three flags are combined in updateLoginButton; the first two are set by the text
     * watchers, and phoneValid is recomputed from phoneNumber on every call.
     */
    boolean accountValid = false;
    boolean passwordValid = false;
    boolean phoneValid = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.phone_fragment, null);
        areaLayout = view.findViewById(R.id.area);
        areaCodeView = view.findViewById(R.id.area_code);
        forgetPasswordView = view.findViewById(R.id.forpaaword_tv);
        accountInput = view.findViewById(R.id.user_account);
        passwordInput = view.findViewById(R.id.user_password);
        loginButton = view.findViewById(R.id.login);
        phoneLine = view.findViewById(R.id.phone_line);
        passwordLine = view.findViewById(R.id.psswrod_line);
        statusLayout = view.findViewById(R.id.statucs);
        passwordToggle = view.findViewById(R.id.checks_pas);
        clearPasswordLayout = view.findViewById(R.id.datete_password);
        clearAccountLayout = view.findViewById(R.id.visibili_incon);
        // 创建自定义进度条对话框
        loadingDialog = new CustomDialog(getActivity());
        return view;
    }
    // 登录地方
    public void login() {
        try {
            // Stores the count before incrementing and before validation, so rejected attempts are
            // counted too; the fifth call stores "5" and leaves loginAttempts at 6.
            PrefsHelper.put(getActivity(), "login_num", String.valueOf(loginAttempts++));
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            AesCipher aesCipher = new AesCipher();
            // validateAccount shows its own error toast, so a false result just ends the call
            // silently.
            final boolean validate = validateAccount();
            if (validate) {
                // Reads back the value written a few lines above, so i equals the stored attempt
                // count.
                String str_user_num = (String) PrefsHelper.get(getActivity(), "login_num", null);
                int i = Integer.parseInt(str_user_num);
                // 达到5次登录尝试时弹出验证对话框
                if (i == 5) {
                    // Resetting to 1 makes the next call store "1" again, so the verification
                    // dialog replaces the request on every fifth call and no request is sent on
                    // that call.
                    loginAttempts = 1;
                    SlideVerifyDialog.show(getActivity());
                } else {
                    loadingDialog.show();
                    // The request body is built by hand; JSONObject.quote adds the quotes and
                    // escapes quotes and backslashes in the typed account and password, and
                    // phone_zone carries the area code loaded in onStart.
                    String jsonString = "{\"type\":\"phone\",\"phone_zone\":\"" + phoneNumber + "\",\"phone\":" + JSONObject.quote(account) + ",\"password\":" + JSONObject.quote(password) + "}";
                    // The whole JSON is encrypted and sent as the single form field "_"; the
                    // response carries its own ciphertext in a field of the same name.
                    String s1 = aesCipher.encrypt(jsonString);
                    String url = "https://api.game-portal.example/api.php/login";
                    PostRequest<String> ass = OkGo.<String>post(url).params("_", s1);
                    // Tagging the request with this fragment lets onDestroy cancel it through
                    // cancelTag.
                    ass.tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Response<String> response) {
                                    loadingDialog.dismiss();
                                    // Offers a retry dialog; choosing retry calls login again,
                                    // which counts another attempt in "login_num".
                                    NetworkDialogUtils.showRetryDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            NetworkDialogUtils.dismissDialog();
                                            // The retry only re-sends when the network is
                                            // available; otherwise it shows a network failure
                                            // toast.
                                            boolean e = NetworkUtils.isNetworkAvailable(getActivity());
                                            if (e) {
                                                login();
                                            } else {
                                                ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    try {
                                        loadingDialog.dismiss();
                                        String r = JsonParser.getJsonString(body, "_");
                                        // The reply is decrypted with the same AesCipher instance
                                        // that encrypted the request.
                                        String data = aesCipher.decrypt(r);
                                        String status = JsonParser.getJsonString(data, "status"); // 状态；如果状态是success代表成功，如果是fail代表失败
                                        // 显示Toast弹窗
                                        final WindowManager manager = getActivity().getWindowManager();
                                        final Display display = manager.getDefaultDisplay();
                                        int height = display.getHeight(); // 作为显示吐司的y轴样本
                                        // Any exception from decryption, parsing or a missing
                                        // status lands in the catch below and shows the server
                                        // error toast.
                                        if (status.equals("success")) {
                                            // The token arrives under the key "@" and is stored
                                            // under the same key on the next lines.
                                            String token = JsonParser.getJsonString(data, "@");  // Token
                                            String user_nickname = JsonParser.getJsonString(data, "nickname"); // 昵称
                                            String user_account = JsonParser.getJsonString(data, "account"); // 账号
                                            String user_phone = JsonParser.getJsonString(data, "phone"); // 手机号
                                            String user_headImg = JsonParser.getJsonString(data, "head_img"); // 头像
                                            String user_score = JsonParser.getJsonString(data, "score");
                                            String user_id = JsonParser.getJsonString(data, "user_id");
                                            String user_sign = JsonParser.getJsonString(data, "sign");
                                            String user_level = JsonParser.getJsonString(data, "level");
                                            LogUtil.logChunked("GameAppUserId--->", "user_id:" + user_id);
                                            // All profile fields are saved before navigation so
                                            // MainActivity can read them from preferences.
                                            PrefsHelper.put(getActivity(), "@", token); // 保存Token
                                            PrefsHelper.put(getActivity(), "nickname", user_nickname);
                                            PrefsHelper.put(getActivity(), "account", user_account);  // 保存用户账号
                                            PrefsHelper.put(getActivity(), "user_phone", user_phone); // 保存用户手机号
                                            PrefsHelper.put(getActivity(), "head_img", user_headImg); // 保存用户头像
                                            PrefsHelper.put(getActivity(), "score", user_score); // 保存用户积分
                                            PrefsHelper.put(getActivity(), "user_id", user_id);
                                            PrefsHelper.put(getActivity(), "level", user_level);
                                            PrefsHelper.put(getActivity(), "sign", user_sign);
                                            ToastUtils.showMessage(getActivity(),
                                                    getResources().getString(R.string.User_login_successful), height);
                                            // Finishing the host activity after starting
                                            // MainActivity removes the login screen from the back
                                            // stack.
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        } else if (status.equals("fail")) {
                                            ToastUtils.showErrorMessage(getActivity(),
                                                    getResources().getString(R.string.User_Incorrect_phone_password), height);
                                        } else if (status.equals("forbid")) {
                                            ToastUtils.showErrorMessage(getActivity(),
                                                    getResources().getString(R.string.User_banned_from_logging_in), height);
                                        } else {
                                            ToastUtils.showErrorMessage(getActivity(),
                                                    getResources().getString(R.string.System_Server_Error), height);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showErrorMessage(getActivity(), getString(R.string.System_Server_Error), 1920);
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证账号：不能以000开头
     */
    private boolean validateAccount() {
        String phone = accountInput.getText().toString().trim();
        boolean flag = true;
        // The three checks hold only when characters 0, 1 and 2 are each '0', that is, the text
        // starts with "000". For example, "0001234" is rejected, but "0012345" passes because
        // indexOf("0", 2) returns -1. Text shorter than three characters always passes.
        if (phone.indexOf("0", 0) == 0 &&
                phone.indexOf("0", 1) == 1 &&
                phone.indexOf("0", 2) == 2) {
            flag = false;
            ToastUtils.showErrorMessage(getActivity(), getString(R.string.User_account_is_malformed), 1920);
        }
        return flag;
    }

    // 设置监听事件
    private void bindListeners() {
        // Opens the area picker with type "user"; returning to this fragment runs onStart, which
        // reloads the stored area code and name.
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard is keyed by view id, so quick repeated taps on the same
                // view are ignored.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent_area = new Intent(getActivity(), Area_Activity.class);
                    intent_area.putExtra("type", "user");
                    startActivity(intent_area);
                }
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Opens the recovery screen with the "types" extra set to "password".
                    Intent it_ = new Intent(getActivity(), ForgetAccount_Activity.class);
                    it_.putExtra("types", "password");
                    startActivity(it_);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is clickable only after updateLoginButton enables it; the guard stops
                // a quick second tap from starting a second request.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    login();
                }
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it plainly; the icon is swapped to match the new state.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));
                } else {
                    passwordVisible = true;
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        clearPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this clear button and
                // re-evaluates the login button.
                passwordInput.setText("");
            }
        });

        clearAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike validateAccount and the password watcher, the account length here is
                // measured without trimming.
                String account = accountInput.getText().toString();
                if (account.length() != 0) {
                    clearAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    clearAccountLayout.setVisibility(View.GONE);
                }
                // The allowed length depends on leading zeros: two leading zeros allow 7 to 12
                // characters, one allows 6 to 12, and none allows 5 to 12. For example, "0012345"
                // (7) and "012345" (6) are valid, while "001234" (6) and "1234" (4) are not.
                if (account.indexOf("0", 0) == 0 &&
                        account.indexOf("0", 1) == 1) {
                    if (account.length() > 6 && account.length() < 13) {
                        accountValid = true;
                    } else {
                        accountValid = false;
                    }
                } else {
                    if (account.indexOf("0", 0) == 0) {
                        if (account.length() > 5 && account.length() < 13) {
                            accountValid = true;
                        } else {
                            accountValid = false;
                        }
                    } else {
                        if (account.length() > 4 && account.length() < 13) {
                            accountValid = true;
                        } else {
                            accountValid = false;
                        }
                    }
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed password must be 6 to 16 characters long; spaces at either end are
                // not counted.
                String password = passwordInput.getText().toString().trim();
                if (password.length() != 0) {
                    clearPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordLayout.setVisibility(View.GONE);
                }
                if (password.length() > 5 && password.length() < 17) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateLoginButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void updateLoginButton() {
        // phoneValid only reflects whether onStart found an area code; since this method runs from
        // the watchers, a newly chosen area code takes effect at the next text change.
        if (phoneNumber == null) {
            phoneValid = false;
        } else {
            phoneValid = true;
        }
        // Besides enabling the button, both branches swap its background and text color so the
        // disabled state is visible.
        if (accountValid && passwordValid && phoneValid) {
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
            loginButton.setTextColor(getResources().getColor(R.color.c4));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
            loginButton.setTextColor(getResources().getColor(R.color.c15));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reads the area name and code stored under "userInfo_ares_id".
        SharedPreferences sharePreferences_new = getActivity().getSharedPreferences("userInfo_ares_id", getActivity().MODE_PRIVATE);
        // The static flag is consumed once; later onStart calls take the else branch, which shows
        // the placeholder text when no name is stored.
        if (User_Activity.startOnFirstTab) {
            User_Activity.startOnFirstTab = false;
            String name = sharePreferences_new.getString("name", null);
            phoneNumber = sharePreferences_new.getString("phone", null);
            // The label has the form "+code    name"; for example, code 44 gives "+44    "
            // followed by the name.
            areaCodeView.setText("+"+phoneNumber+"    "+name);
        } else {
            String name = sharePreferences_new.getString("name", null);
            if (name != null) {
                phoneNumber = sharePreferences_new.getString("phone", null);
                areaCodeView.setText("+"+phoneNumber+"    "+name);
            } else {
                areaCodeView.setText(getResources().getString(R.string.User_Area_Code));
            }
        }
    }
    @Override
    protected void loadData() {
        // Listeners are bound here rather than in createContentView, so the views must already be
        // inflated.
        bindListeners();
        // 在 Fragment 中使用 TouchEventListener
        User_Activity.TouchEventListener touchEventListener = new User_Activity.TouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // Only the initial finger-down is checked, so moves and lifts never hide the
                // keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 手指按下时，获取当前获取焦点的输入框
                    View focusedView = getActivity().getCurrentFocus();
                    // 判断是否需要隐藏键盘
                    if (isTouchOutsideInput(focusedView, event)) {
                        // 隐藏键盘
                        toggleKeyboard(false);
                    }
                }
            }
        };
        // 注册 TouchEventListener
        ((User_Activity) getActivity()).addTouchListener(touchEventListener);
    }
    // 判断触摸点是否不在输入框区域内
    public boolean isTouchOutsideInput(View focusedView, MotionEvent event) {
        // Stays false when no EditText has focus, so touches then never hide the keyboard.
        boolean isOutsideInput = false;
        // 判断焦点是否在输入框内
        if (focusedView != null && focusedView instanceof EditText) {
            int[] locations = new int[]{0, 0};
            focusedView.getLocationInWindow(locations);
            // Widens the focused input's window rectangle before testing the touch. For an input
            // at (100, 400) sized 600x80, the accepted area is x 50 to 770 and y 350 to 730. A
            // touch outside that area counts as outside.
            int left = locations[0] - 50;
            int top = locations[1] - 50;
            int bottom = (top + focusedView.getHeight()) + 300;
            int right = (left + focusedView.getWidth()) + 120;
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                isOutsideInput = false;
            } else {
                isOutsideInput = true;
            }
        }
        return isOutsideInput;
    }
    // 切换键盘显示状态的方法
    public void toggleKeyboard(final boolean showKeyboard) {
        // The no-argument Handler posts to the current thread's looper, and the work runs about
        // 100 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) accountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (showKeyboard) {
                    // Show the keyboard
                    String password = passwordInput.getText().toString();
                    String account = accountInput.getText().toString();
                    // When showing the keyboard, focus goes to the password if it has text, else
                    // to the account if it has text, else focus is left where it is.
                    if (password.length() != 0) {
                        passwordInput.requestFocus();
                    } else {
                        if (account.length() != 0) {
                            accountInput.requestFocus();
                        }
                    }
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Hide the keyboard
                    inputManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Resets only the in-memory counter, so the next login writes "1" to "login_num" whatever
        // was stored before.
        loginAttempts = 1;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any login request still pending, so its callbacks do not run after the fragment
        // is gone.
        OkGo.getInstance().cancelTag(this);
        // 重置登录次数
        PrefsHelper.put(getActivity(), "login_num", String.valueOf("1"));
    }
}
