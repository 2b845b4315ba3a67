/*
 * Click handler for a button that acts only while the display is disabled, passing the click to
 * the activity's screen-touch handling. Clicks less than 500 ms after the last handled one are
 * ignored.
 */
package com.selbevo.clapapp.action;

import android.view.View;

import com.selbevo.clapapp.entities.ClapButtonEntity;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.main.ClapAppActivity;

public class ClapClickListener implements View.OnClickListener {

	private Long lastTouch;
	private ClapButtonEntity clapButtonEntity;
	private ClapAppActivity activity;

	@Override
	public void onClick(View v) {
		System.out.println("CLICK");
		GlobalData data = clapButtonEntity.getData();	
		Long time = System.currentTimeMillis();
		if(lastTouch == null || time - lastTouch >= 500){
			if(data.isDisplayDisabled()){
				// The time is stored only when a click is handled, so ignored clicks don't extend
				// the 500 ms window.
				lastTouch = time;
				activity.handleScreenTouch();			
			}
		}
	}

	public void setClapButtonEntity(ClapButtonEntity clapButtonEntity) {
		this.clapButtonEntity = clapButtonEntity;
	}

	public void setActivity(ClapAppActivity activity) {
		this.activity = activity;
	}
	
}
