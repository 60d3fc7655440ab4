/*
 * Stand-in for the SMS billing service, which MicroEmulator lacks: its Connector loads this class
 * for "sms://" addresses. It answers unpaid: every send throws an IOException. Only while paid is
 * set, which the tests alone do, does a send go through; the last message sent is then kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    public static boolean paid = false;

    public static TextMessage sent;

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        final String to = address;
        return new TextMessage() {
            private String text;

            public String getAddress() {
                return to;
            }

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String data) {
                text = data;
            }
        };
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("SMS service: not paid");
        }
        sent = (TextMessage) message;
    }

    public void close() {
    }
}
