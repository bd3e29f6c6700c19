/*
 * Orders AreaItem objects by letter alone. "@" sorts before every other letter and "#" after every
 * other letter; all others compare by String.compareTo. Items with equal letters compare as 0, so
 * a stable sort keeps their input order.
 */
package com.ds.eyougame.utils.Area;

import java.util.Comparator;

/*
 * AreaItem 比较器
 */
public class AreaItemComparator implements Comparator{
    public int compareItems(AreaItem anItem, AreaItem anotherItem) {
        // "#"是放在整个list的最后面的
        if(anItem.getLetter().equals(anotherItem.getLetter())){
            return 0;
        }else if(anItem.getLetter().equals("@") || anotherItem.getLetter().equals("#")){
            return -1;
        }else if(anItem.getLetter().equals("#") || anotherItem.getLetter().equals("@")){
            return 1;
        }else{
            // 比较两个对象的大小来确定是否交换
            return anItem.getLetter().compareTo(anotherItem.getLetter());
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((AreaItem) o1, (AreaItem) o2);
    }
}
