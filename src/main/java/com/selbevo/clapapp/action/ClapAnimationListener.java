/*
 * Animation callback that, once an animation ends, writes the stored dx and dy into the button's
 * RelativeLayout left and top margins. This leaves the view at its final spot. Start and repeat
 * events are ignored.
 */
package com.selbevo.clapapp.action;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClapAnimationListener implements Animation.AnimationListener{
	
	private int dx;
	private int dy;
	private ImageView button;

	public ClapAnimationListener(ImageView button, int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
		this.button = button;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The cast needs the button to sit inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams(); 
		params.leftMargin = dx;
		params.topMargin = dy;
		button.setLayoutParams(params);		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}

}
