/*
 * Shows a web page in a WebView under a title bar with a back button and an optional share button,
 * all set up from the launching intent's extras. Link taps with certain prefixes go to an outside
 * app, and all other links load in the same view. When a load fails, an error view is put above
 * the WebView, and tapping it reloads the page. Sharing runs in order: a confirm dialog, a GET to
 * the share endpoint, a Facebook link share of the returned href, and finally a POST that reports
 * the share. The static callbackManager is created in findViews, handed to the share helper, and
 * fed from onActivityResult.
 */
package com.ds.eyougame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Task2;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.FacebookShareHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.c.ShareViewDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

public class Actvitiy_Webview extends baseActivity {
    private WebView webView;
    private String url;
    private LinearLayout backLayout;
    private RelativeLayout shareLayout;
    private String title;
    private String pageName;
    private TextView titleView;
    private boolean pushEnabled;
    private View errorView;
    /**
     * Set only by a tap on the error view that starts a reload. onPageFinished clears it after
     * hiding the error view, so a normal page load never hides it.
     */
    boolean reloading = false;
    private RelativeLayout loadingLayout;
    private RelativeLayout networkLoadLayout;
    /**
     * True after showErrorView inserts the error view, and false again after hideErrorView strips
     * it.
     */
    boolean errorShown;
    /**
     * Static, so each new instance replaces it in findViews. The share helper and onActivityResult
     * both read this field, so they use the manager of the latest instance.
     */
    public static CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // findViews must run first because initWebView writes to titleView and webView, and
        // initListeners uses backLayout and shareLayout.
        findViews();
        initWebView();
        initListeners();
    }
    
    /**
     * Called only after a share succeeds with a non-null result. It POSTs the current page url to
     * the share endpoint and shows a toast only when the "#" field of the response is "success";
     * failures are ignored.
     */
    public void reportShare() {
        String getSharePost = "https://api.gamehub.example/api.php/share?url="+Uri.encode(url)+"";
        // onSuccess receives the successful response, onError the failed one
        ((PostRequest) OkGo.post(getSharePost).tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        if (JsonParser.getJsonString(body, "#").equals("success")) {
                            ToastUtils.showMessage(Actvitiy_Webview.this, getString(R.string.User_Share_success), 1920);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {

                    }
                });
    }
    
    private void initWebView() {
        final Intent intent = getIntent();
        // Extras read here: "target" is the page to load, "pust" sends Back to MainActivity, and
        // "title" is shown until the page supplies its own.
        url = intent.getStringExtra("target");
        pushEnabled = intent.getBooleanExtra("pust", false);
        title = intent.getStringExtra("title");
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Before Lollipop, images start disabled and onPageFinished turns them on, so the page
        // text appears before its images are fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setBackgroundColor(Color.argb(0,0,0,0));
        LogUtil.logChunked("PortalAppTargetUrl--->",url);
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logChunked("PortalAppUrl:",url);
                String capture = url.length() >= 12 ? url.substring(0, 12) : url;
                if(capture.equals("https://play")){
                    openExternalUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
    }
    /**
     * Replaces the intent's title with the page's title when the network is up, and shows the
     * network failure text when it is not.
     */
    WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (NetworkUtils.isNetworkAvailable(Actvitiy_Webview.this)) {
                titleView.setText(title);
            }else{
                titleView.setText(getString(R.string.Network_fail));
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Both overlay layouts are handed to LayoutSwitchUtils only when progress reaches 100,
            // so the loading state lasts for the whole load.
            if(newProgress==100){
                LayoutSwitchUtils.switchLayout(networkLoadLayout, loadingLayout);
            }
            super.onProgressChanged(view, newProgress);
        }

    };
    /**
     * Decides where tapped links go, and manages the error view and the delayed image loading.
     */
    WebViewClient viewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logChunked("PortalAppUrl:",url);
            String capture = url.length() >= 12 ? url.substring(0, 12) : url;
            switch (capture) {
                case "https://itun":
                    openExternalUrl(url);
                    break;
                case "https://play":
                    openExternalUrl(url);
                    break;
                case "https://down":
                    openExternalUrl(url);
                    break;
                default:
                    view.loadUrl(String.valueOf(url));
            }
            // Returning true tells the WebView the url is handled. The default branch loads the
            // url itself, and the other branches leave the current page showing.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // hideErrorView resets errorShown and strips any earlier error view, then
            // showErrorView inserts it again. A second failure therefore never stacks two copies.
            hideErrorView();
            showErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(!view.getSettings().getLoadsImagesAutomatically()){
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Hides the error view only for a reload started from it. The view is made GONE and
            // stays in the parent.
            if(reloading){
                errorView.setVisibility(View.GONE);
                reloading=false;
            }
        }
    };
    /**
     * Requires the WebView's parent to be a LinearLayout with the WebView as its last child. Every
     * child before the last is removed, then the error view is inserted at index 0. For example,
     * [error, web] becomes [web] and then [error, web] again.
     */
    protected void showErrorView(){
        LinearLayout parent = (LinearLayout) webView.getParent();
        initErrorView();
        while(parent.getChildCount()>1){
            parent.removeViewAt(0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        parent.addView(errorView,0,params);
        errorShown=true;
    }

    /**
     * Removes every child except the last one, which is expected to be the WebView.
     */
    protected void hideErrorView(){
        LinearLayout parent = (LinearLayout) webView.getParent();
        errorShown=false;
        while(parent.getChildCount()>1){
            parent.removeViewAt(0);
        }
    }
    /**
     * Inflates the error view once and keeps it for reuse. A tap reloads the page only if the
     * network is available and otherwise shows a toast; setting reloading lets onPageFinished hide
     * the view again.
     */
    protected void initErrorView(){
        if(errorView==null){
            errorView = View.inflate(this, R.layout.activity_webview_error, null);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(Actvitiy_Webview.this)) {
                        reloading=true;
                        webView.reload();
                    }else{
                        ToastUtils.showErrorMessage(Actvitiy_Webview.this,
                                getString(R.string.Network_fail),
                                1920);
                    }

                }
            });
        }
    }
    private void initListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With no "page" extra, the general share text is shown. With "FB_Page", the second text
        // is shown. Any other value does nothing. Confirming either dialog closes it and starts
        // shareGame.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (pageName!=null){
                  if (pageName.equals("FB_Page")){
                      ShareViewDialog.showShareViewDialog(Actvitiy_Webview.this, getString(R.string.Gmae_Share_information_two), new Task2() {
                          @Override
                          public void execute() {
                              ShareViewDialog.dismissShareViewDialog();
                              shareGame(Actvitiy_Webview.this);
                          }
                      });
                  }
              }else{
                  ShareViewDialog.showShareViewDialog(Actvitiy_Webview.this, getString(R.string.Gmae_Share_information), new Task2() {
                      @Override
                      public void execute() {
                          ShareViewDialog.dismissShareViewDialog();
                          shareGame(Actvitiy_Webview.this);
                      }
                  });
              }
            }
        });

    }
    
    /**
     * Shows a progress dialog, asks the share endpoint for a link, and closes the dialog on either
     * response. A link is shared only when the code is "success" and href is non-null, non-empty
     * and not the API url itself; otherwise a no-content toast is shown. A code other than
     * "success" shows nothing. Exceptions in the handler are caught and printed.
     */
    public void shareGame(final Activity activity) {

        final CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        String getSharePost = "https://api.gamehub.example/api.php/share?url="+Uri.encode(url)+"";
        ((com.lzy.okgo.request.GetRequest) OkGo.get(getSharePost).tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            String body = response.body();
                            String code = JsonParser.getJsonString(body, "#");
                            dialog.dismiss();
                            if (code.equals("success")) {
                                String href = JsonParser.getJsonString(body, "href");
                                if (href!=null){
                                    if (!isApiUrl(href)){
                                        if (href.length()!=0){
                                            FacebookShareHelper facebookShareHelper = new FacebookShareHelper(Actvitiy_Webview.this,Actvitiy_Webview.callbackManager,shareCallback);
                                            facebookShareHelper.shareLink(href);
                                        }else {
                                            ToastUtils.showMessage(activity,getString(R.string.Gmae_No_content_sharing), 1920);
                                        }
                                    }else{
                                        ToastUtils.showMessage(activity,activity.getString(R.string.Gmae_No_content_sharing), 1920);
                                    }
                                }else{
                                    ToastUtils.showMessage(activity,getString(R.string.Gmae_No_content_sharing), 1920);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        dialog.dismiss();
                        ToastUtils.showErrorMessage(activity,activity.getString(R.string.System_Server_Error), 1920);

                    }
                });
    }
    public static boolean isApiUrl(String url){
        return  url.matches("https://api.gamehub.example/api.php");

    }
    /**
     * Receives the Facebook share result through callbackManager. A success reports the share to
     * the server; cancel and error each show their own toast.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            handleShareResult(result);
        }

        @Override
        public void onCancel() {
            ToastUtils.showErrorMessage(Actvitiy_Webview.this,getString(R.string.User_Share_Cancel), 1920);
        }

        @Override
        public void onError(FacebookException e) {

            ToastUtils.showErrorMessage(Actvitiy_Webview.this,getString(R.string.User_Sharing_failed), 1920);
        }

        public void handleShareResult(Sharer.Result shareResult) {
            if (null != shareResult) {
                reportShare();
            }
        }
    };
    @Override
    public void onBackPressed() {
        // A page opened with the "pust" flag has MainActivity started and this activity finished,
        // so Back lands on the main screen.
        if(pushEnabled){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share flow returns its result through onActivityResult. Forwarding it here is what
        // lets shareCallback run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    private void findViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView)findViewById(R.id.title_tv);
        backLayout= (LinearLayout) findViewById(R.id.icon_back);
        shareLayout = (RelativeLayout) findViewById(R.id.share_webview);
        loadingLayout = (RelativeLayout) findViewById(R.id.show_load);
        networkLoadLayout = (RelativeLayout) findViewById(R.id.network_load);
        callbackManager = CallbackManager.Factory.create();
        Intent intent = getIntent();
        String getStringExtra = intent.getStringExtra("info");
        String getStringExtra1 = intent.getStringExtra("page");
        pageName = getStringExtra1;
        // Only whether "info" is present matters; when it is, the share button is shown.
        if (getStringExtra!=null){
            shareLayout.setVisibility(View.VISIBLE);
        }else{
            shareLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Opens the url in whatever app handles ACTION_VIEW for it. Any exception from parsing or
     * starting the activity is caught here, e.g. when no app can handle the url.
     */
    private void openExternalUrl(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
