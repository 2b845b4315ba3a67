/*
 * Serializable theme configuration: display name, asset folder, button count, title flag, and the
 * buttons indexed by slot.
 */
package com.selbevo.clapapp.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClapTheme implements Serializable{
	
	private String name;
	private String folder;
	private Long buttonAnz;
	private Boolean viewTitle;
	private ArrayList<ClapButton> buttons;
	
	/**
	 * buttonAnz and viewTitle are boxed, so these getters throw NullPointerException while the
	 * field is unset.
	 */
	public long getButtonAnz() {
		return buttonAnz;
	}
	public void setButtonAnz(long buttonAnz) {
		this.buttonAnz = buttonAnz;
	}
	public boolean isViewTitle() {
		return viewTitle;
	}
	public void setViewTitle(boolean viewTitle) {
		this.viewTitle = viewTitle;
	}
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the stored list itself, which performButtonSwitch reorders in place with
	 * Collections.swap.
	 */
	public List<ClapButton> getButtons() {
		return buttons;
	}
	public void setButtons(ArrayList<ClapButton> buttons) {
		this.buttons = buttons;
	}	

}
