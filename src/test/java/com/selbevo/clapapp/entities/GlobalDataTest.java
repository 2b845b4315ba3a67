/*
 * Loads the configuration through GlobalData.loadData, using the Robolectric application as
 * context. It then checks that each button's animation frames are its own ani files, in order. The
 * pressed image is kept in its own field and is not in the frame list.
 */
package com.selbevo.clapapp.entities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {

	@Test
	public void framesAreEachButtonsAniFilesInOrderWithoutAniPressed() {
		GlobalData data = new GlobalData();
		data.setContext(RuntimeEnvironment.getApplication());
		data.loadData();

		assertEquals(Arrays.asList("0_ani1.png", "0_ani2.png"),
				data.getAkClapButton(0L, 0L).getAnimation());
		assertEquals(Arrays.asList("4_ani1.png", "4_ani2.png"),
				data.getAkClapButton(0L, 4L).getAnimation());
		assertEquals(Arrays.asList("3_ani1.png", "3_ani2.png"),
				data.getAkClapButton(1L, 3L).getAnimation());
		assertEquals("3_ani_pressed.png", data.getAkClapButton(1L, 3L).getAnimation_pressed());
	}
}
