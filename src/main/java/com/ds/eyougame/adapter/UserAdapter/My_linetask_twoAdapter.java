/*
 * Shows tasks as rows with one action button and lets the user start a task or claim its points,
 * with the same flow as My_linetaskAdapter. bindTask styles the button from the status string, and
 * the click handler acts on the status captured at bind time. "done" calls receivePoints, which
 * posts the task id behind a CustomDialog and updates the button from the reply. Unlike
 * My_linetaskAdapter, a successful claim also calls UserTokenHelper.getUserToken with
 * Activity_MyTask.instance and "score". The reply handling also sits inside a try that catches
 * Resources.NotFoundException.
 */
package com.ds.eyougame.adapter.UserAdapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_MyTask;
import com.ds.eyougame.model.task.LineTaskItem;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.TaskDialogHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserTokenHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

public class My_linetask_twoAdapter extends BaseQuickAdapter<LineTaskItem, BaseViewHolder> {
    public My_linetask_twoAdapter(List<LineTaskItem> data) {
        // This adapter shares the row layout user_line_task_item_list with My_linetaskAdapter, so
        // the view ids used below must exist in that layout.
        super(R.layout.user_line_task_item_list, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, LineTaskItem item) {
        bindTask(holder,item);
    }

    protected void bindTask(final BaseViewHolder holder, final LineTaskItem item){
        final String status=item.getStatus();
        holder.setText(R.id.line_title,item.getTitle())
                .setText(R.id.line_score,mContext.getString( R.string.User_reward)+"："+" +"+item.getPoints()+ mContext.getString(R.string.User_integral));
        final TextView line_save= (TextView) holder.getView(R.id.line_save);
        // The button is enabled again on every bind because a recycled row may still be disabled
        // from an earlier claim.
        line_save.setEnabled(true);

        // "finish" shows the button as completed and "done" as ready to claim; every other value,
        // empty included, shows it as ready to start.
        if(status.equals("finish")){
            line_save.setText(mContext.getString(R.string.User_Start_completed));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
        }else if(status.equals("done")){
            line_save.setText(mContext.getString( R.string.User_Receive_points));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c8_cirular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c15));

        }else {
            line_save.setText(mContext.getString(R.string.User_Start_the_task));
            line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_all_c1_c2_circular_4));
            line_save.setTextColor(mContext.getResources().getColor(R.color.c4));

        }
        line_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The data index is the adapter position minus one, so adapter position 1
                    // reads the first entry; any other number of leading rows would pick the wrong
                    // task.
                    LineTaskItem item = (LineTaskItem) My_linetask_twoAdapter.this.getData().get(holder.getAdapterPosition()-1);
                    final String taskName=item.getTaskName();
                    final String title=item.getTitle();
                    final String points=item.getPoints();  //积分读取项目
                    final String url=item.getTaskType();
                    final String id=item.getId();

                    // The status compared here is the one captured at bind time, not a fresh read
                    // of the looked-up item. A non-empty status other than "done" or "finish" does
                    // nothing on click.
                    if(status.equals("done")){

                        receivePoints(id,line_save,points);
                    }else if(status.equals("finish")){

                        line_save.setText(mContext.getString(R.string.User_Start_completed));
                        line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                        line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                        line_save.setEnabled(false);
                    }else if(status.equals("")){
                        TaskDialogHelper.showTaskDialog(mContext, taskName, title, points, url, id);

                    }
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                    ToastUtils.showErrorMessage(mContext,
                            mContext.getResources().getString(R.string.System_Server_Error),
                            1920);
                }
            }
        });

    }

    //发送点击领积分指令
    public void receivePoints(final String id, final TextView line_save, final String points){
        // The dialog is shown before the request and closed in both callbacks, so it covers the
        // whole request.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.show();
        // The id is joined to the query string as it is, without encoding.
        String url="https://eyouapp.eyougame.com/api.php/user/task?id="+id;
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
                        String msg=response.body();

                        dialog.dismiss();

                        // The dialog is already closed before this try, so a resource error below
                        // still leaves no dialog on screen.
                        try {

                            // JsonParser reads the reply status from the body using the key "#".
                            String status=JsonParser.getJsonString(msg,"#");
                            if(status.equals("success")){
                                // This call uses Activity_MyTask's static instance rather than
                                // mContext, so it depends on that field being set when the reply
                                // arrives.
                                UserTokenHelper.getUserToken(Activity_MyTask.instance,"score");
                                ToastUtils.showMessage(mContext,
                                        mContext.getString(R.string.User_Receive_points_success)+points+ mContext.getString(R.string.Find_integral),
                                        1920);
                                line_save.setText(mContext.getString(R.string.User_Start_completed));
                                line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                                line_save.setEnabled(false);

                            }else if(status.equals("finish")){
                                ToastUtils.showErrorMessage(mContext,
                                        mContext.getString(R.string.Find_Has_been_received),
                                        1920);
                                line_save.setText(mContext.getString(R.string.User_Start_completed));
                                line_save.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                line_save.setTextColor(mContext.getResources().getColor(R.color.c15));
                                line_save.setEnabled(false);
                            }else {
                                ToastUtils.showErrorMessage(mContext,
                                        mContext.getString(R.string.System_Server_Error),
                                        1920);
                            }

                        }catch (Resources.NotFoundException e){
                            e.printStackTrace();
                            ToastUtils.showErrorMessage(mContext,
                                    mContext.getString(R.string.System_Server_Error),
                                    1920);
                        }
                    }
                });


    }

}
