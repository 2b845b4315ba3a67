/*
 * Builds a single-choice list of the theme names and keeps it in step with the pager. A click
 * moves the pager to that theme and hides the list. Each page selection checks the matching row.
 * Showing and hiding also set GlobalData's tab-selection flag, and toggleTabSelection decides from
 * that flag. setData and setPager must be called before the view is created, and onPageSelected
 * needs the list that onCreateView builds.
 */
package com.selbevo.clapapp.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.entities.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme selection: a list of the theme names at the top of R.id.main_page. Choosing a theme
 * shows its page; page changes mark the current theme.
 */
public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private GlobalData data;
	private ClapAppViewPager pager;
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is built in code with RelativeLayout params and starts hidden; only
		// viewTabSelection makes it visible.
		list = new ListView(getActivity());
		list.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setBackgroundColor(0xE0303030);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setVisibility(View.GONE);
		// A fragment that the framework re-creates gets no data; the activity replaces it.
		if (data == null)
			return list;
		// Row i holds theme i, so list positions and pager positions are the same numbers.
		List<String> names = new ArrayList<String>();
		for (ClapTheme theme : data.getThemes()) {
			names.add(theme.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, names));
		// Checks the page already shown; this needs setPager before the view is created.
		list.setItemChecked(pager.getCurrentItem(), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pager.setCurrentItem(position);
				// Hiding also clears GlobalData's tab-selection flag, so a later toggle opens the
				// list again.
				hideTabSelection();
			}
		});
		return list;
	}

	public void setData(GlobalData data) {
		this.data = data;
	}

	public void setPager(ClapAppViewPager pager) {
		this.pager = pager;
	}

	/**
	 * Reads the GlobalData flag rather than the list's visibility, so the flag and the visibility
	 * must only change together through viewTabSelection and hideTabSelection.
	 */
	public void toggleTabSelection() {
		if (data.isTabSelection())
			hideTabSelection();
		else
			viewTabSelection();
	}

	public void viewTabSelection() {
		list.setVisibility(View.VISIBLE);
		data.setTabSelection(true);
	}

	public void hideTabSelection() {
		list.setVisibility(View.GONE);
		data.setTabSelection(false);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the checked row on the current page when the user swipes instead of choosing from
		// the list.
		list.setItemChecked(position, true);
	}

	/**
	 * Only the settled page matters here, so scroll progress and scroll state are ignored.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
