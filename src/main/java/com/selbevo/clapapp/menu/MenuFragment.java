/*
 * A floating, draggable menu that setVisible adds to and setInvisible removes from the activity's
 * main_page container. Both methods keep GlobalData's menu-visible flag and the pager's enabled
 * state in step with the menu. setActivity must be called first, since both methods and the view
 * builder read the activity. The view holds five list entries handled by MenuOnItemClickListener,
 * plus a header whose touches drag the menu and store its position in GlobalData.
 */
package com.selbevo.clapapp.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selbevo.clapapp.R;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.main.ClapAppActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {

	public int MenuId = 1;
	private ClapAppActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A menu that the framework re-creates has no activity; the activity's replace removes it.
		if (activity == null)
			return null;
		// attachToRoot is false because the fragment transaction attaches the view.
		View menu = inflater.inflate(R.layout.menu, container, false);
		createMenu(menu);
		return menu;
	}

	private void createMenu(View menu) {
		// Restore the position the menu was last dragged to
		if (activity.getGlobalData().getMenuLayout()!=null)
			menu.setLayoutParams(activity.getGlobalData().getMenuLayout());
		ListView lvNav = menu.findViewById(R.id.menu_list);
		List<MenuItem> listNavItems = new ArrayList<MenuItem>();
		// The order of these items gives the positions 0 to 4 that MenuOnItemClickListener
		// branches on.
		listNavItems.add(new MenuItem("Themes"));
		listNavItems.add(new MenuItem("Settings"));
		listNavItems.add(new MenuItem("Share"));
		listNavItems.add(new MenuItem("Donate"));
		listNavItems.add(new MenuItem("Exit"));
		
		MenuAdapter navListAdapter = new MenuAdapter(activity,R.layout.menu_item, listNavItems);
		MenuOnItemClickListener clickListener=new MenuOnItemClickListener(activity);
		lvNav.setOnItemClickListener(clickListener);

		lvNav.setAdapter(navListAdapter);
		View head = menu.findViewById(R.id.menu_header);
		head.setOnTouchListener(new MenuMoverListener(menu,activity));
		
	}

	
	public void setActivity(ClapAppActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns early when the flag is already false, so calling it on a closed menu does nothing.
	 */
	public void setInvisible() {
		GlobalData data = activity.getGlobalData();
		try {
			if (!data.isMenuVisible())
				return;

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.menu_in, R.anim.menu_out);
			ft.remove(this).commit();
			// Runs the removal now instead of on a later pass of the main loop, so the fragment is
			// gone before the flag is cleared.
			fragmentManager.executePendingTransactions();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The flag and the pager are updated only if the transaction went through.
		data.setMenuVisible(false);
		activity.getmPager().setEnabled(true);
	}

	public void setVisible() {

		GlobalData data = activity.getGlobalData();
		try {

			if (data.isMenuVisible())
				return;
			FragmentManager fragmentManager = activity
					.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.menu_in, R.anim.menu_out);
			// The menu is added, not replaced, in the container that holds the tab fragment, so it
			// sits over the current page.
			ft.add(R.id.main_page, this).commit();
			fragmentManager.executePendingTransactions();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		data.setMenuVisible(true);
		// Swiping is blocked while the menu is open.
		activity.getmPager().setEnabled(false);

	}

}
