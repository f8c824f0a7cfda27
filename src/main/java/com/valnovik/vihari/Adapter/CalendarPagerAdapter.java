/*
 * Feeds a pager with calendar pages: each page is built fresh by Calendar_Fragment.newInstance
 * from its index. The fragments list only sets the page count and answers position lookups, and
 * titles gives each tab its label by the same index.
 */
package com.valnovik.vihari.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnovik.vihari.Fragments.Calendar_Fragment;

import java.util.ArrayList;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> lists;
    private ArrayList<String> tbs;

    public CalendarPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fragmentManager);
        this.lists=fragments;
        this.tbs=titles;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Fragment getItem(int position) {
        return Calendar_Fragment.newInstance(position);
    }
    @Override
    public int getItemPosition(final Object item) {
        // An object not in lists gives -1, which FragmentStatePagerAdapter reads as
        // POSITION_UNCHANGED.
        return lists.indexOf(item);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tbs.get(position);
    }
}
