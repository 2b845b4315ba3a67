/*
 * Drags the menu by its header. On touch down it records the view's margins and the raw touch
 * point. Each move sets the margins to the start margins plus the finger's travel, clamped to the
 * screen. It moves the menu view when that view has RelativeLayout params, otherwise the menu's
 * parent. Each new position is stored in GlobalData, and createMenu applies it when the menu is
 * built again.
 */
package com.selbevo.clapapp.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbevo.clapapp.main.ClapAppActivity;

public class MenuMoverListener implements View.OnTouchListener {
	private ClapAppActivity activity;
	/**
	 * Left and top margins of the moved view at touch down.
	 */
	private int x;
	private int y;
	/**
	 * Raw screen point of the touch down.
	 */
	private int dX;
	private int dY;
	private View menu;

	public MenuMoverListener(View menu, ClapAppActivity activity) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Raw coordinates are screen-based, so they do not shift as the header moves under the
		// finger.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			View parent;
			System.out.println("CCC 1: "+menu.getClass().getName());
			System.out.println("CCC 2: "+menu.getLayoutParams().getClass().getName());
			// Move the menu itself if it sits in a RelativeLayout, otherwise its parent
			if (menu.getLayoutParams() instanceof RelativeLayout.LayoutParams)
				parent=menu;
			else
				parent=(View)menu.getParent();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent
					.getLayoutParams();
			x = params.leftMargin;
			y = params.topMargin;
			dX = (int) event.getRawX();
			dY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
				System.out.println("MMM 1: "+menu.getClass().getName());
				System.out.println("MMM 2: "+menu.getLayoutParams().getClass().getName());
				if (menu.getLayoutParams() instanceof RelativeLayout.LayoutParams)
					parent=menu;
				else
					parent=(View)menu.getParent();
			params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			// Screen width and height come from the layout calculator fetched with a null theme.
			int width = activity.getGlobalData().getLayoutCalculator(null)
					.getWidth();
			int height = activity.getGlobalData().getLayoutCalculator(null)
					.getHeight();
			// Keep the menu inside the screen bounds
			params.leftMargin = Math.max(0,
					Math.min(X - dX + x, width - params.width));
			params.topMargin = Math.max(0,
					Math.min(Y - dY + y, height - params.height));
			// With width 720, menu width 300, start margin 100 and a finger moved 500 right, 600
			// is clamped to 420; a move past the left edge gives 0.
			parent.setLayoutParams(params);
			activity.getGlobalData().setMenuLayout(params);
			break;

		}
		// Consuming every event keeps the move events coming to this listener during a drag.
		return true;
	}

}
