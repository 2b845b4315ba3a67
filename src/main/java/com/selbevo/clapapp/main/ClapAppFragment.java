/*
 * Builds one pager page for a clap theme: a RelativeLayout with the theme background, one
 * ImageView per theme button and an optional title. newInstance stores the page number and the
 * GlobalData object in the arguments. onCreateView reads them back and re-attaches the context,
 * the activity and the calculators before building. Each button's position comes from its
 * ClapButton, or is computed by the LayoutCalculator and written back so later builds reuse it. A
 * button's slot is its index in the buttons list, which setPos and translate use to move the
 * matching ImageView.
 */
package com.selbevo.clapapp.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbevo.clapapp.R;
import com.selbevo.clapapp.action.ClapAnimationListener;
import com.selbevo.clapapp.action.ClapClickListener;
import com.selbevo.clapapp.action.ClapScreenClickListener;
import com.selbevo.clapapp.action.ClapTouchListener;
import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.entities.ClapButtonEntity;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.helper.LayoutCalculator;
import com.selbevo.clapapp.helper.LayoutHelper;
import com.selbevo.clapapp.helper.PathCalculator;

import java.util.ArrayList;
import java.util.List;

public class ClapAppFragment extends Fragment {

	/**
	 * Argument key under which newInstance stores the page number.
	 */
	public static final String NO = "NO";
	private GlobalData data;
	private Long themeNo;
	/**
	 * setPos and translate index this list by a button's slot.
	 */
	private List<ImageView> buttons;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the
	 * given page number.
	 */
	public static final ClapAppFragment newInstance(int no, GlobalData data) {
		ClapAppFragment fragment = new ClapAppFragment();
		System.out.println("NEW INSTANCE FRAGMNT");
		// onCreateView replaces this with the object read from the arguments, which also exists
		// when the framework re-creates the fragment.
		fragment.data = data;

		Bundle args = new Bundle(1);
		args.putLong(NO, no);
		args.putSerializable("gbData", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Long no = getArguments().getLong(NO);
		data = (GlobalData) getArguments().getSerializable("gbData");
		data.setContext(this.getContext());
		// The fragment's context is the hosting activity, cast here so GlobalData can reach
		// ClapAppActivity.
		data.setActivity((ClapAppActivity) getContext());
		data.initCalculators();
		if (no == null)
			no = data.getStartTheme();
		// themeNo must be set before createLayout, because createLayout and createButtons look up
		// the theme and its calculators through themeNo; the parameter is used only for the title
		// check and the view id.
		themeNo = no;
		return createLayout(no);
	}

	public Long getThemeNo() {
		return themeNo;
	}

	public RelativeLayout createLayout(final Long no) {
		RelativeLayout absoluteLayout = new RelativeLayout(getActivity());
		absoluteLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Turns off the system click sound for taps on the page background.
		absoluteLayout.setSoundEffectsEnabled(false);
		LayoutHelper lHelper = data.getLayoutHelper();
		Drawable background = lHelper.createImage(data
				.getPathCalculator(themeNo).getBackground());
		absoluteLayout.setBackgroundDrawable(background);
		// Taps on the empty page area go to ClapScreenClickListener.
		ClapScreenClickListener cstl = new ClapScreenClickListener();
		cstl.setData(data);
		cstl.setActivity((ClapAppActivity) getActivity());
		absoluteLayout.setOnClickListener(cstl);

		buttons = createButtons();
		for (ImageView button : buttons) {
			absoluteLayout.addView(button);
		}
		if (data.getClapTheme(no).isViewTitle()) {
			TextView textView = getTitleText();
			absoluteLayout.addView(textView);
		}
		// Each page gets a distinct view id, for example page 2 gets R.id.first + 2.
		absoluteLayout.setId(R.id.first + no.intValue());
		return absoluteLayout;
	}

	private List<ImageView> createButtons() {
		LayoutHelper lHelper = data.getLayoutHelper();
		PathCalculator pCalc = data.getPathCalculator(themeNo);
		LayoutCalculator lCalc = data.getLayoutCalculator(themeNo);
		List<ImageView> buttons = new ArrayList<ImageView>();
		// anz is the theme's button count, so the loop creates buttons for nr from 0 to anz - 1.
		Long anz = data.getClapTheme(themeNo).getButtonAnz();
		// Buttons are square, with buttonWidth on each side.
		Long buttonWidth = lCalc.getButtonWidth();
		for (Long nr = 0L; nr < anz; nr++) {
			ImageView button = new ImageView(getContext()
					.getApplicationContext());
			ClapButton clapButton = data.getAkClapButton(themeNo, nr);
			Drawable img = lHelper.createImage((pCalc.getThemeFolder() + clapButton
					.getImage()));
			button.setImageDrawable(img);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					buttonWidth.intValue(), buttonWidth.intValue());
			// Use the stored position if present, otherwise compute and remember it
			if (clapButton.getX() != null)
				params.leftMargin = clapButton.getX();
			else {
				// The computed margin is stored on the ClapButton, so later builds of this page
				// use the stored value instead of recomputing it.
				params.leftMargin = lCalc.getX(nr).intValue();
				clapButton.setX(params.leftMargin);
			}
			if (clapButton.getY() != null)
				params.topMargin = clapButton.getY();
			else {
				params.topMargin = lCalc.getY(nr).intValue();
				clapButton.setY(params.topMargin);
			}

			// The slot defaults to the creation index, and an existing slot is kept; setPos and
			// translate look buttons up by this slot.
			if (clapButton.getSlot() == null) {
				clapButton.setSlot(nr.intValue());
			}
			button.setLayoutParams(params);
			// One entity bundles the model, the view, the data and this fragment, and the touch
			// and click listeners share it.
			ClapButtonEntity eButton = new ClapButtonEntity();
			eButton.setClapButton(clapButton);
			eButton.setButton(button);
			eButton.setData(data);
			eButton.setFragment(this);
			ClapTouchListener ctl = new ClapTouchListener();
			ctl.setClapButtonEntity(eButton);
			ctl.setActivity((ClapAppActivity) getContext());
			button.setOnTouchListener(ctl);

			ClapClickListener ccl = new ClapClickListener();
			ccl.setClapButtonEntity(eButton);
			ccl.setActivity((ClapAppActivity) getContext());
			button.setOnClickListener(ccl);

			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * Snaps the button in b's slot to b's stored x and y, without animation.
	 */
	public void setPos(ClapButton b) {
		setPos(b.getSlot(), b.getX(), b.getY());
	}

	/**
	 * nr must be a valid index into buttons; the params object is changed in place and set again
	 * so the view is laid out anew.
	 */
	public void setPos(int nr, int x, int y) {
		ImageView button = buttons.get(nr);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		button.setLayoutParams(params);
	}

	/**
	 * The start is the button's current margins, and the target is the x and y stored on the
	 * ClapButton.
	 */
	public void translate(ClapButton b) {
		ImageView button = buttons.get(b.getSlot());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
				.getLayoutParams();

		translate(b.getSlot(), params.leftMargin, params.topMargin, b.getX(),
				b.getY());
	}

	/**
	 * TranslateAnimation takes offsets from the current position, so moving from (100, 50) to
	 * (300, 50) shifts the button 200 right and 0 down over 800 ms. Because fill-after is off, the
	 * view returns to its margins when the animation ends; ClapAnimationListener receives the
	 * target dx and dy.
	 */
	public void translate(int nr, int sx, int sy, int dx, int dy) {
		System.out.println(nr + " " + sx + " " + sy + " " + dx + " " + dy);
		ImageView button = buttons.get(nr);
		// Draws the moving button above its siblings.
		button.bringToFront();
		TranslateAnimation animation = new TranslateAnimation(0, dx - sx, 0,
				dy - sy);
		animation.setFillEnabled(true);
		animation.setFillBefore(false);
		animation.setDuration(800);
		animation.setFillAfter(false);
		animation.setAnimationListener(new ClapAnimationListener(button, dx,
				dy));
		button.startAnimation(animation);
	}

	public List<ImageView> getButtons() {
		return buttons;
	}

	public void setButtons(List<ImageView> buttons) {
		this.buttons = buttons;
	}

	public Long getButtonAnz() {
		return data.getClapTheme(themeNo).getButtonAnz();
	}

	public String getThemeName() {
		return data.getClapTheme(themeNo).getName();
	}

	public TextView getTitleText() {
		LayoutCalculator lCalc = data.getLayoutCalculator(themeNo);
		TextView textView = new TextView(getContext().getApplicationContext());
		textView.setText(getThemeName());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				lCalc.getWidth(), 100);
		params.leftMargin = lCalc.getTitleX().intValue();
		params.topMargin = lCalc.getTitleY().intValue();
		textView.setLayoutParams(params);
		// The size is in sp, the default unit of setTextSize.
		textView.setTextSize(40);
		textView.setTextColor(getResources().getColorStateList(R.color.red));
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
}
