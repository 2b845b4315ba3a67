package com.selbevo.clapapp.menu;

import android.widget.ArrayAdapter;

import com.selbevo.clapapp.main.ClapAppActivity;

import java.util.List;

/**
 * Shows each menu entry's title in the TextView of the given layout.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem> {

	public MenuAdapter(ClapAppActivity activity, int resource, List<MenuItem> items) {
		super(activity, resource, items);
	}
}
