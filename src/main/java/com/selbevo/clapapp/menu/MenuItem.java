package com.selbevo.clapapp.menu;

/**
 * One menu entry. MenuAdapter shows its title.
 */
public class MenuItem {

	private String title;

	public MenuItem(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
