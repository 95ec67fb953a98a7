/*
 * Runs an activated MIDlet from the sign list through Credits and back to the main menu, whose
 * Exit ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class CreditsTest
{
	@Test
	public void creditsGoBackToTheMenuAndExitEnds() throws Exception
	{
		horoscope midlet = Phone.startActivated();
		// Choosing a sign is what brings up the main menu in this run.
		Phone.select((List)Phone.shown(midlet.signList), "Aries");

		Phone.select((List)Phone.shown(horoscope.mainMenu), "Credits");
		Form credits = (Form)Phone.shown("Q-Horoscope Version 1.0");
		assertTrue(((StringItem)credits.get(0)).getText().startsWith("Q-Horoscope 1.0"));
		Phone.press(credits, "Back");

		Phone.select((List)Phone.shown(horoscope.mainMenu), "Exit");
		assertTrue(Phone.ended(midlet));
	}
}
