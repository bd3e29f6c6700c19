/*
 * Plain holder for one selectable area: a display name, a grouping letter, a pinyin string and a
 * dial code, each set and read through accessors that do no validation. The letter drives sorting
 * in AreaItemComparator and section headers in the list adapters.
 */
package com.ds.eyougame.utils.Area;

/**
 * 国家区域选择的OBJ 定义了国家名称 区域代码 区域首字母 手机区号的bean对象
 * */
public class AreaItem {
    private String name;//国家名称
    private String letter;//首字母
    private String pinyin;
    private String dialCode;//国家手机号码前缀
    public String getPinyin() {
        return pinyin;
    }
    public void setPinyin(String py){
        this.pinyin = py;
    }
    public String getDialCode() {
        return dialCode;
    }
    public void setDialCode(String dialCode){
        this.dialCode = dialCode;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

}
