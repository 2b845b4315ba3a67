/*
 * Runtime state of one on-screen clap button, tying together its config, its ImageView, its sound
 * player and the countdown that animates it. performStartClick loads the button's sound from the
 * theme folder, plays it, and starts a ClapButtonTimer that lasts as long as the sound.
 * performStartDown pauses that sound and cancels the timer during a press. performStopClick or the
 * timer's onFinish then end playback. performButtonSwitch snaps a dragged button to the nearest
 * grid position and swaps slots with the button there. Call setData and setFragment before any
 * action, since each action reads the theme folder through them.
 */
package com.selbevo.clapapp.entities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selbevo.clapapp.action.ClapButtonTimer;
import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.helper.LayoutHelper;
import com.selbevo.clapapp.helper.PathCalculator;
import com.selbevo.clapapp.main.ClapAppFragment;

import java.util.Collections;
import java.util.List;

public class ClapButtonEntity {

	private ImageView button;
	private ClapButton clapButton;
	/**
	 * True while the sound plays. The touch listener uses it to choose between pausing and showing
	 * the pressed image on down, and between stopping and starting on up.
	 */
	private boolean start = false;
	private MediaPlayer mp;
	private ClapAppFragment fragment;
	private CountDownTimer countDownTimer;
	private GlobalData data;
	private Long tNo;
	/**
	 * False once a press has changed the image and it has not yet been restored; resetButton acts
	 * only while it is false.
	 */
	private boolean reset = true;
	
	public ClapButton getClapButton() {
		return clapButton;
	}

	public void setClapButton(ClapButton clapButton) {
		this.clapButton = clapButton;
	}

	public ImageView getButton() {
		return button;
	}

	public void setButton(ImageView button) {
		this.button = button;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}
	
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public MediaPlayer getMp() {
		return mp;
	}

	public void setMp(MediaPlayer mp) {
		this.mp = mp;
	}

	public GlobalData getData() {
		return data;
	}

	public void setData(GlobalData data) {
		this.data = data;
	}

	public CountDownTimer getCountDownTimer() {
		return countDownTimer;
	}

	public void setCountDownTimer(CountDownTimer countDownTimer) {
		this.countDownTimer = countDownTimer;
	}

	public Long getTNo() {
		return tNo;
	}

	public void performStartClick(){
		Context context = data.getContext();
		AssetManager manager = context.getAssets();
		PathCalculator pCalc = data.getPathCalculator(tNo);
		try {
			AssetFileDescriptor file = manager.openFd(pCalc.getThemeFolder()+clapButton.getMp3());
			// A new player is created on each start; the stop paths release the previous one.
			mp = new MediaPlayer();
			mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getDeclaredLength());
			// MediaPlayer lets the caller close the descriptor once setDataSource returns.
			file.close();
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
                setMp(mp);
		setStart(true);
		// The timer runs for the sound's length in 100 ms ticks, so a 3000 ms clip gives about 30
		// frame steps.
		ClapButtonTimer cbt = new ClapButtonTimer(mp.getDuration(),100);
        cbt.setFragment(fragment);
		setCountDownTimer(cbt);
		cbt.setClapButtonEntity(this);
		cbt.start();
		// Theme 0 also shows a long toast.
		if(fragment.getThemeNo() == 0){
			CharSequence text = "Applause, applause!";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();	
		}
	}

	public void setFragment(ClapAppFragment fragment) {
		this.tNo = fragment.getThemeNo();
		this.fragment = fragment;
	}

	public ClapAppFragment getFragment() {
		return fragment;
	}

	/**
	 * Shows the idle image, stops and releases the player, which a press has paused, and clears
	 * the running flag.
	 */
	public void performStopClick() {
		PathCalculator pCalc = data.getPathCalculator(tNo);
		LayoutHelper lHelper = data.getLayoutHelper();
		Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getImage());
		button.setImageDrawable(img);
		// mp is still null before the first start.
		if(mp != null){
	            try{
				mp.stop();
			}catch (Exception e){
				e.printStackTrace();
			}	
			try{
				mp.release();
			}catch (Exception e){
			}
		}
		setStart(false);		
	}

	public void performStartDown() {
		LayoutHelper lHelper = data.getLayoutHelper();
		PathCalculator pCalc = data.getPathCalculator(tNo);
		Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getAnimation_pressed());
		button.setImageDrawable(img);
		// Reached only while start is true, so the player and timer already exist. Cancelling the
		// timer means onFinish won't run, which leaves the release to performStopClick on release.
		mp.pause();	
		countDownTimer.cancel();
	}

	public void performStopDown() {
		LayoutHelper lHelper = data.getLayoutHelper();
		PathCalculator pCalc = data.getPathCalculator(tNo);
		Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getPressed());
		button.setImageDrawable(img);				
	}
	
	/**
	 * Restores the idle image and clears start once per press, without touching the player or
	 * timer.
	 */
	public void resetButton() {
		if(reset == false){
                    reset = true;
    	    LayoutHelper lHelper = data.getLayoutHelper();
    		PathCalculator pCalc = data.getPathCalculator(tNo);
    		Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getImage());
                button.setImageDrawable(img);
                setStart(false);
		}
	}
	
	public void performButtonSwitch(){

		ClapButton nearestButton = null;
		Integer dist = null;
		ClapButton cB = getClapButton();
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)getButton().getLayoutParams();
		
		int x = lParams.leftMargin;
		int y = lParams.topMargin;
		
		ClapTheme clapTheme = data.getClapTheme(fragment.getThemeNo());		
		List<ClapButton> clapButtons = clapTheme.getButtons();
		for (ClapButton clapButton : clapButtons) {
			int xDiff = clapButton.getX()-x;
			int yDiff = clapButton.getY()-y;
			// Squared distance avoids a square root. For example, a button at (300,210) and a slot
			// at (320,200) give 400 + 100 = 500. With the strict less-than, the first of two equal
			// distances wins.
			int nDist = xDiff*xDiff+yDiff*yDiff;
			if((dist == null || nDist < dist)){
				dist = nDist;
				nearestButton = clapButton;
			}
		}
		// Button an richtige Stelle im Raster bringen
		int oldX = cB.getX();
		int oldY = cB.getY();
		int oldSlot = cB.getSlot();						
		cB.setX(nearestButton.getX());
		cB.setY(nearestButton.getY());
		nearestButton.setX(oldX);
		nearestButton.setY(oldY);
		cB.setSlot(nearestButton.getSlot());
		nearestButton.setSlot(oldSlot);								
		// Matrix ändern
		if(nearestButton.getSlot() != cB.getSlot()){
			// Both lists are indexed by slot, so swapping at the two slot numbers keeps them in
			// step with the swapped slot fields.
			Collections.swap(fragment.getButtons(), cB.getSlot(), nearestButton.getSlot());
			Collections.swap(clapTheme.getButtons(), cB.getSlot(), nearestButton.getSlot());	
			fragment.translate(nearestButton);
			fragment.translate(cB);
		}
		else {
			fragment.translate(cB);
		}
								
	}

	public void setPos(int nx, int ny) {
		// Sets the margins directly with no animation; the drag calls it on each move.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
        lParams.leftMargin = nx;
		lParams.topMargin = ny;
        button.setLayoutParams(lParams);		
	}
}
