/*
 * Builds one flat list of area entries from sixteen groups of string-array resources. Each group
 * supplies names, dial codes and pinyin values as parallel arrays, and every entry in a group gets
 * the same letter, A through P. loadAreaList appends into a static list and returns that list
 * itself, and clearAreaList empties it. Every caller shares the list, so a load should follow a
 * clear to avoid duplicate entries.
 */
package com.ds.eyougame.utils.Area;

import android.app.Activity;

import com.ds.eyougame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从资源数组读取国家(或地区)数据并填充到 areaList 中
 * loadAreaList 读取资源数组并将其写入 areaList
 * clearAreaList 清除 areaList 中的数据
 * */
public class AreaDataLoader {


    /**
     * Static and shared by all callers. loadAreaList appends to it and returns this same
     * reference, so a later clear or load also changes lists that callers already hold.
     */
    static List<AreaItem> areaList = new ArrayList<AreaItem>();

    /**
     * 将 AreaItem 加载到 areaList中
     * */
    public static List<AreaItem> loadAreaList(Activity mContext){
        // Name arrays, one per group. The suffixes run 3 through 17 and then 19; the phone and
        // jare reads below use the same suffixes, so the three arrays of one group line up by
        // index.
        String[] StrokeA=mContext.getResources().getStringArray(R.array.Stroke3);
        String[] StrokeB=mContext.getResources().getStringArray(R.array.Stroke4);
        String[] StrokeC=mContext.getResources().getStringArray(R.array.Stroke5);
        String[] StrokeD=mContext.getResources().getStringArray(R.array.Stroke6);
        String[] StrokeE=mContext.getResources().getStringArray(R.array.Stroke7);
        String[] StrokeF=mContext.getResources().getStringArray(R.array.Stroke8);
        String[] StrokeG=mContext.getResources().getStringArray(R.array.Stroke9);
        String[] StrokeH=mContext.getResources().getStringArray(R.array.Stroke10);
        String[] StrokeI=mContext.getResources().getStringArray(R.array.Stroke11);
        String[] StrokeJ=mContext.getResources().getStringArray(R.array.Stroke12);
        String[] StrokeK=mContext.getResources().getStringArray(R.array.Stroke13);
        String[] StrokeL=mContext.getResources().getStringArray(R.array.Stroke14);
        String[] StrokeM=mContext.getResources().getStringArray(R.array.Stroke15);
        String[] StrokeN=mContext.getResources().getStringArray(R.array.Stroke16);
        String[] StrokeO=mContext.getResources().getStringArray(R.array.Stroke17);
        String[] StrokeP=mContext.getResources().getStringArray(R.array.Stroke19);

        // Dial codes, read in the same group order as the name arrays.
        String[] phoneA=mContext.getResources().getStringArray(R.array.phone3);
        String[] phoneB=mContext.getResources().getStringArray(R.array.phone4);
        String[] phoneC=mContext.getResources().getStringArray(R.array.phone5);
        String[] phoneD=mContext.getResources().getStringArray(R.array.phone6);
        String[] phoneE=mContext.getResources().getStringArray(R.array.phone7);
        String[] phoneF=mContext.getResources().getStringArray(R.array.phone8);
        String[] phoneG=mContext.getResources().getStringArray(R.array.phone9);
        String[] phoneH=mContext.getResources().getStringArray(R.array.phone10);
        String[] phoneI=mContext.getResources().getStringArray(R.array.phone11);
        String[] phoneJ=mContext.getResources().getStringArray(R.array.phone12);
        String[] phoneK=mContext.getResources().getStringArray(R.array.phone13);
        String[] phoneL=mContext.getResources().getStringArray(R.array.phone14);
        String[] phoneM=mContext.getResources().getStringArray(R.array.phone15);
        String[] phoneN=mContext.getResources().getStringArray(R.array.phone16);
        String[] phoneO=mContext.getResources().getStringArray(R.array.phone17);
        String[] phoneP=mContext.getResources().getStringArray(R.array.phone19);

        // Third value for each entry, which addAreaItems stores as the pinyin field.
        String[] areAre3 = mContext.getResources().getStringArray(R.array.jare3);
        String[] areAre4 = mContext.getResources().getStringArray(R.array.jare4);
        String[] areAre5 = mContext.getResources().getStringArray(R.array.jare5);
        String[] areAre6 = mContext.getResources().getStringArray(R.array.jare6);
        String[] areAre7 = mContext.getResources().getStringArray(R.array.jare7);
        String[] areAre8 = mContext.getResources().getStringArray(R.array.jare8);
        String[] areAre9 = mContext.getResources().getStringArray(R.array.jare9);
        String[] areAre10 = mContext.getResources().getStringArray(R.array.jare10);
        String[] areAre11 = mContext.getResources().getStringArray(R.array.jare11);
        String[] areAre12 = mContext.getResources().getStringArray(R.array.jare12);
        String[] areAre13 = mContext.getResources().getStringArray(R.array.jare13);
        String[] areAre14 = mContext.getResources().getStringArray(R.array.jare14);
        String[] areAre15 = mContext.getResources().getStringArray(R.array.jare15);
        String[] areAre16 = mContext.getResources().getStringArray(R.array.jare16);
        String[] areAre17 = mContext.getResources().getStringArray(R.array.jare17);
        String[] areAre19 = mContext.getResources().getStringArray(R.array.jare19);

        // The letter comes from the literal key: "StrokeA" has length 7, so substring(6, 7) gives
        // "A", and the same cut gives B through P on the lines below. The order of these calls
        // fixes the order of entries in the list.
        addAreaItems(StrokeA,phoneA,areAre3,"StrokeA".substring(6,getStringLength("StrokeA")));
        addAreaItems(StrokeB,phoneB,areAre4,"StrokeB".substring(6,getStringLength("StrokeB")));
        addAreaItems(StrokeC,phoneC,areAre5,"StrokeC".substring(6,getStringLength("StrokeC")));
        addAreaItems(StrokeD,phoneD,areAre6,"StrokeD".substring(6,getStringLength("StrokeD")));
        addAreaItems(StrokeE,phoneE,areAre7,"StrokeE".substring(6,getStringLength("StrokeE")));
        addAreaItems(StrokeF,phoneF,areAre8,"StrokeF".substring(6,getStringLength("StrokeF")));
        addAreaItems(StrokeG,phoneG,areAre9,"StrokeG".substring(6,getStringLength("StrokeG")));
        addAreaItems(StrokeH,phoneH,areAre10,"StrokeH".substring(6,getStringLength("StrokeH")));
        addAreaItems(StrokeI,phoneI,areAre11,"StrokeI".substring(6,getStringLength("StrokeI")));
        addAreaItems(StrokeJ,phoneJ,areAre12,"StrokeJ".substring(6,getStringLength("StrokeJ")));
        addAreaItems(StrokeK,phoneK,areAre13,"StrokeK".substring(6,getStringLength("StrokeK")));
        addAreaItems(StrokeL,phoneL,areAre14,"StrokeL".substring(6,getStringLength("StrokeL")));
        addAreaItems(StrokeM,phoneM,areAre15,"StrokeM".substring(6,getStringLength("StrokeM")));
        addAreaItems(StrokeN,phoneN,areAre16,"StrokeN".substring(6,getStringLength("StrokeN")));
        addAreaItems(StrokeO,phoneO,areAre17,"StrokeO".substring(6,getStringLength("StrokeO")));
        // The P group uses the arrays with suffix 19, so letters and suffixes stop stepping
        // together after O (17).
        addAreaItems(StrokeP,phoneP,areAre19,"StrokeP".substring(6,getStringLength("StrokeP")));
        return areaList;
    }

