/*
 * Pages through a list of fragments given at construction. getItemPosition returns POSITION_NONE
 * for every object, so each notifyDataSetChanged makes the pager treat every page as changed and
 * rebuild it.
 */
package com.milanix.itime.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public TabFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}
	
	 @Override
    public int getItemPosition(Object object) {  
        return POSITION_NONE; 
    }  
}
