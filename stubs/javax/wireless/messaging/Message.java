/*
 * Stand-in for the Wireless Messaging API (JSR-120) interface javax.wireless.messaging.Message,
 * which no registry serves: only the members that the game and the SMS stand-in call.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();
}
