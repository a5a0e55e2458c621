/*
 * Serves a fixed list of fragments to a ViewPager, titling position 0 as the order list and every
 * other position as scan.
 */
package com.telsalio.storemanagement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签适配器：第一页为单据列表，第二页为扫描
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title depends only on position, so a third fragment would also be titled as scan.
        return position == 0 ? "单据列表" : "扫描";
    }
}
