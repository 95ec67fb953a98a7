/*
 * Shows the day's horoscope for the star sign saved in the shared record store. The constructor
 * and reload() read the sign index from record 6, then load that sign's image and the text
 * resource named after today's day and month. Painting draws everything into an off-screen image
 * twice the screen height. Each up or down press shifts that image by 4 pixels through scrollY and
 * swaps in the pressed arrow icon. The playback helpers close the player and the text stream,
 * swallowing errors.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class HoroscopeCanvas extends Canvas implements Runnable, PlayerListener
{
	Player player = null;
	InputStream textStream;
	boolean active = true;
	String sign = "gemini";
	int readChar;
	String text;
	Image signImage;
	int x,y;
	int signIndex = 1;
	
	String[] signNames = new String[12];
	
	String month,day;
	int textY = 50;
	int textX = 5;
	
	Image upArrow,downArrow,upArrowPressed,downArrowPressed;
	boolean upHeld = false;
	boolean downHeld = false;
	
	int scrollX = 0;
	int scrollY = 0;
	
	public HoroscopeCanvas() 
	{
	 try{
	    // Record 6 holds the chosen sign index as a single byte; a stored -1 means none has been
	    // chosen yet, so 0 is written back and used.
	    RecordStore recordStore = RecordStore.openRecordStore("Q-Horoscope",true);  
		signIndex = recordStore.getRecord(6)[0];
		
		if (signIndex == -1 )
		{
		byte[] signToWrite = {(byte)0};
		recordStore.setRecord(6, signToWrite, 0, signToWrite.length);
		signIndex = 0;

		}
		
	
		
		upArrow = Image.createImage("/up.png");
		downArrow = Image.createImage("/down.png");
		
		upArrowPressed = Image.createImage("/upP.png");
		downArrowPressed = Image.createImage("/downP.png");
		
	     } catch(Exception e) {System.out.println(e);}
		
		// The order must match the MIDlet's sign list, because the index stored from that list
		// selects a name here, and the name also forms the image and text resource paths.
		signNames[0] = "Capricon";
		signNames[1] = "Aquarius";
		signNames[2] = "Pisces";
		signNames[3] = "Aries";
		signNames[4] = "Taurus";
		signNames[5] = "Gemini";
		signNames[6] = "Cancer";
		signNames[7] = "Leo";
		signNames[8] = "Virgo";
		signNames[9] = "Libra";
		signNames[10] = "Scorpio";
		signNames[11] = "Sagittarius";
		
		sign = signNames[signIndex];
		
        // Centres a 176-pixel square layout: on a 240-pixel-wide screen x is 120 - 88 = 32.
        x = getWidth() / 2 - 88;
        y = getHeight() / 2 - 88;
		
		Calendar calendar = Calendar.getInstance();
		
		month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		
		// Only the month is zero-padded, so 5 March for Gemini reads the resource
		// /horoscope/Gemini/5-03.txt.
		if ( Integer.parseInt(month) < 10 )
		{
		month = "0" + month;
		}
		
		
			
  try{
		
        signImage = Image.createImage("/"+sign+".png");
		
		textStream = this.getClass().getResourceAsStream("/horoscope/"+sign+"/"+day+"-"+month+".txt");
		InputStreamReader reader = new InputStreamReader(textStream);
					
					
				StringBuffer messageBuffer = new StringBuffer();
				
				// The message is every character before the first '-' in the resource, with a full
				// stop put in place of the dash.
				while( ( readChar = reader.read() )  != '-')
				{
					messageBuffer.append((char)readChar);
				}
				
				messageBuffer.append(".");
				
				text = messageBuffer.toString();
				
  }
  catch(Exception e) {System.out.println(e);}
	
	}
	
	public final void reload()
	{
		// reset the text position before reloading the selected sign
		
		
		
		
		
		textY = 50;
        textX = 5;
		
		
		
		
		
		
	 try{
	    RecordStore recordStore = RecordStore.openRecordStore("Q-Horoscope",true);  
		// Re-reads the index saved by the sign list; if it is out of range, the lookup below
		// throws inside the try, so the previous sign, image and text stay shown.
		signIndex = recordStore.getRecord(6)[0];
	     } catch(Exception e) {System.out.println(e);}
		
		
		try{
		
			sign = signNames[signIndex];
		
		
			
        signImage = Image.createImage("/"+sign+".png");
		
		textStream = this.getClass().getResourceAsStream("/horoscope/"+sign+"/"+day+"-"+month+".txt");
		InputStreamReader reader = new InputStreamReader(textStream);
					
					
				StringBuffer messageBuffer = new StringBuffer();
				
				while( ( readChar = reader.read() )  != '-')
				{
					messageBuffer.append((char)readChar);
				}
				
				messageBuffer.append(".");
				
				text = messageBuffer.toString();
				
  }
  catch(Exception e) {System.out.println(e);}
		
		repaint();
	}
	
	public final void run() 
	{
		

	}
	
	protected final void keyPressed(int keyCode)
	{
		// A press of up or down marks only that arrow as held and moves the image 4 pixels, with
		// up raising scrollY so the content slides down; any other key clears both flags.
		upHeld = (getGameAction(keyCode) == UP) ? true : false;
		if( getGameAction(keyCode) == UP )
		{
			scrollY+=4;
		}
		repaint();
		
		
		downHeld = (getGameAction(keyCode) == DOWN ) ? true : false;
		if( getGameAction(keyCode) == DOWN )
		{
			scrollY-=4;
		}
		repaint();
	}
	protected final void keyReleased(int keyCode)
	{
		if( getGameAction(keyCode) == UP )
		{
			upHeld = false;
			
			repaint();
		}
		
		if( getGameAction(keyCode) == DOWN )
		{
			downHeld = false;
			
			repaint();
		}
	}
	
	public final void paint(Graphics g)
	{
		drawContents(g);
	}
	
	private void drawContents(Graphics g) 
	{
		// Rebuilt on every paint at twice the screen height, so the text can run below the visible
		// area and be reached by scrolling.
		Image offImage = Image.createImage(getWidth(),getHeight()*2);
		Graphics offGraphics = offImage.getGraphics();
		
		textY = y + 50;
		textX = 5;

		
		offGraphics.setColor(0xFFFFFF);
		offGraphics.fillRect(0, 0, getWidth(), getHeight());
		offGraphics.setColor(0x81009D);
		offGraphics.drawRect(0,0,getWidth(),getHeight()*2);
		
		offGraphics.setColor(0);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
			
		WrappedTextEnumerator wrappedText = new WrappedTextEnumerator(f, text, getWidth()-45);		
		
			// Each wrapped line advances textY by one font height, so after the loop textY marks
			// the bottom of the text, and the footer line and link are placed from it.
			while ( wrappedText.hasMoreElements() ) 
			{
				offGraphics.drawString(wrappedText.nextElement().toString(),textX,textY,Graphics.TOP|Graphics.LEFT);
				textY+=f.getHeight();
			}		
		
			offGraphics.setColor(0x81009D);
			offGraphics.drawLine(x+7,y+45,x+176-5,y+45);
				
			offGraphics.setColor(0);
			
			wrappedText.drawLines(offGraphics, x+5, y+50, f);
		
			offGraphics.drawImage(signImage, x+1, y+1, Graphics.LEFT|Graphics.TOP);
		
			offGraphics.setColor(0x81009D);
			offGraphics.drawLine(x+7,y+textY+7,x+176-5,y+textY+7);
		
			offGraphics.setColor(0xFF0000);
			offGraphics.drawString("http://apps.example", x+35, y+textY+10, 0);

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Only the content image is offset by scrollX and scrollY; the arrows are drawn afterwards
		// at fixed corners 13 pixels in from the right, so they stay put while scrolling.
		g.drawImage(offImage,scrollX,scrollY,Graphics.LEFT|Graphics.TOP);
		
		g.drawImage((upHeld == false) ? upArrow : upArrowPressed,getWidth() - 13,1,Graphics.LEFT|Graphics.TOP);
		g.drawImage((downHeld == false) ? downArrow : downArrowPressed,getWidth() - 13,getHeight() - 13,Graphics.LEFT|Graphics.TOP);
	}

	public final void playerUpdate(Player player, String event, Object eventData) 
	{
		if(event == PlayerListener.END_OF_MEDIA) 
		{
			try { stopPlayback(); } catch (MediaException me) { }
			releaseStream();
					
		}
		
	}
		
	private void stopPlayback() throws MediaException 
	{
		// Each check reads the state left by the previous step, so a started player is stopped,
		// then deallocated, then closed in one pass.
		if(player != null) 
		{
			if(player.getState() == player.STARTED) 
			{
				player.stop();
			}
			
			if(player.getState() == player.PREFETCHED) 
			{
				player.deallocate();
			}
			
			if(player.getState() == player.REALIZED || player.getState() == player.UNREALIZED) 
			{
				player.close();
			}
		}
		
		player = null;
		
		
		try 
		{
			textStream.close();
			textStream = null;
		} 
		
		catch (Exception e) { }
		
			
	}
	
	private void releaseStream() 
	{
		try 
		{
			player = null;
			textStream.close();
			textStream = null;
		} 
		
		catch (Exception e) { }
			
	}
	
}
