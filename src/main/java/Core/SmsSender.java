// Sends one text SMS through the messaging API (WMA) on its own thread and reports the outcome to a listener.
package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

	/** True while a send is in flight; cleared before the outcome's listener runs. */
	public static volatile boolean pending;

	private final String text;
	private final String number;
	private final ScrollListener onSuccess;
	private final ScrollListener onFailure;

	private SmsSender(String text, String number, ScrollListener onSuccess, ScrollListener onFailure) {
		this.text = text;
		this.number = number;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	/** Sends text to number; onSuccess runs when the send returned, onFailure when it threw. */
	public static void send(String text, String number, ScrollListener onSuccess, ScrollListener onFailure) {
		// set before the thread starts, so it already holds when send returns
		pending = true;
		new Thread(new SmsSender(text, number, onSuccess, onFailure)).start();
	}

	public void run() {
		boolean sent = false;
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			conn.send(msg);
			sent = true;
		} catch (Throwable e) {
			System.out.println("SMS to " + number + " failed: " + e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable e) {
				}
			}
		}
		// Cleared after the connection is closed and before the listener runs, so a listener may
		// start another send; the listener runs on this send thread.
		pending = false;
		ScrollListener l = sent ? onSuccess : onFailure;
		if (l != null) {
			l.execute();
		}
	}
}
