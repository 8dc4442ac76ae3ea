package com.dalnorix.apstar.phone.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list. FragmentPagerAdapter keeps every page it has made and calls
 * setUserVisibleHint on them as the current page changes (BaseFragment.onVisible relies on it).
 */
public class SimpleFragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public SimpleFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
