/*
 * Handles taps on the menu list: each tap first closes the menu, then position 0 toggles the theme
 * tab selection and position 4 finishes the activity and ends the process.
 */
package com.selbevo.clapapp.menu;

import android.view.View;
import android.widget.AdapterView;

import com.selbevo.clapapp.main.ClapAppActivity;

public class MenuOnItemClickListener implements AdapterView.OnItemClickListener {
	private ClapAppActivity activity;
	public MenuOnItemClickListener(ClapAppActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.getMenu().setInvisible();
		if (position == 0) {
			activity.toggleTabSelection();
		} else if (position == 1) {
			
		} else if (position == 2) {
			
		} else if (position == 3) {
			
		} else if (position == 4) {
			activity.finish();
		    System.exit(0);
		}

	}
}
