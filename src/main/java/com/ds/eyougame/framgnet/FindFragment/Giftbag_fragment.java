/*
 * Shows the hot gift catalog list with pull-to-refresh and full-screen loading, error and empty
 * states. Requests are not sent directly: startLoading and onRefresh call scheduleRequest, which
 * posts a message the handler acts on 500 ms later by fetching the hot endpoint. The isFirstLoad
 * flag decides whether a failure replaces the list with the error view or shows a retry dialog
 * over it. onDestroy drops queued messages and cancels in-flight requests tagged with the
 * fragment.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.adapter.Findadapter.Find_Score_Gift_Adapater;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 * *   热门
 */

public class Giftbag_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private Find_Score_Gift_Adapater adapter; // 适配器
  /**
   * True until the first successful response. While it is true, failures show the error view
   * instead of the retry dialog.
   */
  private boolean isFirstLoad = true;
  private View errorView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.giftbag_fragment, null);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
    recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
    errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new Find_Score_Gift_Adapater(null);
    RecyclerScrollPauser.attach(getActivity(), recyclerView);
    adapter.isFirstOnly(false);
    recyclerView.setAdapter(adapter);
    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
    swipeRefreshLayout.setOnRefreshListener(this);
    // startLoading needs the adapter and refresh layout set up above; setErrorListener only needs
    // errorView.
    startLoading();
    setErrorListener();
    return view;
  }

  // 失败重试
  private void setErrorListener() {
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (NetworkUtils.isConnected(getActivity())) {
          startLoading();
        } else {
          ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
        }
      }
    });
  }

  public void setRefreshing(final boolean refreshing) {
    swipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(refreshing);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes any request message still waiting out its delay, so none fires after destroy.
    handler.removeCallbacksAndMessages(null);
    com.lzy.okgo.OkGo.getInstance().cancelTag(this);
  }

  // 加载数据
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      final String url = "https://app.gamegift.example/api.php/gift/hot";
      ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(Giftbag_fragment.this)).execute(new StringCallback() {
        @Override
        public void onError(com.lzy.okgo.model.Response<String> response) {
          String string = response.body();
          // First-load failure: the error view, whose tap calls startLoading, replaces the loading
          // view.
          if (isFirstLoad) {
            setRefreshing(false);
            adapter.setEmptyView(errorView);
          } else {
            setRefreshing(false);
            if (!NetworkDialogUtils.isShowing()) {
              NetworkDialogUtils.show(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                @Override
                public void onRetry() {
                  NetworkDialogUtils.dismiss();
                  if (NetworkUtils.isConnected(getActivity())) {
                    // Retry goes through scheduleRequest, so it also waits 500 ms.
                    scheduleRequest();
                  } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
                  }
                }
              });
            }
          }
        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
          String string = response.body();
          LoginUtils.checkLoginState(getActivity(), null);
          isFirstLoad = false;
          setRefreshing(false);
          List<CatalogEntity> itemList = JsonParser.parseActivityGroups(string, "list");
          // Empty list: an empty view with its own hint text is shown. Refresh is turned on in
          // both branches.
          if (itemList.size() == 0) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
            TextView viewById = view.findViewById(R.id.hiht_title);
            viewById.setText(getString(R.string.Find_Not_Bag_not));
            adapter.setNewData(itemList);
            adapter.setEmptyView(view);
            swipeRefreshLayout.setEnabled(true);
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
          } else {
            adapter.setNewData(itemList);
            swipeRefreshLayout.setEnabled(true);
          }
        }
      });
    }
  };

  public void startLoading() {
    // Refresh stays disabled until a successful response turns it on.
    swipeRefreshLayout.setEnabled(false);
    adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
    scheduleRequest(); // 重新加载
  }

  public void scheduleRequest() {
    // Each call queues its own message, so two calls within the delay send two requests.
    handler.sendEmptyMessageDelayed(0, 500);
  }

  @Override
  public void onRefresh() {
    scheduleRequest();
  }
}
