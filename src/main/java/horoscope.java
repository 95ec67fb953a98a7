/*
 * Runs the MIDlet: it seeds a shared record store on first launch, requires an activation code,
 * and then lets the user pick a star sign and open the horoscope canvas. Records 2, 5 and 6 hold
 * the activation flag, the key digits and the sign index, and the canvas reads record 6 as well.
 * Every screen uses this object as its command listener, and commandAction dispatches on the
 * command label and on which list raised a select. The key can also be sent by text message from a
 * background thread.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class horoscope extends MIDlet implements CommandListener 
{	
	static Display display;
	HoroscopeCanvas canvas = null;
		
	Command backCommand;
	Command submitCommand;
	Command exitCommand;
	
	RecordStore recordStore;
	
	static List mainMenu;
	List signList;
	TextField codeField;
	StringItem infoItem;
	
	Ticker ticker;
	
	int activated = 0;
	
	Image creditsImage;
	Image offImage;
	Image logoImage;
	
	Random random;
	int code;
	String[] countries = null;
	ChoiceGroup countryChoice;
	
	boolean countryFormShown = false;
	
	String activationKey;
	Form activationForm;
	
	public horoscope()
	{
		try 
		{
			logoImage = Image.createImage("/Q-Horoscope.png");
			creditsImage = Image.createImage("/credits.png");
			offImage = Image.createImage("/off.png");
	
		} 
	
		catch(Exception e) {
		
		}
		
       display = Display.getDisplay(this);
		
	      backCommand = new Command("Back", Command.ITEM, 2);
		
		  random = new Random();
		
		
		  try
	      {
           recordStore = RecordStore.openRecordStore("Q-Horoscope",true);
		   byte[] activationStatusToWrite = {(byte)0};
		   byte[] textMessageToWrite = {(byte)0};
		   byte[] signToWrite = {(byte)0};
		   byte[] signToWrite2 = {(byte)0};
		   byte[] codeRecord;
		   
		   
		
		  // A store with four records or fewer receives six new records, IDs 1 to 6 in order:
		  // record 2 is the activation flag, record 5 the key, and record 6 the sign index,
		  // starting at -1 for no sign chosen.
		  if (recordStore.getNumRecords() <= 4) 
		  {
          code = this.randomInRange(1000, 9999);
			
		  ByteArrayOutputStream bais = new ByteArrayOutputStream();
		  
		  String codeStr = String.valueOf(code);
		
			
			// store each decimal digit of the code as its own byte
			for(int i=0;i<codeStr.length();i++) 
			{
				char[] ch = {codeStr.charAt(i)};
				
				String chString = new String(ch);
		
				bais.write(Integer.parseInt(chString));
			}
			
			// Key 4071 becomes the bytes {4, 0, 7, 1}; startApp rebuilds the string by appending
			// each byte in decimal.
			codeRecord = bais.toByteArray();
			
			// -1 means no star sign has been chosen yet
			byte[] noSignSelected = {(byte)-1};
			
           recordStore.addRecord(activationStatusToWrite, 0, activationStatusToWrite.length);
		   recordStore.addRecord(textMessageToWrite, 0, textMessageToWrite.length);
		   recordStore.addRecord(signToWrite, 0, signToWrite.length);
		   recordStore.addRecord(signToWrite2, 0, signToWrite2.length);
		   recordStore.addRecord(codeRecord, 0, codeRecord.length);
		   recordStore.addRecord(noSignSelected,0,noSignSelected.length);
		  }
		  
		  else 
		  {
		    recordStore.getRecord(3);
		  }
		 } 
		
		catch(Exception e) {
		System.out.println(e);
		 	 
		}
		
	}

	public void commandAction(Command c,Displayable displayable) 
	{
	
	String commandLabel = c.getLabel();
	
	if( commandLabel ==  "Submit Code")
	{
		
		
		// The expected reply is twice the key minus 255, so key 4071 needs 7887; a wrong entry
		// leaves the form unchanged.
		long codeNew = code*2L-255L;
		
		if(codeField.getString().compareTo(String.valueOf(codeNew)) == 0) {
		
		try 
		{	
			RecordStore store = RecordStore.openRecordStore("Q-Horoscope",true);
			byte[] activatedRecord = { (byte)1 };
			// Setting record 2 to 1 is what isActivated checks on later launches.
			store.setRecord(2, activatedRecord, 0, activatedRecord.length);
			
			
		}
		catch(Exception e) {System.out.println(e);}
		
		if ( needsSignSelection() ) 
		{
		this.showSignMenu();
		}
		else 
		this.showMainMenu();	
		
	}
	
	}
	
		
	if ( commandLabel == "Get Code" )
	{
		// Both the activation form and the country form carry Get Code, so this flag tells the
		// steps apart: the first press shows the country form, and the second sends the message
		// and resets the flag.
		if ( countryFormShown == false ) 
		{
			showCountryForm();
			countryFormShown = true;
		}
		
		else
		{
			
		sendActivationSms();
		countryFormShown = false;
		
		}
		
		
		
	}
		
	if ( commandLabel == "Exit" ) 
	{
		
	this.destroyApp(true);
	
	}
		
	if(commandLabel == "Back")
	{
		// Back marks the canvas inactive, then returns to the activation form until the app is
		// activated, otherwise to the main menu.
		if(canvas != null && canvas.active)
		{
			canvas.active = false;
		}
		
		if(!this.isActivated()) {
		
		countryFormShown = false;
		this.display.setCurrent(activationForm);
	
		}
	
	else 
		this.showMainMenu();
	
	}
	
	
		if(displayable.equals(signList))
		{
			if(c == signList.SELECT_COMMAND)
			{
				if(displayable.equals(signList))
				{
					int index = ((List)displayable).getSelectedIndex();
					
					try 
					{
					// The position in the sign list is stored directly as the sign index, which
					// HoroscopeCanvas uses to pick its name, so both lists must keep the same
					// order; reload then shows the new sign if the canvas already exists.
					byte[] signToWrite = {(byte)index};
					recordStore.setRecord(6, signToWrite, 0, signToWrite.length);
					}
					
					catch(Exception e) {}
					
					showMainMenu();
					
					if(canvas != null)
					canvas.reload();
				}
			}
		}
	
	
	
		if(displayable.equals(mainMenu))
		{
			if(c == List.SELECT_COMMAND)
			{
				if(displayable.equals(mainMenu))
				{
					
					int index = ((List)displayable).getSelectedIndex();
					
					if(index == 0)
					{
						
						// The canvas is created once and reused; later selections mark it active
						// and start a thread on its run method.
						if(canvas == null) {
						
							canvas = new HoroscopeCanvas();
							canvas.addCommand(backCommand);
							canvas.setCommandListener(this);
							display.setCurrent(canvas);
						}
						
						else 
						{
							canvas.active = true;
							
							display.setCurrent(canvas);	
							
							Thread thread = new Thread(canvas);
							thread.start();
						
						}
						
						
					}
					
					else if (index == 1) 
					{
						showSignMenu();
					}
					
					
				else if(index == 2)
				{
					this.showAbout();
					
				}
				
				else if ( index == 3) 
				{
					this.destroyApp(true);
				}
					
				}
				
			}
		}
		
			
	}
	
	public final void showMainMenu() 
	{
		ticker = new Ticker("Q-Horoscope");
			
		// A new list is built on each call, replacing the static mainMenu that commandAction
		// compares the displayable against.
		mainMenu = new List("Q-Horoscope", List.IMPLICIT);
	
		mainMenu.append("Today's Horoscope",logoImage);
		mainMenu.append("Change Star Sign", logoImage);
		mainMenu.append("Credits", creditsImage);
		mainMenu.append("Exit", offImage);
		mainMenu.setTicker(ticker);
		mainMenu.setCommandListener(this);
		this.display.setCurrent(mainMenu);
	}
	
	public final void showSignMenu() 
	{
		ticker = new Ticker("Q-Horoscope");
			
		signList = new List("Q-Horoscope", List.IMPLICIT);
		
		signList.append("Capricon", null);
		signList.append("Aquarius", null);
		signList.append("Pisces", null);
		signList.append("Aries", null);
		signList.append("Taurus", null);
		signList.append("Gemini", null);
		signList.append("Cancer", null);
		signList.append("Leo", null);
		signList.append("Virgo", null);
		signList.append("Libra", null);
		signList.append("Scorpio", null);
		signList.append("Sagittarius", null);

		signList.setTicker(ticker);
		signList.setCommandListener(this);
		this.display.setCurrent(signList);
	}
		
	public void startApp() 
	{
		// not activated yet: show the activation form
		
		if(!this.isActivated()) 
		{
			StringBuffer codeStr = null;
			
			try {
			
			RecordStore store = RecordStore.openRecordStore("Q-Horoscope",true);
			
			// Record 5 holds the key as one byte per digit; appending each byte rebuilds the
			// decimal string, which is parsed into code for the Submit check and kept as
			// activationKey for the message.
			byte[] dataIn = store.getRecord(5);
			
			codeStr = new StringBuffer();
			
			for ( int i = 0; i < dataIn.length; i++ ) 
			{
			
			codeStr.append(dataIn[i]);
			
			}
			
			}
			catch(Exception e) {}
			
			
			code = Integer.parseInt(codeStr.toString());
			
			activationKey = codeStr.toString();
			
			String platformKey = System.getProperty("microedition.platform");
			
			activationForm = new Form("Activation Required");
			activationForm.setCommandListener(this);
			
			exitCommand = new Command("Exit", Command.ITEM, 2);
			
			submitCommand = new Command("Submit Code", Command.ITEM, 1);
			
			codeField = new TextField("Enter Received Code:", "" , 100, TextField.NUMERIC);
			 
			 
			Command getCodeCommand = new Command("Get Code", Command.ITEM, 2);

			infoItem = new StringItem("", "Select 'Get Code' from the menu or go to http://apps.example/code.php to obtain an activation code.", Item.HYPERLINK);
			
			StringItem keyItem = new StringItem("Key:", codeStr.toString(), Item.PLAIN);
			
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			
			infoItem.setFont(f);
			keyItem.setFont(f);

			 
			activationForm.append(infoItem);
			
			activationForm.append(keyItem);
			
			activationForm.append(codeField);
			activationForm.addCommand(submitCommand);
			activationForm.addCommand(getCodeCommand);
			activationForm.addCommand(exitCommand);
			activationForm.setTicker(ticker);
						
			this.display.setCurrent(activationForm);
		
			try {
			
				// Focus moves to the code field except on platforms whose name starts with the
				// prefix tested here; a missing platform property throws into the empty catch.
				if (!platformKey.startsWith("Nokia")) 
				{
					this.display.setCurrentItem(codeField);
				}
				
			} catch (Exception e) {}
			
		}
		
		else 
		{
			if ( needsSignSelection() )
			{ 
				showSignMenu();
			}
			
			else 
			showMainMenu();
		}
	}
	
	public final boolean needsSignSelection() 
	{
		
		try 
		{
			// A -1 in record 6 means no sign has been chosen; if the record cannot be read the
			// method answers false, so the main menu is shown instead.
			byte[] data = recordStore.getRecord(6);
				
			if ( data[0] != -1 ) 
			{
				return false;
			}
			
			else return true;			
		}		
			
		catch (Exception e) 
		{
			return false;
		}
			
	}
	
	
	public final boolean isActivated() 
	{
		
		try 
		{
			// Any non-zero byte in record 2 counts as activated; if reading fails, the last value
			// held in activated decides.
			byte[] dataIn = recordStore.getRecord(2);
			activated = dataIn[0];
			
			dataIn = recordStore.getRecord(5);
			code = dataIn[0];
		
		}		
			
		catch (Exception e) 
		{
			System.out.println(e);
			e.printStackTrace();
		}
			
		if ( activated == 0 ) 
		{
			return false;
		}
			
		else return true;
	}
		
	public void pauseApp() 
	{
	
	
	}
	
	public void destroyApp(boolean unconditional) 
	{
	notifyDestroyed();
	}

	public final void sendActivationSms()
	{
	
	// The message is sent on its own thread, so opening the connection and sending, which can
	// block or ask the user for permission, do not hold up the command callback.
	Runnable r = new Runnable() {

		public final void run() {
		  
          
				try
				{
				String address = "sms://89798";
				infoItem.setText("Code has been sent please check your sms inbox.");
				
				
				// The selected index is looked up in countries, so showCountryForm must have run
				// first; each listed country picks a destination, and any other keeps the default.
				int index = countryChoice.getSelectedIndex();
				
				if(countries[index].compareTo("United Kingdom") == 0) 
				{
				   address = "sms://89798";
				}
				
				if(countries[index].compareTo("United States") == 0)
				{
					address = "sms://88990";
				}
				
				if(countries[index].compareTo("Australia") == 0)
				{
					address = "sms://19751975";
				
				}
				
				if(countries[index].compareTo("South Africa") == 0)
				{
					address = "sms://31633";
				
				}
				
				MessageConnection conn = (MessageConnection)Connector.open(address);
				
				
				
				TextMessage msg = 
				 (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
				
				
				
				// The payload is a fixed prefix followed by the key digits shown on the activation
				// form.
				msg.setPayloadText("QSTUFF "+activationKey);
				
				System.out.println("QSTUFF "+activationKey);
				
				
				// then send the text message
				conn.send(msg);
				
				display.setCurrent(activationForm);
				}

				catch(Exception e) {
				
				System.out.println(e);
				// On any failure, the info text is replaced with a pointer to the website.
				infoItem.setText("Could not send text message please go to http://apps.example to obtain activation code.");
				
				
				
				}
				
		}
			
	};
		
	Thread thread = new Thread(r);
	thread.start();
	
	display.setCurrent(activationForm);

		
	}

	public final void showCountryForm() 
	{
		Form countryForm = new Form("Activation Required:");
		countryForm.setCommandListener(this);
		
		// The array order matches the choice group entries, which sendActivationSms relies on when
		// it maps the selected index back to a name.
		countries = new String[4];
		countries[0] = "United Kingdom";
		countries[1] = "United States";
		countries[2] = "Australia";
		countries[3] = "South Africa";
		
		countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);
		StringItem termsItem = new StringItem("", "Select 'Get Code' from menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and activation code will sent instantly.  Terms and Condtions are automatically accepted when pressing 'Get Code' and can be viewed at http://apps.example.");
		
		countryForm.append(countryChoice);
		countryForm.append(termsItem);
		
		countryForm.addCommand(new Command("Get Code", Command.ITEM, 1) );
		countryForm.addCommand(backCommand);
		
		this.display.setCurrent(countryForm);
	}

	public final void showAbout()
	{
		Form about = new Form("Q-Horoscope Version 1.0");
		
		about.setCommandListener(this);
		
		StringItem si = new StringItem("", "Q-Horoscope 1.0\n\nBy Sam Porter"+'\n'+"Website: http://www.apps.example"+'\n'+"\u00a92006 Sam Porter");
		about.append(si);
		
		about.addCommand(backCommand);
		
		
			
		about.setTicker(ticker);
		
		display.setCurrent(about);
	}

	public final int randomInRange(int min, int max) 
	{
		// The remainder lies between -(span-1) and span-1, and abs folds it into 0 to span-1: with
		// min 1000, max 9999 and nextInt -12345, -12345 % 9000 is -3345, giving 1000 + 3345 =
		// 4345.
		int rndValue = Math.abs( random.nextInt() % (max - min + 1) );
		return min + rndValue;
	}

}
