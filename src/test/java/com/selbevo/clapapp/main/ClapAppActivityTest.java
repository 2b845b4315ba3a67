/*
 * Drives the whole activity under Robolectric as a user would. It launches the activity, sends
 * touches and key events through it, and advances the main looper and the frame timers by hand. It
 * then checks the pager, the pages, the button layout, the sounds, the menu and the theme
 * selection. Sound sources are compared as asset offsets, because the shadow player decodes
 * nothing. Each gesture is made from single MotionEvents with the looper idled after each one, so
 * the UI has settled before any assertion.
 */
package com.selbevo.clapapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbevo.clapapp.R;
import com.selbevo.clapapp.action.ClapTouchListener;
import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.entities.ClapButtonEntity;
import com.selbevo.clapapp.entities.GlobalData;
import com.selbevo.clapapp.helper.LayoutCalculator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs through the activity, as a user starts and touches it. The start theme is 1 (Drums, 2 x
 * 2 buttons, with title); theme 0 is Applause (3 + 2 buttons, no title).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClapAppActivityTest {

	/**
	 * The controller is kept so a test can recreate the activity; activity and data are then read
	 * again from it.
	 */
	private ActivityController<ClapAppActivity> controller;
	private ClapAppActivity activity;
	private GlobalData data;

	@Before
	public void start() {
		// The host's player decodes no audio; each asset is known by its offset in the apk.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Every source reports 1000 ms, which the tap test expects back as the frame timer's
		// length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Frame timers tick only when the test says so.
		System.setProperty("robolectric.useRealCountDownTimer", "false");
		// setup takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(ClapAppActivity.class).setup();
		activity = controller.get();
		data = activity.getGlobalData();
		// Lets posted work such as fragment transactions finish before any test looks at the
		// views.
		idle();
	}

	@Test
	public void startShowsStartThemeWithGridAndTitle() {
		assertEquals(1, activity.getmPager().getCurrentItem());
		// Page views get the id R.id.first plus their theme number, so this is the Drums page.
		ViewGroup page = (ViewGroup) activity.findViewById(R.id.first + 1);
		assertNotNull(page.getBackground());
		List<ImageView> buttons = page(1).getButtons();
		assertEquals(4, buttons.size());
		LayoutCalculator calc = data.getLayoutCalculator(1L);
		for (int nr = 0; nr < 4; nr++) {
			// Each button's margins must equal the calculator's position for its index.
			assertEquals(calc.getX((long) nr).intValue(), params(buttons.get(nr)).leftMargin);
			assertEquals(calc.getY((long) nr).intValue(), params(buttons.get(nr)).topMargin);
			assertShows("themes/drums/" + nr + ".png", buttons.get(nr));
		}
		assertEquals("Drums", title(page).getText().toString());
		// Applause shows no title, so its page holds no TextView.
		assertNull(title((ViewGroup) activity.findViewById(R.id.first)));
	}

	@Test
	public void swipeChangesTheme() {
		// Moving the finger from left to right goes back to the previous page, theme 0.
		swipe(20, 300);
		assertEquals(0, activity.getmPager().getCurrentItem());
		assertEquals(5, page(0).getButtons().size());
		assertEquals("Applause", page(0).getThemeName());
	}

	@Test
	public void tapPlaysSoundCyclesFramesAndShowsIdleAtEnd() throws Exception {
		// Applause is moved to directly, without swiping; button 2 is the last one of its first
		// row.
		ImageView button = showApplause().getButtons().get(2);
		tap(button);
		ClapButtonEntity entity = entity(button);
		assertTrue(entity.isStart());
		assertEquals(State.STARTED, shadowOf(entity.getMp()).getState());
		assertEquals(asset("themes/applause/2.mp3"), shadowOf(entity.getMp()).getDataSource());
		// Applause buttons show a toast; the Drums test below expects none.
		assertEquals("Applause, applause!", ShadowToast.getTextOfLatestToast());

		ShadowCountDownTimer timer = shadowOf(entity.getCountDownTimer());
		// The timer runs as long as the sound, 1000 ms from the media info set in start.
		assertEquals(1000, timer.getMillisInFuture());
		// The first tick is not checked; from the second one on, the frames alternate ani1, ani2,
		// ani1.
		timer.invokeTick(1000);
		timer.invokeTick(900);
		assertShows("themes/applause/2_ani1.png", button);
		timer.invokeTick(800);
		assertShows("themes/applause/2_ani2.png", button);
		timer.invokeTick(700);
		assertShows("themes/applause/2_ani1.png", button);
		// Finishing restores the idle image and leaves the player in END, the state after release.
		timer.invokeFinish();
		assertShows("themes/applause/2.png", button);
		assertFalse(entity.isStart());
		assertEquals(State.END, shadowOf(entity.getMp()).getState());
	}

	@Test
	public void pressOnPlayingButtonPausesAndReleaseStops() throws Exception {
		ImageView button = page(1).getButtons().get(1);
		tap(button);
		ClapButtonEntity entity = entity(button);
		assertEquals(asset("themes/drums/1.mp3"), shadowOf(entity.getMp()).getDataSource());
		// Drums buttons show no toast, unlike Applause.
		assertNull(ShadowToast.getTextOfLatestToast());
		int[] at = center(button);
		// A new press on a button that is playing shows the pressed frame and pauses the sound;
		// the release then stops it entirely.
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		assertShows("themes/drums/1_ani_pressed.png", button);
		assertEquals(State.PAUSED, shadowOf(entity.getMp()).getState());
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		assertShows("themes/drums/1.png", button);
		assertFalse(entity.isStart());
		assertEquals(State.END, shadowOf(entity.getMp()).getState());
	}

	@Test
	public void dragFollowsFingerInsideScreenThenSwapsWithNearest() throws Exception {
		ClapAppFragment drums = page(1);
		ImageView dragged = drums.getButtons().get(0);
		ImageView other = drums.getButtons().get(3);
		ClapButton first = data.getAkClapButton(1L, 0L);
		ClapButton last = data.getAkClapButton(1L, 3L);
		int[] at = center(dragged);
		// Remembered to prove that the pager did not scroll while a button was dragged.
		int scroll = activity.getmPager().getScrollX();
		// Moving 1000 pixels right overshoots, so the left margin stops at width - 128 while the
		// top follows the 50 from 84.
		holdAndMove(at, 1000, 50);
		LayoutCalculator calc = data.getLayoutCalculator(1L);
		assertEquals(calc.getWidth() - 128, params(dragged).leftMargin);
		assertEquals(84 + 50, params(dragged).topMargin);
		// The pager is disabled during the drag, so the move is not taken as a swipe.
		assertFalse(activity.getmPager().isEnabled());
		assertEquals(scroll, activity.getmPager().getScrollX());
		// Far left and far down clamp to 0 and to height - 128.
		touch(MotionEvent.ACTION_MOVE, at[0] - 1000, at[1] + 1000);
		assertEquals(0, params(dragged).leftMargin);
		assertEquals(calc.getHeight() - 128, params(dragged).topMargin);

		// Moving by 149, 149 ends nearest slot 3 at (170, 233), so button 0 and button 3 trade
		// places.
		touch(MotionEvent.ACTION_MOVE, at[0] + 149, at[1] + 149);
		touch(MotionEvent.ACTION_UP, at[0] + 149, at[1] + 149);
		// Gives the looper time for the buttons to settle into their slots.
		idleFor(1000);
		assertTrue(activity.getmPager().isEnabled());
		// The theme's button list itself is reordered, with the same objects swapped.
		assertSame(last, data.getClapTheme(1L).getButtons().get(0));
		assertSame(first, data.getClapTheme(1L).getButtons().get(3));
		assertEquals(170, params(dragged).leftMargin);
		assertEquals(233, params(dragged).topMargin);
		assertEquals(21, params(other).leftMargin);
		assertEquals(84, params(other).topMargin);
		// Slot and x are stored on the ClapButton too; the recreate test relies on this.
		assertEquals(Integer.valueOf(3), first.getSlot());
		assertEquals(Integer.valueOf(170), first.getX());
		assertEquals(Integer.valueOf(0), last.getSlot());
		assertEquals(Integer.valueOf(21), last.getX());
		assertFalse(entity(dragged).isStart());
	}

	@Test
	public void shortDragGoesBackToOwnSlot() throws Exception {
		ImageView dragged = page(1).getButtons().get(0);
		ClapButton first = data.getAkClapButton(1L, 0L);
		int[] at = center(dragged);
		// A move of 40, 30 is still nearest slot 0, so the button returns to 21, 84.
		holdAndMove(at, 40, 30);
		touch(MotionEvent.ACTION_UP, at[0] + 40, at[1] + 30);
		idleFor(1000);
		assertSame(first, data.getClapTheme(1L).getButtons().get(0));
		assertEquals(Integer.valueOf(0), first.getSlot());
		assertEquals(21, params(dragged).leftMargin);
		assertEquals(84, params(dragged).topMargin);
	}

	@Test
	public void menuKeyOpensMenuThatStopsSwipesAndClosesOnBackgroundTap() {
		menuKey();
		assertTrue(data.isMenuVisible());
		assertTrue(activity.getMenu().isVisible());
		assertFalse(activity.getmPager().isEnabled());
		// With the menu open, the same swipe must leave the page unchanged.
		swipe(20, 300);
		assertEquals(1, activity.getmPager().getCurrentItem());

		// This background tap only closes the menu; with no menu open, the same tap toggles the
		// theme selection, as the test below shows.
		tapAt(300, 440);
		assertFalse(data.isMenuVisible());
		assertFalse(activity.getMenu().isAdded());
		assertFalse(data.isTabSelection());
		assertTrue(activity.getmPager().isEnabled());
	}

	@Test
	public void menuKeyIgnoresPressesWithin650ms() {
		menuKey();
		// The second press falls within 650 ms and is ignored, so the menu stays open.
		menuKey();
		assertTrue(data.isMenuVisible());
		// Shifts the last press 650 ms into the past so the next press counts.
		data.setMenu_time(data.getMenu_time() - 650);
		menuKey();
		assertFalse(data.isMenuVisible());
		assertFalse(activity.getMenu().isAdded());
	}

	@Test
	public void menuMovesByHeaderAndOpensWhereItWasLeft() {
		menuKey();
		View menu = activity.getMenu().getView();
		int[] at = center(menu.findViewById(R.id.menu_header));
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_MOVE, at[0] + 30, at[1] + 40);
		touch(MotionEvent.ACTION_UP, at[0] + 30, at[1] + 40);
		// The menu's margins follow the header drag by 30 and 40.
		assertEquals(30, params(menu).leftMargin);
		assertEquals(40, params(menu).topMargin);

		// Two counted presses close the menu and open it again, and it comes back at the position
		// it was left at.
		data.setMenu_time(data.getMenu_time() - 650);
		menuKey();
		data.setMenu_time(data.getMenu_time() - 650);
		menuKey();
		View reopened = activity.getMenu().getView();
		assertNotNull(reopened);
		assertEquals(30, params(reopened).leftMargin);
		assertEquals(40, params(reopened).topMargin);
	}

	@Test
	public void menuStaysInsideScreen() {
		menuKey();
		View menu = activity.getMenu().getView();
		int[] at = center(menu.findViewById(R.id.menu_header));
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_MOVE, at[0] - 50, at[1] - 50);
		// Dragging up and left past the edge clamps at 0, 0; the later move clamps at the right
		// and bottom.
		assertEquals(0, params(menu).leftMargin);
		assertEquals(0, params(menu).topMargin);
		touch(MotionEvent.ACTION_MOVE, at[0] + 1000, at[1] + 1000);
		LayoutCalculator calc = data.getLayoutCalculator(null);
		assertEquals(calc.getWidth() - 200, params(menu).leftMargin);
		assertEquals(calc.getHeight() - 260, params(menu).topMargin);
	}

	@Test
	public void menuEntriesCloseMenuThemesTogglesSelectionExitEnds() {
		menuKey();
		ListView list = (ListView) activity.getMenu().getView().findViewById(R.id.menu_list);
		String[] titles = { "Themes", "Settings", "Share", "Donate", "Exit" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.getAdapter().getItem(i).toString());
		}
		// Themes, item 0, closes the menu and opens the theme selection.
		list.performItemClick(null, 0, 0);
		assertFalse(data.isMenuVisible());
		assertTrue(data.isTabSelection());

		// Settings, Share and Donate each close the menu, and the selection opened by Themes stays
		// shown.
		for (int position = 1; position <= 3; position++) {
			// Clearing the last press time lets the next menu key count at once.
			data.setMenu_time(null);
			menuKey();
			list = (ListView) activity.getMenu().getView().findViewById(R.id.menu_list);
			list.performItemClick(null, position, position);
			assertFalse(data.isMenuVisible());
			assertTrue(data.isTabSelection());
		}

		data.setMenu_time(null);
		menuKey();
		ListView exitList = (ListView) activity.getMenu().getView().findViewById(R.id.menu_list);
		// Exit ends with System.exit(0), which assertExits refuses, and the activity is finishing.
		assertExits(() -> exitList.performItemClick(null, 4, 4));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void themeSelectionOpensOnBackgroundTapChoosesAndFollowsPages() {
		// With no menu open, a tap on the background opens the theme selection.
		tapAt(300, 440);
		assertTrue(data.isTabSelection());
		ListView tabs = (ListView) activity.tabFragment.getView();
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals("Applause", tabs.getAdapter().getItem(0));
		assertEquals("Drums", tabs.getAdapter().getItem(1));
		// The row of the current Drums page starts checked.
		assertEquals(1, tabs.getCheckedItemPosition());

		// Choosing Applause switches the page and hides the list.
		tabs.performItemClick(null, 0, 0);
		assertEquals(0, activity.getmPager().getCurrentItem());
		assertFalse(data.isTabSelection());
		assertEquals(View.GONE, tabs.getVisibility());

		swipe(300, 20);
		assertEquals(1, activity.getmPager().getCurrentItem());
		// After swiping back to Drums, the check has followed the page.
		assertEquals(1, tabs.getCheckedItemPosition());
		tapAt(300, 440);
		assertTrue(data.isTabSelection());
		tapAt(300, 440);
		assertFalse(data.isTabSelection());
	}

	@Test
	public void shownSelectionTurnsButtonTapIntoHiding() throws Exception {
		// While the selection is shown, a button tap only hides it, and no player is created.
		activity.viewTabSelection();
		ImageView button = page(1).getButtons().get(0);
		tap(button);
		assertFalse(data.isTabSelection());
		assertEquals(View.GONE, activity.tabFragment.getView().getVisibility());
		assertFalse(entity(button).isStart());
		assertNull(entity(button).getMp());
	}

	@Test
	public void backClosesMenuGoesLeftAndEndsOnFirstPage() {
		menuKey();
		// One back press closes the menu and the page is then the first one; the activity keeps
		// running.
		activity.onBackPressed();
		assertFalse(data.isMenuVisible());
		assertEquals(0, activity.getmPager().getCurrentItem());
		assertFalse(activity.isFinishing());
		// On the first page, back exits.
		assertExits(() -> activity.onBackPressed());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedActivityKeepsButtonOrderAndPositions() throws Exception {
		ImageView dragged = page(1).getButtons().get(0);
		int[] at = center(dragged);
		// Drags button 0 into slot 3, as in the drag test, so that the recreate has a changed
		// order to keep.
		holdAndMove(at, 149, 149);
		touch(MotionEvent.ACTION_UP, at[0] + 149, at[1] + 149);
		idleFor(1000);
		ClapButton first = data.getAkClapButton(1L, 0L);
		// The selection and the menu are open when the activity is recreated.
		activity.viewTabSelection();
		menuKey();

		// recreate destroys and rebuilds the activity, so the activity and the data are fetched
		// again.
		controller.recreate();
		activity = controller.get();
		data = activity.getGlobalData();
		idle();
		// Slot 0 still holds the button that was moved there, at x 21, and the dragged one is
		// drawn in slot 3.
		assertEquals(first.getImage(), data.getAkClapButton(1L, 0L).getImage());
		assertEquals(Integer.valueOf(21), data.getAkClapButton(1L, 0L).getX());
		ImageView moved = page(1).getButtons().get(3);
		assertEquals(170, params(moved).leftMargin);
		assertEquals(233, params(moved).topMargin);
		assertShows("themes/drums/0.png", moved);

		// The display starts enabled after the recreate; showing the selection while a button
		// plays disables it.
		assertFalse(data.isDisplayDisabled());
		tap(page(1).getButtons().get(0));
		assertTrue(entity(page(1).getButtons().get(0)).isStart());
		activity.viewTabSelection();
		assertTrue(data.isDisplayDisabled());
	}

	// ---- helpers

	private void idle() {
		// Runs all main-looper work that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idleFor(long millis) {
		// Also advances the looper clock, so delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Searches the attached fragments, since the state pager adapter keeps only the current page
	 * and its neighbours by default.
	 */
	private ClapAppFragment page(int theme) {
		for (Object f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ClapAppFragment && ((ClapAppFragment) f).getThemeNo() == theme)
				return (ClapAppFragment) f;
		}
		throw new AssertionError("no page for theme " + theme);
	}

	private ClapAppFragment showApplause() {
		// Without smooth scrolling, the page is in place after one idle.
		activity.getmPager().setCurrentItem(0, false);
		idle();
		return page(0);
	}

	/**
	 * The first TextView child is the title; null means the page shows none.
	 */
	private static TextView title(ViewGroup page) {
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof TextView)
				return (TextView) page.getChildAt(i);
		}
		return null;
	}

	private static RelativeLayout.LayoutParams params(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	/**
	 * The entity is a private field of ClapTouchListener, so it is read by reflection from the
	 * listener set on the button.
	 */
	private static ClapButtonEntity entity(View button) throws Exception {
		Field field = ClapTouchListener.class.getDeclaredField("clapButtonEntity");
		field.setAccessible(true);
		return (ClapButtonEntity) field.get(shadowOf(button).getOnTouchListener());
	}

	/**
	 * Names the asset by its offset in the same way as the transform in start, so it equals what
	 * the shadow player saw.
	 */
	private DataSource asset(String path) throws Exception {
		return DataSource.toDataSource("asset@" + activity.getAssets().openFd(path).getStartOffset());
	}

	/** Compares a pixel in the upper part of the shown image with the same pixel of the asset. */
	private void assertShows(String path, ImageView button) {
		Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
		Bitmap expected;
		try {
			expected = BitmapFactory.decodeStream(activity.getAssets().open(path));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// Samples one pixel, centred across and one sixth down, in both bitmaps.
		int x = expected.getWidth() / 2;
		int y = expected.getHeight() / 6;
		assertEquals(path, Integer.toHexString(expected.getPixel(x, y)),
				Integer.toHexString(shown.getPixel(x, y)));
	}

	/**
	 * Gives window coordinates, which is what the activity's dispatchTouchEvent takes.
	 */
	private static int[] center(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		at[0] += view.getWidth() / 2;
		at[1] += view.getHeight() / 2;
		return at;
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now; the 0 is the meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		// recycle hands the event back to the pool once it has been dispatched.
		event.recycle();
		idle();
	}

	private void tap(View view) {
		int[] at = center(view);
		tapAt(at[0], at[1]);
	}

	private void tapAt(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses, waits the 300 ms after which a button follows the finger, and moves by dx, dy. */
	private void holdAndMove(int[] at, int dx, int dy) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		Thread.sleep(300);
		touch(MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1);
		touch(MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
	}

	/** Swipes below the menu and the buttons, across the pages' backgrounds. */
	private void swipe(int fromX, int toX) {
		int y = 420;
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		// Ten steps, 10 ms apart, spread the swipe over time so the pager sees a drag rather than
		// a jump.
		for (int i = 1; i <= 10; i++) {
			SystemClock.sleep(10);
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	private void menuKey() {
		// Down and then up, as in a real key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle();
	}

	/** System.exit would end the JVM that runs the tests, so it is refused here and seen. */
	private static void assertExits(Runnable action) {
		// Allows everything except exit, so the test runner goes on working.
		SecurityManager refuseExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(refuseExit);
		try {
			// The message carries the status, so this also checks that the exit code is 0.
			assertEquals("exit 0", assertThrows(SecurityException.class, action::run).getMessage());
		} finally {
			// Always removed again; otherwise later tests would run under this manager.
			System.setSecurityManager(null);
		}
	}
}
