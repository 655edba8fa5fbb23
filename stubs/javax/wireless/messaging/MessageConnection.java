// Stand-in for WMA (JSR-120) javax.wireless.messaging.MessageConnection, which no registry serves: only what the game and the SMS stand-in use.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection ("sms://number") that creates and sends messages. */
public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
