/*
 * Supplies the theme pager with one ClapAppFragment per theme, each built from its page position
 * and the held GlobalData. setData must run before the pager asks for the count, because getCount
 * reads data directly and would fail on null.
 */
package com.selbevo.clapapp.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbevo.clapapp.entities.GlobalData;

/**
 * One page per theme.
 */
public class ClapAppPagerAdapter extends FragmentStatePagerAdapter {

	private GlobalData data;

	public ClapAppPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return ClapAppFragment.newInstance(position, data);
	}

	@Override
	public int getCount() {
		return data.getThemesAnz();
	}

	public void setData(GlobalData data) {
		this.data = data;
	}
}
