/*
 * Stand-in for the phone's SMS radio, which the emulator does not have.
 * MicroEmulator's Connector opens this class for every "sms://" address;
 * it comes before microemu-jsr-120's own (which sends nothing) on the class path.
 * send() prints "SMS to <address>: <text>" on standard output. Nothing is
 * ever received: no message comes back.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection
{
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address);
	}

	public Message newMessage(String type, String messageAddress)
	{
		Text message = new Text();
		message.setAddress(messageAddress);
		return message;
	}

	/**
	 * Always 1 in this stub, whereas JSR 120's numberOfSegments counts the segments the payload
	 * needs.
	 */
	public int numberOfSegments(Message msg)
	{
		return 1;
	}

	public Message receive() throws IOException
	{
		throw new IOException("no messages are received here");
	}

	public void send(Message msg) throws IOException
	{
		System.out.println("SMS to " + msg.getAddress() + ": " + ((TextMessage)msg).getPayloadText());
	}

	public void setMessageListener(MessageListener listener)
	{
	}

	public void close()
	{
	}

	static final class Text implements TextMessage
	{
		private String address;
		private String payload;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return payload;
		}

		public void setPayloadText(String payload)
		{
			this.payload = payload;
		}
	}
}
