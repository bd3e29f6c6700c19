package com.ds.eyougame.model2;

/** The same pool prop as PropItem, under the names the search screens call. */
public class PropItem2 extends PropItem {

    public PropItem2(String id, String img, String gameTitle, String title, String endTime, String discount, String num, String brief) {
        super(id, img, gameTitle, title, endTime, discount, num, brief);
    }

    public String getId() { return getPoolId(); }
    public String getLogo() { return getIcon(); }
}
