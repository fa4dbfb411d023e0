package com.belnevio.hroa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

// Pages of the task and flow tabs; the same paging as MainActivity's tabs.
public class TaskTabAdapter extends MyViewPagerAdapter {

    public TaskTabAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
