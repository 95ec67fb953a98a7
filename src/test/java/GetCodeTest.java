/*
 * Walks the Get Code path from the activation form. Back on the country form returns to it. A
 * second try with the second country sends a text holding the key, which the SMS stub prints. The
 * info item then reports the sending and the activation form is shown again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class GetCodeTest
{
	@Test
	public void getCodeTextsTheKeyToTheChosenCountry() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The SMS stub prints each message on standard output, so capturing it is how the test
		// sees what was sent.
		System.setOut(new PrintStream(out, true));
		horoscope midlet = Phone.start();
		Displayable form = Phone.shown("Activation Required");
		String sms = "SMS to sms://88990: QSTUFF " + Phone.key();

		Phone.press(form, "Get Code");
		Phone.press(Phone.shown("Activation Required:"), "Back");
		Phone.shown(form);
		Phone.press(form, "Get Code");
		Displayable countryForm = Phone.shown("Activation Required:");
		midlet.countryChoice.setSelectedIndex(1, true);
		Phone.press(countryForm, "Get Code");

		// Sending runs on another thread, so the text is polled for instead of read at once.
		assertTrue(out.toString(), Phone.soon(() -> out.toString().indexOf(sms) >= 0));
		// Cutting from "SMS to" drops anything printed earlier, and trim drops the line end.
		assertEquals(sms, out.toString().substring(out.toString().indexOf("SMS to")).trim());
		assertEquals("Code has been sent please check your sms inbox.", midlet.infoItem.getText());
		Phone.shown(form);
	}
}
