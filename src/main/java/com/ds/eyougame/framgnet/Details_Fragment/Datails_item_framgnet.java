/*
 * Inflates a detail layout with a horizontal, fixed-size list and two text views, and publishes
 * all three through static fields. Each new view creation overwrites those fields, so anything
 * reading them gets the views of the latest instance. loadData does nothing, and onDestroy cancels
 * any OkGo requests tagged with this fragment.
 */
package com.ds.eyougame.framgnet.Details_Fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.BaseFragment;
import com.lzy.okgo.OkGo;

public class Datails_item_framgnet extends BaseFragment {
    public static RecyclerView recyclerView;

    public static TextView briefView;
    public static TextView newBriefsView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datails_item_fragment, null);
        recyclerView = view.findViewById(R.id.rv_list);
        briefView = view.findViewById(R.id.brief);
        newBriefsView = view.findViewById(R.id.new_briefs);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the items out in one row; setHasFixedSize tells RecyclerView
        // that the list's own size does not depend on the adapter's contents.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }


}
