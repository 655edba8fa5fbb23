// Stand-in for WMA (JSR-120) javax.wireless.messaging.TextMessage, which no registry serves: only what the game and the SMS stand-in use.
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {

	void setPayloadText(String data);

	String getPayloadText();
}
