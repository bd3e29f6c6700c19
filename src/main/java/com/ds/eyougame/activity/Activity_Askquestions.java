/*
 * Shows the question types fetched from the server as a list, and opens
 * Activity_Askquestions_details with the tapped type's id. onCreate builds the views, starts
 * loadProblemTypes, then wires the back and retry taps. While a request runs, a loading layout is
 * the list's empty view. A failure before any success shows the tappable error view, and later
 * failures show a retry dialog instead; the shared isFirstLoad flag makes that choice.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.CustomeAdapter.ProblemTypeAdapter;
import com.ds.eyougame.model.keyvalue.GameRoleItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 * 问题类型
 *
 */

public class Activity_Askquestions extends baseActivity {

    private RecyclerView recyclerView;
    private LinearLayout backIcon;
    private ProblemTypeAdapter adapter;
    /**
     * Last list parsed from the server. Item taps index into it by adapter position, so it must be
     * the same list handed to setNewData.
     */
    private List<GameRoleItem> problemTypes;
    /**
     * Inflated once against the list's parent without attaching it, then reused as the adapter's
     * empty view after a first-load failure; tapping it retries.
     */
    private View networkErrorView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestions);
        // initViews must run first: loadProblemTypes and setListeners both use adapter,
        // recyclerView, backIcon and networkErrorView, which are null until it has run.
        initViews();
        loadProblemTypes();
        setListeners();

    }

    /**
     * True until the first successful response, even one that needed the login dialog. Before that
     * a failure shows the error view; after it, the retry dialog.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no network the tap does nothing and the error view stays; otherwise
        // loadProblemTypes swaps in the loading view and tries again.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(Activity_Askquestions.this)) {
                    loadProblemTypes();
                }
            }
        });
    }

    private void loadProblemTypes() {
        // Load-more stays off while the request runs and is turned back on only after new data is
        // set; the loading layout becomes the empty view inside the list's parent.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        String message_url = "https://app-api.example/api.php/question/type";
        ((GetRequest) com.lzy.okgo.OkGo.get(message_url).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

                if (isFirstLoad) {
                    adapter.setEmptyView(networkErrorView);
                } else {
                    // Skips the dialog when one is already up, so repeated failures do not stack
                    // dialogs.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Askquestions.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                // 用户点击重试按钮的回调
                                if (NetworkUtils.isNetworkAvailable(Activity_Askquestions.this)) {
                                    loadProblemTypes();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Askquestions.this, getString(R.string.Network_fail), 1920);
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String data = response.body();

                // The returned flag gates the list update below: when it is true the current list
                // is left as is, and onLoginAction reruns this load.
                boolean needdialog = LoginUtils.checkLoginState(Activity_Askquestions.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        loadProblemTypes();
                    }
                });

                // Set to false whatever the login check returned, so even a response that led to
                // the login dialog makes later failures use the retry dialog.
                isFirstLoad = false;

                if (!needdialog) {
                    String input = data;
                    String key = "items";
                    // The types are read from the response's "items" key; this list replaces the
                    // adapter's data and is kept for item taps.
                    problemTypes = JsonParser.parseNamedImages(input, key);
                    adapter.setNewData(problemTypes);
                    adapter.setEnableLoadMore(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        backIcon = (LinearLayout) findViewById(R.id.icon_back);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view,
                (ViewGroup) recyclerView.getParent(), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProblemTypeAdapter(null);
        RecyclerScrollPauser.bindScrollPause(Activity_Askquestions.this, recyclerView);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        title_tv.setText(getString(R.string.Infomation_I_have_a_question));

    }

    /**
     * Opens the details screen for the tapped type, passing its id as the "id" extra, which the
     * details screen sends as the question's "type" field. Closely repeated taps on the same view
     * id are dropped first.
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (ClickUtils.isFastDoubleClick(view.getId())){
                return;
            }
            String typeId = problemTypes.get(position).getId();
            Intent intent=new Intent(Activity_Askquestions.this, Activity_Askquestions_details.class);
            intent.putExtra("id", typeId);
            startActivity(intent);

        }
    };
}
