/*
 * Shows the account name passed in the "account" extra and offers a login button that opens
 * User_Activity. The three setup calls in onCreate run in this order because showAccount and
 * setListeners both use the views that initViews finds.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;

public class SuccessAccount_Activyt extends baseActivity {

    private TextView accountText, loginButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successaccount_activity);
        initViews();
        showAccount();
        setListeners();
    }


    /**
     * 去登录按钮点击事件
     */
    private void setListeners(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(SuccessAccount_Activyt.this, User_Activity.class);
                    startActivity(intent);
                    // Finishing after starting the login screen keeps Back from returning to this
                    // page, and isFastClick drops repeated taps on the button.
                    finish();
                }
            }
        });
    }

    /**
     * 显示用户账号
     */
    private void showAccount(){
        Intent intent = getIntent();
        String account = intent.getStringExtra("account");

        accountText.setText(account);
    }

    private void initViews() {
        accountText = findViewById(R.id.account);
        loginButton = findViewById(R.id.go_login);
    }

}