    /**
     * The size check only skips clearing an already empty list. After the clear, any reference
     * earlier returned by loadAreaList is empty too, since it is the same object.
     */
    public static void clearAreaList(){
        if(areaList.size()!=0){
            areaList.clear();
        }
    }

    /**
     * Returns the string's length; a null argument throws NullPointerException.
     */
    public static int getStringLength(String values){
        String strs = values;
        int len=strs.length();
        return len;
    }

    /**
     * name 国家(或地区)名
     * dialCode  国家(或地区)手机区号
     * pinyin 国家(或地区)名拼音
     * letter 国家(或地区)首字母
     * */
    public static void addAreaItems(String[] areaArray,String[] areAreArray,String[] englistAreArray,String letter){
        String letterNum = letter;

        // Items are built by index up to areaArray's length. areAreArray supplies each dial code
        // and englistAreArray each pinyin, so both must be at least as long, or an
        // ArrayIndexOutOfBoundsException stops the loop partway and leaves the items already added
        // in the list. Extra entries in those two arrays are ignored.
        for (int i = 0; i < areaArray.length; i++) {
            AreaItem item=new AreaItem();
            item.setName(areaArray[i]);
            item.setDialCode(areAreArray[i]);
            item.setPinyin(englistAreArray[i]);
            // Every item from one call gets the same letter, which the adapters use to group rows.
            item.setLetter(letterNum);

            areaList.add(item);
        }
    }
}
