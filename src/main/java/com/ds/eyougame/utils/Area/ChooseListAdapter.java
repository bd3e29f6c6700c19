/*
 * Binds AreaItem rows: it shows a section header above the first row of each run of one letter,
 * and fills in the name and dial code. Header detection works by index: getSectionChar reads the
 * row's letter character, and getSectionPosition finds the first index that holds that character.
 * The data must therefore be sorted so that equal letters sit next to each other.
 */
package com.ds.eyougame.utils.Area;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;

public class ChooseListAdapter extends BaseQuickAdapter<AreaItem, com.chad.library.adapter.base.BaseViewHolder> {
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, AreaItem item) {
        bindItem(helper,item);
    }
    protected void bindItem(BaseViewHolder baseViewHolder,AreaItem item){
        TextView localePhone= baseViewHolder.getView(R.id.title);
        TextView catalog=baseViewHolder.getView(R.id.catalog);
        TextView phone_area=baseViewHolder.getView(R.id.lines);
        TextView local_phone=baseViewHolder.getView(R.id.phone);

        int layoutPosition = baseViewHolder.getLayoutPosition();
        // Example with letters A, A, B: row 0 maps to 'A', which is first found at 0, so the
        // header shows. Row 1 also finds 'A' at 0 and hides it. Row 2 finds 'B' at 2 and shows it.
        int section = getSectionChar(layoutPosition);
        if(baseViewHolder.getLayoutPosition()==getSectionPosition(section)){
            catalog.setVisibility(View.VISIBLE);
            // Letters A to P map to the stroke-count labels that match AreaDataLoader's groups;
            // other letters get no text assignment here.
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
        }else{
            // Rows that are not the first of their letter hide the header, so a recycled view does
            // not carry one over.
            catalog.setVisibility(View.GONE);
        }
        // Name and dial code are read from getData() at the adapter position, not from the item
        // argument. The code gets a "+ " prefix, so "86" becomes "+ 86".
        local_phone.setText("+ "+getData().get(baseViewHolder.getAdapterPosition()).getDialCode());
        localePhone.setText(getData().get(baseViewHolder.getAdapterPosition()).getName());
    }
    public int getSectionChar(int section){
        String sectionit = getData().get(section).getLetter();
        // Returns the code of the first character, which getSectionPosition compares against; an
        // empty letter throws StringIndexOutOfBoundsException.
        char c = sectionit.charAt(0);
        return c;
    }

    public int getSectionPosition(int section){
        for (int i = 0; i < getData().size() ; i ++){
            String sections = getData().get(i).getLetter().toUpperCase();
            char c = sections.charAt(0);
            if(c == section){
                return i ;
            }
        }
        // Returns -1 when no letter matches; -1 never equals a row position, so no header is
        // shown.
        return -1;
    }

    protected ChooseListAdapter() {
        super(0);
    }
}
