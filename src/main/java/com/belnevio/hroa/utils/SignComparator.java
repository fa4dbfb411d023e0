/*
 * Orders sign address models by ascending distance. Double.compare places NaN after every number
 * and -0.0 before 0.0.
 */
package com.belnevio.hroa.utils;

import com.belnevio.hroa.bean.SignAddressModel;

import java.util.Comparator;

/**
 * 根据距离排序
 */

public class SignComparator implements Comparator<SignAddressModel> {
    @Override
    public int compare(SignAddressModel lhs, SignAddressModel rhs) {

        return Double.compare(lhs.getDistance(), rhs.getDistance());
    }

}
