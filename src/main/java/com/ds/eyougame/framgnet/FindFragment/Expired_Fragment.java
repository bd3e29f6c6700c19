/*
 * Shows a paged list of expired gift entries from the overdue endpoint, with pull-to-refresh,
 * load-more and a tap-through to the gift detail screen. initView builds the adapter and calls
 * showLoading. showLoading locks refresh and load-more, shows a loading view and calls loadData
 * for the unpaged first list. loadData's onSuccess replaces the list and turns refresh back on.
 * onLoadMoreRequested appends pages starting at page 2 and keeps the next page in currentPage,
 * which onRefresh resets. Both requests are tagged with the fragment so onDestroy can cancel them.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.adapter.Findadapter.Expired_adapter;
import com.ds.eyougame.model2.GiftItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 *   已失效
 */

public class Expired_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Static, so every instance shares it. It is false until the first onResume, which only sets it
   * because onCreateView has already loaded; each later resume reloads through showLoading.
   */
  public static boolean hasResumed = false;
  private Expired_adapter adapter;  //已失效的适配器
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Next page for load-more. It starts at 2 because loadData fetches the first list without a page
   * parameter.
   */
  private int currentPage = 2;
  /**
   * Stays true until the first response reaches onSuccess. While true, a failure swaps in the error
   * view; after that, the list is kept and a retry dialog is shown.
   */
  private boolean isFirstPage = true;
  /**
   * Last list parsed by loadData; the item click listener looks rows up in it by position.
   */
  private List<GiftItem> items; //礼包列表项
  private View errorView; // 错误页面

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.expired_fragment, null);
    recyclerView = view.findViewById(R.id.recy_cls);
    swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
    // 加载失败页面
    errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view,
            (ViewGroup) recyclerView.getParent(),
            false);
    initView();
    setRetryListener();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (hasResumed) {
      // Reloads only while the fragment is attached to an activity.
      if (isAdded()) {
        showLoading();
      }
    } else {
      hasResumed = true;
    }
  }

/*
    异常页面刷新
*/

  private void setRetryListener() {
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the error view reloads with the loading view when connected; otherwise it only
        // shows a toast.
        if (NetworkUtils.isConnected(getActivity())) {
          showLoading();
        } else {
          ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
        }
      }

    });
  }

  public void initView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new Expired_adapter(null);
    adapter.setOnItemClickListener(itemClickListener);
    RecyclerScrollPauser.attach(getActivity(), recyclerView);
    recyclerView.setAdapter(adapter);
    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
    swipeRefreshLayout.setOnRefreshListener(this);
    // Load-more is wired here, but showLoading turns it off at once; only a non-empty first result
    // turns it on.
    adapter.setOnLoadMoreListener(this, recyclerView);
    showLoading();
  }

  public void setRefreshing(final boolean refreshing) {
    // Posting queues the change on the layout's UI thread instead of applying it inline.
    swipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(refreshing);
      }
    });
  }

  public void showLoading() {
    // Pull-to-refresh and load-more stay off while the full-screen load runs. Only onSuccess turns
    // refresh back on.
    swipeRefreshLayout.setEnabled(false);
    adapter.setEnableLoadMore(false);
    // Swaps in the loading layout as the adapter's empty view before the request starts.
    adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
    loadData();
  }

  public void loadData() {
    final String url = "https://app.gamegift.example/api.php/user/gift/overdue";
    ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {

      @Override
      public void onError(com.lzy.okgo.model.Response<String> response) {
        String string = response.body();
        // 加载失败提示
        if (isFirstPage) {
          setRefreshing(false);
          adapter.setEmptyView(errorView);
        } else {
          setRefreshing(false);
          // The isShowing check keeps repeated failures from opening a second retry dialog. Its
          // retry calls loadData directly, so no loading view is shown.
          if (!NetworkDialogUtils.isShowing()) {
            NetworkDialogUtils.show(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
              @Override
              public void onRetry() {
                NetworkDialogUtils.dismiss();
                if (NetworkUtils.isConnected(getActivity())) {
                  loadData();
                } else {
                  ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
                }
              }
            });
          }
        }
      }

/*
* 请求成功回调
* */

      @Override
      public void onSuccess(final com.lzy.okgo.model.Response<String> response) {
        String string = response.body();
        swipeRefreshLayout.setEnabled(true);
        isFirstPage = false;
        items = JsonParser.parseGiftCodes(string, "items");
        setRefreshing(false);
        // 数据为空
        if (items.size() == 0) {
          final View view = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
          TextView viewById = view.findViewById(R.id.hiht_title);
          viewById.setText(getString(R.string.Find_been_of_the_packs_Oh));
          List<GiftItem> list = JsonParser.parseGiftCodes("", "items");
          adapter.setNewData(list);
          adapter.setEmptyView(view);
        } else {
          adapter.setEnableLoadMore(true);
          adapter.setNewData(items);
        }
        // Removes the no-more-data footer a finished load-more may have added. Then the adapter
        // can turn load-more off when the first page does not fill the screen.
        adapter.removeAllFooterView();
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
      }
    });
  }

  @Override
  public void onRefresh() {
    // Resetting to 2 makes the next load-more after a refresh start again from page 2.
    currentPage = 2;
    loadData();
  }

  // 点击事件
  BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      // Returns early when ClickUtils.isFastClick reports true for this view id.
      if (ClickUtils.isFastClick(view.getId()))
        return;
      // 把数据传入数据页面
      GiftItem giftItem = items.get(position);
      String id = giftItem.getId();
      Intent intent=new Intent(getActivity(),Activity_Giftbag_Details.class);
      // The detail activity receives the gift id and the copy_tv flag as string extras.
      intent.putExtra("id",id);
      intent.putExtra("copy_tv","true");//区别入口
      startActivity(intent);
    }
  };

    @Override
  public void onLoadMoreRequested() {
      // This request uses the current value and the next call asks for the next page, e.g.
      // page=2, then page=3. The counter advances when the request succeeds, so a retry asks for
      // the same page.
      String url = "https://app.gamegift.example/api.php/user/gift/overdue?page=" + currentPage;
      ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {
          @Override
          public void onError(com.lzy.okgo.model.Response<String> response) {
              // Marks the load-more as failed in the adapter.
              adapter.loadMoreFail();
          }

          @Override
          public void onSuccess(com.lzy.okgo.model.Response<String> response) {
              String string = response.body();
              List<GiftItem> itemList = JsonParser.parseGiftCodes(string, "items");
              adapter.addData(itemList);
              Expired_Fragment.this.currentPage++;
              String total = JsonParser.getJsonString(string, "total");
              //当前页码
              String page = JsonParser.getJsonString(string, "page");
              // Integer.parseInt throws NumberFormatException if total or page is not a decimal
              // integer; by then the new rows have already been added.
              int totalPage = Integer.parseInt(total);
              int currentPage = Integer.parseInt(page);
              adapter.loadMoreComplete();
              // Paging ends once the reported page reaches or passes total, for example total 3
              // and page 3, and the no-data footer is added. Page 2 of 3 leaves load-more open.
              if (totalPage == currentPage || currentPage > totalPage) {
                  adapter.loadMoreEnd(true);
                  View view = getActivity().getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                  adapter.addFooterView(view);
              }
          }
      });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels any request still running under this fragment's tag from either loader.
    com.lzy.okgo.OkGo.getInstance().cancelTag(this);
  }

}
