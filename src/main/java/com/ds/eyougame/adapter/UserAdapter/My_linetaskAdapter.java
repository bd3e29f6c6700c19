/*
 * Lists tasks as rows, each with one action button whose look follows the task's status string.
 * bindTask writes the title and the reward text, then styles the button: "finish" shows it as
 * completed, "done" as ready to claim, and any other status as ready to start. A click looks up
 * the row's data and acts on the status captured at bind time. For "done", receivePoints posts the
 * task id to the server behind a CustomDialog and, on a success or "finish" reply, switches the
 * button to its disabled completed look. For an empty status, TaskDialogHelper opens the task
 * dialog.
 */
package com.ds.eyougame.adapter.UserAdapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.task.LineTaskItem;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.TaskDialogHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

public class My_linetaskAdapter extends BaseQuickAdapter<LineTaskItem, BaseViewHolder> {
    public My_linetaskAdapter(List<LineTaskItem> data) {
        super(R.layout.user_line_task_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LineTaskItem item) {
        bindTask(holder, item);
    }

    protected void bindTask(final BaseViewHolder holder, final LineTaskItem item) {
        final String status = item.getStatus();
        holder.setText(R.id.line_title, item.getTitle())
                .setText(R.id.line_score, mContext.getString(R.string.User_reward) + "：" + " +" + item.getPoints() + mContext.getString(R.string.User_integral));
        final TextView line_save = (TextView) holder.getView(R.id.line_save);
        // The button is enabled again on every bind because a recycled row may still be disabled
        // from an earlier claim.
        line_save.setEnabled(true);

        // Text, background and text colour are set in every branch, so a recycled row never keeps
        // the previous task's style.
        if (status.equals("finish")) {
            line_save.setText(mContext.getString(R.string.User_Start_completed));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
        } else if (status.equals("done")) {
            line_save.setText(mContext.getString(R.string.User_Receive_points));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c8_cirular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));

        } else {
            line_save.setText(mContext.getString(R.string.User_Start_the_task));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_all_c1_c2_circular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c4));

        }
        line_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The data index is the adapter position minus one, so the row at position 3
                    // reads entry 2; this matches only when exactly one row comes before the
                    // items. This local item hides the one bound to the row.
                    LineTaskItem item = (LineTaskItem) My_linetaskAdapter.this.getData().get(holder.getAdapterPosition() - 1);
                    final String taskName = item.getTaskName();
                    final String title = item.getTitle();
                    final String points = item.getPoints();  //积分读取项目
                    final String url = item.getTaskType();
                    final String id = item.getId();
                    // The status checked here was captured at bind time, so after a claim it
                    // changes only when the row is bound again. A non-empty status other than
                    // "done" or "finish" is styled as startable, but clicking it does nothing.
                    if (status.equals("done")) {
                        receivePoints(id, line_save, points);
                    } else if (status.equals("finish")) {
                        line_save.setText(mContext.getString(R.string.User_Start_completed));
                        line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                        line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                        line_save.setEnabled(false);
                    } else if (status.equals("")) {
                        TaskDialogHelper.showTaskDialog(mContext, taskName, title, points, url, id);

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showErrorMessage(mContext,
                            mContext.getResources().getString(R.string.System_Server_Error),
                            1920);
                }
            }
        });

    }

    //发送点击领积分指令
    public void receivePoints(final String id, final TextView line_save, final String points) {
        // The dialog is shown before the request and closed in both callbacks, so it stays up for
        // the whole round trip.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.show();
        // The id is appended to the query string as it is, without encoding.
        String url = "https://eyouapp.eyougame.com/api.php/user/task?id=" + id;
        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        dialog.dismiss();
                        ToastUtils.showErrorMessage(mContext,
                                mContext.getString(R.string.System_Server_Error),
                                1920);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String msg = response.body();
                        dialog.dismiss();
                        // JsonParser reads the reply status from the body using the key "#".
                        String status = JsonParser.getJsonString(msg,"#");
                        // "success" means the points were just granted and "finish" means they had
                        // already been claimed; both end with the disabled completed button. Any
                        // other reply shows the error toast and leaves the button enabled, so the
                        // user can try again.
                        if (status.equals("success")) {
                            ToastUtils.showMessage(mContext,
                                    mContext.getString(R.string.User_Receive_points_success) + points + mContext.getString(R.string.Find_integral),
                                    1920);
                            line_save.setText(mContext.getString(R.string.User_Start_completed));
                            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                            line_save.setEnabled(false);
                        } else if (status.equals("finish")) {
                            ToastUtils.showErrorMessage(mContext,
                                    mContext.getString(R.string.Find_Has_been_received),
                                    1920);
                            line_save.setText(mContext.getString(R.string.User_Start_completed));
                            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                            line_save.setEnabled(false);
                        } else {
                            ToastUtils.showErrorMessage(mContext,
                                    mContext.getString(R.string.System_Server_Error),
                                    1920);
                        }
                    }
                });
    }

}
