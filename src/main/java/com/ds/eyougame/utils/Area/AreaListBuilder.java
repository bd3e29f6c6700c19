/*
 * Turns three parallel string arrays into AreaItem objects. Each item's letter comes from the
 * first character of whatever the AreaDataSource returns for the item's name.
 */
package com.ds.eyougame.utils.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaListBuilder {

    private AreaDataSource converter;

    public AreaListBuilder(AreaDataSource converter) {
        this.converter = converter;
    }
    /**
     * name 国家(或地区)名
     * pinyin 国家(或地区)名拼音
     * dialCode  国家(或地区)手机区号
     * letter 国家(或地区)首字母
     * */
    public List<AreaItem> buildItems(String[] web_array, String[] thone_array, String[] mm_array, boolean ceshi, int length) {
        List<AreaItem> buildItems = new ArrayList<AreaItem>();

        // With ceshi true, only the first length entries are used, and length must not exceed any
        // array. With ceshi false, all of web_array is walked, and the other two arrays must be at
        // least as long.
        if(ceshi){
            for (int i =0; i<length; i++) {
                AreaItem item=new AreaItem();
                // Unlike AreaDataLoader, here the second array supplies the pinyin and the third
                // the dial code.
                item.setName(web_array[i]);
                item.setPinyin(thone_array[i]);
                item.setDialCode(mm_array[i]);
                // An empty converter result throws here. Example: a result starting with "z" gives
                // letter "Z"; one starting with a digit fails the [A-Z] match and gets "#".
                String current = converter.getPinyin(web_array[i]).substring(0, 1).toUpperCase();
                if (current.matches("[A-Z]")) {
                    item.setLetter(current.toUpperCase());
                } else {
                    item.setLetter("#");
                }

                buildItems.add(item);
            }
        }else {
            for (int i = 0; i < web_array.length; i++) {
                AreaItem item = new AreaItem();
                item.setName(web_array[i]);
                item.setPinyin(thone_array[i]);
                item.setDialCode(mm_array[i]);
                String current = converter.getPinyin(web_array[i]).substring(0, 1).toUpperCase();
                if (current.matches("[A-Z]")) {
                    item.setLetter(current.toUpperCase());
                } else {
                    item.setLetter("#");
                }

                buildItems.add(item);
            }
        }
        return buildItems;
    }
}
