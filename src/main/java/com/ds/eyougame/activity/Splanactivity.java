/*
 * Splash screen that picks the app's next screen and may first show an ad fetched from the
 * network. onCreate wires the views and crash reporting, then requestAd posts message 0 to the
 * handler when PushIntentHandler.handleIntentExtras returns true. Message 0 fetches the ad data
 * and starts a 4-second fallback timer, then shows the ad image from the cached drawable or
 * through loadImage and schedules message 2 three seconds later. Message 2, the timer's onFinish,
 * each network error and a tap on nextText all lead to the same navigation: Activity_pilot when
 * the "is_frist" preference is false, MainActivity otherwise. canJump, the handler queue and the
 * timer are shared by all these paths, and tapping the ad clears them so no later jump fires.
 */
package com.ds.eyougame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.eyougame.Activity_pilot;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ThumbnailCache;
import com.ds.eyougame.utils.PushIntentHandler;
import com.ds.eyougame.utils.SharedBoolPrefs;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Splanactivity extends AppCompatActivity {
    private ImageView splashImage, splashImageLarge;
    private String adType, targetValue;
    private TextView nextText;
    /**
     * Guards message 2 so that only the first of several pending jumps (timer finish, the 3-second
     * ad delay, error paths) navigates. The click listeners and onDestroy clear it so that no
     * later jump fires.
     */
    boolean canJump = true;
    /**
     * Message 0 starts the ad request and message 2 performs the jump; other what values are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Cleared before starting the activity, so a second message 2 already queued,
                    // such as the timer's onFinish, does nothing.
                    if (canJump) {
                        canJump = false;
                        if (!SharedBoolPrefs.getSharedBoolean(Splanactivity.this, "is_frist", false)) {
                            Intent intent = new Intent(Splanactivity.this, Activity_pilot.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Splanactivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                    break;
                case 0:
                    ((GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/app/ad").tag(this)).execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            try {
                                // Once any response arrives the fallback timer is stopped. Each
                                // branch below then schedules its own message 2 or hands timing to
                                // loadImage, which starts the timer again.
                                countDownTimer.cancel();
                                String result = response.body();
                                // A "#" field equal to "success" means the body carries img, type
                                // and target values; anything else ends the splash at once.
                                if (JsonParser.getJsonString(result, "#").equals("success")) {
                                    String imagUrl = JsonParser.getJsonString(result, "img");
                                    adType = JsonParser.getJsonString(result, "type");
                                    targetValue = JsonParser.getJsonString(result, "target");
                                    ThumbnailCache thumbnailCache = ThumbnailCache.getInstance(Splanactivity.this);
                                    // When the ad image URL equals the one stored last time, the
                                    // bitmap saved by an earlier loadImage is reused instead of
                                    // downloaded. If no drawable can be loaded, the code falls
                                    // back to a download and also posts message 2 with no delay.
                                    if (thumbnailCache.getImagesUri().equals(imagUrl)) {
                                        Drawable drawable = ThumbnailCache.getInstance(Splanactivity.this).loadDrawable();
                                        if (drawable != null) {
                                            nextText.setVisibility(View.VISIBLE);
                                            splashImage.setVisibility(View.GONE);
                                            splashImageLarge.setVisibility(View.VISIBLE);
                                            splashImageLarge.setImageDrawable(drawable);
                                            // The ad stays on screen for 3 seconds unless nextText
                                            // or the ad image is tapped first.
                                            handler.sendEmptyMessageDelayed(2, 3000);
                                        } else {
                                            loadImage(imagUrl);
                                            handler.sendEmptyMessageDelayed(2, 0);
                                        }
                                    } else {
                                        // A new URL is downloaded and recorded at once, so the
                                        // next launch compares against it even before the bitmap
                                        // has been saved.
                                        loadImage(imagUrl);
                                        thumbnailCache.saveImagesUri(imagUrl);
                                    }

                                } else {
                                    handler.sendEmptyMessageDelayed(2, 0);
                                }
                            } catch (Exception e) {
                                // Any parse or view error also ends the splash immediately.
                                e.printStackTrace();
                                handler.sendEmptyMessageDelayed(2, 0);
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            handler.sendEmptyMessageDelayed(2, 0);
                        }
                    });
                    // Started once execute has been called; if no response has cancelled it within
                    // 4 seconds, onFinish posts message 2.
                    countDownTimer.start();
                    break;
            }
        }
    };
    /**
     * Fallback timeout of 4000 ms with 1000 ms ticks, where only onFinish acts, by posting message
     * 2. Message 0 and loadImage start it, and any response or user action cancels it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(4 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessageDelayed(2, 0);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splan);
        findViews();
        bindClickListeners();
        initCrashReport();
        requestAd();
    }

    /**
     * Downloads the ad image as a Bitmap, tagged with this activity so that onDestroy can cancel
     * the request. On success it shows the image, saves it through ThumbnailCache for the cached
     * branch of message 0, and schedules the jump 3 seconds later; on error it jumps at once. The
     * 4-second timer is started again to bound the download.
     */
    public void loadImage(final String imagUrl) {
        ((GetRequest) com.lzy.okgo.OkGo.get(imagUrl).tag(Splanactivity.this)).execute(new BitmapCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<Bitmap> response) {
                handler.sendEmptyMessageDelayed(2, 0);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Bitmap> response) {
                countDownTimer.cancel();
                nextText.setVisibility(View.VISIBLE);
                splashImage.setVisibility(View.GONE);
                splashImageLarge.setVisibility(View.VISIBLE);
                splashImageLarge.setImageBitmap(response.body());
                ThumbnailCache.getInstance(Splanactivity.this).saveBitmap(response.body());
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        });
        countDownTimer.start();

    }

    private void bindClickListeners() {
        splashImageLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adType stays null until an ad response succeeds, so taps on the image before
                // then do nothing. Otherwise the timer and queued messages are cleared so the
                // splash never jumps in the background. targetValue is passed under the extra key
                // each destination reads, with "pust" set to true, and an unknown type opens
                // MainActivity. This activity is not finished here.
                if (adType != null) {
                    canJump = false;
                    countDownTimer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    if (adType.equals("url")) {
                        Intent intent = new Intent(Splanactivity.this, Actvitiy_Webview.class);
                        intent.putExtra("target", targetValue);
                        intent.putExtra("pust", true);
                        startActivity(intent);
                    } else if (adType.equals("/game/detail")) {
                        Intent intent = new Intent(Splanactivity.this, Activity_Details.class);
                        intent.putExtra("game_id", targetValue);
                        intent.putExtra("pust", true);
                        startActivity(intent);
                    } else if (adType.equals("/gift/detail")) {
                        Intent intent = new Intent(Splanactivity.this, Activity_Giftbag_Details.class);
                        intent.putExtra("id", targetValue);
                        intent.putExtra("pust", true);
                        startActivity(intent);
                    } else if (adType.equals("/prop/detail")) {
                        Intent intent = new Intent(Splanactivity.this, Activity_Exchange.class);
                        intent.putExtra("pool_id", targetValue);
                        intent.putExtra("pust", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Splanactivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping uses the same destination rule as message 2, but it stops the timer and
                // clears the queued messages first so that no second jump follows.
                canJump = false;
                countDownTimer.cancel();
                handler.removeCallbacksAndMessages(null);
                if (!SharedBoolPrefs.getSharedBoolean(Splanactivity.this, "is_frist", false)) {
                    Intent intent = new Intent(Splanactivity.this, Activity_pilot.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Splanactivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private void findViews() {
        splashImage = (ImageView) findViewById(R.id.splan_img);
        splashImageLarge = (ImageView) findViewById(R.id.splan_img_lager);
        nextText = (TextView) findViewById(R.id.next_tv);
    }

    private void requestAd() {
        // When handleIntentExtras returns false, nothing in this class posts message 0 or 2 or
        // starts the timer.
        if (PushIntentHandler.handleIntentExtras(this)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, pending requests and delayed jumps from starting activities after this
        // one is gone.
        canJump = false;
        countDownTimer.cancel();
        // The ad request is tagged with the handler, the image download with this activity.
        com.lzy.okgo.OkGo.getInstance().cancelTag(handler);
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash uploads are enabled only in the process whose name equals the package name, which
        // is the app's default process, or when the name could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file holds NUL-separated arguments ending
     * in a NUL, and trim strips the trailing NUL characters because they sort below U+0020, so the
     * name can match the package name. Any failure returns null, and the reader is closed in
     * finally either way.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
