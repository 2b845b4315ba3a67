/*
 * Feeds XmlParser a configuration built in memory and checks how loadConfig fills GlobalData. A
 * start theme that is not a number is left null. Themes keep their order. view_title counts as
 * true only for exactly "true" or "1".
 */
package com.selbevo.clapapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbevo.clapapp.entities.GlobalData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@Test
	public void badNumberGivesNullAndOnlyTrueOrOneIsTrue() throws Exception {
		// The four themes differ only in view_title: "true", "1", "yes" and upper-case "TRUE".
		String xml = "<clapapp><start_theme>one</start_theme><themes>"
				+ theme("a", "true") + theme("b", "1") + theme("c", "yes") + theme("d", "TRUE")
				+ "</themes></clapapp>";
		GlobalData data = new GlobalData();
		new XmlParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).loadConfig(data);

		assertNull(data.getStartTheme());
		assertEquals(4, data.getThemesAnz());
		assertEquals("a", data.getClapTheme(0L).getFolder());
		assertEquals(3, data.getClapTheme(0L).getButtonAnz());
		assertTrue(data.getClapTheme(0L).isViewTitle());
		assertTrue(data.getClapTheme(1L).isViewTitle());
		assertFalse(data.getClapTheme(2L).isViewTitle());
		assertFalse(data.getClapTheme(3L).isViewTitle());
	}

	/**
	 * The name repeats the folder and every theme has three buttons, so view_title is the only
	 * thing that varies.
	 */
	private static String theme(String folder, String viewTitle) {
		return "<theme><folder>" + folder + "</folder><name>" + folder + "</name><view_title>"
				+ viewTitle + "</view_title><button_anz>3</button_anz></theme>";
	}
}
