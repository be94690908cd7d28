/*
 * Feeds MainActivity's fragment list to a ViewPager and coordinates page removal through flags
 * held on that activity. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged
 * makes the pager destroy and re-request each page. destroyItem passes a page on to the superclass
 * only when it matches a pending position, and then clears that activity state.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.soldedex.homeweather.activity.MainActivity;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = null;
    private MainActivity activity;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
        // Throws unless the given context is a MainActivity, whose public flags destroyItem reads
        // and resets.
        this.activity = (MainActivity) context;
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position falls back to the first fragment. For example, with 3
        // fragments, position 5 gives index 0. An empty list still throws.
        int pos = ((position < 0 || position > getCount() - 1) ? 0 : position);
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // No clamping is done here, so a position must be within range.
        return fragments.get(position).hashCode();
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // When a refresh is pending and this is the page at the insert position, the superclass is
        // called with activity.pendingPosition as the position. Both fields are then reset so
        // later calls skip this branch.
        if(activity.pendingRefresh && activity.pendingInsertPosition != -1){
            if(position == activity.pendingInsertPosition){
                super.destroyItem(container, activity.pendingPosition, object);
                activity.pendingRefresh = false;
                activity.pendingInsertPosition = -1;
            }
        }

        // Any other destroyed page is ignored and stays attached.
        if(activity.cityListChanged && activity.pendingPosition != -1){
            if(position == activity.pendingPosition){
                super.destroyItem(container, activity.pendingPosition, object);
                activity.cityListChanged = false;
                activity.pendingPosition = -1;
            }
        }

    }

}
