/*
 * Dialog-style screen announcing today's sign-in experience gain from the "score" extra; it closes
 * itself after three seconds, or at once when a touch reaches no view, while taps on the dialog
 * body are swallowed.
 */
package com.ds.eyougame.WindowsDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;

public class LoginSing_activity extends AppCompatActivity {

    private TextView titleView;
    private TextView messageView;
    private TextView hintView;
    private RelativeLayout dialogLayout;
    /**
     * Created with the activity on the main thread, so the delayed finish runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogsing_activity);
        initViews();
        bindText();
        setupDismiss();
    }

    private void setupDismiss() {
        // Counted from creation, whatever the user does meanwhile.
        handler.postDelayed(new Runnable(){
            public void run() {
                LoginSing_activity.this.finish();
            }
        }, 3000);
        // Keeps taps inside the body from falling through to onTouchEvent and closing early.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件啥也不做
            }
        });
    }

    private void bindText() {
        Intent intent = getIntent();
        String scroeStr = intent.getStringExtra("score");
        // A score of "10" shows "+ 10"; a missing extra shows "+ null".
        hintView.setText("+ "+scroeStr);
        messageView.setText(getString(R.string.Game_Signed_today));
        titleView.setText(getString(R.string.Game_Experience));
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        messageView = (TextView) findViewById(R.id.Tv_bind_mes);
        hintView = (TextView) findViewById(R.id.title_hiht);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialg_sing);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
