/*
 * Screen click handler. While the display is disabled, it passes the touch to the activity and
 * starts a 600 ms debounce. Otherwise it toggles the activity's tab selection.
 */
package com.selbevo.clapapp.action;

import android.view.View;

import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.main.ClapAppActivity;

public class ClapScreenClickListener implements View.OnClickListener {

	private Long lastTouch;
	private ClapAppActivity activity;
    private GlobalData data;

	@Override
	public void onClick(View v) {
		Long time = System.currentTimeMillis();
		if(lastTouch == null || time - lastTouch >= 600){
			if(data.isDisplayDisabled()){
				lastTouch = time;
				activity.handleScreenTouch();			
			} else {
				// This branch leaves lastTouch unchanged, so tab toggles never start the debounce
				// window.
				activity.toggleTabSelection();
			}
		}
	}

	public void setActivity(ClapAppActivity activity) {
		this.activity = activity;
	}

	public void setData(GlobalData data) {
		this.data = data;
	}
}
