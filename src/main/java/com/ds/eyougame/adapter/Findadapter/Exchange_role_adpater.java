/*
 * Shows a NameValue as two lines: the server label with the name, and the character label with the
 * value, each after a full-width colon.
 */
package com.ds.eyougame.adapter.Findadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.NameValue;

public class Exchange_role_adpater extends BaseQuickAdapter<NameValue, BaseViewHolder> {


    /**
     * Protected, so it can be created only from this package or by a subclass.
     */
    protected Exchange_role_adpater() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NameValue item) {
        bindRoleItem(helper, item);
    }

    /**
     * The values are joined by string concatenation, so a null name or value appears as the text
     * "null".
     */
    protected void bindRoleItem(BaseViewHolder helper, NameValue item) {
        helper.setText(R.id.server_name, ""+mContext.getString(R.string.Find_Server)+"： " +item.getName())
                .setText(R.id.role_game,""+ mContext.getString(R.string.Find_Character)+"： " +item.getValue());
    }




}
