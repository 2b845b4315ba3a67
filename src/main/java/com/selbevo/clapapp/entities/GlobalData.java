/*
 * Holds the app's shared configuration and screen state, and builds the per-theme button data from
 * a raw XML resource plus the theme asset folders. loadData needs setContext first; it runs
 * XmlParser to fill the theme list and start theme, then loadImageData gives each theme its
 * buttons and animation frames. initCalculators needs setActivity first; it builds one
 * LayoutCalculator, PathCalculator and LayoutHelper, each holding a reference back to this object.
 * Only loaded, themes and start_theme survive serialization, so context, activity and the helpers
 * must be set again after a restore.
 */
package com.selbevo.clapapp.entities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.selbevo.clapapp.R;
import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.helper.LayoutCalculator;
import com.selbevo.clapapp.helper.LayoutHelper;
import com.selbevo.clapapp.helper.PathCalculator;
import com.selbevo.clapapp.helper.XmlParser;
import com.selbevo.clapapp.main.ClapAppActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GlobalData implements Serializable{

	/**
	 * Serialized with the theme list, so a restored object that has loaded true skips parsing in
	 * loadData.
	 */
	private boolean loaded = false;
	private ArrayList<ClapTheme> themes;
	private Long start_theme;
	private transient LayoutCalculator layoutCalculator;
	private transient PathCalculator pathCalculator;
	private transient LayoutHelper layoutHelper;
	private transient Context context;
	/**
	 * Together with tabSelection this decides isDisplayDisabled; both are transient and reset to
	 * false after a restore.
	 */
	private transient boolean menuVisible = false;
	private transient RelativeLayout.LayoutParams menu_layout;
	private transient Long menu_time;
	private transient boolean tabSelection = false;
	private transient ClapAppActivity activity;
	
	/**
	 * @return the start_theme
	 */
	public Long getStartTheme() {
		return start_theme;
	}

	public void loadData(){
		System.out.println("loaded "+loaded);
		if(!loaded){
			// context must already be set through setContext, or this line throws.
			InputStream conf = context.getResources().openRawResource(R.raw.clapapp);
			try {
				XmlParser xml = new XmlParser(conf);
				System.out.println("LOAD CONFIG");
				xml.loadConfig(this);
				System.out.println("themes "+getThemes().size());
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse failure, loaded stays false and no image data is built, so a later
				// call parses again.
				return;
			}
			// Runs after parsing because it needs each theme's folder and button_anz.
			loadImageData();
			loaded = true;
		}
	}
	
	public Context getContext(){
		return this.context;
	}
	
	private void loadImageData(){
			String cStr;
			//Dateinamen Laden, schon vorbereiten.
				for(ClapTheme t: getThemes()){
				// Each theme has its own try, so one broken theme leaves the rest intact.
				try{
					//Sounds
					ArrayList<ClapButton> buttons = new ArrayList<ClapButton>();
					// getButtonAnz is a Long that is unboxed here. A theme without button_anz
					// throws, and the catch skips to the next theme.
					for(int i=0; i<t.getButtonAnz(); i++){
						// Button file names come from the index alone: button 2 gets "2.png",
						// "2_pressed.png", "2_ani_pressed.png" and "2.mp3". Its animation list
						// starts empty and is filled by the asset scan below.
						ClapButton neu = new ClapButton();
						cStr = String.valueOf(i);
						neu.setAnimation_pressed(cStr+"_ani_pressed.png");
						neu.setImage(cStr+".png");
						neu.setMp3(cStr+".mp3");
						neu.setPressed(cStr+"_pressed.png");
						ArrayList<String> anim = new ArrayList<String>();
						neu.setAnimation(anim);
						buttons.add(neu);
					}
					// Buttons are stored before the scan, because the scan looks them up by index.
					t.setButtons(buttons);
					//Animationen
						String dir = "themes/"+t.getFolder();
						// Lists file names relative to "themes/<folder>", with no directory
						// prefix.
						String[] l = context.getAssets().list(dir);
						List<String> all = new ArrayList<String>();
						for(String i: l){
							all.add(i);
						}
						// Shorter names first, so frames are added in number order: "0_ani2.png"
						// comes before "0_ani10.png".
						Collections.sort(all, new Comparator<String>() {
							public int compare(String a, String b) {
								// "0_ani2.png" (10 characters) sorts before "0_ani10.png" (11
								// characters), although plain string order would put it after.
								return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
							}
						});
						for(String a: all){
							// The text before the first underscore is the button number, as "3" in
							// "3_ani1.png".
							int index = a.indexOf("_");
							if(index >= 0){
								String _nr = a.substring(0, index);
								// A non-numeric prefix such as "background" has no underscore and
								// is skipped. A prefix like "a_b" throws, and the catch ends this
								// theme's scan.
								Long nr = Long.valueOf(_nr);
								// Files numbered at or past the button count are ignored. With 4
								// buttons, "4_ani1.png" is dropped.
								if(nr < t.getButtonAnz()){
									cStr = _nr + "_ani";
									// Keeps frames like "3_ani1.png" and drops "3_ani_pressed.png"
									// and "3_pressed.png", which belong to other uses of the
									// button.
									if(a.startsWith(cStr) && !a.startsWith(cStr+"_pressed")){
										ClapButton ak = t.getButtons().get(nr.intValue());
										ak.getAnimation().add(a);
									}
								}
							}
						}
				
				}
				catch(Exception e){
					e.printStackTrace();
				}
				}
	}
	public void printData(){
		System.out.println("DATA: ");
		// Prints the themes only once loaded is true.
		if(!loaded){
			System.out.println("Not loaded!");
		}
		else{
			System.out.println("Start Theme: "+ start_theme);
			for(ClapTheme theme: themes){
				System.out.println();
				System.out.println("name: "+theme.getName());
				System.out.println("folder: "+theme.getFolder());
				System.out.println("button_anz: "+theme.getButtonAnz());
				System.out.println("view_title: "+theme.isViewTitle());
				for(ClapButton clapButton: theme.getButtons() ){
					System.out.println("-button: "+clapButton.getMp3());
					System.out.println("-x: "+clapButton.getX());
					System.out.println("-y: "+clapButton.getY());
					System.out.println("-Slot: "+clapButton.getSlot());
					System.out.println("END B");
				}
				System.out.println("END T");
			}
		}
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public List<ClapTheme> getThemes() {
		// Created on first use, so XmlParser can add to the list before any setThemes call.
		if(themes == null){
			themes = new ArrayList<ClapTheme>();
		}
		return themes;
	}
	public ClapTheme getClapTheme(Long no){
		// The theme number is the list index, which follows the themes' order in the XML.
		return this.getThemes().get(no.intValue());
	}
	
	public Long getAkButtonAnz(Long tNr){
		ClapTheme t = this.getClapTheme(tNr);
		return t.getButtonAnz();
	}
	
	public int getThemesAnz(){
		return this.getThemes().size();
	}
	
	public ClapButton getAkClapButton(Long tNr, Long nr){
		ClapTheme t = this.getClapTheme(tNr);
		return t.getButtons().get(nr.intValue());
	}
	
	public void setThemes(ArrayList<ClapTheme> themes) {
		this.themes = themes;
	}

	public void setStartTheme(Long start_theme) {
		this.start_theme = start_theme;
	}
	public boolean isDisplayDisabled(){
		System.out.println("menuVisible "+menuVisible);
		System.out.println("tabSelection "+tabSelection);
		// The display counts as disabled while the menu is shown or a tab selection is active.
		return (menuVisible || tabSelection);
	}

	public boolean isMenuVisible() {
		return menuVisible;
	}

	public void setMenuVisible(boolean menuVisible) {
		this.menuVisible = menuVisible;
	}

	public RelativeLayout.LayoutParams getMenuLayout() {
		return menu_layout;
	}

	public void setMenuLayout(RelativeLayout.LayoutParams menuLayout) {
		this.menu_layout = menuLayout;
	}

	/**
	 * @return the menu_time
	 */
	public Long getMenu_time() {
		return menu_time;
	}

	/**
	 * @param menu_time the menu_time to set
	 */
	public void setMenu_time(Long menu_time) {
		this.menu_time = menu_time;
	}
	public LayoutCalculator getLayoutCalculator(Long tNo) {
		if(layoutCalculator == null){
			System.out.println("NULL CALCULATOR");
		}
		if(tNo == null){
			System.out.println("NULL tNo");
		}
		// The one shared calculator keeps this theme number until the next call, so read its
		// values right after fetching it.
		layoutCalculator.setThemeNo(tNo);
		return layoutCalculator;
	}

	public void setLayoutCalculator(LayoutCalculator layoutCalculator) {
		this.layoutCalculator = layoutCalculator;
	}
	public PathCalculator getPathCalculator(Long tNo) {
		// As with the layout calculator, the shared instance takes the theme of the latest caller.
		pathCalculator.setThemeNo(tNo);
		return pathCalculator;
	}

	public LayoutHelper getLayoutHelper() {
		return layoutHelper;
	}

	public void setLayoutHelper(LayoutHelper layoutHelper) {
		this.layoutHelper = layoutHelper;
	}

	public void setPathCalculator(PathCalculator pathCalculator) {
		this.pathCalculator = pathCalculator;
	}

	public boolean isTabSelection() {
		return tabSelection;
	}

	public void setTabSelection(boolean tabSelection) {
		this.tabSelection = tabSelection;
	}

	public void setContext(Context con) {
		this.context = con;
	}

	public AssetManager getAssets() {
		return context.getAssets();
	}
	public void initCalculators() {
		
		// activity must be set through setActivity before this runs.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			
			int screen_height = outMetrics.heightPixels;
			
			int screen_width = outMetrics.widthPixels;
			int result = 0;
			// The status bar height is looked up by its framework resource name. If the id is not
			// found, nothing is subtracted: a 1920-pixel screen with a 63-pixel bar leaves 1857.
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			   if (resourceId > 0) {
			      result = activity.getResources().getDimensionPixelSize(resourceId);
			    }
			   screen_height = screen_height - result;
			   System.out.println("GENERATE CALCULATOR");
			   LayoutCalculator layoutCalculator = new LayoutCalculator();
			   layoutCalculator.setHeight(screen_height);
			   layoutCalculator.setWidth(screen_width);
			   // Each helper gets this object back, to reach theme data and assets.
			   layoutCalculator.setData(this);
			   this.setLayoutCalculator(layoutCalculator);
			
			PathCalculator pathCalculator = new PathCalculator();
			pathCalculator.setData(this);
			this.setPathCalculator(pathCalculator);
			
			LayoutHelper layoutHelper = new LayoutHelper();
			layoutHelper.setData(this);
			this.setLayoutHelper(layoutHelper);
	}

	public void setActivity(ClapAppActivity act) {
		this.activity = act;
		
	}
}
