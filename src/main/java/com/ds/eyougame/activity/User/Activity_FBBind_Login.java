/*
 * Collects a password of 6 to 16 characters and also offers a button that starts a Facebook
 * binding dialog flow. initViews binds the widgets, sets the title text from resources and makes
 * the binding button visible. setupListeners then attaches the masking toggle, the length check
 * that enables next, the clear and back buttons, and the binding dialogs. The next button calls
 * handleNext. Tapping the binding button opens a confirm dialog whose confirm action leads to a
 * second confirm dialog.
 */
package com.ds.eyougame.activity.User;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.KeyboardUtils;

/**
 * 设置 Facebook 账号密码的页面
 */
public class Activity_FBBind_Login extends AppCompatActivity {

    // UI Components
    private TextView titleText;
    private EditText passwordInput;
    private TextView nextButton;
    private ImageView visibilityIcon;
    private LinearLayout clearButton ;
    private LinearLayout visibilityToggle, backButton;
    /**
     * Bound to next_qr, a different view from nextButton, which is bound to netx_qr; the binding
     * dialog flow is attached to this one.
     */
    private TextView bindFacebookButton;
    /**
     * Because the flag starts true, the first toggle tap applies PasswordTransformationMethod and
     * the unvisible icon.
     */
    private boolean passwordVisible = true; // Default visibility state

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.successpassword_activity);

        initViews();

        setupListeners();
    }

    private void setupListeners() {

        // Each tap flips passwordVisible and applies the matching transformation and icon, keeping
        // the flag, the field and the icon in step.
        visibilityToggle.setOnClickListener(v -> {
            if (passwordVisible) {
                // 当前是明文,切换为密文
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_unvissible));

            } else {
                // 当前是密文，切换为明文
                passwordVisible = true;
                visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.input_btn_password_vissible));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        //当输入内容变化时检查密码长度
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw length is counted without trimming, so 6 to 16 characters enable next. A
                // 16-character entry enables it here, one more than the two change-password
                // screens allow.
                String input = passwordInput.getText().toString();
//                密码长度大于5且小于17
                if (input.length() > 5&&input.length() < 17) {
//                    设置为可操作状态
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.c4));
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_all_c1_c2_circular_8));
                } else {
//                    禁用操作状态
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_8));
                    nextButton.setTextColor(getResources().getColor(R.color.c15));

                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        clearButton.setOnClickListener(v -> {
            // Clearing fires both watchers, so next is disabled and the clear button is hidden.
            passwordInput.setText("");
        });

        backButton.setOnClickListener(v -> onBackPressed());

        // Next Button
        nextButton.setOnClickListener(v -> handleNext());

        // Added after the length watcher; this one uses the trimmed length, so spaces alone keep
        // the clear button hidden.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordInput.getText().toString().trim().length()!=0){
                    clearButton .setVisibility(View.VISIBLE);
                }else {
                    clearButton .setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 按钮存在，添加点击事件
        bindFacebookButton.setOnClickListener(v -> {
            // The first dialog's confirm action closes it, then calls hideCancelButton, then opens
            // a second dialog with the determine label. hideCancelButton therefore runs between
            // closing the first dialog and opening the second.
            CommonDialogUtils.showConfirmDialog(Activity_FBBind_Login.this, getString(R.string.User_Join_bind_FB_LOGIN), getString(R.string.User_next_FB), new Action() {
                @Override
                public void execute() {
                    CommonDialogUtils.dismissConfirmDialog();
                    CommonDialogUtils.hideCancelButton();
                    CommonDialogUtils.showConfirmDialog(Activity_FBBind_Login.this, getString(R.string.User_Join_bind_NOT_LOGIN_FB), getString(R.string.User_determine), new Action() {
                        @Override
                        public void execute() {

                        }
                    });
                }
            });

        });
    }

    //    点击下一步的方法
    private void handleNext() {


    }


    /**
     * titleText must be bound before its setText call, and bindFacebookButton before its
     * visibility change, because both are used right after lookup.
     */
    private void initViews() {
        titleText = findViewById(R.id.breid_tv);

        passwordInput = findViewById(R.id.set_Newpassword);

        KeyboardUtils.showKeyboardDelayed(Activity_FBBind_Login.this,passwordInput);

        nextButton = findViewById(R.id.netx_qr);
        visibilityIcon = findViewById(R.id.checkbox);
        clearButton = findViewById(R.id.datete_password);
        visibilityToggle = findViewById(R.id.checkbox_linear);
        backButton = findViewById(R.id.icon_back);
        // The title is set in code, so on this screen it replaces whatever text the layout gives
        // breid_tv.
        titleText.setText(getString(R.string.User_Please_set_the_setting_fb_passwrod));
        bindFacebookButton = findViewById(R.id.next_qr);

        bindFacebookButton.setVisibility(View.VISIBLE);
    }



}
