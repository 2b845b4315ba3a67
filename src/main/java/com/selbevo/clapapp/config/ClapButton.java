/*
 * Serializable configuration of one clap button. It holds the image names for the idle and pressed
 * states, the ordered animation frames with their pressed image, the sound file name, and a grid
 * slot with its x and y position. ClapButtonEntity appends these names to the theme folder path to
 * load them.
 */
package com.selbevo.clapapp.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClapButton implements Serializable{

	private String image;
	private ArrayList<String> animation;
	private String pressed;
	private String animation_pressed;
	private String mp3;
	private Integer slot;
	private Integer x;
	private Integer y;
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPressed() {
		return pressed;
	}
	public void setPressed(String pressed) {
		this.pressed = pressed;
	}
	public String getAnimation_pressed() {
		return animation_pressed;
	}
	public void setAnimation_pressed(String animation_pressed) {
		this.animation_pressed = animation_pressed;
	}
	public List<String> getAnimation() {
		return animation;
	}
	public void setAnimation(ArrayList<String> animation) {
		this.animation = animation;
	}
	public String getMp3() {
		return mp3;
	}
	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}
	/**
	 * Frame count used to wrap the animation index; it needs a non-null animation list.
	 */
	public int getAnimationAnz() {
		return animation.size();
	}
	public Integer getX() {
		return x;
	}
	public void setX(Integer x) {
		this.x = x;
	}
	public Integer getY() {
		return y;
	}
	public void setY(Integer y) {
		this.y = y;
	}
	/**
	 * The slot is the button's index in the theme and fragment button lists. performButtonSwitch
	 * swaps slot, x and y between two buttons.
	 */
	public Integer getSlot() {
		return slot;
	}
	public void setSlot(Integer slot) {
		this.slot = slot;
	}
	
}
