/*
 * Countdown that plays a button's animation and then ends its playback. While it counts down, it
 * cycles the button through the theme's animation frames. When it finishes, it restores the idle
 * image, clears the entity's running flag, and stops and releases the entity's player. Call
 * setClapButtonEntity and setFragment before start, because both callbacks read the entity and the
 * theme number taken from the fragment.
 */
package com.selbevo.clapapp.action;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.entities.ClapButtonEntity;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.helper.LayoutHelper;
import com.selbevo.clapapp.helper.PathCalculator;
import com.selbevo.clapapp.main.ClapAppFragment;

public class ClapButtonTimer extends CountDownTimer {

	private ClapButtonEntity clapButtonEntity;
	private Long tNo;
    private ClapAppFragment fragment;
    /**
     * Tenths-of-a-second count from the previous tick. At -1 no tick has been seen yet, so the
     * first tick never advances a frame.
     */
    private long oldinterval = -1;
    private int blink = 0;

	public ClapButtonTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division by 100 gives the tenths count: 2350 ms gives 23, and a later tick at
		// 2240 ms gives 22.
		long interval = millisUntilFinished/100;
		// A frame advances only when the tenths count drops, so two ticks that land in the same
		// 100 ms step don't skip frames.
		if(oldinterval > interval) {
			GlobalData data = clapButtonEntity.getData();
			LayoutHelper lHelper = data.getLayoutHelper();
			PathCalculator pCalc = data.getPathCalculator(tNo);
			ClapButton clapButton = clapButtonEntity.getClapButton();
			ImageView button = clapButtonEntity.getButton();
			Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getAnimation().get(blink));
            button.setImageDrawable(img);
			blink++;
			if(blink >= clapButton.getAnimationAnz()) blink = 0;
		}
		oldinterval = interval;
	}

	@Override
	public void onFinish() {
		GlobalData data = clapButtonEntity.getData();	
		ImageView button = clapButtonEntity.getButton();
		MediaPlayer mp = clapButtonEntity.getMp();
		LayoutHelper lHelper = data.getLayoutHelper();
		PathCalculator pCalc = data.getPathCalculator(tNo);
		ClapButton clapButton = clapButtonEntity.getClapButton();
		Drawable img = lHelper.createImage(pCalc.getThemeFolder()+clapButton.getImage());
        button.setImageDrawable(img);
		clapButtonEntity.setStart(false);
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

	public void setClapButtonEntity(ClapButtonEntity clapButtonEntity) {
		this.clapButtonEntity = clapButtonEntity;
	}

    /**
     * The theme number is cached here, so later changes to the fragment's theme are not seen by
     * this timer.
     */
    public void setFragment(ClapAppFragment fragment) {
        tNo = fragment.getThemeNo();
        this.fragment = fragment;
    }
}
