package com.selbevo.clapapp.helper;

import com.selbevo.clapapp.entities.GlobalData;

/**
 * Places a theme's buttons in a grid inside a square of side width, centred vertically. Needs
 * setData and a theme number.
 */
public class LayoutCalculator {

	private int height;
	private int width;
	private GlobalData data;
	private Long themeNo = null;
	
	/**
	 * Share of screen width per button by column count. With width 1080 and 3 columns: 1080 * 27 /
	 * 100 = 291.6, rounded to 292.
	 */
	public Long getButtonWidth(){
		Long anz = getLineWidth();
		Long prozent = 73L;
		
		if(anz == 1){
			prozent = 73L;
		}
		else if(anz == 2){
			prozent = 40L;
		}
		
		else if(anz == 3){
			prozent = 27L;
		}
		else if(anz == 4){
			prozent = 20L;
		}
		return Math.round(this.getWidth()*prozent/100.0);
	}
	/**
	 * Example with 5 buttons and width 1080: 3 columns and 2 rows, button 292, space 51. Button 4
	 * is on a short last row of 2, so all = 635 and offset = 445. x = 222 + 1 * 343 = 565.
	 */
	public Long getX(Long nr){
		Long anz = data.getAkButtonAnz(themeNo);
		Long lineWidth = getLineWidth();
		Long lineAnz = getLineAnz();
		//POSITION INNERHALB ZEILE
		Long pos = (nr % lineWidth) + 1;
		//INDEX DES ERSTEN ELEMENTS DER UNTERSTEN ZEILE
		Long firstLastLine = (lineAnz - 1)*lineWidth;
		//ANZAHL ELEMENTE IN DER ZEILE
		Long realLineWidth = lineWidth;
		if(nr >= firstLastLine){
			//ELEMENTE IN ZEILE SIND WENIGER AUF DER UNTERSTEN ZEILE.
			realLineWidth = anz - firstLastLine;
		}
		//BUTTONBREITE
		Long buttonWidth = getButtonWidth();
		//GROESSE DES ABSTANDES
		Long space = getSpace(buttonWidth);
		//DIE ZEILE INSGESAMT MIT ABSTAENDEN
		Long all = (realLineWidth*buttonWidth) + (realLineWidth-1)*space;
		Long offset = width - all;
		return offset/2 + (pos-1)*(buttonWidth+space);
	}
	/**
	 * Uses width for the vertical margin because the grid area is a square of that side. Rows are
	 * 1-based.
	 */
	public Long getY(Long nr){
		//OFFSET NACH UNTEN
		Long offset = getOffsetHeight();
		Long line = getLine(nr);
		Long buttonWidth = getButtonWidth();
		//Anz Zeilen.
		Long lineAnz = getLineAnz();
		//GROESSE DES ABSTANDES
		Long space = getSpace(buttonWidth);
		Long effectiveHeight = (lineAnz*buttonWidth) +(space*(lineAnz-1));
		Long margin = width - effectiveHeight;
		margin = margin / 2;
		return offset + margin + (line-1)*(space+buttonWidth);
	}
	/**
	 * Leftover width is split across lineWidth + 1 gaps, including both edges. A single column
	 * gets no space.
	 */
	private Long getSpace(Long buttonWidth){
		//ANZAHL DER BUTTONS
		Long lineWidth = getLineWidth();
		//ABSTAND GESAMT
		Long space = width - (lineWidth*buttonWidth);
		if(lineWidth > 1){
			//ANZAHL DER ABSTAENDE 
			space = space / (lineWidth+1);
		}
		else{
			space = Long.valueOf(0);
		}
		return space;
	}
	/**
	 * Returns the 1-based row. Indices 0 to lineWidth - 1 map to row 1.
	 */
	public Long getLine(Long nr){
		//ZEILE
		Long lineAnz = getLineWidth();
		Double _line = Double.valueOf(nr)/Double.valueOf(lineAnz)+1;
		return Double.valueOf(Math.floor(_line)).longValue();
	}
	public Long getLineWidth(){
		//ANZAHL DER BUTTONS IM THEME
		Long anz = data.getAkButtonAnz(themeNo);
		//LINE WIDTH
		Long result = Long.valueOf(1);
		if(anz > 9L){
			//THEME HAT MEHR ALS 9 ELEMENTE --> 4 BREIT 
			result = 4L;
		}
		else if(anz > 4L){
			//THEME HAT MEHR ALS 4 ELEMENTE --> 3 BREIT 
			result = 3L;
		}
		else if(anz > 1L){
			//THEME HAT MEHR ALS 1 ELEMENT --> 2 BREIT. 
			result = 2L;
		}
		return result;
	}
	/**
	 * Rows by button count: 1-2 give 1, 3-6 give 2, 7-12 give 3, 13 or more give 4.
	 */
	public Long getLineAnz(){
		//ANZAHL DER BUTTONS IM THEME
		Long anz = data.getAkButtonAnz(themeNo);
		//ANZAHL DER ZEILEN
		Long result = Long.valueOf(1);
		if(anz > 12L){
			result = 4L;
		}
		else if(anz > 6L){
			result = 3L;
		}
		else if(anz > 2L){
			result = 2L;
		}
		return result;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public GlobalData getData() {
		return data;
	}
	public void setData(GlobalData data) {
		this.data = data;
	}
	/**
	 * Half of the height beyond the width, for example (1848 - 1080) / 2 = 384. It is negative
	 * when width exceeds height.
	 */
	public Long getOffsetHeight() {
		int margin = height-width;
		return Math.round(margin/2.0);
	}
	public Long getTitleX(){
		return 0L;
	}
	public Long getTitleY(){
		return Math.round(this.height*80.0/100);
	}
	public Long getThemeNo() {
		return themeNo;
	}
	public void setThemeNo(Long themeNo) {
		this.themeNo = themeNo;
	}
}
