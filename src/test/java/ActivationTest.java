/*
 * Starts the MIDlet with a new record store and checks its activation screen, which shows the
 * four-digit key built from record 5. A wrong code and an empty code both leave the form up and
 * record 2 at 0, and Exit ends the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class ActivationTest
{
	@Test
	public void firstStartAsksForTheCodeRefusesWrongOnesAndExits() throws Exception
	{
		horoscope midlet = Phone.start();
		Form form = (Form)Phone.shown("Activation Required");

		String key = Phone.key();
		assertEquals(4, key.length());
		assertEquals(key, ((StringItem)form.get(1)).getText());
		assertArrayEquals(new byte[] { 0 }, Phone.record(2));

		midlet.codeField.setString("1234");
		Phone.press(form, "Submit Code");
		midlet.codeField.setString("");
		Phone.press(form, "Submit Code");
		// Gives any delayed screen change time to happen, so the next check sees the form as it
		// stays.
		Thread.sleep(200);
		Phone.shown(form);
		assertArrayEquals(new byte[] { 0 }, Phone.record(2));

		Phone.press(form, "Exit");
		assertTrue(Phone.ended(midlet));
	}
}
