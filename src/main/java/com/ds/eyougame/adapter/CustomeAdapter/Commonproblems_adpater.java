/*
 * Lists common problems by binding each entry's title into a commonproblems_item row. The adapter
 * keeps no state beyond the list it is given, and it attaches no listeners of its own.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.keyvalue.CommonProblem;

import java.util.List;

public class Commonproblems_adpater extends BaseQuickAdapter<CommonProblem, BaseViewHolder> {
    public Commonproblems_adpater(List<CommonProblem> list) {
        super(R.layout.commonproblems_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonProblem item) {
        bindProblem(helper, item);
    }

    protected void bindProblem(BaseViewHolder helper, CommonProblem item) {
        helper.setText(R.id.title, item.getTitle());
    }
}
