/*
 * Binds AreaItem rows from the area_item_lists layout: it shows a section header on the first row
 * of each run of one letter, and fills in the name and dial code from the bound item. The header
 * text depends on the device locale's country: "CN" shows the letter itself, and any other country
 * shows a stroke-count label. headerMode decides whether one row above the data is left out when
 * layout positions are mapped to getData() indices.
 */
package com.ds.eyougame.utils.Area;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;

import java.util.List;

public class CityAdater extends BaseQuickAdapter<AreaItem, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * Only the value "1" has an effect; null throws when a row is bound.
     */
    private String  headerMode;
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, AreaItem item) {
        bindItem(helper,item);
    }
    public  CityAdater(@Nullable List<AreaItem> data, String mode) {
        super(R.layout.area_item_lists, data);
        this.headerMode = mode;
    }


    protected void bindItem(BaseViewHolder baseViewHolder,AreaItem item){
        TextView localePhone= baseViewHolder.getView(R.id.title);
        TextView catalog = baseViewHolder.getView(R.id.catalog);
        TextView local_phone=baseViewHolder.getView(R.id.phone);
        int layoutPosition;
        // In mode "1", layout position 1 maps to data index 0, so the first row is treated as
        // outside getData(). Other modes use the layout position as it is.
        if(headerMode.equals("1")){
            layoutPosition = baseViewHolder.getLayoutPosition() - 1;
        }else{
            layoutPosition = baseViewHolder.getLayoutPosition();
        }
        int section = getSectionChar(layoutPosition);

        // The locale is read on every bind, so a configuration change shows up on rows bound
        // afterwards.
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        String country = configuration.locale.getCountry();
        // Same first-of-run test as ChooseListAdapter: with letters A, A, B, only indices 0 and 2
        // get a header. It relies on equal letters being next to each other in the data.
        if(layoutPosition==getSectionPosition(section)){
            if(country.equals("CN")){
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(item.getLetter());
            }else{
                // Letters A to P get the same stroke-count labels as in ChooseListAdapter.
                catalog.setVisibility(View.VISIBLE);
                if(item.getLetter().equals("A")){
                    catalog.setText("三  畫");
                }else if(item.getLetter().equals("B")){
                    catalog.setText("四  畫");
                }else if(item.getLetter().equals("C")){
                    catalog.setText("五  畫");
                }else if(item.getLetter().equals("D")){
                    catalog.setText("六  畫");
                }else if(item.getLetter().equals("E")){
                    catalog.setText("七  畫");
                }else if(item.getLetter().equals("F")){
                    catalog.setText("八  畫");
                }else if(item.getLetter().equals("G")){
                    catalog.setText("九  畫");
                }else if(item.getLetter().equals("H")){
                    catalog.setText("十  畫");
                }else if(item.getLetter().equals("I")){
                    catalog.setText("十一  畫");
                }else if(item.getLetter().equals("J")){
                    catalog.setText("十二  畫");
                }else if(item.getLetter().equals("K")){
                    catalog.setText("十三  畫");
                }else if(item.getLetter().equals("L")){
                    catalog.setText("十四  畫");
                }else if(item.getLetter().equals("M")){
                    catalog.setText("十五  畫");
                }else if(item.getLetter().equals("N")){
                    catalog.setText("十六  畫");
                }else if(item.getLetter().equals("O")){
                    catalog.setText("十七  畫");
                }else if(item.getLetter().equals("P")){
                    catalog.setText("十九  畫");
                }
            }
        }else{
            catalog.setVisibility(View.GONE);
        }
        // Unlike ChooseListAdapter, these values come from the item argument; a dial code of "86"
        // shows as "+ 86".
        local_phone.setText("+ "+item.getDialCode());
        localePhone.setText(item.getName());
    }
    public int getSectionChar(int section){
        String sectionit = getData().get(section).getLetter();
        char c = sectionit.charAt(0);
        return c;
    }

    /**
     * A linear scan on each bound row. It returns the first index whose upper-cased letter starts
     * with the given character, or -1.
     */
    public int getSectionPosition(int section){
        for (int i = 0; i < getData().size() ; i ++){
            String sections = getData().get(i).getLetter().toUpperCase();
            char c = sections.charAt(0);
            if(c == section){
                return i ;
            }
        }
        return -1;
    }
}
