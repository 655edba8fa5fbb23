/*
 * STAND-IN, not the real thing: MicroEmulator's SMS connection for "sms://<number>" (its Connector
 * opens org.microemu.cldc.<protocol>.Connection), standing in for the carrier's premium-SMS
 * billing. It answers unpaid: every send is refused with an IOException. It records the number and
 * text of each send for tests to read (lastNumber, lastText, sendCount). Only a test's own call to
 * deliver(true) makes sends go through; no property, setting or start does.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	private static boolean deliver;

	private static String lastNumber;

	private static String lastText;

	private static int sendCount;

	/** The number this connection sends to, from "sms://number". */
	private String number;

	/** Only a test calls this: true makes later sends succeed, false (the default) refuses them. */
	public static synchronized void deliver(boolean paid) {
		deliver = paid;
	}

	/** Number of the last send asked for, or null. */
	public static synchronized String lastNumber() {
		return lastNumber;
	}

	/** Text of the last send asked for, or null. */
	public static synchronized String lastText() {
		return lastText;
	}

	/** How many sends were asked for since the last clear(). */
	public static synchronized int sendCount() {
		return sendCount;
	}

	/** Forgets what was asked; does not change whether sends are delivered. */
	public static synchronized void clear() {
		lastNumber = null;
		lastText = null;
		sendCount = 0;
	}

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		Connection c = new Connection();
		int i = name.indexOf("://");
		c.number = i < 0 ? name : name.substring(i + 3);
		return c;
	}

	public Message newMessage(String type) {
		// WMA's MessageConnection also accepts "binary" here. This stub throws for any type but
		// "text".
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		return new Text();
	}

	public void send(Message msg) throws IOException {
		String text = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : null;
		boolean paid;
		synchronized (Connection.class) {
			lastNumber = number;
			lastText = text;
			sendCount++;
			paid = deliver;
		}
		System.out.println("[sms stand-in] to " + number + ": " + text + (paid ? " -> delivered" : " -> refused (unpaid)"));
		if (!paid) {
			throw new IOException("Premium SMS refused: unpaid");
		}
	}

	public void close() {
	}

	private static final class Text implements TextMessage {
		private String payload;

		public void setPayloadText(String data) {
			payload = data;
		}

		public String getPayloadText() {
			return payload;
		}
	}
}
