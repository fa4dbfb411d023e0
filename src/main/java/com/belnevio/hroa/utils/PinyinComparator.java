/*
 * Sorts contact beans by their sort letter in plain string order, except that "#" goes after every
 * other letter.
 */
package com.belnevio.hroa.utils;

import com.belnevio.hroa.bean.SortModel;

import java.util.Comparator;

// Orders contacts by their index letter, with "#" after Z.
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = o1.getSortLetters().equals("#");
        boolean other2 = o2.getSortLetters().equals("#");
        // Exactly one side is "#", and that side sorts later: "#" against "A" returns 1.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
