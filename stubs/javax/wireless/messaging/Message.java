// Stand-in for WMA (JSR-120) javax.wireless.messaging.Message, which no registry serves: only what the game and the SMS stand-in use.
package javax.wireless.messaging;

/** A message sent through a MessageConnection. */
public interface Message {
}
