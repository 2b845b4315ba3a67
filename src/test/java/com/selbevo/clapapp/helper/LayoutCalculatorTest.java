/*
 * Checks LayoutCalculator's grid on a 1080 x 1848 screen without a device. It covers how many
 * columns and rows a button count yields, the button width, and each slot's left and top offset. A
 * short last row is centred, and the grid is pushed down by half the height left over after a
 * 1080-high area.
 */
package com.selbevo.clapapp.helper;

import static org.junit.Assert.assertEquals;

import com.selbevo.clapapp.config.ClapTheme;
import com.selbevo.clapapp.entities.GlobalData;

import org.junit.Test;

public class LayoutCalculatorTest {

	/**
	 * Builds a GlobalData with a single theme, so each expectation follows from the button count
	 * alone.
	 */
	private static LayoutCalculator calculator(long buttons) {
		GlobalData data = new GlobalData();
		ClapTheme theme = new ClapTheme();
		theme.setButtonAnz(buttons);
		data.getThemes().add(theme);
		LayoutCalculator calc = new LayoutCalculator();
		calc.setData(data);
		calc.setWidth(1080);
		calc.setHeight(1848);
		calc.setThemeNo(0L);
		return calc;
	}

	@Test
	public void fiveButtonsMakeThreeColumnsTwoRowsWithShortLastRowCentred() {
		LayoutCalculator calc = calculator(5);
		assertEquals(3L, calc.getLineWidth().longValue());
		assertEquals(2L, calc.getLineAnz().longValue());
		assertEquals(292L, calc.getButtonWidth().longValue());
		// space (1080 - 3 * 292) / 4 = 51: the full row starts at (1080 - 978) / 2 = 51
		assertEquals(51L, calc.getX(0L).longValue());
		// Each next column lies one button plus one space further on: 51 + 292 + 51 = 394, then
		// 394 + 343 = 737.
		assertEquals(394L, calc.getX(1L).longValue());
		assertEquals(737L, calc.getX(2L).longValue());
		// the last row holds 2 buttons: (1080 - 635) / 2 = 222
		assertEquals(222L, calc.getX(3L).longValue());
		// The second button of the short row is one step of 343 further: 222 + 343 = 565.
		assertEquals(565L, calc.getX(4L).longValue());
		// (1848 - 1080) / 2 + (1080 - 635) / 2 = 606, then one row lower by 343
		assertEquals(606L, calc.getY(2L).longValue());
		assertEquals(949L, calc.getY(3L).longValue());
	}

	@Test
	public void oneButtonIsOneColumnWithoutSpace() {
		LayoutCalculator calc = calculator(1);
		// With one button there is no space between columns: x = (1080 - 788) / 2 = 146.
		assertEquals(788L, calc.getButtonWidth().longValue());
		assertEquals(146L, calc.getX(0L).longValue());
		// 384 is (1848 - 1080) / 2; the 146 left over beside the button is added on top as well.
		assertEquals(384L + 146L, calc.getY(0L).longValue());
	}

	@Test
	public void rowsAndColumnsFollowTheButtonCount() {
		// Each row reads as button count, expected columns, expected rows; for example, 7 buttons
		// need 3 x 3, and 12 fill 4 x 3 exactly.
		long[][] countColumnsRows = { { 2, 2, 1 }, { 3, 2, 2 }, { 6, 3, 2 }, { 7, 3, 3 },
				{ 10, 4, 3 }, { 12, 4, 3 } };
		for (long[] c : countColumnsRows) {
			LayoutCalculator calc = calculator(c[0]);
			assertEquals("columns for " + c[0], c[1], calc.getLineWidth().longValue());
			assertEquals("rows for " + c[0], c[2], calc.getLineAnz().longValue());
		}
	}
}
