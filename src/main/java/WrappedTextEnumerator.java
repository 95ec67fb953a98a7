/*
 * Splits a string into lines that fit a pixel width in a given font and hands them out one at a
 * time through Enumeration. findLineEnd advances lineStart to each break, and nextElement cuts the
 * text there and skips one following space or newline.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedTextEnumerator  implements Enumeration
{
	private Font font;
	private String text;
	private int width;
	private int lineStart;
	private int textLength;
	private int nextStart=0;
	
	
	
	public WrappedTextEnumerator(Font font, String str, int width)
	{
		this.font = font;
		text = str;
		this.width = width;
		textLength = str.length();
	}
	
	public final boolean hasMoreElements()
	{
		
		if((lineStart < (textLength-1))) 
		return true;
		
		return false;
	}
	
	public final Object nextElement() throws NoSuchElementException
	{
		try
		{
			int endIndex = findLineEnd();
			
			
			String str = text.substring(nextStart,endIndex);
			
		nextStart=endIndex;
		if(((text.length()-1) > nextStart) && ((text.charAt(nextStart) == ' ') || (text.charAt(nextStart) == '\n')))
			{
				lineStart++;
				nextStart++;
			}
			
			
			return str;
		}
	catch(IndexOutOfBoundsException e) {
		
		throw new NoSuchElementException(e.getMessage());
	}
	catch(Exception e) {
		throw new NoSuchElementException(e.getMessage());
	}
		
	}

	private int findLineEnd()
	{
		int freeIndex = -1;
		int p;
		
		// Grows the candidate line while its width still fits, remembering the last space and
		// stopping at a newline. If five characters fit and the text is "ab cd ef", the space at 5
		// is kept, so the line is "ab cd" and the next one starts at 6. With no space, the line
		// breaks mid-word at p.
		for(p = lineStart; (p < textLength) && (font.stringWidth(text.substring(lineStart,p)) <= width); p++) 
		{	
			
			if(text.charAt(p) == ' ') 
			{	
				freeIndex = p;
			}
			
			else if(text.charAt(p) == '\n' )
			{
				freeIndex = p;
				break;
			}
			
		}
		
		return lineStart = (p == textLength) ? p : (freeIndex == lineStart) ? lineStart + 1 : (freeIndex < lineStart) ? p : freeIndex;
	}

	public final int drawLines(Graphics g, int x, int y, Font f)
	{
		int fontHeight = f.getHeight() + 1;
			
		while(hasMoreElements()) 
		{
			g.drawString(String.valueOf(nextElement()),x,y,Graphics.TOP|Graphics.LEFT);
			
			y+=fontHeight;
		}
		
		return y;
	}
	
	
	
	
	
}
