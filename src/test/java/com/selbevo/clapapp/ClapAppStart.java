package com.selbevo.clapapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selbevo.clapapp.config.ClapButton;
import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.main.ClapAppActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start in its host, Robolectric: mvn test -Dtest=ClapAppStart. It does the host's part
 * only: media info for the host's player, which decodes no audio, and the activity's launch. Then
 * it prints the first screen and draws it into target/clapapp-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClapAppStart {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ClapAppActivity activity = Robolectric.buildActivity(ClapAppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		int page = activity.getmPager().getCurrentItem();
		ClapTheme theme = activity.getGlobalData().getClapTheme((long) page);
		System.out.println("Page " + page + " of " + activity.getGlobalData().getThemesAnz()
				+ ": theme " + theme.getName() + ", title shown: " + theme.isViewTitle());
		for (ClapButton button : theme.getButtons()) {
			System.out.println("  button " + button.getImage() + " at x=" + button.getX() + " y="
					+ button.getY() + ", sound " + button.getMp3());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/clapapp-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/clapapp-start.png");
	}
}
