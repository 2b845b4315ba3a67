/*
 * Reads the config XML in a single pass with one pull parser. loadConfig walks the whole document:
 * a start_theme tag stores the next text as a Long, and a themes tag hands the parser to
 * loadThemes. loadThemes reads each theme through loadTheme until the closing themes tag. The
 * nested loops share the parser, so each returns positioned on its own end tag, and the caller's
 * next() steps past it.
 */
package com.selbevo.clapapp.helper;

import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.entities.GlobalData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	private XmlPullParserFactory xmlFactoryObject = null;
	private XmlPullParser p = null;

	public XmlParser(InputStream conf){
		try {
			xmlFactoryObject = XmlPullParserFactory.newInstance();
			p = xmlFactoryObject.newPullParser();
			p.setInput(conf, "UTF8");
		} catch (Exception e) {
			// The failure is only printed. p can stay null, and loadConfig then throws to its
			// caller.
			e.printStackTrace();
		}
	}

	public void loadConfig(GlobalData result) throws Exception {
		int eventType = p.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_DOCUMENT) {

			} else if(eventType == XmlPullParser.START_TAG) {
				if(p.getName().equals("start_theme")){
					Long l = this.getLong(p);
					result.setStartTheme(l);
					
				} else if(p.getName().equals("themes")){
					// loadThemes returns on the themes end tag, and the next() below moves past
					// it.
					this.loadThemes(p, result);
				}
			}

			eventType = p.next();
		}
	}
	private void loadThemes(XmlPullParser p, GlobalData result) throws Exception{
		int eventType = p.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			 if(eventType == XmlPullParser.START_TAG) {
				if(p.getName().equals("theme")){
					ClapTheme neu = this.loadTheme(p);
					// Themes are appended in document order, so their position becomes their theme
					// number.
					result.getThemes().add(neu);
				}
			} else if(eventType == XmlPullParser.END_TAG){
				if(p.getName().equals("themes")){
					break;
				}		
			}
			eventType = p.next();
		}
	}
	
	private ClapTheme loadTheme(XmlPullParser p) throws Exception{
		int eventType = p.getEventType();
		
		ClapTheme neu = new ClapTheme();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			if(eventType == XmlPullParser.START_TAG) {
				// Field tags are matched by name at any depth inside a theme. Unknown tags are
				// skipped.
				if(p.getName().equals("folder")){
					neu.setFolder(this.getString(p));
				}
				else if(p.getName().equals("name")){
					neu.setName(this.getString(p));
				}
				else if(p.getName().equals("view_title")){
					neu.setViewTitle(this.getBoolean(p));
				}
				else if(p.getName().equals("button_anz")){
					neu.setButtonAnz(this.getLong(p));
				}
			}
			else if(eventType == XmlPullParser.END_TAG){
				if(p.getName().equals("theme")){					
					break;
				}
			}
			eventType = p.next();
		}
		return neu;
	}
	
	private String getString(XmlPullParser p) throws Exception{
		String result = null;
		// Consumes the next event. For an empty element like "<name/>" that event is END_TAG, and
		// null is returned.
		int eventType = p.next();
		if(eventType == XmlPullParser.TEXT) {
			result = p.getText();
		} 
		return result;
	}
	private Long getLong(XmlPullParser p) throws Exception{
		Long result = null;
		int eventType = p.next();
		if(eventType == XmlPullParser.TEXT) {
			try{
				// Text that is not a number, such as "abc" or " 5 " with spaces, is printed and
				// gives null.
				result = Long.valueOf(p.getText());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return result;
	}
	private boolean getBoolean(XmlPullParser p) throws Exception{
		boolean result = false;
		int eventType = p.next();
		if(eventType == XmlPullParser.TEXT) {
			try{
				
				// Only the exact text "true" or "1" counts as true, so "TRUE" or "yes" gives
				// false.
				if(p.getText().equals("true") || p.getText().equals("1")){
					result = true;
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return result;
	}
}
