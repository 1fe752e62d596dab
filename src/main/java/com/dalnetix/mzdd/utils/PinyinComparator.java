/*
 * Orders SortModel items by getSortLetters(), putting "#" after every other value and comparing
 * the rest as strings.
 */
package com.dalnetix.mzdd.utils;

import com.dalnetix.mzdd.bean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Equal letters tie. A null getSortLetters() on o1 throws here.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }else if (o2.getSortLetters().equals("#")) {
            return -1;
        }else if (o1.getSortLetters().equals("#")) {
            return 1;
        }else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
