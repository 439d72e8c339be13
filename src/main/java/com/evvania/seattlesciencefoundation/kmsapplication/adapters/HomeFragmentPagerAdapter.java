/*
 * Keeps the pages in a list that the pager reads back. addFragment appends, getItem returns the
 * fragment at that position and getCount returns the list size, so every page must be added before
 * the pager first asks for pages.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages, in the order they were added.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * behavior is passed unchanged to FragmentPagerAdapter.
     */
    public HomeFragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
