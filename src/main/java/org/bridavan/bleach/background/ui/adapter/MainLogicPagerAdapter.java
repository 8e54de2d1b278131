/*
 * Feeds a ViewPager from a fixed list of BaseFragment pages. The position indexes the list for
 * both the fragment and its title.
 */
package org.bridavan.bleach.background.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.bridavan.bleach.background.ui.views.BaseFragment;

/**
 * One page per fragment, in list order; each page's title is its fragment's title.
 */
public class MainLogicPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> mFragments;

    public MainLogicPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. Other
        // pages that are kept stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The adapter keeps this list itself, so any change to it must be followed by
        // notifyDataSetChanged.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
