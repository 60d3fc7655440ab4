/*
 * Stand-in for the Wireless Messaging API (JSR-120) interface javax.wireless.messaging.TextMessage,
 * which no registry serves: only the members that the game and the SMS stand-in call.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}
