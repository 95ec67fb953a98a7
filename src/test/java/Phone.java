import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host (record store in memory)
 * and works its screens as the host does.
 */
final class Phone
{
	static horoscope start() throws Exception
	{
		// The cast below needs the MIDlet loaded by the system class loader. Under another loader,
		// the horoscope class would differ and the cast would fail.
		Headless.main(new String[] { "--usesystemclassloader", "horoscope" });
		return (horoscope)MIDletBridge.getCurrentMIDlet();
	}

	/** Starts behind the activation check: the test marks the store activated, then the host starts the MIDlet again. */
	static horoscope startActivated() throws Exception
	{
		horoscope midlet = start();
		// Waiting for this form means startApp has already created the store. openRecordStore with
		// false throws if the store does not exist yet.
		shown("Activation Required");
		setRecord(2, 1);
		// Running startApp again repeats the activation check, this time against the value just
		// written.
		midlet.startApp();
		return midlet;
	}

	/** Display.setCurrent and the SMS thread take effect a moment later: waits a few seconds for the condition. */
	static boolean soon(BooleanSupplier condition) throws InterruptedException
	{
		// 200 tries of 25 ms each is about 5 seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
		}
		// The condition is checked once more, so it counts even if it became true during the last
		// sleep.
		return condition.getAsBoolean();
	}

	static Displayable shown(String title) throws InterruptedException
	{
		assertTrue("no screen titled " + title + " is shown", soon(() -> current() != null && title.equals(current().getTitle())));
		return current();
	}

	static Displayable shown(Displayable screen) throws InterruptedException
	{
		assertTrue(screen + " is not shown but " + current(), soon(() -> current() == screen));
		return screen;
	}

	static Displayable current()
	{
		return horoscope.display.getCurrent();
	}

	/** Chooses the command with this label on the screen, as the phone's soft keys do. */
	static void press(Displayable screen, String label) throws Exception
	{
		// The lookup is made on Displayable itself, so getCommands and getCommandListener must be
		// declared there, not in a subclass.
		Vector commands = (Vector)call(screen, "getCommands");
		for (int i = 0; i < commands.size(); i++)
		{
			Command command = (Command)commands.elementAt(i);
			if (label.equals(command.getLabel()))
			{
				((CommandListener)call(screen, "getCommandListener")).commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen.getTitle());
	}

	static void select(List list, String item) throws Exception
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (item.equals(list.getString(i)))
			{
				list.setSelectedIndex(i, true);
				((CommandListener)call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	static byte[] record(int id) throws Exception
	{
		// Opened without creating it, so this throws if the MIDlet has not made the store. Record
		// ids start at 1.
		return RecordStore.openRecordStore("Q-Horoscope", false).getRecord(id);
	}

	static void setRecord(int id, int value) throws Exception
	{
		// Only the low 8 bits of value are stored.
		RecordStore.openRecordStore("Q-Horoscope", false).setRecord(id, new byte[] { (byte)value }, 0, 1);
	}

	static String key() throws Exception
	{
		StringBuffer key = new StringBuffer();
		byte[] digits = record(5);
		for (int i = 0; i < digits.length; i++)
		{
			// Appending a byte adds its decimal form: {1, 0, 9, 3} gives "1093".
			key.append(digits[i]);
		}
		return key.toString();
	}

	static boolean ended(horoscope midlet) throws InterruptedException
	{
		// The MIDlet has ended once the bridge no longer reports it as the current one.
		return soon(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	private static Object call(Displayable screen, String name) throws Exception
	{
		Method method = Displayable.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(screen);
	}
}
