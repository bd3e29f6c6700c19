/*
 * Confirmation dialogs for deleting a news item or a customer-service reply. Each shows the
 * dialog_dalete_news_item_view layout, and tapping its title_date row closes it, shows a loading
 * spinner and posts to a delete endpoint with the ids in the query string. When the "#" field of
 * the JSON is "success", the adapter row at position is removed. An emptied list then finishes the
 * activity for news, or sets an empty view for replies. Other codes show a failure toast, network
 * errors show a server-error toast, and a null code shows nothing.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.lzy.okgo.callback.StringCallback;

public class DeleteDialogUtils {
    /**
     * type and id go straight into the URL query. position must be the adapter index of the row to
     * remove when the response arrives.
     */
    public static void showDeleteNewsDialog(final Activity activity, final String id, final String type, final BaseQuickAdapter adapter, 
                                            final int position) {

        final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_dalete_news_item_view))
                .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View view = dialog.getHolderView();
        RelativeLayout titleDateLayout = (RelativeLayout) view.findViewById(R.id.title_date);
        final CustomDialog loadingDialog = new CustomDialog(activity);

        // Only the title_date row starts the deletion; this method sets no separate cancel
        // handler.
        titleDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               loadingDialog.show();
                dialog.dismiss();
                // The request is tagged with the click listener instance, not the activity.
                com.lzy.okgo.request.PostRequest getEntity = com.lzy.okgo.OkGo.post("https://api.example/api.php/news/del?type=" + type + "&id=" + id)
                        .tag(this);
                getEntity.execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                       loadingDialog.dismiss();
                        ///获取到数据
                        String resources = response.body();
                        String code = JsonParser.getJsonString(resources, "#");
                        // A null code only clears the spinner: no toast, and the list is
                        // unchanged.
                        if (code != null) {
                            if (code.equals("success")) {
                                //更新UI
                               adapter.remove(position);
                                // Deleting the last remaining news item closes the whole screen.
                                if (adapter.getData().size() == 0) {
                                    activity.finish();
                                }
                                ToastUtils.showMessage(activity, activity.getString(R.string.User_successfully_deleted), 1920);

                            } else {
                                //失败
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.User_failed_delete), 1920);
                            }
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {

                         loadingDialog.dismiss();

                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                    }

                });

            }
        });


    }


    /**
     * Reply variant. The RecyclerView is used only as the parent for inflating the empty view.
     */
    public static void showDeleteReplyDialog(final Activity activity, final String replyId, final BaseQuickAdapter adapter, 
                                             final int position, final RecyclerView mActivity_cheating_comments_recyclerview) {

        final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_dalete_news_item_view))
                .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View view = dialog.getHolderView();
        RelativeLayout titleDateLayout = (RelativeLayout) view.findViewById(R.id.title_date);
        final CustomDialog loadingDialog = new CustomDialog(activity);

        titleDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadingDialog.show();
                dialog.dismiss();
                com.lzy.okgo.request.PostRequest getEntity = com.lzy.okgo.OkGo.post("https://api.example/api.php/service/reply/delete?id=" + replyId)
                        .tag(this);
                getEntity.execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        loadingDialog.dismiss();
                        ///获取到数据
                        String resources = response.body();
                        String code = JsonParser.getJsonString(resources, "#");
                        if (code != null) {
                            if (code.equals("success")) {
                                //更新UI
                                adapter.remove(position);
                                if (adapter.getData().size() == 0) {

                                    // Inflated against the list's parent for layout params but not
                                    // attached; setEmptyView adds it to the adapter.
                                    View notDate = activity.getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) mActivity_cheating_comments_recyclerview.getParent(), false);

                                    TextView viewById = (TextView) notDate.findViewById(R.id.hiht_title);
                                    // The empty view's stock hint is replaced with the
                                    // customer-service prompt.
                                    viewById.setText(activity.getString(R.string.Cust_immediately_after_the_customer_response));


                                    adapter.setEmptyView(notDate);


                                }
                                ToastUtils.showMessage(activity, activity.getString(R.string.User_successfully_deleted), 1920);

                            } else {
                                //失败
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.User_failed_delete), 1920);
                            }
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        loadingDialog.dismiss();

                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                    }

                });

            }
        });


    }

}
