package com.selbevo.clapapp.helper;

import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.entities.GlobalData;

public class PathCalculator {
	
	private GlobalData data;
	private Long themeNo = null;

	public String getBackground(){
		// For a theme folder "wood" this gives "themes/wood/background.png".
		return this.getThemeFolder()+"background.png";
	}
	
	public String getThemeFolder(){
		// themeNo indexes the theme list. It is set by GlobalData.getPathCalculator before use.
		ClapTheme t = data.getClapTheme(themeNo);
		return "themes/"+t.getFolder()+"/";
	}

	public GlobalData getData() {
		return data;
	}

	public void setData(GlobalData data) {
		this.data = data;
	}

	public Long getThemeNo() {
		return themeNo;
	}

	public void setThemeNo(Long themeNo) {
		this.themeNo = themeNo;
	}
}
