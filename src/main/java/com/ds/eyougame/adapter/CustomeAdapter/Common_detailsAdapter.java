/*
 * Binds a detail entry: a relative time label, an optional role line, the title and brief, and a
 * nested four-column grid of the entry's images. The grid uses common_datailsImgAdapter over the
 * item's KeyValue images. The value of each KeyValue is also collected into a separate string
 * list. When an image is tapped, that list and the tapped position are passed to the
 * android_See_phone activity.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.android_See_phone;
import com.ds.eyougame.model.keyvalue.CommonDetail;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class Common_detailsAdapter extends BaseQuickAdapter<CommonDetail, BaseViewHolder> {
    protected Common_detailsAdapter(){
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonDetail item) {
        bindDetails(helper,item);
    }

    protected void bindDetails(BaseViewHolder helper, CommonDetail item) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView role=helper.getView(R.id.common_role);
        try {
            String time1=DateUtils.formatFullDateTime(item.getTime());
            String time2=DateUtils.formatTime(item.getTime());
            String time3=DateUtils.formatMonthDay(item.getTime());
            String time4=DateUtils.formatDate(item.getTime());
            // The label from the full date-time form picks the date, month-day or time-of-day
            // text. A ParseException is only logged, and the rest of the bind still runs.
            String hou = DateUtils.getRelativeDayLabel(time1);
            TextView t=helper.getView(R.id.common_time);
            if(hou.equals("Year")){
                t.setText(time4);
            }else if(hou.equals("month")){
                t.setText(time3);
            }else if(hou.equals("today")){
                t.setText(time2);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String s=item.getRole();
        // An empty role hides the role view. A null role throws here, because length is called
        // directly.
        if(s.length()==0){
            role.setVisibility(View.GONE);
        }else{
            role.setVisibility(View.VISIBLE);
            role.setText(s);
        }
        helper.setText(R.id.common_titile,item.getTitle()).setText(R.id.common_bried,item.getBrief());
        // The grid shows each image by its key, while the viewer receives each value. The two
        // lists line up by position but carry different fields of the same KeyValue.
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i <item.getImages().size() ; i++) {
            list.add(item.getImages().get(i).getValue());
        }
        if(item.getImages().size()!=0){
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
            // A new layout manager and adapter are created on every bind, so the nested grid shows
            // the current item's images even when the row view is recycled.
            common_datailsImgAdapter adapter=new common_datailsImgAdapter(item.getImages());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, android_See_phone.class);
                    // The list is final so the click listener can capture it. The position is the
                    // index within this item's images, which matches the index into the list.
                    intent.putStringArrayListExtra("images",list);
                    intent.putExtra("position",position);
                    mContext.startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
        }

    }
}
