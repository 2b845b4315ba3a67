/*
 * Hosts the swipeable clap-theme pages in a portrait-locked screen and owns the single GlobalData
 * object that the pager adapter, the tab fragment and the menu all read. onCreate builds and loads
 * that object before any view exists. It then makes the tab fragment the pager's page-change
 * listener and places that fragment in the main page container. The menu and the tab selection are
 * opened through this activity, and the back key, the menu key and screen touches close whichever
 * of them is open. Saved state carries the GlobalData object under "gbData", and restore
 * re-attaches the context, the activity and the calculators to it.
 */
package com.selbevo.clapapp.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.selbevo.clapapp.R;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.menu.MenuFragment;

public class ClapAppActivity extends FragmentActivity {
	private MenuFragment menu;

	private ClapAppViewPager mPager;
	private ClapAppPagerAdapter mPagerAdapter;
	GlobalData data;
	TabFragment tabFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (data == null) {
			data = new GlobalData();
		}
		data.setContext(this.getApplicationContext());
		data.setActivity(this);
		data.loadData();
		data.initCalculators();
		// Both flags are cleared so a new activity starts with the menu and the tab selection
		// closed.
		data.setMenuVisible(false);
		data.setTabSelection(false);
		data.printData();
		menu = new MenuFragment();
		menu.setActivity(this);
		tabFragment = new TabFragment();
		tabFragment.setData(data);
		setContentView(R.layout.activity_screen_slide);
		mPager = findViewById(R.id.pager);
		// Swiping is disabled while the menu is shown; here it starts enabled because the flag was
		// just cleared.
		mPager.setEnabled(!data.isMenuVisible());
		mPagerAdapter = new ClapAppPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.setData(getGlobalData());
		mPager.setAdapter(mPagerAdapter);
		// The pager opens on the stored start theme, converted from Long to a page index.
		mPager.setCurrentItem(data.getStartTheme().intValue());
		// The tab fragment is both the pager's page-change listener and the holder of a pager
		// reference.
		mPager.setOnPageChangeListener(tabFragment);
		tabFragment.setPager(mPager);
		// Place the tab fragment into the main page container
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.main_page, tabFragment).commit();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		System.out.println("onSaveInstanceState");
		// The whole GlobalData object goes into the bundle as a Serializable;
		// onRestoreInstanceState sets its activity, context and calculators again.
		savedInstanceState.putSerializable("gbData", data);
		data.printData();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("onRestoreInstanceState");
		// The pager and adapter from onCreate stay in place, so the restored object is handed to
		// them below; the menu reads data through getGlobalData and so sees it too.
		data = (GlobalData) savedInstanceState.getSerializable("gbData");
		data.setActivity(this);
		data.setContext(this.getApplicationContext());
		data.initCalculators();
		// The new menu and tab selection start closed, and they and new pages use this object.
		data.setMenuVisible(false);
		data.setTabSelection(false);
		mPagerAdapter.setData(data);
		tabFragment.setData(data);
		data.printData();
	}

	public void toggleTabSelection() {
		tabFragment.toggleTabSelection();
	}

	public void viewTabSelection() {
		tabFragment.viewTabSelection();
	}

	public void hideTabSelection() {
		tabFragment.hideTabSelection();
	}

	public GlobalData getGlobalData() {
		return data;
	}

	@Override
	public void onBackPressed() {
		// setInvisible returns at once when the menu is not shown, so this only closes an open
		// menu.
		menu.setInvisible();

		// On the first page, back finishes the activity and ends the process; otherwise it steps
		// one page left, for example from page 3 to page 2.
		if (mPager.getCurrentItem() == 0) {
			finish();
			System.exit(0);
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// result stays true for the menu key, so that event counts as handled; other keys take the
		// superclass result.
		boolean result = true;
		try {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				Long now = System.currentTimeMillis();

				GlobalData data = this.getGlobalData();
				// Ignore repeated menu key presses within 650 ms
				if (data.getMenu_time() == null
						|| (now - data.getMenu_time() >= 650)) {
					// Only accepted presses store their time, so a press 500 ms after the last
					// accepted one is ignored and does not push the window forward.
					data.setMenu_time(now);

					if (!data.isMenuVisible()) {
						menu.setVisible();
					} else {
						menu.setInvisible();
					}
				}
			} else
				result = super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public ClapAppViewPager getmPager() {
		return mPager;
	}

	public MenuFragment getMenu() {
		return menu;
	}

	public void setMenu(MenuFragment menu) {
		this.menu = menu;
	}

	/**
	 * At most one overlay closes per touch: an open menu first, otherwise an open tab selection.
	 */
	public void handleScreenTouch() {
		System.out.println("TOUCH " + getGlobalData().isMenuVisible() + " "
				+ getGlobalData().isTabSelection());
		if (getGlobalData().isMenuVisible()) {
			System.out.println("MENU");
			menu.setInvisible();
		} else if (getGlobalData().isTabSelection()) {
			System.out.println("TAB");
			hideTabSelection();
		}
	}

}
