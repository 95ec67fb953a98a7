/*
 * Checks the daily reading and the text wrapping on one activated MIDlet. Choosing Leo stores 7 in
 * record 6, which starts at -1. The canvas shows that day's resource text for the sign, scrolls on
 * UP and keeps a held flag until release. After Pisces is picked, the same canvas holds Pisces'
 * text. The enumerator's lines fit the width and rejoin to the input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class HoroscopeTest
{
	/**
	 * Started once for the class, so every test shares its record store and screens.
	 */
	static horoscope midlet;

	@BeforeClass
	public static void startActivated() throws Exception
	{
		midlet = Phone.startActivated();
	}

	@Test
	public void todaysHoroscopeShowsTheChosenSignAndScrolls() throws Exception
	{
		assertEquals(-1, Phone.record(6)[0]);
		Phone.select((List)Phone.shown(midlet.signList), "Leo");
		assertEquals(7, Phone.record(6)[0]);

		Phone.select((List)Phone.shown(horoscope.mainMenu), "Today's Horoscope");
		HoroscopeCanvas canvas = (HoroscopeCanvas)Phone.shown(midlet.canvas);
		assertEquals(reading("Leo"), canvas.text);
		// Paints once into an offscreen image so the canvas has drawn its text before keys are
		// sent.
		canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());

		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		assertEquals(4, canvas.scrollY);
		assertTrue(canvas.upHeld);
		canvas.keyReleased(canvas.getKeyCode(Canvas.UP));
		assertFalse(canvas.upHeld);

		Phone.press(canvas, "Back");
		Phone.select((List)Phone.shown(horoscope.mainMenu), "Change Star Sign");
		Phone.select((List)Phone.shown(midlet.signList), "Pisces");
		Phone.shown(horoscope.mainMenu);
		// The canvas object is reused, so picking a new sign must replace its text.
		assertEquals(reading("Pisces"), canvas.text);
		assertFalse(reading("Pisces").equals(reading("Leo")));
	}

	@Test
	public void wrappedTextBreaksAtSpacesAndNewLines() throws Exception
	{
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
		String text = "Stars favour a quiet talk with an old friend today";
		// Lines must fit 60 pixels in this font, which this sentence cannot do in two lines.
		WrappedTextEnumerator lines = new WrappedTextEnumerator(font, text, 60);
		StringBuffer joined = new StringBuffer();
		int count = 0;
		while (lines.hasMoreElements())
		{
			String line = lines.nextElement().toString();
			assertTrue(line, font.stringWidth(line) <= 60);
			// Rejoining with single spaces must give back the input, so breaks fall only at spaces
			// and no word is lost.
			joined.append(count++ == 0 ? "" : " ").append(line);
		}
		assertTrue(count > 2);
		assertEquals(text, joined.toString());

		// A width of 1000 fits everything, so only the newline can split this, and it is not kept
		// in either line.
		lines = new WrappedTextEnumerator(font, "Luck\nis near", 1000);
		assertEquals("Luck", lines.nextElement());
		assertEquals("is near", lines.nextElement());
		assertFalse(lines.hasMoreElements());
	}

	/** The sign's file for today (day, then the month as 01 to 12), up to its '-', with the full stop the canvas adds. */
	static String reading(String sign) throws Exception
	{
		Calendar today = Calendar.getInstance();
		// On 5 March this gives "5-03": the day is not padded, but the month is, after adding 1
		// because Calendar months start at 0.
		String name = today.get(Calendar.DAY_OF_MONTH) + "-" + new DecimalFormat("00").format(today.get(Calendar.MONTH) + 1);
		InputStream in = HoroscopeTest.class.getResourceAsStream("/horoscope/" + sign + "/" + name + ".txt");
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != '-'; c = in.read())
		{
			text.append((char)c);
		}
		return text.append('.').toString();
	}
}
