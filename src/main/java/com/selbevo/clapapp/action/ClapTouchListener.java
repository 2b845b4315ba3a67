/*
 * Touch handler that turns presses on a clap button into start, stop and drag actions. A press
 * shows the pressed image and pauses the sound if it is playing. Releasing stops a playing button,
 * or starts an idle one unless it was dragged, then calls performButtonSwitch. Moving later than
 * 300 ms after the press drags the button within the layout bounds while the activity's pager is
 * disabled. While the display is disabled, it returns false so the event is not consumed.
 */
package com.selbevo.clapapp.action;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selbevo.clapapp.entities.ClapButtonEntity;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.main.ClapAppActivity;

public class ClapTouchListener implements View.OnTouchListener 
{
	private int dX;
	private int dY;
	private int x;
	private int y;
	/**
	 * Guards against a second DOWN before UP or CANCEL, which would reset the drag origin.
	 */
	private boolean touch = false;
	private Long downTime;
	private ClapButtonEntity clapButtonEntity;
	private ClapAppActivity activity;
	private Long tNo;
	private boolean move = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean ret = true;
		GlobalData data = clapButtonEntity.getData();
		if(data.isDisplayDisabled()){
			ret = false;
		}
		else{
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN:
				if(!touch){
					downTime = System.currentTimeMillis();
					touch = true;
					if(clapButtonEntity.isStart())
						clapButtonEntity.performStartDown();
					else 
						clapButtonEntity.performStopDown();
					// Marks the image as changed by this press, so the next resetButton restores
					// it.
					clapButtonEntity.setReset(false);
					ImageView button = clapButtonEntity.getButton();
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
					// The button's margins and the raw pointer position at press time form the
					// drag origin; each move adds the pointer's offset since then to these
					// margins.
					x = lParams.leftMargin;
					y = lParams.topMargin;
					dX = (int) event.getRawX();
					dY = (int) event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				touch = false;
				// wenn losgelassen wird den normalen Screen anzeigen
				if(clapButtonEntity.isStart())
					clapButtonEntity.performStopClick();
				else if(move == false)
					clapButtonEntity.performStartClick();
				// Button switchen
				clapButtonEntity.performButtonSwitch();		
				move = false;
				activity.getmPager().setEnabled(true);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				Long timeDiff = System.currentTimeMillis() - downTime; 
				// Moves within 300 ms of the press are ignored, so finger jitter during a tap
				// doesn't start a drag.
				if(timeDiff >= 300){
					move = true;
					activity.getmPager().setEnabled(false);
					clapButtonEntity.resetButton();
					ImageView button = clapButtonEntity.getButton();
	                int maxWidth = activity.getGlobalData().getLayoutCalculator(tNo).getWidth();
	                int maxHeight = activity.getGlobalData().getLayoutCalculator(tNo).getHeight();
	                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)clapButtonEntity.getButton().getLayoutParams(); 
	                // Clamps to the range 0 to maxWidth minus the button width. For example, with
	                // width 720, button 200, start margin 500 and pointer +300 px, min(800, 520)
	                // gives 520.
	                int nx = Math.max(0,Math.min(X - dX + x, maxWidth-lParams.width));
	                int ny = Math.max(0,Math.min(Y - dY + y, maxHeight-lParams.height));
					clapButtonEntity.setPos(nx,ny);					
					button.bringToFront();                    
				}
				break;
			// Cancel clears the flags and restores the idle image, but starts, stops and switches
			// nothing.
			case MotionEvent.ACTION_CANCEL:
				touch = false;
				move = false;
				activity.getmPager().setEnabled(true);
				clapButtonEntity.resetButton();
				break;
			}
		}
		return ret;
	}

	public void setClapButtonEntity(ClapButtonEntity clapButtonEntity) {
		// The theme number is cached here and used later for layout bounds.
		tNo = clapButtonEntity.getTNo();
		this.clapButtonEntity = clapButtonEntity;
	}
	
	public ClapAppActivity getActivity() {
		return activity;
	}

	public void setActivity(ClapAppActivity activity) {
		this.activity = activity;
	}
	
}
